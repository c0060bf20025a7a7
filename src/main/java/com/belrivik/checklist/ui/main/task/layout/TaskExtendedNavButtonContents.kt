/*
 * Holds a shared composable lambda that renders nothing when invoked.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.runtime.Composable

object TaskExtendedNavButtonContents {
    // Empty composable content
    internal val emptyContent: @Composable () -> Unit = {}
}
