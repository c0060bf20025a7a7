/*
 * Closes the dialog by clearing its shared flag, then runs the confirm callback.
 */
package com.belrivik.checklist.ui.reminder

import androidx.compose.runtime.MutableState

/**
 * The flag is cleared before onConfirm runs.
 */
private class DatePickDialogConfirm(private val onConfirm: () -> Unit, private val dialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        dialog.value = false
        onConfirm()
    }
}
