/*
 * Composables that draw navigation entries from Items and from NavExtendedButtonData. The rail
 * versions delegate to the bar versions, so both layouts show the same icon and label.
 */
package com.belrivik.checklist.ui.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

@Composable
internal fun NavBarIcon(items: Items, modifier: Modifier = Modifier) {
    // The item text also serves as the icon's content description.
    Icon(painterResource(items.icon), items.text, modifier)
}

@Composable
internal fun NavBarLabel(items: Items) {
    Text(items.text)
}

@Composable
internal fun NavRailIcon(items: Items, modifier: Modifier = Modifier) = NavBarIcon(items, modifier)

@Composable
internal fun NavRailLabel(items: Items) = NavBarLabel(items)

/**
 * The extended button (Add, or Close while searching) as an item of the bar's row.
 */
@Composable
internal fun NavBarTooltipContent(
    extendedButtonData: NavExtendedButtonData,
    tooltipScope: RowScope,
    modifier: Modifier = Modifier
) {
    // NavigationBarItem is an extension on RowScope, so the caller's row scope is passed in and
    // entered here.
    with(tooltipScope) {
        // Always unselected: the extended button runs its onClick and never marks a destination as
        // current.
        NavigationBarItem(
            selected = false,
            onClick = extendedButtonData.onClick,
            icon = extendedButtonData.icon,
            label = extendedButtonData.label,
            modifier = modifier
        )
    }
}

/**
 * The extended button as an item of the rail.
 */
@Composable
internal fun NavRailTooltipContent(extendedButtonData: NavExtendedButtonData, modifier: Modifier = Modifier) {
    // Unselected as well, like the bar version.
    NavigationRailItem(
        selected = false,
        onClick = extendedButtonData.onClick,
        icon = extendedButtonData.icon,
        label = extendedButtonData.label,
        modifier = modifier
    )
}
