/*
 * Every call produces its own observable Boolean Compose state, starting as false.
 */
package com.belrivik.checklist.ui.reminder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object TimeSelectIsTimeInputState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
