/*
 * Modes a task item can be in; RemindedTask turns the pin action into Close.
 */
package com.belrivik.checklist.ui.main.task.layout.item

enum class ItemMode {
    NormalTask,
    PinnedTask,
    RemindedTask;
}
