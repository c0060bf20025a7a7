/*
 * Creates a new observable Int Compose state starting at zero on every call.
 */
package com.belrivik.checklist.ui.reminder

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

private object TimeSelectRememberDaysState : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
