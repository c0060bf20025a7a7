package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberSwipeToDismissBoxState
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

@OptIn(ExperimentalMaterial3Api::class)
internal class RemindedItemContent(
    private val remindedItem: List<Task>,
    private val screenWidthPx: Float,
    private val taskState: TaskLayoutViewModel,
    private val context: Context
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        // Keying by task id keeps each row's remembered swipe state with its task when rows move;
        // duplicate ids would make the lazy list throw.
        lazyListScope.items(remindedItem, key = { it.id }) { item ->
            val dismissState = rememberSwipeToDismissBoxState(
                positionalThreshold = { screenWidthPx * 0.35f }
            )
            // Same 35% swipe threshold as pinned rows; only the item mode differs, so these rows
            // render as reminded tasks.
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
