/*
 * Composable tooltip body that shows the text and gives one feedback cue: a tick vibration on
 * Android 10 and later, otherwise a click sound. The cue runs in a LaunchedEffect keyed on a
 * constant, so it fires once each time the tooltip enters composition, not on every recomposition.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.ContextCompat

internal class TooltipContent(private val tooltipText: String, private val context: Context, private val view: View) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = tooltipText)
        LaunchedEffect(true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // If no Vibrator service is available, the call yields null and nothing happens,
                // and the click sound is not played instead.
                ContextCompat.getSystemService(context, Vibrator::class.java)
                    ?.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
            } else {
                view.playSoundEffect(SoundEffectConstants.CLICK)
            }
        }
    }
}
