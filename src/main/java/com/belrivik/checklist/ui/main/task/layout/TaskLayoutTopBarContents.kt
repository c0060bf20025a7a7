/*
 * Supplies a reusable top-bar composable that draws the filled vertical-dots icon.
 */
package com.belrivik.checklist.ui.main.task.layout

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belrivik.checklist.R

object TaskLayoutTopBarContents {
    /**
     * The localized more_options text becomes the icon's content description for accessibility;
     * stringResource resolves only when this lambda runs inside composition.
     */
    internal val moreOptionsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            stringResource(R.string.more_options)
        )
    }
}
