/*
 * Shows the dialog that matches a reminder's requested action: a time picker that schedules it, a
 * warning dialog that cancels it and shows its stored trigger time, or nothing. Every way out of
 * either dialog calls resetTaskData, which clears the pending action.
 */
package com.belrivik.checklist.ui.reminder

import android.content.Context
import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.belrivik.checklist.R
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel
import com.belrivik.checklist.ui.material.WarningAlertDialog
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ReminderAction(reminder: ReminderData, context : Context, view: View, taskState: TaskLayoutViewModel, coroutineScope: CoroutineScope){
    // Shared by all dialog callbacks, so dismissing, confirming and failing all clear the action
    // held in taskState.
    val resetClick = {
        taskState.resetTaskData()
    }
    when(reminder.set){

        ReminderActionType.Set -> TimeSelectDialog(onDismissRequest = {resetClick(); view.playSoundEffect(SoundEffectConstants.CLICK)}, onConfirmClick = { time ->
            coroutineScope.launch {
                // The picked time is passed as milliseconds. The reset runs in the coroutine after
                // setReminder, but the click sound plays at once.
                taskState.setReminder(time, TimeUnit.MILLISECONDS, reminder.id, reminder.description, context)
                resetClick()
            }
            view.playSoundEffect(SoundEffectConstants.CLICK)
        }, onFailed = {resetClick()}, context = context)
        ReminderActionType.Cancel -> {
            // Only the second callback cancels the reminder, and all three reset. If reminderInfo
            // is null or has no ':', the time stays 0 and is formatted as the epoch.
            WarningAlertDialog(
                { resetClick() },
                {
                    taskState.cancelReminder(reminder.id, reminder.reminderInfo, context)
                    resetClick()
                },
                { resetClick() },
                text = {
                    // reminderInfo holds the trigger time in milliseconds after the first ':'
                    var unix : Long = 0L
                    reminder.reminderInfo?.split(":")?.also { if(it.size >= 2) unix =  it[1].toLong() }
                    Text(text = stringResource(id = R.string.cancel_the_reminder), fontSize = 14.sp)
                    val pattern = stringResource(id = R.string.full_date_short)
                    val simpleDateFormat = remember { SimpleDateFormat(pattern, Locale.getDefault()) }
                    Text(text = stringResource(id = R.string.remind_at, simpleDateFormat.format(unix)), fontSize = 15.sp)
                }
            )
        }
        // With None, nothing is composed.
        ReminderActionType.None -> {}
    }
}
