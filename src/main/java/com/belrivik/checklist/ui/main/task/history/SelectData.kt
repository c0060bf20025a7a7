/*
 * Bundles a selected id with two selection flags, defaulting to 0 and false.
 */
package com.belrivik.checklist.ui.main.task.history

data class SelectData(
    val selectedId: Int = 0,
    val onSelect: Boolean = false,
    val hideSelected: Boolean = false,
)
