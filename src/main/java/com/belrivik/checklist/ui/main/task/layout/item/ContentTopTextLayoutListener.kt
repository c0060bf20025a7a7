/*
 * Text layout callback that copies whether the laid-out text visually overflows into the given
 * state.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

internal class ContentTopTextLayoutListener(private val overflowState: MutableState<Boolean>) : (TextLayoutResult) -> Unit {
    override fun invoke(textLayoutResult: TextLayoutResult) {
        // This is assigned on every layout, so the flag goes back to false once the text no longer
        // overflows.
        overflowState.value = textLayoutResult.hasVisualOverflow
    }
}
