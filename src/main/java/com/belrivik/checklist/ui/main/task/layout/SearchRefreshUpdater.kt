/*
 * A suspending action that asks the task view model to refresh its search by calling
 * updateInSearch with refresh set to true.
 */
package com.belrivik.checklist.ui.main.task.layout

import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

internal class SearchRefreshUpdater(private val taskState: TaskLayoutViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        taskState.updateInSearch(refresh = true)
    }
}
