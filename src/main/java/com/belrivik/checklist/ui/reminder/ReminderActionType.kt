/*
 * Chooses which dialog ReminderAction shows, and None shows none.
 */
package com.belrivik.checklist.ui.reminder

enum class ReminderActionType{
    Set, Cancel, None
}
