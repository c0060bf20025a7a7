/*
 * Supplies a lazy-list item that draws nothing but empty vertical space, 72 dp tall, built on the
 * modifier passed in.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SpacerSeventyTwoContent(private val modifier: Modifier) {
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = modifier.height(72.dp))
    }
}
