package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

/**
 * Builds the reminded-items row for a lazy list; the listed values are held and passed through
 * unchanged.
 */
internal class RemindedItemContent(
    private val listState: ListData,
    private val screenWidthPx: Float,
    private val context: Context,
    private val modifier: Modifier,
    private val taskState: TaskLayoutViewModel,
) {
    /**
     * Reads listState.isRemindedItem each time the lambda runs, not when this object is built.
     */
    val content: @Composable LazyItemScope.() -> Unit =
    {
        RemindedItem(
            remindedItems = listState.isRemindedItem,
            screenWidthPx = screenWidthPx,
            context = context,
            modifier = modifier, taskState = taskState
        )
    }
}
