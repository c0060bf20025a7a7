/*
 * Wraps a dismiss callback so each invocation first runs it, then plays the view's click sound.
 */
package com.belrivik.checklist.ui.material

import android.view.SoundEffectConstants
import android.view.View

private class WarningDismissClick(
  private val onDismissButtonClick: () -> Unit,
  private val view: View,
) : () -> Unit {
  override fun invoke() {
    onDismissButtonClick()
    view.playSoundEffect(SoundEffectConstants.CLICK)
  }
}
