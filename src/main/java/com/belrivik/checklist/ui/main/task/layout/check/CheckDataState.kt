package com.belrivik.checklist.ui.main.task.layout.check

// 决定是否处理任务操作.
data class CheckDataState(
    val checkTaskAction: Boolean = false,
    val undoActionId: Int = -1,
    val undoButtonState: Boolean = false
)
