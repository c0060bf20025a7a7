/*
 * Enumerates the four kinds of click a task card can report.
 */
package com.belrivik.checklist.ui.main.task.layout.item

enum class CardClickType {
    Reminder, Edit, Pin, Close
}
