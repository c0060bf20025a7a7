package com.belrivik.checklist.ui.main.task.layout

import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.belrivik.checklist.R

/**
 * The top bar's ⋮ menu with History and Search.
 *
 * @return false once an entry was chosen or the menu was dismissed, so the caller closes it
 */
@Composable
fun topBarExtendedMenu(
    isExpanded: Boolean,
    navController: NavController,
    onTopBarMenuClick: (TopBarMenuClickType) -> Unit,
    view: View
): Boolean {
    var open by remember { mutableStateOf(true) }
    // A closed menu is ready to open again.
    if (!isExpanded) open = true
    val menuItems = listOf(
        MenuItem(stringResource(R.string.history)) {
            onTopBarMenuClick(TopBarMenuClickType.History)
            navController.navigate("TaskHistory")
        },
        MenuItem(stringResource(R.string.search)) { onTopBarMenuClick(TopBarMenuClickType.Search) }
    )
    DropdownMenu(expanded = isExpanded && open, onDismissRequest = { open = false }) {
        menuItems.forEach { item ->
            DropdownMenuItem(text = { Text(item.name) }, onClick = {
                item.onClick()
                view.playSoundEffect(SoundEffectConstants.CLICK)
                open = false
            })
        }
    }
    return open
}
