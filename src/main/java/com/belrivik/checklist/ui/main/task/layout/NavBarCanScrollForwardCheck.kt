/*
 * Reports whether the lazy list can still scroll toward its end, reading the list state each time
 * it is called.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.foundation.lazy.LazyListState

internal class NavBarCanScrollForwardCheck(
    private val lazyState: LazyListState,
) : () -> Boolean {
    override fun invoke(): Boolean = lazyState.canScrollForward
}
