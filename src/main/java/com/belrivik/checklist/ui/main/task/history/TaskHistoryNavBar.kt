/*
 * Draws the Delete and Redo controls for the task history screen, either as a bottom bar or as a
 * side rail. TaskHistoryNavBar reads the view model's selection state. While a selection is
 * active, each button acts at once on the selected ids through removeFromHistory. Otherwise it
 * opens a confirmation dialog, and confirming applies the action to the whole history through
 * doAllTask. NavigationSelector builds one shared color set and picks the layout from NavMode.
 * Both layouts run the handler first and then play a click sound.
 */
package com.belrivik.checklist.ui.main.task.history

import android.os.Build
import android.util.Log
import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import com.belrivik.checklist.R
import com.belrivik.checklist.ui.main.NavMode
import com.belrivik.checklist.ui.material.WarningAlertDialog

@Composable
fun TaskHistoryNavBar(
    mode: NavMode, view: View, modifier: Modifier = Modifier, historyState: TaskHistoryViewModel
) {
    // collectAsState recomposes whenever selectState changes, so the click lambdas below always
    // capture onSelect and selectedId from the latest composition.
    val currentSelectState = historyState.selectState.collectAsState().value
    // When either flag is true, the matching confirmation dialog is shown. rememberSaveable keeps
    // an open dialog open across configuration changes.
    val delete = rememberSaveable { mutableStateOf(false) }
    val redo = rememberSaveable { mutableStateOf(false) }
    if (delete.value) {
        // Confirming runs the action on all history and then clears the flag so the dialog closes.
        // Dismissing only clears the flag.
        WarningAlertDialog(
            onDismissRequest = { delete.value = false }, onConfirmButtonClick = {
                historyState.doAllTask(TaskHistoryViewModel.DoTaskAction.Delete)
                delete.value = false
            }, textString = stringResource(R.string.delete_all_history)
        )
    }
    if (redo.value) {
        WarningAlertDialog(onDismissRequest = { redo.value = false }, onConfirmButtonClick = {
            historyState.doAllTask(TaskHistoryViewModel.DoTaskAction.Redo)
            redo.value = false
        }, textString = stringResource(R.string.redo_all_history)
        )
    }
    // onSelect is passed as selected, so both items are drawn as selected together while a
    // selection is active.
    NavigationSelector(
        mode,
        currentSelectState.onSelect,
        deleteClick = {
            if (currentSelectState.onSelect) {
                // With items selected, the action applies only to those ids and shows no dialog.
                historyState.removeFromHistory(
                    TaskHistoryViewModel.DoTaskAction.Delete, currentSelectState.selectedId
                )
            } else {
                // With no selection, the action would touch the whole history, so it asks for
                // confirmation first.
                delete.value = true
            }
        },
        redoClick = {
            if (currentSelectState.onSelect) {
                historyState.removeFromHistory(
                    TaskHistoryViewModel.DoTaskAction.Redo, currentSelectState.selectedId
                )
            } else {
                redo.value = true
            }
        },
        view,
        modifier
    )
    // The key is the constant true, so this runs once when the composable enters the composition
    // and never on recomposition. It reads currentSelectState from that first composition, which
    // means a selection still active when the bar appears gets reset.
    LaunchedEffect(true) {
        if (currentSelectState.onSelect) {
            historyState.resetSelectState()
        }
    }
}

@Composable
private fun NavigationSelector(
    mode: NavMode, selected: Boolean, deleteClick: () -> Unit, redoClick: () -> Unit, view: View,
    modifier: Modifier = Modifier
) {
    // The arguments are positional, so their order has to match the TaskHistoryColors constructor.
    val colors = TaskHistoryColors(
        MaterialTheme.colorScheme.primaryContainer,
        MaterialTheme.colorScheme.onPrimaryContainer,
        MaterialTheme.colorScheme.inversePrimary,
        MaterialTheme.colorScheme.inverseSurface,
        MaterialTheme.colorScheme.primary
    )
    when (mode) {
        NavMode.NavBar -> NavBar(colors, selected, deleteClick, redoClick, view, modifier)
        NavMode.NavRail -> NavRailBar(colors, selected, deleteClick, redoClick, view, modifier)
        // Disable emits an empty Spacer that still carries the caller's modifier, so any size it
        // sets keeps its space. Any other NavMode falls to the empty branch and draws nothing.
        NavMode.Disable -> {
            Spacer(modifier = modifier)
            Log.d("TaskHistoryNavBar", "The navigation bar is disabled")
        }

        else -> {}
    }
}

@Composable
private fun NavBar(
    taskColors: TaskHistoryColors, selected: Boolean, deleteClick: () -> Unit, redoClick: () -> Unit,
    view: View, modifier: Modifier = Modifier
) {
    val itemColors = NavigationBarItemDefaults.colors(
        selectedIconColor = taskColors.selectedIconColor,
        indicatorColor = taskColors.indicatorColor,
        disabledIconColor = taskColors.disabledIconColor
    )
    NavigationBar(
        containerColor = taskColors.containerColor, contentColor = taskColors.contentColor,
        modifier = modifier
    ) {
        // The equal 0.5 weights at both ends split the free width evenly, which centers the two
        // items in the bar.
        Spacer(modifier = modifier.weight(0.5f, true))
        val delete = stringResource(id = R.string.delete)
        NavigationBarItem(
            selected = selected, onClick = {
                deleteClick()
                view.playSoundEffect(SoundEffectConstants.CLICK)
            },
            icon = { Icon(imageVector = Icons.Filled.Delete, contentDescription = delete) },
            label = { Text(text = delete) },
            colors = itemColors
        )
        val redo = stringResource(id = R.string.redo)
        NavigationBarItem(
            selected = selected, onClick = {
                redoClick()
                view.playSoundEffect(SoundEffectConstants.CLICK)
            },
            icon = { Icon(imageVector = Icons.Filled.Refresh, contentDescription = redo) },
            label = { Text(text = redo) },
            colors = itemColors
        )
        Spacer(modifier = modifier.weight(0.5f, true))
    }
}

@Composable
private fun NavRailBar(
    taskColors: TaskHistoryColors, selected: Boolean, deleteClick: () -> Unit,
    redoClick: () -> Unit, view: View, modifier: Modifier = Modifier
) {
    // This is the right-hand display cutout inset, resolved for the current layout direction. On a
    // display without a cutout it is 0.dp, which gives the trailing spacer zero width.
    val navRailSpace = WindowInsets.displayCutout.asPaddingValues().calculateRightPadding(
        LocalLayoutDirection.current
    )
    var spaceModifier = modifier
    // Fill the display cutout on the right side with the rail background
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        // Only on API levels above UPSIDE_DOWN_CAKE is the spacer given the cutout width; on older
        // levels it keeps just the caller's modifier.
        spaceModifier = spaceModifier.width(navRailSpace)
    }
    val itemColors = NavigationRailItemDefaults.colors(
        selectedIconColor = taskColors.selectedIconColor,
        indicatorColor = taskColors.indicatorColor,
        disabledIconColor = taskColors.disabledIconColor
    )
    Row(
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        NavigationRail(
            containerColor = taskColors.containerColor, contentColor = taskColors.contentColor,
            modifier = modifier
        ) {
            // The weights add up to 0.58 + 0.5 + 0.5 = 1.58. About 37% of the free height goes
            // above Delete, and about 32% goes each between the items and below Redo, so the pair
            // sits slightly below center.
            Spacer(modifier = modifier.weight(0.58f, true))
            val delete = stringResource(id = R.string.delete)
            NavigationRailItem(
                selected = selected, onClick = {
                    deleteClick()
                    view.playSoundEffect(SoundEffectConstants.CLICK)
                },
                icon = { Icon(imageVector = Icons.Filled.Delete, contentDescription = delete) },
                label = { Text(text = delete) },
                colors = itemColors
            )
            Spacer(modifier = modifier.weight(0.5f, true))
            val redo = stringResource(id = R.string.redo)
            NavigationRailItem(selected = selected, onClick = {
                redoClick()
                view.playSoundEffect(SoundEffectConstants.CLICK)
            },
                icon = { Icon(imageVector = Icons.Filled.Refresh, contentDescription = redo) },
                label = { Text(text = redo) },
                colors = itemColors)
            Spacer(modifier = modifier.weight(0.5f, true))
        }
        // This spacer fills the full height in the rail's container color, so the rail background
        // extends across the cutout strip beside it.
        Spacer(
            spaceModifier
                .fillMaxHeight()
                .then(modifier.background(taskColors.containerColor))
        )
    }
}
