/*
 * Click callback for the pin control that runs the supplied action first and then plays the view's
 * click sound.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.view.SoundEffectConstants
import android.view.View

internal class ContentTopPinClick(private val onClick: () -> Unit, private val view: View) : () -> Unit {
    override fun invoke() {
        onClick()
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }
}
