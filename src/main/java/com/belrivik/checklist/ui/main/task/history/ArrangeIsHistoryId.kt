/*
 * Renumbers every history id to a gap-free run starting at 1, keeping the order in which the DAO
 * returns the rows.
 */
package com.belrivik.checklist.ui.main.task.history

import com.belrivik.checklist.MainActivity

suspend fun arrangeHistoryId() {
    MainActivity.taskDatabase.taskDao().getAllIsHistoryId().mapIndexed { index, entity ->
        entity.copy(isHistoryId = index + 1)
    }.forEach {
        // Each row is written back by its own id, one update per entity.
        MainActivity.taskDatabase.taskDao().setIsHistoryId(it.isHistoryId, it.id)
    }
}
