/*
 * Builds a small elevated card holding two navigation buttons: one for search, and one that
 * scrolls to the top or to the end depending on scrollUp. Each tap reports an OnClickType through
 * the callback and plays a click sound on the passed View. ButtonsLayout stacks the buttons in a
 * column for NavBar, puts them in a row for NavRail, and draws nothing for Disable. NavButton
 * gives each button a fixed-size clickable card. The first time the content is shown, it gives one
 * haptic tick, or a click sound on devices below Android Q, and a saved flag keeps this from
 * repeating.
 */
package com.belrivik.checklist.ui.main

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.belrivik.checklist.R

@Composable
fun NavTooltipContent(
    mode: NavMode,
    onClickType: (OnClickType) -> Unit,
    view: View,
    modifier: Modifier = Modifier,
    scrollUp: Boolean = false
) {
    // The card is drawn in every mode, so with NavMode.Disable an empty card with only its padding
    // remains.
    ElevatedCard(
        modifier = modifier.padding(8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceBright)
    ) {
        ButtonsLayout(
            mode = mode, modifier = Modifier.padding(
                start = 8.dp, top = 10.dp, end = 8.dp, bottom = 10.dp
            )
        ) {
            // search button
            NavButton(onClick = {
                onClickType(OnClickType.Search)
                view.playSoundEffect(SoundEffectConstants.CLICK)
            }) {
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = stringResource(id = R.string.search)
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = stringResource(id = R.string.search),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 12.sp
                )
            }
            // scroll up or down
            Spacer(modifier = Modifier.size(10.dp, 10.dp))
            // One button serves both directions. For example, with scrollUp true a tap sends
            // ScrollUp and the button shows the scroll_to_top label with an up arrow; otherwise it
            // sends ScrollDown and shows a down arrow.
            NavButton(onClick = {
                when (scrollUp) {
                    true -> onClickType(OnClickType.ScrollUp)
                    else -> onClickType(OnClickType.ScrollDown)
                }
                view.playSoundEffect(SoundEffectConstants.CLICK)
            }) {
                Text(
                    text = stringResource(id = if (scrollUp) R.string.scroll_to_top else R.string.scroll_to_end),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 12.sp
                )
                // The arrow comes after the label, so in the Column built by NavButton it sits
                // below the text, unlike the search button, whose icon is above its text.
                when (scrollUp) {
                    true -> Icon(
                        imageVector = Icons.Filled.KeyboardArrowUp,
                        contentDescription = stringResource(id = R.string.scroll_to_top)
                    )

                    else -> Icon(
                        imageVector = Icons.Filled.KeyboardArrowDown,
                        contentDescription = stringResource(id = R.string.scroll_to_end)
                    )
                }
            }
        }
    }
    // rememberSaveable keeps the flag in saved instance state, so the feedback is not repeated on
    // recomposition or when that state is restored.
    val isVibrated = rememberSaveable {
        mutableStateOf(false)
    }
    // This runs in the composition body and not in an effect, so the flag set below is what stops
    // later recompositions from firing the feedback again.
    if (!isVibrated.value) {
        val context = LocalContext.current

        when {
            // VibrationEffect.createPredefined and EFFECT_TICK need API 29, which is why this
            // branch is guarded by the Q check.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                // If no Vibrator service is returned, the safe call on the next line skips the
                // vibration without an error.
                val vibrator =
                    ContextCompat.getSystemService(
                        context,
                        Vibrator::class.java
                    )

                vibrator?.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
            }

            else -> {
                // Devices below Q get a click sound in place of the haptic tick.
                view.playSoundEffect(SoundEffectConstants.CLICK)
            }
        }

        isVibrated.value = true
    }
}


@Composable
private fun ButtonsLayout(
    mode: NavMode,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // For Disable the content lambda is never called, so no buttons are composed.
    when (mode) {
        NavMode.Disable -> {
            // do nothing
        }

        NavMode.NavBar -> {
            // NavBar stacks the buttons vertically, with the 10 dp Spacer between them.
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                content()
            }
        }

        NavMode.NavRail -> {
            // NavRail places the buttons side by side, and the same Spacer becomes a horizontal
            // gap.
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                content()
            }
        }
    }
}

@Composable
internal fun NavButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The fixed size of 58 by 55 dp gives both buttons the same footprint whatever their label
    // length.
    Card(
        modifier = modifier.size(58.dp, 55.dp),
        shape = ShapeDefaults.Medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    ) {
        // The padding comes after clickable, so the whole card stays tappable and only the content
        // shifts down by 3 dp.
        Column(
            modifier = modifier
                .fillMaxSize()
                .clickable { onClick() }
                .padding(top = 3.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = { content() }
        )
    }
}

@Composable
@Preview
private fun Preview() {
    // The preview uses the vertical NavBar layout with a no-op callback and the preview's own
    // View.
    NavTooltipContent(
        mode = NavMode.NavBar,
        onClickType = {},
        view = LocalView.current
    )
}
