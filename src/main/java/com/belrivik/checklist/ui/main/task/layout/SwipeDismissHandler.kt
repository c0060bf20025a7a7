/*
 * Moves a swipe-to-dismiss box back to its starting position when the undo flag is set, then
 * clears that flag.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwipeDismissHandler(
    private val scope: CoroutineScope,
    private val undoTask: MutableState<Boolean>,
) {
    operator fun invoke(state: SwipeToDismissBoxState) {
        // Nothing happens while the flag is false; reset suspends, so it runs in a launched
        // coroutine, and the flag is cleared only after reset finishes.
        if (undoTask.value) scope.launch {
            state.reset()
            undoTask.value = false
        }
    }
}
