/*
 * Draws an editable text field that fills the available space, padded, vertically scrollable and
 * coloured from the Material theme, editing the caller's TextFieldState. Focus is cleared through
 * the shared clearFocus flag: the keyboard handler raises it when Done is enabled, then an effect
 * clears focus and lowers it again.
 */
package com.belrivik.checklist.ui.material

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.KeyboardActionHandler
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class TaskChangeContentCardField(
  private val modifier: Modifier,
  private val scrollState: ScrollState,
  private val doneImeAction: Boolean,
  private val clearFocus: MutableState<Boolean>,
  private val state: TextFieldState,
  private val lineLimits: TextFieldLineLimits,
) {
  @Composable
  fun ColumnScope.invoke() {
    val localFocusManager = LocalFocusManager.current
    // The effect starts when the flag turns true; once the flag is reset, this branch leaves
    // composition and the effect ends, so a later true value starts it anew.
    if (clearFocus.value) LaunchedEffect(true) {
      localFocusManager.clearFocus()
      // Without this reset the flag would stay true and later Done presses would not clear focus
      // again.
      clearFocus.value = false
    }

    BasicTextField(
      state = state,
      modifier = modifier
        .fillMaxSize()
        .padding(8.dp)
        .verticalScroll(scrollState),
      textStyle = TextStyle(
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 19.sp,
      ),
      keyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.Sentences,
        imeAction = if (doneImeAction) ImeAction.Done else ImeAction.Default,
      ),
      onKeyboardAction = remember(doneImeAction, clearFocus) {
        // With the Done action the field drops focus instead of running the default action
        KeyboardActionHandler { performDefaultAction ->
          if (doneImeAction) clearFocus.value = true else performDefaultAction()
        }
      },
      lineLimits = lineLimits,
      cursorBrush = SolidColor(MaterialTheme.colorScheme.onSurfaceVariant),
    )
  }
}
