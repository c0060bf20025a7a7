/*
 * Click callback that reports CardClickType.Reminder to the supplied handler, then plays the
 * standard click sound through the given view.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.view.SoundEffectConstants
import android.view.View

internal class ContentBottomReminderClick(private val onClick: (CardClickType) -> Unit, private val view: View) :
    () -> Unit {
    override fun invoke() {
        onClick(CardClickType.Reminder)
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }
}
