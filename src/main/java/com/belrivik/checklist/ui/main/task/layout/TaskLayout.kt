/*
 * Builds the task screen: a swipeable lazy task list with an optional search bar at its head, a
 * centred message when the list is empty, and the edit and reminder dialogs, all driven by
 * TaskLayoutViewModel. TaskLayout reads listState, navExtendedConnector and taskData from the
 * model and passes the model down, so the list, the search field and the dialogs share its state.
 * NavBarConnectorAction ties the list's LazyListState to the model's nav connector. It reports
 * scroll state upward, performs requested scrolls to the top or bottom, and then clears those
 * request flags by calling updateNavConnector with a values object and a mask. taskSearchBar draws
 * the search field and also takes over the back button to leave search mode.
 */
package com.belrivik.checklist.ui.main.task.layout

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.insert
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrivik.checklist.R
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel
import com.belrivik.checklist.ui.main.task.layout.check.CheckTaskAction
import com.belrivik.checklist.ui.main.task.layout.item.EditState
import com.belrivik.checklist.ui.main.task.layout.item.LazyList
import com.belrivik.checklist.ui.main.task.layout.item.ListData
import com.belrivik.checklist.ui.material.TaskChangeContentCard
import com.belrivik.checklist.ui.reminder.ReminderAction
import java.time.LocalDate
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun TaskLayout(
    scrollBehavior: TopAppBarScrollBehavior,
    context: Context,
    view: View,
    modifier: Modifier = Modifier,
    model: TaskLayoutViewModel = viewModel(),
    data: ListData = model.listState.collectAsState().value
) {
    // One LazyListState is shared by the list, the nav-bar scroll watchers and CheckTaskAction, so
    // programmatic scrolls and scroll reports act on the list that is on screen.
    val state = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Set true by the swipe callback and false by CheckTaskAction's callback; rememberSaveable
    // keeps the value across configuration changes.
    var undoTask by rememberSaveable { mutableStateOf(false) }
    val navExtendedConnector = model.navExtendedConnector.collectAsState().value
    // Called outside the Surface, so its scroll watchers and scroll requests run whichever branch
    // the content below takes.
    NavBarConnectorAction(navExtendedConnector, state, scrollBehavior, model::updateNavConnector)
    Surface(
        modifier = modifier, color = MaterialTheme.colorScheme.surfaceContainerLow
    ) {
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp
        val screenHeight = configuration.screenHeightDp
        // Wide means the width exceeds 1.2 times the height. For example, 800×600 dp gives 800 >
        // 720 and counts as wide, while 700×600 dp gives 700 < 720 and does not.
        val isWideScreen = screenWidth > screenHeight * 1.2
        val paddingValue = WindowInsets.displayCutout.asPaddingValues()
        val direction = LocalLayoutDirection.current
        val paddingLeft = paddingValue.calculateLeftPadding(direction)
        // In wide layouts keep the list clear of the display cutout, capping the end padding at 15.dp
        val listModifier =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isWideScreen) {
                // The end padding is a third of the left cutout inset. A 30.dp inset gives 10.dp,
                // and a 48.dp inset gives 16.dp, which is capped to 15.dp.
                val endPadding = paddingLeft / 3
                modifier.padding(start = paddingLeft, end = if (endPadding > 15.dp) 15.dp else endPadding)
            } else {
                modifier
            }
        // Arguments in order: list data, the shared scroll state, the swipe callback, the header
        // slot that draws the search bar, the context, the cutout-aware modifier and the model.
        // The swipe callback starts swipeState.reset() in a coroutine, so the callback returns at
        // once, and then marks undoTask.
        LazyList(
            data,
            state,
            { swipeState ->
                coroutineScope.launch {
                    swipeState.reset()
                }
                undoTask = true
            },
            { taskSearchBar(data.inSearchInterface, model) },
            context,
            listModifier,
            model
        )
        if (data.item.isEmpty()) {
            // The empty-list message appears only once initItem is true. initItem is handed to
            // DelayedFlagSetter, and rememberSaveable keeps it across recreation so the delay is not
            // repeated.
            val initItem = rememberSaveable { mutableStateOf(false) }
            if (initItem.value) {
                Column(
                    modifier = modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        stringResource(R.string.nothing_need_do),
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = 30.sp
                    )
                }
            } else {
                // Keyed on a constant, so the effect starts once when this branch is entered with
                // the flag false. If items arrive first, the branch leaves composition and the
                // effect is cancelled.
                LaunchedEffect(true) {
                    DelayedFlagSetter(initItem)()
                }
            }
        }
        // Always composed, empty list or not, with the shared list state and a callback that
        // clears undoTask.
        CheckTaskAction(
            { undoTask = false },
            model,
            state, context
        )
    }
    // taskData carries both the edit request and the reminder request, so both dialogs below
    // recompose from this one collected value.
    val taskData = model.taskData.collectAsState().value
    // Dismissing, or confirming a valid edit, calls resetTaskData on the model, which is the only
    // path shown here for closing the dialog.
    EditTask(taskData.editState, model::editTask, { model.resetTaskData() }, context)
    ReminderAction(taskData.reminder, context, view, model, coroutineScope)
}

@Composable
private fun EditTask(
    state: EditState,
    onEdit: (id: Int, description: String) -> Unit,
    onDismiss: () -> Unit,
    context: Context,
) {
    // Nothing is composed while state.state is false, so the text field state and its prefill
    // effect are created fresh each time the dialog opens.
    if (state.state) {
        val noChange = stringResource(R.string.no_change_do_nothing)
        val editTask = stringResource(R.string.edit_task)
        val edit = stringResource(R.string.edit)
        val editData = rememberTextFieldState()
        // Runs once per opening. It clears the field and then inserts the current description at
        // offset 0, so the dialog starts with the existing text.
        LaunchedEffect(true) {
            editData.clearText()
            editData.edit {
                insert(0, state.description)
            }
        }
        TaskChangeContentCard({ onDismiss() }, confirm = {
            if (editData.text.toString() != "") {
                onEdit(state.id, editData.text.toString())
                onDismiss()
            } else {
                Toast.makeText(context, noChange, Toast.LENGTH_SHORT).show()
            }
        }, title = editTask, confirmText = edit, state = editData)
    }
}

@Composable
fun taskSearchBar(
    isSearch: Boolean,
    model: TaskLayoutViewModel,
    modifier: Modifier = Modifier
): Boolean {
    // The undo state's checkTaskAction flag forces the update branch below even when the field
    // text matches the last handled text.
    val undoTask = model.undo.collectAsState().value
    if (isSearch) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val searchBarState = rememberTextFieldState()
            OutlinedCard(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, start = 18.dp, end = 18.dp)
                    .height(50.dp),
                shape = ShapeDefaults.ExtraLarge
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Filled.Search,
                        contentDescription = stringResource(R.string.search),
                        modifier = modifier.padding(start = 10.dp)
                    )
                    BasicTextField(
                        searchBarState,
                        modifier
                            .fillMaxSize()
                            .padding(start = 9.dp, end = 9.dp, top = 10.dp, bottom = 8.dp)
                            .horizontalScroll(rememberScrollState()),
                        textStyle = TextStyle(fontSize = 24.sp, textAlign = TextAlign.Start),
                        lineLimits = TextFieldLineLimits.SingleLine
                    )
                    // Remembered text that is compared with the field on each recomposition. It is
                    // plain remember, so it resets to empty when the search bar leaves
                    // composition.
                    val searchState = remember { mutableStateOf("") }
                    // The two LaunchedEffects sit at different call sites and are keyed on
                    // constants. Moving between branches disposes one and starts the other. For
                    // example, with the field and the remembered text both "" and no check action,
                    // the refresh runs. Typing "a" makes them differ, so SearchTextUpdater starts.
                    // When they match on non-empty text, no effect is composed.
                    if (searchBarState.text.toString() == searchState.value && !undoTask.checkTaskAction) {
                        if (searchBarState.text.toString().isEmpty()) {
                            LaunchedEffect(true) {
                                SearchRefreshUpdater(model)()
                            }
                        }
                    } else {
                        LaunchedEffect(true) {
                            SearchTextUpdater(model, searchBarState, searchState)()
                        }
                    }
                }
            }
        }
    }
    if (isSearch) {
        // Registered only while search is open. A back press then sends searchState = false with a
        // mask that flags only searchState, instead of leaving the screen.
        BackHandler {
            model.updateNavConnector(
                NavConnectData(
                    scrollToFirst = false,
                    scrollToBottom = false,
                    hiddenNavBar = false,
                    searchState = false,
                    navBarState = false
                ),
                NavConnectData(
                    scrollToFirst = false,
                    scrollToBottom = false,
                    hiddenNavBar = false,
                    searchState = true,
                    navBarState = false
                )
            )
        }
    }
    return isSearch
}

@Composable
private fun NavBarConnectorAction(
    data: NavConnectData,
    state: LazyListState,
    behavior: TopAppBarScrollBehavior,
    updateNavConnector: (values: NavConnectData, mask: NavConnectData) -> Unit
) {
    val configuration = LocalConfiguration.current
    val height = configuration.screenHeightDp
    // Both watchers are keyed on the LazyListState instance, so they restart only if that object
    // changes. The first one also captures the screen height read above.
    LaunchedEffect(state) {
        snapshotFlow(NavBarCanScrollCheck(state, height)).collect(NavBarCanScrollCollector(updateNavConnector))
    }
    LaunchedEffect(state) {
        snapshotFlow(NavBarCanScrollForwardCheck(state)).collect(NavBarCanScrollForwardCollector(updateNavConnector))
    }
    // LaunchedEffect(Unit) inside the if starts each time scrollToFirst turns true. It animates to
    // the first item, fully expands the top bar with heightOffset 0, and only after the scroll
    // finishes clears scrollToFirst through a mask that flags that field alone.
    if (data.scrollToFirst) {
        LaunchedEffect(Unit) {
            state.animateScrollToItem(0)
            behavior.state.heightOffset = 0f
            updateNavConnector(
                NavConnectData(
                    scrollToFirst = false,
                    scrollToBottom = false,
                    hiddenNavBar = false,
                    searchState = false,
                    navBarState = false
                ),
                NavConnectData(
                    scrollToFirst = true,
                    scrollToBottom = false,
                    hiddenNavBar = false,
                    searchState = false,
                    navBarState = false
                )
            )
        }
    }
    if (data.scrollToBottom) {
        LaunchedEffect(Unit) {
            // Uses the item count from the current layout as the target index. After the scroll,
            // heightOffset is set to its limit so the top bar collapses, and then scrollToBottom
            // alone is cleared.
            val itemCount = state.layoutInfo.totalItemsCount
            state.animateScrollToItem(itemCount)
            behavior.state.heightOffset = behavior.state.heightOffsetLimit
            updateNavConnector(
                NavConnectData(
                    scrollToFirst = false,
                    scrollToBottom = false,
                    hiddenNavBar = false,
                    searchState = false,
                    navBarState = false
                ),
                NavConnectData(
                    scrollToFirst = false,
                    scrollToBottom = true,
                    hiddenNavBar = false,
                    searchState = false,
                    navBarState = false
                )
            )
        }
    }
    // Keyed on whether either request is pending, so it restarts each time that combined value
    // flips. After 850 ms, if a request is still set, both flags are cleared in one call whose
    // mask covers both. When the key turns false, the restarted effect finds both flags clear and
    // does nothing.
    LaunchedEffect(data.scrollToFirst || data.scrollToBottom) {
        delay(850)
        if (data.scrollToFirst || data.scrollToBottom) {
            updateNavConnector(
                NavConnectData(
                    scrollToFirst = false,
                    scrollToBottom = false,
                    hiddenNavBar = false,
                    searchState = false,
                    navBarState = false
                ),
                NavConnectData(
                    scrollToFirst = true,
                    scrollToBottom = true,
                    hiddenNavBar = false,
                    searchState = false,
                    navBarState = false
                )
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    val date = LocalDate.now()
    // A single task dated today fills the item, check and search lists, and the model comes from
    // the default viewModel() parameter.
    val data = listOf(
        Task(id = 0, description = "The quick brown fox jumps over the lazy dog.", createDate = date)
    )
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    val context = LocalContext.current
    val view = LocalView.current
    TaskLayout(
        scrollBehavior = scrollBehavior, context = context, view = view,
        data = ListData(item = data, check = data, search = data)
    )
}
