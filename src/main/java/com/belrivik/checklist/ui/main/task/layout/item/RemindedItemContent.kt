/*
 * Shows the reminded tasks from ListData in one of two ways. Reading content passes the whole
 * isRemindedItem list to a single RemindedItem. Invoking the object on a LazyListScope adds one
 * lazy-list row per task instead. Each row builds its own swipe state and a TaskItem in
 * RemindedTask mode.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

/**
 * The opt-in is required because rememberSwipeToDismissBoxState is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class RemindedItemContent(
    private val listState: ListData,
    private val screenWidthPx: Float,
    private val context: Context,
    private val modifier: Modifier,
    private val taskState: TaskLayoutViewModel,
) : (LazyListScope) -> Unit {
    val content: @Composable LazyItemScope.() -> Unit =
    {
        RemindedItem(
            remindedItems = listState.isRemindedItem,
            screenWidthPx = screenWidthPx,
            context = context,
            modifier = modifier, taskState = taskState
        )
    }

    override fun invoke(lazyListScope: LazyListScope) {
        // Rows are keyed by task id, so ids must be unique within isRemindedItem. A swipe counts
        // once it passes 35% of screen width, which is 378 px on a 1080 px screen.
        lazyListScope.items(listState.isRemindedItem, key = { it.id }) { item ->
            val dismissState = rememberSwipeToDismissBoxState(
                positionalThreshold = { screenWidthPx * 0.35f }
            )
            // These arguments are positional, so their order must match TaskItem's parameters. The
            // mode value is the only one that differs from the pinned rows.
            TaskItem(
                item,
                taskState::onTaskItemClick,
                { taskState.taskChecked(it, context) },
                taskState.getIsHistory(item.id),
                context,
                dismissState,
                ItemMode.RemindedTask
            )
        }
    }
}
