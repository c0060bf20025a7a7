/*
 * Defines a private check icon whose lambda type is a composable extension on
 * AnimatedVisibilityScope.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belrivik.checklist.R

/**
 * This receiver type matches the content parameter of AnimatedVisibility, so the lambda can be
 * passed there as it is.
 */
private val checkIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(Icons.Filled.Check, stringResource(R.string.check))
}
