/*
 * Click handler that ignores every card click, for places that need a handler but want no action.
 */
package com.belrivik.checklist.ui.main.task.layout.item

internal object PreviewClickHandler : (CardClickType) -> Unit {
    override fun invoke(it: CardClickType) {
    }
}
