/*
 * Draws the history screen's top app bar, with a title and a back arrow that calls onClick. The
 * screen's proportions decide whether the layout counts as wide. That choice sets the bar color
 * and, on newer Android versions, shifts the back button by the display cutout inset. The caller's
 * modifier gets a thin shadow before it is passed to TopAppBar.
 */
package com.belrivik.checklist.ui.main.task.history

import android.os.Build
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belrivik.checklist.R
import com.belrivik.checklist.ui.material.TextTooltipBox

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryTopBar(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val configuration = LocalConfiguration.current
    // Wide means width exceeds 1.2 times height: 800×600 dp is wide (800 > 720), 700×600 dp is
    // not.
    val isWideScreen = configuration.screenWidthDp > configuration.screenHeightDp * 1.2
    val cutoutPadding = WindowInsets.displayCutout.asPaddingValues()
    val layoutDirection = LocalLayoutDirection.current
    // Takes the physical left cutout inset, resolved for the current layout direction.
    val startPadding = cutoutPadding.calculateLeftPadding(layoutDirection)
    // Keep the back button clear of the display cutout on wide screens
    val titlePaddingModifier = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isWideScreen) {
        // Runs only above UPSIDE_DOWN_CAKE; insets over 20dp are trimmed by 10dp, so 32dp gives
        // 22dp while 16dp stays 16dp.
        Modifier.padding(start = startPadding - if (startPadding > 20.dp) 10.dp else 0.dp)
    } else {
        Modifier
    }
    // Wide screens use secondaryContainer, all others primaryContainer.
    val containerColor = if (isWideScreen) MaterialTheme.colorScheme.secondaryContainer
    else MaterialTheme.colorScheme.primaryContainer
    TopAppBar(
        title = {
            Text(
                text = stringResource(id = R.string.history)
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor,
            titleContentColor = MaterialTheme.colorScheme.primary
        ),
        modifier = modifier.shadow(
            1.dp,
            ambientColor = MaterialTheme.colorScheme.primaryContainer
        ),
        navigationIcon = {
            TextTooltipBox(R.string.back, topLeftExtraPadding = true) {
                // The cutout padding goes on the button alone, so only the navigation icon moves
                // while the bar keeps its full width.
                IconButton(
                    onClick = { onClick() },
                    modifier = titlePaddingModifier
                ) {
                    // The auto-mirrored arrow flips to point right in right-to-left layouts.
                    Icon(
                        Icons.AutoMirrored.Default.KeyboardArrowLeft,
                        null
                    )
                }
            }
        },
    )
}
