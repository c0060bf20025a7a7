/*
 * Plays the view's standard click sound, then copies the picker's currently selected date in
 * milliseconds into a shared state.
 */
package com.belrivik.checklist.ui.reminder

import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState

private class DatePickSelectionSound(
    private val view: View,
    private val datePickerState: DatePickerState,
    private val old: MutableState<Long?>
) {
    /**
     * This is an operator function, not a function type, so callers use the plain call syntax on
     * the instance.
     */
    operator fun invoke() {
        // 播放音效
        view.playSoundEffect(SoundEffectConstants.CLICK)
        // The stored value is null when the picker has no selection.
        old.value = datePickerState.selectedDateMillis
    }
}
