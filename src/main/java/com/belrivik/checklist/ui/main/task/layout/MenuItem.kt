/*
 * Pairs a display label with the action its click runs.
 */
package com.belrivik.checklist.ui.main.task.layout

data class MenuItem(
    val name: String,
    val onClick: () -> Unit
)
