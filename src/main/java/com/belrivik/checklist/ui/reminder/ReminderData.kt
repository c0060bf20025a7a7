/*
 * Input to ReminderAction; defaults describe no reminder, with None showing no dialog.
 */
package com.belrivik.checklist.ui.reminder

data class ReminderData(val id : Int = 0,
                        val reminderInfo : String? = null,
                        val set : ReminderActionType = ReminderActionType.None,
                        val description : String = "")
