/*
 * Fills a LazyColumn from ListData. While searching it shows a search bar and the search results;
 * otherwise it shows the pinned, reminded and remaining tasks, with spacer items around them. Each
 * card goes through ModeTaskItem, which gives it a swipe state, and completing a swipe calls
 * TaskLayoutViewModel.taskChecked with the task's id.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel

/**
 * The task list: the search bar slot, then either the search results or the pinned, reminded and
 * remaining tasks.
 */
@Composable
fun LazyList(
    data: ListData,
    state: LazyListState,
    onUndo: (SwipeToDismissBoxState) -> Unit,
    searchBar: @Composable () -> Boolean,
    context: Context,
    modifier: Modifier = Modifier,
    model: TaskLayoutViewModel
) {
    // Screen width in pixels, dp times density. For example, 400 dp at density 2.5 gives 1000 px,
    // which makes the swipe threshold below 350 px.
    val screenWidthPx = LocalConfiguration.current.screenWidthDp * LocalDensity.current.density
    // undoTask checks the task: taskChecked puts it in the history and shows the Undo button.
    val undoTask: (Task) -> Unit = { model.taskChecked(it.id, context) }
    LazyColumn(modifier.fillMaxSize(), state) {
        if (data.inSearchInterface) {
            // Added only while searching: a zero-height first item would count as scrolled past.
            item { searchBar() }
            item(content = SpacerTenContent(modifier).content)
            items(
                data.search.size,
                SearchItemKeyLookup(SearchTaskIdSelector, data.search),
                SearchItemTypeLookup(SearchNullContentType, data.search),
                SearchItemContent(data.search, screenWidthPx, undoTask, context, model, modifier).content
            )
        } else {
            item(content = SpacerTwentyContent(modifier).content)
            // Called with this LazyListScope so the section can add its own items to the column.
            PinnedItemContent(data, screenWidthPx, context, modifier, model)(this)
            RemindedItemContent(data, screenWidthPx, context, modifier, model)(this)
            // The keys are task ids, so each card keeps its swipe state with its task when the
            // list reorders; a LazyColumn throws on a duplicate key.
            items(
                data.check.size,
                CheckItemKeyLookup(CheckTaskIdSelector, data.check),
                CheckItemTypeLookup(CheckNullContentType, data.check),
                CheckItemContent(data.check, screenWidthPx, undoTask, context, model, modifier).content
            )
        }
        // The trailing spacer follows the list in both modes.
        item(content = SpacerSeventyTwoContent(modifier).content)
    }
}

@Composable
fun MainListItem(
    task: Task,
    screenWidthPx: Float,
    undoTask: (Task) -> Unit,
    context: Context,
    modifier: Modifier = Modifier,
    taskState: TaskLayoutViewModel
) {
    // The task is captured here, so the id that TaskItem passes back is ignored.
    ModeTaskItem(task, ItemMode.NormalTask, screenWidthPx, { undoTask(task) }, context, modifier, taskState)
}

@Composable
fun PinnedItem(
    task: List<Task>,
    context: Context,
    modifier: Modifier = Modifier,
    screenWidthPx: Float,
    taskState: TaskLayoutViewModel
) {
    ModeTaskColumn(task, ItemMode.PinnedTask, screenWidthPx, context, modifier, taskState)
}

@Composable
fun RemindedItem(
    remindedItems: List<Task>,
    screenWidthPx: Float,
    context: Context,
    modifier: Modifier = Modifier,
    taskState: TaskLayoutViewModel
) {
    ModeTaskColumn(remindedItems, ItemMode.RemindedTask, screenWidthPx, context, modifier, taskState)
}

/** The tasks one under another, each completed by its swipe. */
@Composable
private fun ModeTaskColumn(
    tasks: List<Task>,
    mode: ItemMode,
    screenWidthPx: Float,
    context: Context,
    modifier: Modifier,
    taskState: TaskLayoutViewModel
) {
    Column {
        tasks.forEach {
            // key ties each card's remembered swipe state to the task id rather than to its
            // position in the Column.
            key(it.id) {
                ModeTaskItem(it, mode, screenWidthPx, { id -> taskState.taskChecked(id, context) }, context, modifier, taskState)
            }
        }
    }
}

/** One swipeable card: a swipe past 35% of the screen width completes the task. */
@Composable
private fun ModeTaskItem(
    task: Task,
    mode: ItemMode,
    screenWidthPx: Float,
    checked: (Int) -> Unit,
    context: Context,
    modifier: Modifier,
    taskState: TaskLayoutViewModel
) {
    // The threshold lambda ignores the total swipe distance it is given and returns a fixed 35% of
    // the screen width.
    val dismissState = rememberSwipeToDismissBoxState(positionalThreshold = { screenWidthPx * 0.35f })
    // getIsHistory is read during composition, so a task that was just checked already counts as
    // history through the pending undo id, before the database write lands.
    TaskItem(task, taskState::onTaskItemClick, checked, taskState.getIsHistory(task.id), context, dismissState, mode, modifier)
}
