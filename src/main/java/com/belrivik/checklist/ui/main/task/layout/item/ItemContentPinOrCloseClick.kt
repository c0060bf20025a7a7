/*
 * Click callback whose reported action depends on mode: RemindedTask reports Close, and every
 * other mode reports Pin.
 */
package com.belrivik.checklist.ui.main.task.layout.item

internal class ItemContentPinOrCloseClick(private val onClick: (CardClickType) -> Unit, private val mode: ItemMode) : () -> Unit {
    override fun invoke() = onClick(if (mode == ItemMode.RemindedTask) CardClickType.Close else CardClickType.Pin)
}
