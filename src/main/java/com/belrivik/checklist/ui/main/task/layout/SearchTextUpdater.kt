/*
 * A suspending action that copies the text field's current contents into the view model's
 * searchingText, starts a search with that text, and then stores the same text in oldText.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.MutableState

import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

internal class SearchTextUpdater(
    private val taskState: TaskLayoutViewModel,
    private val textFieldState: TextFieldState,
    private val oldText: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        taskState.searchingText = textFieldState.text.toString()
        taskState.updateInSearch(taskState.searchingText)
        // The field is read again here, and oldText is written only after updateInSearch returns.
        oldText.value = textFieldState.text.toString()
    }
}
