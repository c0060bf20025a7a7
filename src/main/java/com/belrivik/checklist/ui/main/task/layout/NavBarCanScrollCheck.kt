package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.foundation.lazy.LazyListState
import com.belrivik.checklist.ui.main.task.CardHeight

/**
 * Estimates overflow from item count times CardHeight (120), e.g. 10 items give 1200 against
 * screenHeight.
 */
internal class NavBarCanScrollCheck(
    private val lazyState: LazyListState,
    private val screenHeight: Int,
) : () -> Boolean {
    /** 估算的单个任务项高度 */
    private val itemHeight = CardHeight

    /** 任务项估算总高度是否超过屏幕高度 */
    override fun invoke(): Boolean = lazyState.layoutInfo.totalItemsCount * itemHeight > screenHeight
}
