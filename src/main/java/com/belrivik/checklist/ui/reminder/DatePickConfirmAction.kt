/*
 * Handles a date picker confirm press by reading two shared flags: a pick that is not invalid goes
 * to onConfirm, a too-large pick raises the dialog flag, and any other invalid pick shows a short
 * toast.
 */
package com.belrivik.checklist.ui.reminder

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.belrivik.checklist.R

private class DatePickConfirmAction(
    private val onConfirm: () -> Unit,
    private val context: Context,
    private val invalid: MutableState<Boolean>,
    private val tooLarge: MutableState<Boolean>,
    private val dialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!invalid.value) {
            onConfirm()
        }
        // This check does not depend on invalid, so the dialog flag is set whenever tooLarge is
        // true.
        if (tooLarge.value) {
            dialog.value = true
        }
        // The toast only covers invalid picks that the dialog does not already handle.
        if (invalid.value && !tooLarge.value) {
            Toast.makeText(
                context,
                ContextCompat.getString(context, R.string.cannot_set_past),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
