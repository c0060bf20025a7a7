/*
 * Holds a private composable lambda that draws the edit icon, labelled with a localized string.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.belrivik.checklist.R

/**
 * Both resources are resolved when the lambda runs inside composition, so the label follows the
 * current locale.
 */
private val editIcon = @Composable {
    Icon(painterResource(R.drawable.edit), stringResource(R.string.edit))
}
