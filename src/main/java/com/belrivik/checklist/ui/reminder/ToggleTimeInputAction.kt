/*
 * Flips the shared time input flag and plays a click sound on each press.
 */
package com.belrivik.checklist.ui.reminder

import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.runtime.MutableState

private class ToggleTimeInputAction(
    private val view: View,
    private val isTimeInput: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Each call inverts the current value, so two calls bring the flag back to where it
        // started.
        isTimeInput.value = !isTimeInput.value
        // 播放音效
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }
}
