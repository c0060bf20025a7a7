/*
 * Click callback that reports CardClickType.Edit to the supplied handler and then plays the view's
 * standard click sound.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.view.SoundEffectConstants
import android.view.View

internal class ContentBottomEditClick(private val onClick: (CardClickType) -> Unit, private val view: View) :
    () -> Unit {
    override fun invoke() {
        onClick(CardClickType.Edit)
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }
}
