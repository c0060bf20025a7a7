/*
 * Shows an undo floating button while taskState.undoTimeout(lazyState, context) returns true.
 * Otherwise it launches a one-off cleanup that calls autoDeleteHistoryTask(5) and
 * remindedState(reminded = true). The button's click reads undoActionId from the collected undo
 * state and passes it to changeTaskVisibility with undo = true, then calls the caller's whenUndo.
 * Separately, losing window focus while undoButtonState is true cancels reminders.
 */
package com.belrivik.checklist.ui.main.task.layout.check

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel
import kotlinx.coroutines.delay

@Composable
fun CheckTaskAction(
    whenUndo: () -> Unit,
    taskState: TaskLayoutViewModel,
    lazyState: LazyListState,
    context: Context,
) {
    // Collecting the flow as state recomposes on each emission, so the click handler always uses
    // the latest undoActionId.
    val undoCurrentData = taskState.undo.collectAsState().value
    val isWindowFocused = LocalWindowInfo.current.isWindowFocused
    // 检测是否应该显示撤回控件
    // 如果不应该, 就清理历史任务和过期的提醒信息
    if (taskState.undoTimeout(lazyState,context)) {
        // The task is restored before whenUndo runs, so the caller sees the updated list.
        UndoButton(
            onClick = {
                // 恢复被隐藏的任务
                taskState.changeTaskVisibility(undoCurrentData.undoActionId, undo = true, context = context)
                whenUndo()
            }
        )
    } else {
        // Keyed on a constant, so it runs once each time the else branch enters composition. If
        // the button reappears within the 100 ms delay, the coroutine is cancelled and no cleanup
        // happens.
        LaunchedEffect(true) {
            // 延迟后执行
            delay(100)
            taskState.autoDeleteHistoryTask(5)
            taskState.remindedState(
                reminded = true,
            )
            Log.d("TaskLayout", "Auto del history tasks & del reminder info that 12h ago")
        }
    }

    // Checked in composition, not in an effect, so the cancel repeats on every recomposition while
    // both conditions hold.
    if (!isWindowFocused&& undoCurrentData.undoButtonState) {
        taskState.cancelReminder(taskId = null, context = context, reminded = true)
    }
}

@Composable
private fun UndoButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The full-size Box gives the button a parent to align to its bottom-end corner.
    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        FloatingActionButton(
            modifier = modifier
                .align(Alignment.BottomEnd)
                .padding(10.dp),
            onClick = onClick,
            containerColor = MaterialTheme.colorScheme.secondary,
            content = {
                Icon(
                    imageVector = Icons.Default.Undo,
                    contentDescription = "撤回"
                )
            },
        )
    }
}

@Preview
@Composable
private fun Preview(){
    UndoButton({})
}
