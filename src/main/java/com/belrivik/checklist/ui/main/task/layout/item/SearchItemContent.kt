/*
 * Holds the search-result task list plus the values shared by every row, and exposes them as a
 * single indexed item lambda for a lazy list to render each result.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

/**
 * 项目内容类（搜索结果列表），用于展示主列表项。
 */
class SearchItemContent(
    private val items: List<Task>,
    private val screenWidthPx: Float,
    private val undoTask: (Task) -> Unit,
    private val context: Context,
    private val taskState: TaskLayoutViewModel,
    private val modifier: Modifier,
) {
    /**
     * The index must lie within items; the result found there goes to MainListItem together with
     * the shared width, undo callback, context, modifier and view model.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val item = items[index]
        MainListItem(
            task = item,
            screenWidthPx = screenWidthPx,
            undoTask = undoTask,
            context = context,
            modifier = modifier,
            taskState = taskState,
        )
    }
}
