package com.belrivik.checklist.ui.material

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Shows the string resource text as a plain tooltip on a long press of content. The extra padding
 * moves the tooltip in from a top corner of the screen.
 */
@Composable
fun TextTooltipBox(
    text: Int,
    topLeftExtraPadding: Boolean = false,
    topRightExtraPadding: Boolean = false,
    content: @Composable () -> Unit
) {
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = {
            PlainTooltip(
                Modifier.padding(
                    start = if (topLeftExtraPadding) 8.dp else 0.dp,
                    end = if (topRightExtraPadding) 8.dp else 0.dp
                )
            ) { Text(stringResource(text)) }
        },
        state = rememberTooltipState(),
        content = content
    )
}
