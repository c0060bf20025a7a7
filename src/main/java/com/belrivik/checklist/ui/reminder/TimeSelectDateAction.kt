/*
 * Handles a press on the date control in two ways. When isDatePick is false, it raises the date
 * picker dialog flag. Otherwise it resets cal, the remembered day count and isDatePick, then
 * vibrates briefly. A click sound plays in both cases.
 */
package com.belrivik.checklist.ui.reminder

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import java.util.Calendar

private class TimeSelectDateAction(
    private val cal: Calendar,
    private val context: Context,
    private val view: View,
    private val isDatePick: MutableState<Boolean>,
    private val datePickDialog: MutableState<Boolean>,
    private val rememberDays: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (!isDatePick.value) {
            datePickDialog.value = true
        } else {
            // clear() leaves every calendar field unset, so cal drops whatever date and time it
            // held.
            cal.clear()
            rememberDays.intValue = 0
            isDatePick.value = false
            // The ?. call skips vibration when no Vibrator is returned. The one-shot effect lasts
            // 8 ms at amplitude 70 on the 1 to 255 scale.
            ContextCompat.getSystemService(context, Vibrator::class.java)
                ?.vibrate(
                    VibrationEffect.createOneShot(8, 70),
                )
        }
        // 播放音效
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }
}
