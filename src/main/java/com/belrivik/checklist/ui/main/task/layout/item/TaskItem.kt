/*
 * Draws one swipeable task row. TaskItem wraps the item content in a SwipeToDismissBox whose
 * background shows a finished label on the side being swiped toward. swipeToDismissControl reads
 * the shared swipe state, calls the completion callback once per dismissal and collapses the row
 * to zero height while it is dismissed; outside history views it resets the state so the row comes
 * back. reminderState follows the reminder's WorkManager job to decide whether the row counts as
 * reminded, and Vibrate gives haptic feedback as a swipe crosses the dismiss threshold and then
 * falls back. The reminder string is read as a work id and a timestamp separated by a colon.
 */
package com.belrivik.checklist.ui.main.task.layout.item

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import com.belrivik.checklist.R
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.ui.main.task.CardHeight
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

/**
 * A composable function that displays a task item in a list.
 *
 * @param task [Task] The task to display.
 * @param onTaskItemClick Function to handle clicks on the task item.
 * @param checked Function to handle marking the task as complete.
 * @param getIsHistory Boolean indicating if the task is in a history view.
 * @param context Context for accessing reminders.
 * @param itemState SwipeToDismissBoxState for tracking swipe actions.
 * @param mode The mode of the item (normal, pinned, reminded).
 *
 * @see ItemContent
 *
 */
@Composable
fun TaskItem(
    task: Task,
    onTaskItemClick: (task: Task, cardClickType: CardClickType, isReminded: Boolean) -> Unit,
    checked: (Int) -> Unit,
    getIsHistory: Boolean,
    context: Context,
    itemState: SwipeToDismissBoxState,
    mode: ItemMode,
    modifier: Modifier = Modifier
) {
    // Reads the second colon-separated part of the reminder as a millisecond timestamp and formats
    // it with a localized pattern. A reminder with fewer than two parts yields 0, and any
    // timestamp of 1000 or less gives null, so "id:5000" is formatted while "id" alone gives null.
    // Because it is a composable lambda, it can only be invoked inside composable content.
    val remindTime: @Composable () -> String? = {
        val timestamp =
            task.reminder?.split(":")?.let { if (it.count() < 2) return@let 0L; it[1].toLong() } ?: 0L
        val formatter = stringResource(
            R.string.full_date_short
        )
        if (timestamp > 1000) SimpleDateFormat(
            formatter, Locale.getDefault()
        ).format(timestamp)
        else null
    }
    // Formats the creation date shown in the non-reminded modes, using a pattern taken from string
    // resources.
    val formatter = DateTimeFormatter.ofPattern(
        stringResource(R.string.task_date_format), Locale.getDefault()
    )
    val startEnd = if (mode == ItemMode.PinnedTask) 10.dp else 14.dp
    // The content padding is 2.dp smaller than the background card's padding, 8.dp or 12.dp
    // against 10.dp or 14.dp, so the background is inset slightly further on each side.
    val contentStartEnd = startEnd - 2.dp

    // The height is CardHeight while the row is in place and 0.dp once it is dismissed;
    // animateContentSize turns that switch into a spring collapse or expand without bounce.
    Column(
        modifier = Modifier.animateContentSize(
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessMedium
            )
        ).height(swipeToDismissControl(itemState, {
            // Marking the task complete is the dismiss action, whichever direction the swipe went.
            checked(task.id)
        }, getIsHistory, context)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The finished label is shown only while swipe progress is between 0.1 and 0.9 inclusive,
        // so it fades out near both ends of the motion.
        val viewRange = itemState.progress.let { it >= 0.1f && it <= 0.9f }
        // Only the label on the side matching the swipe direction appears; a start-to-end swipe
        // reveals the start-aligned label.
        val isStartToEnd = itemState.dismissDirection == SwipeToDismissBoxValue.StartToEnd
        val isEndToStart = itemState.dismissDirection == SwipeToDismissBoxValue.EndToStart
        SwipeToDismissBox(state = itemState, backgroundContent = {
            Card(
                modifier = modifier
                    .fillMaxSize()
                    .padding(start = startEnd, top = 4.dp, end = startEnd, bottom = 4.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondary
                ),
                shape = ShapeDefaults.ExtraLarge
            ) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weights of 0.05, 0.7 and 0.05 leave narrow margins at both edges and push
                    // the two labels to opposite sides.
                    Spacer(modifier = modifier.weight(0.05f))
                    AnimateInFinishedTask(
                        viewRange && isStartToEnd, Alignment.Start
                    )
                    Spacer(modifier = modifier.weight(0.7f))
                    AnimateInFinishedTask(
                        viewRange && isEndToStart, Alignment.End
                    )
                    Spacer(modifier = modifier.weight(0.05f))
                }
            }
        }, content = {
            val isReminded = reminderState(context, task.reminder)
            ItemContent(
                task.description,
                when (mode) {
                    // remindTime() can be null here; the time is then left blank.
                    ItemMode.RemindedTask ->
                        stringResource(R.string.task_reminded_time, remindTime().orEmpty())

                    else -> stringResource(
                        R.string.task_creation_time, task.createDate.format(formatter)
                    )
                }, { cardClickType ->
                    onTaskItemClick(task, cardClickType, isReminded)
                }, isReminded, task.isPin,
                if (isReminded) remindTime() else null, mode, modifier.padding(
                    start = contentStartEnd, top = 4.dp, end = contentStartEnd, bottom = 4.dp
                )
            )
        })
    }
}

@Composable
private fun swipeToDismissControl(
    state: SwipeToDismissBoxState, onDismiss: () -> Unit, isHistory: Boolean, context: Context
): Dp {
    // A row counts as dismissed only when it has settled in either swipe direction; Settled is not
    // dismissed.
    val dismissed = state.currentValue in arrayOf(
        SwipeToDismissBoxValue.EndToStart, SwipeToDismissBoxValue.StartToEnd
    )
    if (dismissed) {
        // The counter exists only while this branch is composed, so it starts again at 0 for each
        // new dismissal. On the first composition it is 0 and onDismiss runs; the effect then
        // raises it to 1, so later recompositions during the same dismissal skip the callback, and
        // rememberSaveable keeps this across configuration changes.
        val dismissCount = rememberSaveable { mutableIntStateOf(0) }
        LaunchedEffect(true) {
            dismissCount.intValue += 1
        }
        if (dismissCount.intValue < 1) {
            onDismiss()
        }
        // Outside history the state is reset to Settled, which makes dismissed false on the next
        // composition and restores full height; in history the row stays collapsed at 0.dp.
        if (!isHistory) {
            LaunchedEffect(true) {
                state.reset()
            }
        }
    } else {
        // Haptic feedback is wired up only on API 29 and above, and only while the row is not
        // dismissed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Vibrate(context, state)
        }
    }
    return if (dismissed) 0.dp else CardHeight.dp
}

@Composable
private fun reminderState(
    context: Context, reminder: String?
): Boolean {
    // Starts as false until work info arrives. An "undefined" work id skips the lookup and leaves
    // the value unchanged; no reminder at all clears it. The work is watched only while this
    // effect runs, that is while the row is shown and its reminder stays the same.
    val isReminded = rememberSaveable { mutableStateOf(false) }
    // Keyed on the reminder string, so a changed reminder cancels the old collection and starts a
    // new one.
    LaunchedEffect(reminder) {

        // A null reminder, or one with fewer than two colon-separated parts, counts as no
        // reminder.
        val reminderParts = reminder?.split(":")?.let { if (it.count() < 2) return@let null; it }
        if (reminderParts != null) {
            val remindWorkId: String = reminderParts[0]
            WorkManager.getInstance(context).apply {
                // The first part is parsed as a UUID. collect suspends for as long as the effect
                // lives and updates the flag on every emission.
                if (remindWorkId != "undefined") getWorkInfoByIdFlow(UUID.fromString(remindWorkId)).collect {
                    // A job that is enqueued, running or blocked, or one for which no info is
                    // returned, counts as reminded; a succeeded, failed or cancelled job does not.
                    isReminded.value = it == null || !it.state.isFinished
                }
            }

        } else isReminded.value = false
    }
    return isReminded.value
}

@Composable
private fun Vibrate(context: Context, state: SwipeToDismissBoxState) {
    // Records that the threshold tick was given, so the settle buzz follows only a swipe that
    // first crossed the threshold.
    val tickPlayed = remember { mutableStateOf(false) }
    // targetValue becomes a dismiss direction once the drag passes the positional threshold. The
    // effect keyed on true runs once each time this branch is entered, so the tick plays once per
    // crossing.
    if (state.targetValue == SwipeToDismissBoxValue.StartToEnd || state.targetValue == SwipeToDismissBoxValue.EndToStart) {
        LaunchedEffect(true) {
            ContextCompat.getSystemService(context, Vibrator::class.java)?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) it.vibrate(
                    VibrationEffect.createPredefined(
                        VibrationEffect.EFFECT_TICK
                    )
                )
            }
        }
        tickPlayed.value = true
    } else {
        // Once the drag falls back under the threshold and the state comes to rest, with target
        // equal to current, a 12 ms one-shot at amplitude 58 plays once and the flag is cleared.
        if (tickPlayed.value && state.targetValue == state.currentValue) {
            ContextCompat.getSystemService(context, Vibrator::class.java)?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) it.vibrate(
                    VibrationEffect.createOneShot(12, 58)
                )
            }
            tickPlayed.value = false
        }
    }
}

/**
 * A composable function that animates the appearance of a finished task item.
 *
 * @param visible Boolean indicating if the item should be visible.
 * @param alignment The alignment for the animation.
 */
@Composable
private fun AnimateInFinishedTask(
    visible: Boolean = false, alignment: Alignment.Horizontal
) {
    // Entering expands from the given edge while fading in from half opacity; leaving only fades
    // out.
    AnimatedVisibility(
        visible = visible,
        enter = expandHorizontally(expandFrom = alignment) + fadeIn(initialAlpha = 0.5f),
        exit = fadeOut()
    ) {
        // A single line with visible overflow lets the label draw past its slot instead of being
        // clipped or shortened.
        Text(
            stringResource(id = R.string.finished_string),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            overflow = TextOverflow.Visible
        )
    }
}

/**
 * A preview composable function for displaying the task item.
 */
@PreviewLightDark
@Composable
private fun Preview() {
    // Gives the threshold in pixels as screen width in dp times density; a 400dp screen at density
    // 2.5 gives 1000px, so the dismiss threshold below is 380px.
    val screenWidthPx = with(LocalConfiguration.current) {
        this.screenWidthDp * LocalDensity.current.density
    }
    TaskItem(
        task = Task(0, "The quick brown fox jumps over the lazy dog.", LocalDate.now()),
        onTaskItemClick = { _, _, _ -> },
        checked = {},
        getIsHistory = false,
        context = LocalContext.current,
        itemState = rememberSwipeToDismissBoxState(positionalThreshold = {
            screenWidthPx * 0.38f
        }),
        mode = ItemMode.NormalTask
    )
}
