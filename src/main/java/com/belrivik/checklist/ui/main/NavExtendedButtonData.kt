/*
 * Bundles one navigation button's composable icon, label and tooltip content with its tooltip
 * state and click handler; every field has a no-op default.
 */
package com.belrivik.checklist.ui.main

import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable

/**
 * Opt-in is required because BasicTooltipState is experimental Foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
data class NavExtendedButtonData(
    val icon: @Composable () -> Unit = {},
    val label: @Composable () -> Unit = {},
    val tooltipContent: @Composable () -> Unit = {},
    val tooltipState: BasicTooltipState = BasicTooltipState(),
    val onClick: () -> Unit = {}
)
