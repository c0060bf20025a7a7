/*
 * An action that sets the given undo Boolean state to true each time it is invoked; it never
 * clears it.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.runtime.MutableState

internal class UndoTaskShowAction(private val undoTask: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        undoTask.value = true
    }
}
