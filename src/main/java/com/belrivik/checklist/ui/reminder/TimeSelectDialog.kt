/*
 * Composable dialogs that let the user pick a time of day, and optionally a date up to and beyond
 * 30 days ahead, for a reminder, then report the delay from now in milliseconds. TimeSelectDialog
 * keeps saveable flags for input mode, the open date dialog, whether a date was picked and the
 * picked day count. On each composition it rebuilds a Calendar from the time picker's hour and
 * minute. DatePickDialog turns the chosen day into a whole-day offset through its selectedDate
 * callback and sets the date-picked flag on confirm. The day offset is added to the Calendar at
 * the end of each composition. CheckPermission asks for the notification permission on Android 13
 * and later, and onFailed is called if it is refused.
 */
package com.belrivik.checklist.ui.reminder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.SoundEffectConstants
import android.view.View
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Timer10Select
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerLayoutType
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.belrivik.checklist.R
import com.belrivik.checklist.ui.material.WarningAlertDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.Pair

/**
 * Shows a time picker inside an AlertDialog with a button that opens DatePickDialog, and previews
 * both the time left and the target date. Confirm passes calendar minus now in milliseconds to
 * onConfirmClick. Because the click handler reads the shared calendar object only when the button
 * is pressed, it sees the day offset added at the bottom of this function.
 */
@Composable
fun TimeSelectDialog(
    onDismissRequest: () -> Unit,
    onConfirmClick: (Long) -> Unit,
    onFailed: () -> Unit,
    context: Context,
    modifier: Modifier = Modifier
) {
    val view = LocalView.current
    val isTimeInput = rememberSaveable { mutableStateOf(false) }
    val datePickDialog = rememberSaveable { mutableStateOf(false) }
    val isDatePick = rememberSaveable { mutableStateOf(false) }
    // Day offset reported by DatePickDialog, where 0 means today; it is only applied while
    // isDatePick is true.
    val rememberDays = rememberSaveable { mutableIntStateOf(0) }
    // Dial mode is disabled when the screen is too short for it: below 595dp wide in landscape, or
    // below 580dp tall otherwise. For example, a portrait screen 560dp tall forces TimeInput and
    // hides the mode toggle.
    val timePickLimit = if (isLandscape()) {
        if (LocalConfiguration.current.screenWidthDp < 595) {
            Log.d("Limit", "Disabled some UI due to screen is too small!")
            true
        } else false
    } else {
        if (LocalConfiguration.current.screenHeightDp < 580) {
            Log.d("Limit", "Disabled some UI due to screen is too small!")
            true
        } else false
    }
    // Starts at 00:00 in 24-hour mode; the state survives recomposition, so the Calendar below
    // follows the user's edits.
    val timePickerState = rememberTimePickerState(0, 0, false)
    // Both calendars are rebuilt on every recomposition, so the preview and the result are always
    // measured from the current moment.
    val now = Calendar.getInstance()
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, timePickerState.hour)
    calendar.set(Calendar.MINUTE, timePickerState.minute)
    // Without a picked date, a time already past today rolls over to tomorrow. For example, at
    // 14:00 a choice of 09:30 gives tomorrow 09:30, 19h30m ahead. With a picked date, the day
    // offset added at the end of the function replaces this roll-over.
    if (calendar.before(now) && !isDatePick.value) {
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    CheckPermission(context, onFailed)

    // 80% of the screen width, but never below 630dp. A 600dp screen gives 480, which becomes 630;
    // a 1000dp screen gives 800.
    val dialogWidth = (LocalConfiguration.current.screenWidthDp * 0.8).toInt()
        .let { width ->
            if (width <= 730) 630 else width
        }.dp

    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = null,
        text = {
            Column(
                modifier = modifier
                    .verticalScroll(rememberScrollState())
                    .then(
                        if (isLandscape()) {
                            modifier.border(
                                width = 2.dp,
                                color = MaterialTheme.colorScheme.outlineVariant,
                                shape = ShapeDefaults.Medium
                            )
                        } else {
                            modifier
                        }
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = if (isLandscape()) {
                        modifier.padding(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp
                        )
                    } else {
                        modifier
                    },
                    contentAlignment = Alignment.TopStart
                ) {
                    // TimeInput is forced when the screen is too small, so the toggle in the
                    // confirm row is hidden in that case.
                    if (timePickLimit || isTimeInput.value) {
                        TimeInput(state = timePickerState)
                    } else {
                        TimePicker(
                            state = timePickerState,
                            layoutType = if (isLandscape()) {
                                TimePickerLayoutType.Horizontal
                            } else {
                                TimePickerLayoutType.Vertical
                            }
                        )
                        // Last hour and minute seen by this composition. A haptic tick fires only
                        // when the picker value differs from the remembered one, that is, once per
                        // step of the dial, and only in dial mode.
                        val rememberHour = remember { mutableIntStateOf(timePickerState.hour) }
                        val rememberMinute = remember { mutableIntStateOf(timePickerState.minute) }
                        if (rememberHour.intValue != timePickerState.hour) {
                            rememberHour.intValue = timePickerState.hour
                            ContextCompat.getSystemService(context, Vibrator::class.java)
                                ?.vibrate(
                                    VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                                )
                        }
                        if (rememberMinute.intValue != timePickerState.minute) {
                            rememberMinute.intValue = timePickerState.minute
                            ContextCompat.getSystemService(context, Vibrator::class.java)
                                ?.vibrate(
                                    VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                                )
                        }
                    }
                }
                Spacer(modifier = modifier.fillMaxWidth())
                OutlinedButton(
                    onClick = {
                        datePickDialog.value = true
                        view.playSoundEffect(SoundEffectConstants.CLICK)
                    },
                    modifier = modifier.fillMaxWidth(0.7f),
                    shape = ShapeDefaults.Medium,
                    colors = if (isDatePick.value) {
                        ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primaryContainer,
                            contentColor = MaterialTheme.colorScheme.primary
                        )
                    } else {
                        ButtonDefaults.outlinedButtonColors()
                    }
                ) {
                    Text(text = stringResource(R.string.set_date))
                }
                Spacer(modifier = modifier.height(5.dp))
                // Time from now to the chosen moment. Both preview lines use this value, and the
                // date line adds it back to now, which yields the calendar's own instant.
                val leftTime = calendar.timeInMillis - now.timeInMillis
                Text(text = stringResource(R.string.remind_at_preview, convertTime(leftTime).first, convertTime(leftTime).second))
                val fullDateShort = stringResource(R.string.full_date_short)
                val formatter = remember { SimpleDateFormat(fullDateShort, Locale.getDefault()) }
                Text(text = stringResource(R.string.remind_at, formatter.format(Date(now.timeInMillis + leftTime))))
                Spacer(
                    modifier = if (isLandscape()) {
                        modifier.height(8.dp)
                    } else {
                        modifier
                    }
                )
            }
        },
        modifier = modifier
            .widthIn(min = dialogWidth)
            .windowInsetsPadding(WindowInsets.navigationBars),
        confirmButton = {
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The toggle between dial and keyboard entry only exists when the screen allows
                // the dial.
                if (!timePickLimit) {
                    IconButton(
                        onClick = {
                            isTimeInput.value = !isTimeInput.value
                            view.playSoundEffect(SoundEffectConstants.CLICK)
                        }
                    ) {
                        // The icon and its description name the mode the button switches to, not
                        // the current one.
                        Icon(
                            painter = rememberVectorPainter(
                                image = if (isTimeInput.value) {
                                    // Dial selector
                                    Icons.Default.Timer10Select
                                } else {
                                    Icons.Default.Keyboard
                                }
                            ),
                            contentDescription = when {
                                isTimeInput.value -> {
                                    context.getString(R.string.datetime_toggle_to, context.getString(R.string.dial_mode))
                                }
                                else -> {
                                    context.getString(R.string.datetime_toggle_to, context.getString(R.string.input_mode))
                                }
                            }
                        )
                    }
                }
                // Pushes the cancel and confirm buttons to the end of the row, while the mode
                // toggle stays at the start.
                Spacer(modifier = modifier.weight(1f))
                TextButton(onClick = onDismissRequest) {
                    Text(text = stringResource(id = R.string.cancel))
                }
                Spacer(modifier.width(10.dp))
                TextButton(
                    onClick = {
                        onConfirmClick(calendar.timeInMillis - now.timeInMillis)
                    }
                ) {
                    Text(text = stringResource(id = R.string.confirm))
                }
            }
        },
        properties = DialogProperties(usePlatformDefaultWidth = !isLandscape())
    )

    // onConfirm only marks the date as picked. The day count is already stored through
    // selectedDate while the user browses dates.
    if (datePickDialog.value) {
        DatePickDialog(
            onDismissRequest = {
                datePickDialog.value = false
                view.playSoundEffect(SoundEffectConstants.CLICK)
            },
            onConfirm = {
                isDatePick.value = true
                datePickDialog.value = false
                view.playSoundEffect(SoundEffectConstants.CLICK)
            },
            selectedDate = { days ->
                rememberDays.intValue = days
            },
            context = context,
            view = view
        )
    }
    // Applied after the Calendar was built from the time picker. If the offset is 0 (today) or no
    // date is picked, the flag is cleared, so choosing today falls back to the roll-over rule
    // above. For example, a picked offset of 2 with 09:30 gives 09:30 two days from today.
    if (isDatePick.value && rememberDays.intValue > 0) {
        calendar.add(Calendar.DAY_OF_MONTH, rememberDays.intValue)
    } else {
        isDatePick.value = false
    }
}

/**
 * Wraps a Material3 DatePicker and checks the selected day on each composition. Days before today
 * are invalid. Today reports 0. Later days report a 1-based offset, and offsets over 30 need a
 * warning confirmation before onConfirm runs.
 */
@Composable
private fun DatePickDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    selectedDate: (day: Int) -> Unit,
    context: Context,
    view: View,
    modifier: Modifier = Modifier
) {
    // invalid greys out confirm and blocks it with a toast. tooLarge also sets invalid but is
    // checked first, so it opens the warning instead.
    val invalid = rememberSaveable { mutableStateOf(false) }
    val tooLarge = rememberSaveable { mutableStateOf(false) }
    val dialog = rememberSaveable { mutableStateOf(false) }
    DatePickerDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = {
                    when {
                        tooLarge.value -> {
                            dialog.value = true
                        }
                        invalid.value -> {
                            Toast.makeText(context, context.getString(R.string.date_invalid), Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            onConfirm()
                        }
                    }
                },
                colors = if (invalid.value) {
                    ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.outlineVariant
                    )
                } else {
                    ButtonDefaults.textButtonColors()
                }
            ) {
                Text(text = stringResource(id = R.string.confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(text = stringResource(id = R.string.cancel))
            }
        },
        modifier = modifier.verticalScroll(rememberScrollState()),
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val today = Calendar.getInstance()
        val state = rememberDatePickerState()
        // The Material3 DatePicker reports the selected day as midnight UTC, so distance is
        // measured from that instant to the current local time read as if it were UTC.
        state.selectedDateMillis?.let { selectedMillis ->
            val distance = selectedMillis - today.timeInMillis - today.timeZone.getOffset(today.timeInMillis)
            when {
                // More than a day before now means a past date. selectedDate is not called here,
                // so the last reported offset stays stored, but confirm is blocked.
                distance < -24 * 60 * 60 * 1000 -> {
                    invalid.value = true
                    tooLarge.value = false
                }
                // Between -24h and 0 the selected day is today, reported as offset 0, which
                // TimeSelectDialog treats as no date.
                distance < 0 -> {
                    invalid.value = false
                    tooLarge.value = false
                    selectedDate(0)
                }
                else -> {
                    invalid.value = false
                    // Integer division truncates partial days and +1 counts the selected day. For
                    // example, 9h gives 0+1=1, and 30 days plus 9h gives 31.
                    val days = distance / 1000 / 60 / 60 / 24 + 1
                    // Offsets over 30 are still reported, so they take effect if the warning is
                    // confirmed.
                    if (days > 30) {
                        invalid.value = true
                        tooLarge.value = true
                        selectedDate(days.toInt())
                    } else {
                        selectedDate(days.toInt())
                    }
                }
            }
        }
        // Remembers the last selection so that a click sound plays once per change. The effect
        // updates this value, which makes the condition false and takes the effect out of
        // composition. The next change brings it back and runs it again, even though its key is a
        // constant.
        val rememberSelectedDate = remember { mutableStateOf(state.selectedDateMillis) }
        if (rememberSelectedDate.value != state.selectedDateMillis) {
            LaunchedEffect(true) {
                view.playSoundEffect(SoundEffectConstants.CLICK)
                rememberSelectedDate.value = state.selectedDateMillis
            }
        }
        if (dialog.value) {
            // The lambdas are remembered so that WarningAlertDialog gets stable callbacks while
            // the warning is shown.
            val onDismiss: () -> Unit = remember(dialog) {
                {
                    dialog.value = false
                }
            }
            // Confirming the warning accepts the large offset by calling the same onConfirm as a
            // normal confirm, then closes the warning.
            val onWarningConfirm: () -> Unit = remember(dialog, onConfirm) {
                {
                    onConfirm()
                    dialog.value = false
                }
            }
            WarningAlertDialog(
                onDismissRequest = onDismiss,
                onConfirmButtonClick = onWarningConfirm,
                textString = stringResource(R.string.setting_remind_warning)
            )
        }
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val config = LocalConfiguration.current
            // Below 565dp of height, the picker is set to text entry on every composition and its
            // mode toggle is hidden. Above it, the picker starts in calendar mode and the toggle
            // switches freely.
            val showModeToggle = if (config.screenHeightDp < 565) {
                // This assignment runs during composition on each pass, so the user cannot leave
                // text entry on a short screen.
                state.displayMode = DisplayMode.Input
                false
            } else {
                // Runs once when this branch enters composition, so later toggles by the user are
                // not overridden.
                LaunchedEffect(Unit) { state.displayMode = DisplayMode.Picker }
                true
            }
            DatePicker(
                state = state,
                showModeToggle = showModeToggle
            )
        }
    }
}

/**
 * Splits milliseconds into whole hours and remaining minutes, truncating seconds. Hours are not
 * capped at 24: 90,061,000 ms is 1501 minutes, which gives (25, 1).
 */
private fun convertTime(milliseconds: Long): Pair<Int, Int> {
    val totalMinutes = milliseconds / 1000 / 60
    val hours = (totalMinutes / 60).toInt()
    val minutes = (totalMinutes % 60).toInt()
    return Pair(hours, minutes)
}

@Composable
private fun isLandscape(): Boolean {
    val config = LocalConfiguration.current
    return config.screenWidthDp > config.screenHeightDp * 1.2
}

@Composable
private fun CheckPermission(context: Context, onFailed: () -> Unit) {
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (!isGranted) {
            onFailed()
            Toast.makeText(
                context,
                context.getString(R.string.no_set_reminder_permission),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
    // check entirely.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The constant key runs the check once per entry into composition, not on every
        // recomposition.
        LaunchedEffect(true) {
            when (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
                PackageManager.PERMISSION_GRANTED -> {
                    Log.d("Permission invoked", "POST_NOTIFICATIONS")
                }
                else -> {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }
}

/**
 * Renders the time dialog with no-op callbacks on a black background.
 */
@Preview(backgroundColor = 0xff000000, showBackground = true)
@Composable
private fun TimePreview() {
    TimeSelectDialog(
        onDismissRequest = {},
        onConfirmClick = {},
        onFailed = {},
        context = LocalContext.current,
        modifier = Modifier
    )
}

/**
 * Renders the date dialog alone with no-op callbacks and the current view for click sounds.
 */
@Preview(backgroundColor = 0xff000000, showBackground = true)
@Composable
private fun DatePreview() {
    DatePickDialog(
        onDismissRequest = {},
        onConfirm = {},
        selectedDate = {},
        context = LocalContext.current,
        view = LocalView.current,
        modifier = Modifier
    )
}
