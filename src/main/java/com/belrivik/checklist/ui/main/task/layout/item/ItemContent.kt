/*
 * Draws one checklist card. ItemContent builds an outlined card with two rows: the top row holds
 * the description and a pin or close button, and the bottom row holds the date, a reminder button
 * and an edit button. Every button reports through the one onClick callback with a CardClickType,
 * so the caller decides what each tap does. ItemMode and pinIconState only choose the top icon and
 * which click type it sends. Each icon button sits inside Tooltip, and the buttons and tooltips
 * use the View that ItemContent reads from the composition for click sounds and haptic feedback.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.view.HapticFeedbackConstants
import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrivik.checklist.R
import com.belrivik.checklist.ui.main.task.CardHeight
import com.belrivik.checklist.ui.material.InfoAlertDialog

/**
 * Fills the size given by the caller's modifier. A RemindedTask card shows an unrotated close icon
 * that sends CardClickType.Close. Any other mode shows a pin icon rotated 40 degrees that sends
 * CardClickType.Pin; pinIconState picks the pinned or the plain pin drawable.
 */
@Composable
fun ItemContent(
    description: String,
    dateText: String,
    onClick: (CardClickType) -> Unit,
    timerIconState: Boolean,
    pinIconState: Boolean,
    tooltipRemindText: String?,
    mode: ItemMode,
    modifier: Modifier = Modifier
) {
    // The host view is read once and passed down, so click sounds and haptic feedback all go
    // through the same view.
    val view = LocalView.current

    OutlinedCard(
        modifier = modifier
            .fillMaxSize(),
        shape = ShapeDefaults.ExtraLarge,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.surfaceDim),
        content = {
            Column(
                modifier = Modifier.padding(
                    start = 12.dp,
                    top = 5.dp,
                    end = 11.dp,
                    bottom = 8.dp
                )

            ) {
                // Example: with mode NormalTask and pinIconState true, the icon is pinned,
                // rotation is true and a tap sends Pin. With RemindedTask, pinIconState is ignored
                // and close is shown.
                ContentTop(
                    description = description,
                    onClick = {
                        onClick(
                            if (mode == ItemMode.RemindedTask) CardClickType.Close
                            else CardClickType.Pin
                        )
                    },
                    topRightIcon = when {
                        mode == ItemMode.RemindedTask -> R.drawable.close
                        pinIconState -> R.drawable.pinned
                        else -> R.drawable.pin
                    },
                    rotation = mode != ItemMode.RemindedTask,
                    view = view
                )

                // The weight fills the column's leftover height, which pushes the bottom row to
                // the lower edge of the card.
                Spacer(modifier = modifier.weight(1f))

                // The filled timer drawable marks a task whose timerIconState is true.
                val icon: Int =
                    if (timerIconState) R.drawable.timer_on else R.drawable.timer
                // When no reminder text is given, the tooltip falls back to the generic reminder
                // string.
                val tooltipText: String = tooltipRemindText ?: stringResource(R.string.reminder)

                // The callback is passed unchanged, because the bottom buttons send their own
                // click types.
                ContentBottom(
                    createDate = dateText,
                    onClick,
                    timerIcon = icon,
                    tooltipText = tooltipText,
                    view = view
                )

            }
        }
    )
}

/**
 * The description column takes 75% of the row width and a fixed 64dp height. onClick takes no
 * argument because ItemContent has already chosen the click type.
 */
@Composable
private fun ContentTop(
    description: String,
    onClick: () -> Unit,
    topRightIcon: Int,
    rotation: Boolean,
    view: View,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = Modifier
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth(0.75f)
                .height(64.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Both flags use rememberSaveable, so an open dialog and the clickable state survive
            // configuration changes.
            var descriptionOverflows by rememberSaveable { mutableStateOf(false) }
            var showAlertDialog by rememberSaveable { mutableStateOf(false) }

            Card(
                modifier = modifier.padding(top = 8.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                )
            ) {
                // The full description can only be opened when the text is cut off
                Box(
                    modifier = modifier
                        .clickable(enabled = descriptionOverflows, onClick = {
                            showAlertDialog = true
                        })
                ) {
                    // The text is capped at two lines with an ellipsis. After each layout,
                    // hasVisualOverflow reports whether text was cut off, and that value enables
                    // or disables the click on the surrounding Box.
                    Text(
                        text = description,
                        modifier = modifier
                            .fillMaxSize()
                            .padding(start = 5.dp),
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        onTextLayout = { result: TextLayoutResult ->
                            descriptionOverflows = result.hasVisualOverflow
                        }
                    )
                }
            }

            // The dialog shows the whole description, and dismissing it clears the flag so it
            // closes.
            if (showAlertDialog) {
                InfoAlertDialog(
                    onDismissRequest = {
                        showAlertDialog = false
                    },
                    text = description
                )
            }
        }

        Spacer(modifier = modifier.weight(1f))

        // The tooltip text depends on the icon id: only the unpinned pin icon gets the pin string,
        // while both the pinned and the close icon get cancel_highlight.
        Tooltip(
            text = stringResource(
                if (topRightIcon == R.drawable.pin)
                    R.string.pin
                else R.string.cancel_highlight
            ),
            view = view,
            content = {
                IconButton(
                    onClick = {
                        onClick()
                        view.playSoundEffect(SoundEffectConstants.CLICK)
                    },
                    modifier = if (rotation)
                        modifier.rotate(40f)
                    else modifier
                ) {
                    // The icon has no content description; its label exists only as the tooltip
                    // text.
                    Icon(painter = painterResource(id = topRightIcon), contentDescription = null)
                }
            }
        )
    }
}

/**
 * Places the date text on the left and, on the right, a row with the reminder button and the edit
 * button. The row is bottom-aligned so the small date sits on the same baseline area as the
 * buttons.
 */
@Composable
private fun ContentBottom(
    createDate: String,
    onClick: (CardClickType) -> Unit,
    timerIcon: Int,
    tooltipText: String,
    view: View,
    modifier: Modifier = Modifier
) {
    Row(verticalAlignment = Alignment.Bottom) {
        Text(
            text = createDate,
            modifier = modifier.padding(start = 2.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp,
        )

        // This spacer takes all the spare width but never shrinks below 10dp, so a long date still
        // keeps a gap before the buttons.
        Spacer(modifier = modifier.weight(1f).then(modifier.widthIn(min = 10.dp)))

        // The button row is clamped between 40dp and 100dp wide. The two 0.2-weight spacers split
        // whatever width is left after the two 30dp buttons.
        Row(
            modifier = modifier.widthIn(min = 40.dp, max = 100.dp),
        ) {
            // A tap sends CardClickType.Reminder and then plays the click sound.
            Tooltip(
                text = tooltipText,
                view = view,
                content = {
                    IconButton(
                        onClick = {
                            onClick(CardClickType.Reminder)
                            view.playSoundEffect(SoundEffectConstants.CLICK)
                        },
                        modifier = modifier.size(30.dp)
                    ) {
                        Icon(painter = painterResource(id = timerIcon), contentDescription = null)
                    }
                }
            )

            Spacer(modifier = modifier.weight(0.2f))

            // A tap sends CardClickType.Edit and then plays the click sound.
            Tooltip(
                text = stringResource(R.string.edit),
                view = view,
                content = {
                    IconButton(
                        onClick = {
                            onClick(CardClickType.Edit)
                            view.playSoundEffect(SoundEffectConstants.CLICK)
                        },
                        modifier = modifier.size(30.dp)
                    ) {
                        Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
                    }
                }
            )

            // The trailing spacer matches the one between the buttons, so the extra width is split
            // evenly on both sides of the edit button.
            Spacer(modifier = modifier.weight(0.2f))
        }
    }
}

/**
 * Wraps any content in a Material3 TooltipBox that shows a plain text tooltip, positioned by the
 * default plain-tooltip provider.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Tooltip(
    text: String,
    view: View,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current

    // Each Tooltip call remembers its own state, so the tooltips on one card show and hide
    // independently.
    val tooltipState = rememberTooltipState()
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = {
            PlainTooltip {
                Text(text = text)
                // The constant key makes this effect run once each time the tooltip content enters
                // composition. That means the long-press vibration fires every time the tooltip
                // appears, not on every recomposition.
                LaunchedEffect(true) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                }
            }
        },
        state = tooltipState,
        content = content
    )
}

/**
 * Shows a NormalTask card at 500dp wide and CardHeight tall. Because tooltipRemindText is null,
 * the reminder tooltip uses the fallback string.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    Box(
        modifier = Modifier.size(500.dp, CardHeight.dp)
    ) {
        ItemContent(
            description = "description",
            dateText = "createDate",
            onClick = {},
            timerIconState = false,
            pinIconState = false,
            tooltipRemindText = null,
            mode = ItemMode.NormalTask
        )
    }
}
