/*
 * Draws the main screen's navigation as a bottom bar, a side rail or an empty spacer, depending on
 * the NavMode the caller passes. Both visible forms build one item per entry of items() and turn
 * each index into a destination through selectedInNav. They ask the caller's selected predicate
 * which item to highlight and send clicks to onNavClick, so the selection state stays with the
 * caller. After the items, each form draws a divider and an extra button in a tooltip box, both
 * taken from NavExtendedButtonData.
 */
package com.belrivik.checklist.ui.main

import android.os.Build
import android.util.Log
import androidx.compose.foundation.BasicTooltipBox
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.belrivik.checklist.ui.MainLayoutNav

/**
 * The list is read from LocalContext on every call, so it can only be invoked during composition;
 * its order sets the indices that selectedInNav maps.
 */
private val items: @Composable () -> List<Items> =
{ LocalContext.current.checkListMainItem() }

/**
 * Maps a position in items() to its destination, so the order here must match the order of that
 * list. Any index outside 0..1 falls back to TaskLayout.
 */
internal val selectedInNav: (Int) -> MainLayoutNav = { it: Int ->
    when(it){
        0 -> MainLayoutNav.TaskLayout
        1 -> MainLayoutNav.TaskHistory
        else -> MainLayoutNav.TaskLayout
    }
}

/**
 * Chooses the navigation form from mode and passes the same data, callbacks and modifier to
 * whichever form is shown.
 */
@Composable
fun NavBarLayout(
    mode: NavMode,
    extendedButtonData: NavExtendedButtonData,
    selected: (MainLayoutNav)->Boolean,
    onNavClick: (MainLayoutNav) -> Unit,
    modifier: Modifier = Modifier
) {
    when(mode){
        NavMode.NavBar -> {
            NavBar(
                extendedButtonData = extendedButtonData,
                selected = selected,
                onNavClick = onNavClick,
                modifier = modifier
            )
        }
        NavMode.NavRail -> {
            NavRailBar(
                extendedButtonData = extendedButtonData,
                selected = selected,
                onNavClick = onNavClick,
                modifier = modifier
            )
        }
        NavMode.Disable ->{
            // Disable still emits a Spacer carrying the caller's modifier, so any size set there
            // is kept. The log line runs on every recomposition of this branch.
            Spacer(modifier = modifier)
            Log.i("mylog", "OnlyNav: "+"disable")
        }
    }
}

/**
 * Bottom-bar form: weighted spacers centre the items, and the extra button sits to the right of a
 * vertical divider.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
private fun NavBar(
    extendedButtonData: NavExtendedButtonData,
    selected: (MainLayoutNav)->Boolean,
    onNavClick: (MainLayoutNav) -> Unit,
    modifier: Modifier = Modifier
) {
    // датчик скрытых элементов снизу
    val isShortBottomInset = WindowInsets.navigationBars.getBottom(LocalDensity.current) < 100
    // размер снизу не более 100
    val barHeightModifier = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isShortBottomInset){
        // The cap applies only above UPSIDE_DOWN_CAKE and only when the bottom inset is under 100
        // pixels. The inset is measured in pixels but the cap is in dp. For example, a 63 px inset
        // on a newer device caps the bar at 100.dp, while a 126 px inset leaves the height
        // unbounded.
        modifier.heightIn(max = 100.dp)
    }else {
        modifier
    }

    // The shadow is drawn first, then the optional height cap is chained after it.
    NavigationBar(
        modifier = modifier
            .shadow(
                elevation = 5.dp,
                ambientColor = MaterialTheme.colorScheme.secondary)
            .then(barHeightModifier),
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
    ) {
        // боковые распорки
        Spacer(modifier= modifier.weight(0.5f))
        // Weights share the width left after the divider: 0.5 + 1 + 1 + 0.5 + 1 = 4 with two
        // items, so each item and the button row get a quarter of it. Selection is computed again
        // on each recomposition from the caller's predicate.
        items().forEachIndexed { index, item ->
            NavigationBarItem(
                selected = selected(selectedInNav(index)),
                onClick = { onNavClick(selectedInNav(index)) },
                modifier = modifier.weight(1f),
                icon = { NavBarIcon(items = item, modifier = modifier) },
                label = { NavBarLabel(items = item) },
                colors = NavigationBarItemDefaults
                    .colors(selectedIconColor = MaterialTheme.colorScheme.inverseSurface,
                        indicatorColor = MaterialTheme.colorScheme.inversePrimary,
                        disabledIconColor = MaterialTheme.colorScheme.primary,
                    )
            )
        }
        Spacer(modifier = modifier.weight(0.5f))
        // The divider is fixed at 50.dp tall and uses onSurface in dark theme so that it stays
        // visible on the container.
        VerticalDivider(
            modifier = modifier.height(50.dp),
            color = if (isSystemInDarkTheme()) {MaterialTheme.colorScheme.onSurface}else{DividerDefaults.color})
        // кнопка new
        Row(
            modifier = modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tooltip text and state both come from extendedButtonData, so showing or hiding the
            // tooltip is driven through the caller's tooltipState.
            BasicTooltipBox(
                positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
                tooltip = extendedButtonData.tooltipContent,
                state = extendedButtonData.tooltipState
            ) {
                // The tooltip box scope is handed on as tooltipScope; the rail form does not pass
                // one.
                NavBarTooltipContent(
                    extendedButtonData = extendedButtonData,
                    tooltipScope = this,
                    modifier = modifier
                )
            }
        }
    }
}

/**
 * Side-rail form: the same items, divider and button laid out vertically, followed by a strip that
 * fills the right display cutout.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
private fun NavRailBar(
    extendedButtonData: NavExtendedButtonData,
    selected: (MainLayoutNav)->Boolean,
    onNavClick: (MainLayoutNav) -> Unit,
    modifier: Modifier = Modifier
) {
    // датчик скрытых полос дисплея
    val rightCutout =
        WindowInsets.displayCutout.asPaddingValues().calculateRightPadding(LocalLayoutDirection.current)
    // Above UPSIDE_DOWN_CAKE the strip is as wide as the right cutout padding. Otherwise the
    // caller's modifier is used unchanged, and it then sets the strip's width.
    val cutoutModifier = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
        modifier.width(rightCutout)
    }else {
        modifier
    }
    // Kept in one value so the rail and the cutout strip share the same background and read as one
    // surface.
    val containerColor = MaterialTheme.colorScheme.primaryContainer
    // The Row places the rail first and the cutout strip after it, on its trailing side.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        NavigationRail(
            modifier = modifier,
            containerColor = containerColor,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer
        ) {
            // боковые распорки
            Spacer(modifier= modifier.weight(0.5f))
            // Same index-to-destination mapping and selection handling as the bottom bar, with
            // weights now shared along the height.
            items().forEachIndexed { index, item ->
                NavigationRailItem(
                    selected = selected(selectedInNav(index)),
                    onClick = { onNavClick(selectedInNav(index)) },
                    modifier = modifier.weight(1f),
                    icon = { NavRailIcon(items = item, modifier = modifier) },
                    label = { NavRailLabel(items = item) },
                    colors = NavigationRailItemDefaults
                        .colors(selectedIconColor = MaterialTheme.colorScheme.inverseSurface,
                            indicatorColor = MaterialTheme.colorScheme.inversePrimary,
                            disabledIconColor = MaterialTheme.colorScheme.primary,
                        )

                )
            }
            Spacer(modifier.weight(0.5f))

            // The divider is 50.dp wide, mirroring the bar form's 50.dp-tall vertical divider.
            HorizontalDivider(
                modifier = modifier
                    .width(50.dp),
                color = if (isSystemInDarkTheme()) { MaterialTheme.colorScheme.onSurface } else { DividerDefaults.color }
            )
            // кнопка new
            Column(
                modifier = modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // The tooltip is wired the same way as in the bar form, through
                // extendedButtonData's content and state.
                BasicTooltipBox(
                    positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
                    tooltip = extendedButtonData.tooltipContent,
                    state = extendedButtonData.tooltipState
                ) {
                    // Unlike the bar form, no tooltip scope is passed here.
                    NavRailTooltipContent(
                        extendedButtonData = extendedButtonData,
                        modifier = modifier
                    )
                }
            }
        }
        // Fills the full height with the container colour. For example, a 24.dp right cutout on a
        // newer device gives a 24.dp strip.
        Spacer(modifier= cutoutModifier.fillMaxHeight().then(modifier.background(color = containerColor)))
    }
}

@Composable
@Preview
@OptIn(ExperimentalFoundationApi::class)
private fun NavPreview() {
    // Preview with empty callbacks and a fresh BasicTooltipState; selected always returns true, so
    // every item is drawn as selected.
    NavBar(
        extendedButtonData = NavExtendedButtonData({ }, { }, { }, BasicTooltipState(), { }),
        selected = { true },
        onNavClick = {}
    )
}

@Composable
@Preview
@OptIn(ExperimentalFoundationApi::class)
private fun NavRailPreview() {
    // Rail preview built the same way; the cutout strip depends on the preview's insets and may be
    // zero wide.
    NavRailBar(
        extendedButtonData = NavExtendedButtonData({ }, { }, { }, BasicTooltipState(), { }),
        selected = { true },
        onNavClick = {}
    )
}
