/*
 * Covers reminders from setting to notification. Confirming the time dialog from a card's timer
 * button stores "workId:millis" in the task and enqueues a DelayedNotificationWorker. Because the
 * test WorkManager runs on a synchronous executor, tests can inspect or fire that work at once.
 * Other tests check the date picker's limits and time zone handling, cancelling a reminder, that a
 * card stops observing its work once it leaves the screen, the worker's notification and its
 * failure on missing input, and how a reminder whose time has passed is shown.
 */
package com.belrivik.checklist

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import androidx.arch.core.internal.SafeIterableMap
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.room.InvalidationTracker
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.notification.DelayedNotificationWorker
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J6 set reminder, J7 cancel it, J8 the notification, J17 reminded tasks. */
@RunWith(AndroidJUnit4::class)
class ReminderTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Declared as a getter, so each use takes the shadow of the NotificationManager at that
     * moment.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        // Must run before any reminder is set. With the synchronous executor, enqueued work runs
        // on the calling thread. Granting POST_NOTIFICATIONS lets the worker post its
        // notification.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Timer icon → time dialog → Confirm; returns the stored "workId:millis". */
    private fun setReminder(description: String): List<String> {
        // Index 2 is the card's timer button, and the first Confirm accepts the preset time.
        rule.addTask(description)
        rule.cardButton(description, 2).performClick()
        rule.inDialog(rule.text(R.string.confirm)).performClick()
        // The reminder is written after the dialog closes, so the helper polls until it is stored.
        // The split yields [workId, millis], so callers that destructure only one value get the
        // work id.
        rule.waitFor { allTasks().single().reminder != null }
        return allTasks().single().reminder!!.split(":")
    }

    @Test
    fun confirmEnqueuesNotificationWorkAndCardShowsTime() {
        val before = System.currentTimeMillis()
        val (workId, millis) = setReminder("Buy milk")
        // Reads the enqueued WorkSpec from WorkManager's own database to check its worker class,
        // input keys and delay.
        val spec = (WorkManager.getInstance(context) as WorkManagerImpl).workDatabase.workSpecDao().getWorkSpec(workId)!!
        assertEquals(DelayedNotificationWorker::class.java.name, spec.workerClassName)
        assertEquals(setOf("channelId", "channelName", "channelDescription", "title", "content", "notifyId"), spec.input.keyValueMap.keys)
        assertEquals("Buy milk", spec.input.getString("content"))
        assertEquals(allTasks().single().id, spec.input.getInt("notifyId", -1))
        // The delay runs from enqueue time. before plus the delay must land within 5 s of the
        // stored millis: with before = 1000 and a delay of 3600000, the stored value should lie
        // near 3601000.
        assertTrue(spec.initialDelay > 0 && Math.abs(before + spec.initialDelay - millis.toLong()) < 5000)
        // The card's timer tooltip now tells the reminder time.
        val time = SimpleDateFormat(rule.text(R.string.full_date_short), Locale.getDefault()).format(millis.toLong())
        // A long press shows the timer's tooltip, which now holds the reminder time formatted with
        // full_date_short.
        rule.cardButton("Buy milk", 2).performTouchInput { longClick() }
        rule.waitForText(time)
    }

    @Test
    fun datePickerRefusesPastDateAndWarnsBeyondThirtyDays() {
        rule.addTask("Buy milk")
        rule.cardButton("Buy milk", 2).performClick()
        rule.onNodeWithText(rule.text(R.string.set_date)).performClick()
        // The last editable field inside a dialog is the date picker's input. It takes the date
        // typed as MMddyyyy digits.
        val field = rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog())).onLast()
        field.performTextInput(LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("MMddyyyy")))
        rule.onAllNodesWithText(rule.text(R.string.confirm)).onLast().performClick()
        // A date two days back is refused with the date_invalid toast.
        rule.waitFor { ShadowToast.getTextOfLatestToast() == rule.text(R.string.date_invalid) }

        field.performTextClearance()
        // The same field, cleared, now gets a date 40 days ahead. That date is accepted but brings
        // up setting_remind_warning.
        field.performTextInput(LocalDate.now().plusDays(40).format(DateTimeFormatter.ofPattern("MMddyyyy")))
        rule.onAllNodesWithText(rule.text(R.string.confirm)).onLast().performClick()
        rule.waitFor { rule.onAllNodesWithText(rule.text(R.string.setting_remind_warning)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun pickedDateCountsInTheLocalTimeZone() {
        // A zone whose date differs from UTC's just now, where the picker's UTC midnight and local now part.
        val saved = TimeZone.getDefault()
        // Chooses a zone that is on a different calendar day from UTC right now. From 11:00 UTC,
        // Kiritimati (UTC+14) is already on the next day: at 13:00 UTC it reads 03:00. Before
        // 11:00, Etc/GMT+12 (UTC−12) is still on the day before.
        TimeZone.setDefault(TimeZone.getTimeZone(if (LocalTime.now(ZoneOffset.UTC).hour >= 11) "Pacific/Kiritimati" else "Etc/GMT+12"))
        try {
            rule.addTask("Buy milk")
            rule.cardButton("Buy milk", 2).performClick()
            rule.onNodeWithText(rule.text(R.string.set_date)).performClick()
            // LocalDate.now() is read after the zone change, so it gives the local date.
            val inTwoDays = LocalDate.now().plusDays(2)
            rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog())).onLast()
                .performTextInput(inTwoDays.format(DateTimeFormatter.ofPattern("MMddyyyy")))
            rule.onAllNodesWithText(rule.text(R.string.confirm)).onLast().performClick()
            // The date picker's Confirm only returns to the time dialog. This second Confirm
            // stores the reminder.
            rule.inDialog(rule.text(R.string.confirm)).performClick()
            rule.waitFor { allTasks().single().reminder != null }
            val millis = allTasks().single().reminder!!.split(":")[1].toLong()
            // Converting the stored millis back through the local zone must give the picked date.
            // In these zones, a date taken as UTC midnight would fall on a neighbouring day.
            assertEquals(inTwoDays, Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate())
        } finally {
            // Restoring the default in finally keeps the changed zone out of later tests, even
            // when an assertion fails.
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun confirmingTheWarningCancelsWorkAndClearsReminder() {
        val (workId) = setReminder("Buy milk")
        // Tapping the timer of a card that already has a reminder asks to cancel it. The dialog's
        // "[3]" button confirms.
        rule.cardButton("Buy milk", 2).performClick()
        rule.inDialog(rule.text(R.string.cancel_the_reminder)).assertExists()
        rule.inDialog("[3]").performClick()
        rule.waitFor { allTasks().single().reminder == null }
        // The enqueued work itself must end CANCELLED; clearing the stored string alone would not
        // pass this check.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfoById(UUID.fromString(workId)).get()!!.state)
        // The timer button is unset again: it offers a new reminder.
        rule.cardButton("Buy milk", 2).performClick()
        rule.inDialog(rule.text(R.string.set_date)).assertExists()
    }

    @Test
    fun cardStopsWatchingItsReminderWorkOnceOffScreen() {
        // Room's invalidation observers on the work database: one for each open watch on a work's state.
        val tracker = (WorkManager.getInstance(context) as WorkManagerImpl).workDatabase.invalidationTracker
        // observerMap is private, so it is read by reflection. Its size counts the live
        // invalidation observers.
        val observers = InvalidationTracker::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
        val watching = { (observers.get(tracker) as SafeIterableMap<*, *>).size() }
        val before = watching()
        setReminder("Buy milk")
        // Setting a reminder makes the card observe its work, which raises the count. Opening
        // history takes the card off screen, and the count must fall back to its starting value.
        rule.waitFor { watching() > before }
        rule.openHistory()
        rule.waitFor { watching() == before }
    }

    @Test
    fun delayedWorkPostsTheTasksNotification() {
        val (workId) = setReminder("Buy milk")
        // setInitialDelayMet runs the work at once. With the synchronous executor, the
        // notification is posted before the next line runs.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setInitialDelayMet(UUID.fromString(workId))
        // The notification id equals the task id, which reaches the worker as notifyId.
        val notification = notifications.getNotification(allTasks().single().id)
        assertEquals(TaskLayoutViewModel.REMINDER_CHANNEL, notification.channelId)
        assertEquals(rule.text(R.string.reminder), notification.extras.getString("android.title"))
        assertEquals("Buy milk", notification.extras.getCharSequence("android.text").toString())
        assertEquals(rule.text(R.string.reminder), context.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(TaskLayoutViewModel.REMINDER_CHANNEL).name)
    }

    @Test
    fun workMissingAnInputFailsAndPostsNothing() {
        // The input has every key the enqueued work carries except "content". doWork must return
        // failure and post no notification.
        val worker = TestListenableWorkerBuilder<DelayedNotificationWorker>(context)
            .setInputData(workDataOf("channelId" to "c", "channelName" to "n", "channelDescription" to "d", "title" to "t", "notifyId" to 1))
            .build()
        assertEquals(ListenableWorker.Result.failure(), worker.doWork())
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun passedReminderShowsAmongRemindedTasksAndCloseClearsIt() {
        // A reminder one minute in the past is inserted straight into the database with a random
        // work id. The main list must show it as reminded, with its time in full_date_short.
        val remindedAt = System.currentTimeMillis() - 60_000
        runBlocking { dao().insert(Task(description = "Call mom", createDate = LocalDate.now(), reminder = "${UUID.randomUUID()}:$remindedAt")) }
        val time = SimpleDateFormat(rule.text(R.string.full_date_short), Locale.getDefault()).format(remindedAt)
        rule.waitForText(rule.text(R.string.task_reminded_time, time))
        // On this reminded card, the button at index 1 clears the stored reminder. The card then
        // shows its creation date in task_date_format again.
        rule.cardButton("Call mom", 1).performClick()
        rule.waitFor { allTasks().single().reminder == null }
        val today = LocalDate.now().format(DateTimeFormatter.ofPattern(rule.text(R.string.task_date_format), Locale.getDefault()))
        rule.waitForText(rule.text(R.string.task_creation_time, today))
    }
}
