package com.belrivik.checklist.ui.main.task.layout.item

import com.belrivik.checklist.database.Task

/**
 * item: every task in the list (not in the history); check: those neither pinned nor reminded;
 * search: those matching the search text; pinnedItem: the pinned ones; isRemindedItem: those whose
 * reminder time has passed.
 */
data class ListData(
    val item: List<Task> = emptyList(),
    val check: List<Task> = emptyList(),
    val search: List<Task> = emptyList(),
    val inSearchInterface: Boolean = false,
    val pinnedItem: List<Task> = emptyList(),
    val isRemindedItem: List<Task> = emptyList()
)
