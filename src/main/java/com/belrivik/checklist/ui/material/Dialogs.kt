/*
 * Material 3 dialogs for the checklist UI: an editing dialog that wraps a caller-owned
 * TextFieldState in a fixed-height card, a warning dialog with confirm and dismiss buttons, and a
 * read-only info dialog with scrollable text. The editing dialog closes in a set order. A tap sets
 * a saveable clearFocus flag, and a LaunchedEffect inside the card clears focus when it sees that
 * flag. After an 80 ms coroutine delay the dialog dismisses or confirms. The editing and info
 * dialogs size themselves from LocalConfiguration the same way and turn off the platform default
 * width so their own width modifiers take effect.
 */
package com.belrivik.checklist.ui.material

import android.view.SoundEffectConstants
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Edits text held in the caller's state, so the text survives the dialog being closed and
 * reopened. Confirm and dismiss both go through the focus-release delay, and confirm does not
 * close the dialog itself.
 */
@Composable
fun TaskChangeContentCard(
    onDismissRequest: () -> Unit,
    confirm: () -> Unit,
    title: String,
    confirmText: String,
    state: TextFieldState,
    modifier: Modifier = Modifier,
    lineLimits: TextFieldLineLimits = TextFieldLineLimits.Default,
    doneImeAction: Boolean = false
) {
    val view = LocalView.current
    // Saveable so that a pending focus release survives configuration changes. Only the close
    // paths set it, always to true.
    var clearFocus by rememberSaveable { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // Remembered outside the dialog content and passed to the text field, so the field's scroll
    // position lives in this composable.
    val scroll = rememberScrollState()
    // sizeIn comes before width, so the requested width is capped. On a 1000 dp screen, 1000 / 1.2
    // ≈ 833 dp is asked for, and 720 dp is used.
    val dialogModifier = modifier
        .sizeIn(maxWidth = 720.dp)
        .width((LocalConfiguration.current.screenWidthDp / 1.2).dp)
    AlertDialog(
        onDismissRequest = {
            releaseFocusAndDismiss(coroutineScope, onDismissRequest) { clearFocus = it }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    view.playSoundEffect(SoundEffectConstants.CLICK)
                    releaseFocusAndDismiss(coroutineScope, onDismissRequest) { clearFocus = it }
                }
            ) {
                Text(dialogsStringRes[3])
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    view.playSoundEffect(SoundEffectConstants.CLICK)
                    coroutineScope.launch {
                        // Same sequence as releaseFocusAndDismiss. The flag change triggers the
                        // LaunchedEffect below, and the 80 ms delay lets it clear focus before
                        // confirm runs.
                        clearFocus = true
                        delay(80)
                        confirm()
                    }
                }
            ) {
                Text(confirmText)
            }
        },
        title = { Text(title, fontSize = 22.sp) },
        icon = null,
        text = {
            val screenConfiguration = LocalConfiguration.current
            val screenWidth = screenConfiguration.screenWidthDp
            val screenHeight = screenConfiguration.screenHeightDp
            // Card height follows the screen size and orientation
            val cardHeight = if (screenHeight >= 700) {
                (screenHeight / 5.8).toInt()
            } else {
                // Worked example: a 400 × 800 dp landscape screen gives 800 / 1.2 ≈ 667, and 400 <
                // 667 makes it wide, so 400 / 3.2 = 125 dp. A 640 × 360 dp portrait screen is not
                // wide and gives 640 / 5.1 = 125 dp. A screen 812 dp tall gives 812 / 5.8 = 140
                // dp.
                val isWide = screenHeight < screenWidth / 1.2
                (screenHeight / if (isWide) 3.2 else 5.1).toInt()
            }
            val cardModifier = Modifier.fillMaxWidth()
                .then(
                    Modifier.height(cardHeight.dp)
                )
            OutlinedCard(
                colors = CardDefaults.cardColors(
                    MaterialTheme.colorScheme.surfaceContainer
                ),
                modifier = cardModifier
            ) {
                val focusManager = LocalFocusManager.current
                // Keyed on the flag, so it re-runs only when clearFocus changes. It clears focus
                // only once the flag is true, not on first composition.
                LaunchedEffect(clearFocus) {
                    if (clearFocus) focusManager.clearFocus()
                }
                // Fills the fixed-height card. Longer input scrolls inside it through the hoisted
                // scroll state. When doneImeAction is set, the keyboard shows a Done action
                // instead of the default one.
                BasicTextField(
                    state = state,
                    modifier = Modifier.fillMaxSize(),
                    keyboardOptions = KeyboardOptions(
                        imeAction = if (doneImeAction) ImeAction.Done else ImeAction.Default
                    ),
                    lineLimits = lineLimits,
                    scrollState = scroll
                )
            }
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
        modifier = dialogModifier
    )
}

/**
 * 设置 clearFocus 以释放焦点，延迟 80 毫秒后关闭对话框
 */
private fun releaseFocusAndDismiss(
    scope: CoroutineScope, onDismissRequest: () -> Unit,
    updateClearFocus: (Boolean) -> Unit
): Job = scope.launch {
    // updateClearFocus writes the caller's flag, which starts the focus-clearing effect before the
    // delay.
    updateClearFocus(true)
    delay(80)
    onDismissRequest()
}

@Composable
@Preview
private fun TaskChangeContentCardPreview() {
    // Fresh empty state, so the preview shows an empty editor.
    val content = rememberTextFieldState()
    TaskChangeContentCard(
        onDismissRequest = {},
        confirm = {},
        title = "TEST",
        confirmText = "TEST",
        state = content
    )
}

/**
 * When no separate dismiss handler is given, the dismiss button reuses onDismissRequest. Only the
 * outside-dismiss and dismiss-button paths play a click sound here.
 */
@Composable
fun WarningAlertDialog(
    onDismissRequest: () -> Unit,
    onConfirmButtonClick: () -> Unit,
    onDismissButtonClick: () -> Unit = onDismissRequest,
    textString: String = "",
    text: @Composable () -> Unit = { dialogsComposableFunction[2]() }
) {
    val view = LocalView.current
    // The click sound plays after the callback, on outside taps and back presses as well.
    AlertDialog(
        onDismissRequest = {
            onDismissRequest()
            view.playSoundEffect(SoundEffectConstants.CLICK)
        },
        confirmButton = {
            TextButton(
                onClick = onConfirmButtonClick,
                content = { dialogsComposableFunction[3]() }
            )
        },
        icon = { dialogsComposableFunction[5]() },
        dismissButton = {
            TextButton(
                onClick = {
                    onDismissButtonClick()
                    view.playSoundEffect(SoundEffectConstants.CLICK)
                },
                content = { dialogsComposableFunction[4]() }
            )
        },
        title = { dialogsComposableFunction[6]() },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A non-empty textString takes priority over the text slot. The composable
                // fallback is used only when textString is exactly empty.
                if (textString == "") {
                    text()
                    // Leaves the Column lambda early so that the plain Text below is not also
                    // shown.
                    return@Column
                }
                Text(textString, fontSize = 17.sp)
            }
        }
    )
}

@Composable
@Preview
private fun WarningAlertDialogPreview() {
    // textString is left at its empty default, so the preview shows the passed text composable.
    WarningAlertDialog(
        onDismissRequest = {},
        onConfirmButtonClick = {},
        onDismissButtonClick = {},
        text = { dialogsComposableFunction[7]() }
    )
}

/**
 * Read-only and scrollable. A single confirm-style button is its only close control besides an
 * outside dismiss.
 */
@Composable
fun InfoAlertDialog(
    onDismissRequest: () -> Unit,
    title: String? = null,
    text: String,
    modifier: Modifier = Modifier
) {
    val view = LocalView.current
    val scrollState = rememberScrollState()
    val screenConfiguration = LocalConfiguration.current
    val screenWidth = screenConfiguration.screenWidthDp
    val screenHeight = screenConfiguration.screenHeightDp
    // Card height follows the screen size and orientation
    val cardHeight = if (screenHeight >= 700) {
        (screenHeight / 5.8).toInt()
    } else {
        // Same sizing rule as the editing dialog, computed here outside the dialog's text slot.
        val isWide = screenHeight < screenWidth / 1.2
        (screenHeight / if (isWide) 3.2 else 5.1).toInt()
    }
    // The width is five sixths of the screen width, e.g. 480 dp gives 400 dp, and is kept within
    // 560 dp.
    val dialogModifier = modifier.sizeIn(maxWidth = 560.dp)
        .width((LocalConfiguration.current.screenWidthDp / 1.2).dp)
    // With dismissButton null, the confirm button both plays the click sound and dismisses.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        dismissButton = null,
        confirmButton = {
            TextButton(
                onClick = {
                    onDismissRequest()
                    view.playSoundEffect(SoundEffectConstants.CLICK)
                }
            ) {
                Text(dialogsStringRes[11])
            }
        },
        icon = null,
        title = {
            if (title != null) Text(title)
        },
        text = {
            val focusManager = LocalFocusManager.current
            val cardModifier = modifier.fillMaxWidth()
                .then(
                    modifier.height(cardHeight.dp)
                        .pointerInput(Unit) {
                            // A tap anywhere on the card clears whatever focus the screen holds.
                            detectTapGestures { focusManager.clearFocus() }
                        }
                )
            OutlinedCard(
                colors = CardDefaults.cardColors(
                    MaterialTheme.colorScheme.surfaceContainerHigh
                ),
                modifier = cardModifier
            ) {
                // Text longer than the card's fixed height scrolls vertically within the card.
                Text(text, modifier = modifier.verticalScroll(scrollState))
            }
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
        modifier = dialogModifier
    )
}

@Composable
@Preview
private fun InfoAlertDialogPreview() {
    // No title, so the preview shows only the text card and its button.
    InfoAlertDialog(
        onDismissRequest = {},
        text = "TEST"
    )
}
