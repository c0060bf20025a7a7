/*
 * Shows the user's task history as a scrolling list of selectable cards, with an empty-state
 * message when the history is empty. TaskHistory reads the task list and the selection state from
 * TaskHistoryViewModel and renders one ItemBox per task. Tapping a card sends that task's id back
 * to the model through setSelectTask, and the new selection state then drives each card's border
 * and height. A separate history count read from the task DAO decides whether the empty-state text
 * is shown.
 */
package com.belrivik.checklist.ui.main.task.history

import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrivik.checklist.MainActivity
import com.belrivik.checklist.R
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.ui.main.task.CardHeight
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * When no list is passed, the default expression collects taskHistoryData and calls
 * updateTaskHistoryData on every composition that uses this default. A caller that supplies a
 * list, as Preview does, skips that refresh. The history count is kept in a saveable state that
 * starts at -1.
 */
@Composable
fun TaskHistory(
    modifier: Modifier = Modifier,
    model: TaskHistoryViewModel = viewModel(),
    list: List<Task> = model.taskHistoryData.collectAsState().value.also { model.updateTaskHistoryData() }
) {
    val view = LocalView.current
    val configuration = LocalConfiguration.current
    // A screen counts as wide only when its width exceeds its height by more than 20 percent; for
    // example, 800 by 600 dp qualifies because 800 is greater than 720.
    val isWide = configuration.screenWidthDp > configuration.screenHeightDp * 1.2
    val cutoutPadding = WindowInsets.displayCutout.asPaddingValues()
    val left = cutoutPadding.calculateLeftPadding(LocalLayoutDirection.current)
    // On wide screens the start padding equals the left display cutout, and the end padding is a
    // third of it capped at 15 dp. A 30 dp cutout gives 10 dp at the end, while a 48 dp cutout
    // gives 16 dp, which is cut to 15 dp. This padded modifier is applied to each card, not to the
    // Surface or the list.
    val safePaddingForFullscreen = if (isWide) {
        val endPadding = left / 3
        modifier.padding(start = left, end = if (endPadding > 15.dp) 15.dp else endPadding)
    } else {
        modifier
    }
    Surface(modifier, color = MaterialTheme.colorScheme.surfaceContainer) {
        val selectData: SelectData = model.selectState.collectAsState().value
        LazyColumn(modifier.fillMaxSize()) {
            item { Spacer(modifier.height(20.dp)) }
            // Rows are keyed by task id, so ids in the list must be unique for LazyColumn to
            // accept them.
            items(list.size, { list[it].id }) {
                val task = list[it]
                // A row is collapsed only when the selection state asks to hide the selected task
                // and this row is that task.
                val hide = selectData.hideSelected && selectData.selectedId == task.id
                ItemBox(
                    task = task,
                    data = selectData,
                    hide = hide,
                    { model.setSelectTask(task.id) },
                    safePaddingForFullscreen,
                    view
                )
            }
            item { Spacer(modifier.height(10.dp)) }
        }
        val historyCount: MutableIntState = rememberSaveable { mutableIntStateOf(-1) }
        // The empty-state column is drawn over the list only when the stored count is exactly
        // zero. The initial -1 and any positive count take the other branch.
        when (historyCount.intValue) {
            0 ->
                Column(
                    modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        stringResource(R.string.nothing_here),
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

            else -> {
                // While the count is not zero, this effect reruns whenever the list changes and
                // stores the DAO's history sum in the count. Because the value is saveable, it
                // survives recreation of the screen.
                LaunchedEffect(list) { historyCount.intValue = MainActivity.taskDatabase.taskDao().getIsHistorySum() }
            }
        }
    }
}

/**
 * Draws one task card whose border and height follow the selection state. A selected card gets a 3
 * dp tertiary border, and every other card gets a 1 dp surfaceDim border. When hide is true, the
 * height animates to 0 dp with a stiff, non-bouncing spring; otherwise it animates to CardHeight.
 * Tapping the card runs onItemClick and then plays the view's click sound.
 */
@Composable
private fun ItemBox(
    task: Task,
    data: SelectData,
    hide: Boolean,
    onItemClick: () -> Unit,
    modifier: Modifier = Modifier,
    view: View
) {
    val stroke = if (data.selectedId == task.id) {
        BorderStroke(3.dp, MaterialTheme.colorScheme.tertiary)
    } else BorderStroke(1.dp, MaterialTheme.colorScheme.surfaceDim)
    Column(
        modifier.animateContentSize(spring(Spring.DampingRatioNoBouncy, Spring.StiffnessHigh))
            .height(if (hide) 0.dp else CardHeight.dp),
    ) {
        OutlinedCard(
            Modifier.fillMaxSize().padding(
                start = 12.dp,
                top = 4.dp,
                end = 12.dp,
                bottom = 4.dp
            ),
            shape = ShapeDefaults.ExtraLarge,
            colors = CardDefaults.cardColors(MaterialTheme.colorScheme.secondaryContainer),
            border = stroke
        ) {
            // The creation date is formatted as two-digit day, short month name and four-digit
            // year in the device's default locale, then inserted into the task_creation_time
            // string resource.
            val date =
                stringResource(
                    R.string.task_creation_time,
                    DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault())
                        .format(task.createDate)
                )
            Box(Modifier.fillMaxSize().clickable { onItemClick(); view.playSoundEffect(SoundEffectConstants.CLICK) }) {
                Box(
                    Modifier.padding(start = 12.dp, top = 12.dp, end = 11.dp, bottom = 8.dp)
                ) {
                    Column {
                        // The description is limited to three quarters of the card's width and 50
                        // dp of height, and any longer text ends in an ellipsis.
                        Column(
                            Modifier.fillMaxWidth(0.75f)
                                .height(50.dp)
                        ) {
                            Text(
                                task.description,
                                Modifier.padding(top = 0.dp),
                                fontSize = 21.sp,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        // This weighted spacer takes up the remaining height, so the date row
                        // always sits at the bottom of the card.
                        Spacer(Modifier.weight(1f))
                        Row(verticalAlignment = Alignment.Bottom) {
                            Text(
                                date,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders two tasks with distinct ids, 0 and 1. Because the list is given directly, the view
 * model's refresh call is skipped.
 */
@Composable
@Preview
private fun Preview() {
    TaskHistory(
        list = listOf(
            Task(0, "The quick brown fox jumps over the lazy dog.", LocalDate.now()),
            Task(1, "The quick brown fox jumps over the lazy dog.", LocalDate.now())
        )
    )
}
