/*
 * Immutable value bundling an item id, its description text and a boolean state.
 */
package com.belrivik.checklist.ui.main.task.layout.item

/**
 * Default id -1 is the value used when no id is given.
 */
data class EditState(
    val id: Int = -1,
    val description: String = "",
    val state: Boolean = false
)
