/*
 * A dismiss action that only sets the shared dialog flag back to false.
 */
package com.belrivik.checklist.ui.reminder

import androidx.compose.runtime.MutableState

private class DatePickDialogDismiss(private val dialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        dialog.value = false
    }
}
