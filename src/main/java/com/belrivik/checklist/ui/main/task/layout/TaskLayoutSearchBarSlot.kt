/*
 * Wraps the composable taskSearchBar call in an invocable object, passing the list's
 * inSearchInterface value and the task view model, and returns the Boolean that taskSearchBar
 * gives back.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.runtime.Composable

import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel
import com.belrivik.checklist.ui.main.task.layout.item.ListData

internal class TaskLayoutSearchBarSlot(
    private val listState: ListData,
    private val taskState: TaskLayoutViewModel,
) {
    @Composable
    operator fun invoke(): Boolean = taskSearchBar(listState.inSearchInterface, taskState)
}
