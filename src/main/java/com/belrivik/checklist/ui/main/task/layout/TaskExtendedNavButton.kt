/*
 * Builds the data for the task list's extended navigation button from the nav connector state that
 * TaskLayoutViewModel exposes. Outside search, the button opens a card for creating a task; during
 * search, it becomes a cancel button that leaves search. When the list can scroll and search is
 * off, the tooltip offers search and scroll-to-top or scroll-to-bottom actions that write back
 * into the connector; otherwise a plain label tooltip with a haptic tick is shown. The new-task
 * text field persists between card openings and is cleared whenever the card is hidden.
 */
package com.belrivik.checklist.ui.main.task.layout

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.SoundEffectConstants
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberBasicTooltipState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.belrivik.checklist.R
import com.belrivik.checklist.ui.main.NavExtendedButtonData
import com.belrivik.checklist.ui.main.NavMode
import com.belrivik.checklist.ui.main.NavTooltipContent
import com.belrivik.checklist.ui.main.OnClickType
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel
import com.belrivik.checklist.ui.material.TaskChangeContentCard
import kotlinx.coroutines.launch

@Composable
fun taskExtendedNavButton(
    mode: NavMode, view: View, viewModel: TaskLayoutViewModel
): NavExtendedButtonData {
    // Reading .value here makes every connector change recompose this function, so the icon, label
    // and tooltip all follow the search and scroll flags.
    val navConnector = viewModel.navExtendedConnector.collectAsState().value
    // Saveable, so an open create-task card survives configuration changes such as rotation.
    val showAddTaskCard = rememberSaveable { mutableStateOf(false) }
    val description = stringResource(if (!navConnector.searchState) R.string.add else R.string.cancel)
    val icon: (@Composable () -> Unit) = {
        Icon(
            imageVector = if (!navConnector.searchState) Icons.Filled.AddCircle else Icons.Filled.Close,
            description
        )
    }
    val labelAndText: (@Composable () -> Unit) = {
        Text(description)
    }
    // Example: canScroll true and searchState false gives the action tooltip; entering search
    // switches back to the plain label even if the list can still scroll.
    val extended =
        navConnector.canScroll && !navConnector.searchState
    // Persistent only in extended mode, so the action tooltip stays until an action dismisses it
    // instead of timing out.
    val tooltipState = rememberBasicTooltipState(initialIsVisible = false, isPersistent = extended)
    val tooltipContent: (@Composable () -> Unit) = {
        val scope = rememberCoroutineScope()
        if (extended) {
            // The last argument is true when the list cannot scroll further forward.
            NavTooltipContent(mode, { clickType ->
                when (clickType) {
                    OnClickType.Search -> {
                        tooltipState.dismiss()
                        // The same instance is passed as both arguments here and in both scroll
                        // cases.
                        val onSearch = NavConnectData(searchState = true)
                        viewModel.updateNavConnector(onSearch, onSearch)
                    }

                    OnClickType.ScrollUp -> scope.launch {
                        tooltipState.dismiss()
                        val onScrollTop = NavConnectData(scrollToFirst = true)
                        viewModel.updateNavConnector(onScrollTop, onScrollTop)
                    }

                    OnClickType.ScrollDown -> scope.launch {
                        tooltipState.dismiss()
                        val onScrollBottom = NavConnectData(scrollToBottom = true)
                        viewModel.updateNavConnector(onScrollBottom, onScrollBottom)
                    }

                    else -> Unit
                }
            }, view, Modifier, !navConnector.canScrollForward)
        } else NonExtendedTooltip(description, view)
    }

    // The click sound plays in both branches, after either opening the card or leaving search.
    val onClick: () -> Unit = {
        if (!navConnector.searchState) showAddTaskCard.value = true
        else {
            // Unlike the tooltip actions, the two arguments differ here: searchState false is sent
            // alongside an instance with searchState true.
            val leaveSearch = NavConnectData(searchState = false)
            val searchMask = NavConnectData(searchState = true)
            viewModel.updateNavConnector(leaveSearch, searchMask)
            viewModel.updateInSearch(isNewCondition = true)
        }
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }

    val contentFieldState = rememberTextFieldState()
    val doNothing = stringResource(R.string.no_do_nothing)

    // While the card is hidden, the else branch's LaunchedEffect starts each time that branch
    // enters composition, so closing the card by create or cancel empties the field for the next
    // opening.
    if (showAddTaskCard.value) {
        val title = stringResource(R.string.create_task)
        val labelCreate = stringResource(R.string.add)
        // Keyed on the state object, which stays the same, so the same lambda is reused across
        // recompositions.
        val cancelThis = remember(showAddTaskCard) { { showAddTaskCard.value = false } }
        val createThis: () -> Unit = {
            if (contentFieldState.text.toString() != "") {
                viewModel.insertTask(contentFieldState.text.toString())
                showAddTaskCard.value = false
            } else Toast.makeText(view.context, doNothing, Toast.LENGTH_SHORT).show()
        }
        TaskChangeContentCard(
            cancelThis, createThis, title, labelCreate, contentFieldState
        )
    } else LaunchedEffect(true) { contentFieldState.clearText() }
    return NavExtendedButtonData(icon, labelAndText, tooltipContent, tooltipState, onClick)
}

/**
 * Shows the name in a tooltip that is visible as soon as it is composed, anchored to an empty box
 * at the end of a full-width row.
 */
@Composable
private fun NonExtendedTooltip(name: String, view: View) {
    val configuration = LocalConfiguration.current
    // Landscape means width above 1.1 times height; for 800 by 700 dp, 770 is below 800, so it
    // counts as landscape.
    val isLandscape = configuration.run {
        screenWidthDp > screenHeightDp * 1.1
    }
    // This is the spacing handed to the position provider; a portrait height of 800 dp gives 672
    // dp, while landscape subtracts 110 instead of 128.
    val offsetY = (configuration.screenHeightDp - if (isLandscape) 110 else 128).dp

    val tooltipState = rememberTooltipState(initialIsVisible = true)
    val locateToolTips = TooltipDefaults.rememberPlainTooltipPositionProvider(offsetY)

    // Fraction of the row width kept free to the right of the tooltip anchor
    val offsetInline = when {
        configuration.screenWidthDp > 1700 -> .08f
        configuration.screenWidthDp > 1100 -> .1f
        configuration.screenWidthDp < 738 -> .1569f
        // A width of exactly 738 dp matches no branch and reserves no space; 900 dp falls through
        // to 0.1615.
        configuration.screenWidthDp > 738 -> .1615f
        else -> 0f
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        TooltipBox(
            positionProvider = locateToolTips, tooltip = {
                PlainTooltip {
                    Text(name)
                }
                LaunchedEffect(true) {
                    // VibrationEffect.createPredefined needs API 29, so older devices get a click
                    // sound instead; a missing Vibrator service skips the tick silently.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val vibrator = ContextCompat.getSystemService(view.context, Vibrator::class.java)
                        vibrator?.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
                    } else view.playSoundEffect(SoundEffectConstants.CLICK)
                }
            }, state = tooltipState
        ) {}
        Spacer(Modifier.fillMaxWidth(offsetInline))
    }
}
