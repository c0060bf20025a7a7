/*
 * Builds the app's main screen: a NavHost with the "TaskLayout" and "TaskHistory" routes, plus a
 * top bar, bottom bar and navigation rail that are each picked from the current route. Both view
 * models are created once here and handed to the screens and bars, so they all share state. The
 * task top bar reports whether it is fully collapsed, and that choice switches the shared scroll
 * behavior. Screen proportions decide whether navigation goes in the bottom bar or in the side
 * rail of ContentLayout.
 */
package com.belrivik.checklist.ui

import android.content.Context
import android.util.Log
import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.belrivik.checklist.ui.main.NavBarLayout
import com.belrivik.checklist.ui.main.NavExtendedButtonData
import com.belrivik.checklist.ui.main.NavMode
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel
import com.belrivik.checklist.ui.main.task.history.HistoryTopBar
import com.belrivik.checklist.ui.main.task.history.TaskHistory
import com.belrivik.checklist.ui.main.task.history.TaskHistoryNavBar
import com.belrivik.checklist.ui.main.task.history.TaskHistoryViewModel
import com.belrivik.checklist.ui.main.task.layout.TaskLayout
import com.belrivik.checklist.ui.main.task.layout.TaskLayoutTopBar
import com.belrivik.checklist.ui.main.task.layout.taskExtendedNavButton
import com.belrivik.checklist.ui.main.task.layout.topBarExtendedMenu

/**
 * Контейнер для основного интерфейса приложения
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainLayout(
    context: Context,
    view: View,
    modifier: Modifier = Modifier
) {
    // The route is read from the observed back-stack entry, so every selector below recomposes
    // after navigation; it is null until the NavHost has set its graph.
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    // TaskLayout - создание списка задач
    val taskLayoutViewModel: TaskLayoutViewModel = viewModel()

    // TaskHistory - история построения списка задач
    val taskHistoryViewModel: TaskHistoryViewModel = viewModel()

    // Стейты-константы для создания соответствующих скроллбехавоиров
    val appBarState = rememberTopAppBarState()
    // It starts true, so the first frame uses exitUntilCollapsed; rememberSaveable keeps the
    // choice across configuration changes.
    val isNestedScroll = rememberSaveable { mutableStateOf(true) }

    // Состояние скролла. У закреплённого TopAppBar смещение сбрасывается в 0
    val toolBarScrollBehavior =
        if (isNestedScroll.value) {
            TopAppBarDefaults.exitUntilCollapsedScrollBehavior(appBarState)
        } else {
            // A pinned bar must not keep an offset left over from collapsing, so a non-zero
            // heightOffset is reset to show the bar at full height.
            TopAppBarDefaults.pinnedScrollBehavior().apply {
                if (state.heightOffset != 0f) {
                    state.heightOffset = 0f
                }
            }
        }

    // The navController and the view model's handler are passed in, so the menu can act through
    // both; the Boolean it returns decides whether the menu stays open.
    val onTopBarMenuClick: @Composable (Boolean, onSetExpanded: (Boolean) -> Unit) -> Unit =
        { isExpanded, onSetExpanded ->
            // Если меню вернуло false, его нужно скрыть
            if (!topBarExtendedMenu(isExpanded, navController, taskLayoutViewModel::onTopBarMenuClick, view)) {
                onSetExpanded(false)
            }
        }

    // TopBar блок
    val entryTaskLayoutTopBar: @Composable () -> Unit = {
        val isFullBarCollapsed = TaskLayoutTopBar(
            scrollBehavior =  toolBarScrollBehavior,
            topBarState = appBarState,
            onMenuClick = onTopBarMenuClick,
            view = view
        )
        // Результат TaskLayoutTopBar определяет, разрешён ли скролл TopAppBar
        isNestedScroll.value = isFullBarCollapsed

    }

    // The back action pops one entry off the stack, then plays the click sound.
    val entryTaskHistoryTopBar: @Composable () -> Unit = {
        HistoryTopBar({
            navController.popBackStack()
            // Звук нажатия
            view.playSoundEffect(SoundEffectConstants.CLICK)
        })
    }

    // NavigationBar блок
    val mainNavigationBar: @Composable (type: NavMode) -> Unit = {
        // Расширенная кнопка есть только у TaskLayout
        val extendedButton = if (currentRoute == "TaskLayout") {
            // The mode is passed on, so the same button data fits both the bar and the rail.
            taskExtendedNavButton(
                mode = it,
                view = view,
                viewModel = taskLayoutViewModel
            )
        } else {
            NavExtendedButtonData()
        }

        val selectedItem = remember(currentRoute) { { navEntry: MainLayoutNav ->
            when(currentRoute) {
                // Remembered per currentRoute, so the lambda is rebuilt only on route change; an
                // entry counts as selected when its name equals the route.
                navEntry.name -> true
                else -> false
            }
        } }

        NavBarLayout(
            mode = it,
            extendedButtonData = extendedButton,
            selected = selectedItem,
            onNavClick = { navEntry ->
                if (navEntry.name != currentRoute) {
                    // popUpTo(0) runs before the push, so switching tabs pops earlier entries
                    // rather than stacking them; a click on the current route does nothing.
                    navController.navigate(navEntry.name) {
                        popUpTo(0)
                    }
                }
            },
            modifier = modifier
        )
    }
    val historyNavigationBar: @Composable (type: NavMode) -> Unit = { navMode ->
        TaskHistoryNavBar(
            mode = navMode,
            view = view,
            historyState = taskHistoryViewModel,
            modifier = modifier
        )
    }

    val configuration = LocalConfiguration.current
    // The width must exceed the height by more than 20%, e.g. 800x600: 800 > 720 gives wide mode
    // with the rail, while 700x600 keeps the bottom bar.
    val isWideMode = configuration.screenWidthDp > configuration.screenHeightDp*1.2

    val navigationBarMode = when {
        isWideMode -> NavMode.Disable
        else -> NavMode.NavBar
    }

    val navigationRailMode = when {
        isWideMode -> NavMode.NavRail
        else -> NavMode.Disable
    }

    // It is a shared placeholder for a hidden bar, and it logs each time it is composed.
    val empty: @Composable () -> Unit = {
        Spacer(modifier)
        Log.d("MainLayout", "Navigation bar or Top bar is disable")
    }

    // An unknown or null route gets the empty placeholder, with no top bar.
    val topBar = when (currentRoute) {
        "TaskLayout" -> entryTaskLayoutTopBar
        "TaskHistory" -> entryTaskHistoryTopBar
        else -> empty
    }

    // Only "Unknown" hides the bar; any other route, null included, shows the main navigation bar
    // in bar mode.
    val bottomBar: @Composable () -> Unit = {
        when(currentRoute) {
            "TaskHistory" -> historyNavigationBar(navigationBarMode)
            "Unknown" -> empty()
            else -> mainNavigationBar(navigationBarMode)
        }
    }

    // In narrow mode the rail mode is Disable, so these calls still run but get a disabled mode.
    val navigationRail: @Composable () -> Unit = {
        when(currentRoute) {
            "TaskLayout" -> mainNavigationBar(navigationRailMode)
            "TaskHistory" -> historyNavigationBar(navigationRailMode)
            else -> empty()
        }
    }

    // This connects content scrolling to the top bar behavior; without it the bar would never
    // collapse on scroll.
    val scrollableModifier = modifier.nestedScroll(toolBarScrollBehavior.nestedScrollConnection)

    ContentLayout(
        modifier = scrollableModifier,
        topBar = topBar,
        bottomBar = bottomBar,
        navigationRail = navigationRail,
        content = {
            NavHost(
                navController,
                startDestination = "TaskLayout"
            ) {
                // The TaskLayout screen gets the same scroll behavior as the top bar, so its lists
                // drive the collapse.
                composable(route = "TaskLayout") {
                    TaskLayout(
                        scrollBehavior = toolBarScrollBehavior,
                        context = context,
                        view = view,
                        model = taskLayoutViewModel
                    )
                }
                // The history screen shares its view model with the history navigation bar.
                composable(route = "TaskHistory") {
                    TaskHistory(
                        model = taskHistoryViewModel
                    )
                }
            }
        }
    )
}

/**
 * Scaffold с контентом и навигационной панелью справа от него
 */
@Composable
private fun ContentLayout(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    navigationRail: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit = {}
) {
    // The Row puts the Scaffold column first and the rail after it, on the right.
    Row {
        // weight(1f) gives the Scaffold all width the rail does not use.
        Surface(modifier = modifier.weight(1f)) {
            Scaffold(
                topBar = topBar,
                bottomBar = bottomBar,
                floatingActionButton = floatingActionButton
            ) { paddingValues ->
                Surface(modifier = modifier.padding(paddingValues)) {
                    // The padding is applied by the Surface and also passed to the content.
                    content(paddingValues)
                }
            }
        }
        // The rail Surface has no weight, so it takes only its content's width.
        Surface {
            navigationRail()
        }
    }
}
