/*
 * Creates a new observable Boolean Compose state, starting at false, on each call.
 */
package com.belrivik.checklist.ui.reminder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object DatePickDialogDialogState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
