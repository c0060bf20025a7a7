package com.belrivik.checklist.ui.reminder

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belrivik.checklist.R

// Shared button label contents used by the time select dialog
internal object TimeSelectDialogLabels {
    /**
     * Each label is one shared lambda instance, reused on every recomposition; stringResource is
     * resolved at composition time, so the text follows the current locale.
     */
    internal val dismissLabel: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.dismiss)) }

    internal val confirmLabel: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.confirm)) }

    internal val selectDateLabel: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.select_date)) }

    /**
     * Shows the same label as confirmLabel, as datePickDismissLabel does for dismissLabel.
     */
    internal val datePickConfirmLabel: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.confirm)) }

    internal val datePickDismissLabel: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.dismiss)) }
}
