package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

/**
 * Builds the pinned-items row for a lazy list; the listed values are held and passed through
 * unchanged.
 */
internal class PinnedItemContent(
    private val listState: ListData,
    private val screenWidthPx: Float,
    private val context: Context,
    private val modifier: Modifier,
    private val taskState: TaskLayoutViewModel,
) {
    /**
     * Reads listState.pinnedItem each time the lambda runs, not when this object is built.
     */
    val content: @Composable LazyItemScope.() -> Unit =
    {
        PinnedItem(
            task = listState.pinnedItem,
            context = context,
            modifier = modifier,
            screenWidthPx = screenWidthPx,
            taskState = taskState
        )
    }
}
