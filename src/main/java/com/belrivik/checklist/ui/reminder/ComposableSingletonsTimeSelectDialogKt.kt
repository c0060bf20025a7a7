package com.belrivik.checklist.ui.reminder

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belrivik.checklist.R

// Shared button label contents used by the time select dialog
internal object ComposableSingletonsTimeSelectDialogKt {
    /**
     * Each label is one shared lambda instance, reused on every recomposition; stringResource is
     * resolved at composition time, so the text follows the current locale.
     */
    internal val lambda_1: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.dismiss)) }

    internal val lambda_2: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.confirm)) }

    internal val lambda_3: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.select_date)) }

    /**
     * Shows the same label as lambda_2, as lambda_5 does for lambda_1.
     */
    internal val lambda_4: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.confirm)) }

    internal val lambda_5: @Composable (RowScope.() -> Unit) =
    { Text(stringResource(id = R.string.dismiss)) }
}
