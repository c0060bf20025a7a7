package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberSwipeToDismissBoxState
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

@OptIn(ExperimentalMaterial3Api::class)
internal class PinnedItemContent(
    private val pinnedItem: List<Task>,
    private val screenWidthPx: Float,
    private val taskState: TaskLayoutViewModel,
    private val context: Context
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        // Keying by task id keeps each row's remembered swipe state with its task when rows move;
        // duplicate ids would make the lazy list throw.
        lazyListScope.items(pinnedItem, key = { it.id }) { item ->
            val dismissState = rememberSwipeToDismissBoxState(
                positionalThreshold = { screenWidthPx * 0.35f }
            )
            // A swipe settles as dismissed only past 35% of screen width, e.g. 378 px on a 1080 px
            // screen.
            TaskItem(
                item,
                taskState::onTaskItemClick,
                { taskState.taskChecked(it, context) },
                taskState.getIsHistory(item.id),
                context,
                dismissState,
                ItemMode.PinnedTask
            )
        }
    }
}
