/*
 * Exercises TaskLayoutViewModel against a fresh in-memory Room database and a synchronous test
 * WorkManager, both set up before each test. Tests write rows straight through dao(), call the
 * view model, then poll with waitFor, which idles Robolectric's main looper so the view model's
 * posted work runs, before checking state flows, history rows or WorkManager state.
 */
package com.belrivik.checklist

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.database.TaskDatabase
import com.belrivik.checklist.ui.main.task.TaskLayoutViewModel
import com.belrivik.checklist.ui.main.task.layout.NavConnectData
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

/** The rules the task list rests on, through TaskLayoutViewModel. */
@RunWith(AndroidJUnit4::class)
class ViewModelRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var model: TaskLayoutViewModel

    @Before
    fun setUp() {
        // Assigned to the shared static so dao() here and the view model use the same fresh
        // database in each test.
        MainActivity.taskDatabase = Room.inMemoryDatabaseBuilder(context, TaskDatabase::class.java).build()
        // SynchronousExecutor runs WorkManager work on the calling thread, so a cancel shows in
        // getWorkInfoById at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        model = TaskLayoutViewModel()
    }

    /**
     * Polls every 10 ms, idling the main looper between checks, and throws IllegalStateException
     * after 5 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /**
     * Rows as description to isHistoryId pairs, in the order the DAO returns them.
     */
    private fun history() = runBlocking { dao().getAllIsHistoryId() }.map { it.description to it.isHistoryId }

    @Test
    fun navConnectorTakesOnlyTheMaskedFlags() {
        // Only flags set in the second argument are taken from the first, so searchState is
        // dropped here; the next call clears searchState and sets scrollToBottom while canScroll
        // stays.
        model.updateNavConnector(NavConnectData(canScroll = true, searchState = true), NavConnectData(canScroll = true))
        assertEquals(NavConnectData(canScroll = true), model.navExtendedConnector.value)
        model.updateNavConnector(NavConnectData(scrollToBottom = true), NavConnectData(scrollToBottom = true, searchState = true))
        assertEquals(NavConnectData(canScroll = true, scrollToBottom = true), model.navExtendedConnector.value)
        model.updateNavConnector(NavConnectData(searchState = true), NavConnectData(searchState = true))
        assertTrue(model.navExtendedConnector.value.searchState && model.navExtendedConnector.value.canScroll)
        assertTrue(model.listState.value.inSearchInterface)
    }

    @Test
    fun autoCleanDeletesOnlyEntriesBeyondTheNewestFive() {
        runBlocking { (1..5).forEach { dao().insert(Task(description = "T$it", createDate = LocalDate.now(), isHistoryId = it)) } }
        model.autoDeleteHistoryTask(5)
        // Lets the view model's database round trips finish.
        repeat(100) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // The expected state equals the starting one, so waitFor would pass at once; the fixed
        // wait above is what gives a wrong deletion time to show.
        assertEquals((1..5).map { "T$it" to it }, history())
        runBlocking { (6..7).forEach { dao().insert(Task(description = "T$it", createDate = LocalDate.now(), isHistoryId = it)) } }
        model.autoDeleteHistoryTask(5)
        // Seven entries with a limit of five: T1 and T2 go, and the rest are renumbered, T3 to 1
        // through T7 to 5.
        waitFor { history() == (3..7).map { "T$it" to it - 2 } }
    }

    @Test
    fun cancelWithoutIdCancelsTheReminderOfTheTaskAwaitingUndo() {
        runBlocking { dao().insert(Task(description = "Buy milk", createDate = LocalDate.now())) }
        waitFor { model.listState.value.item.isNotEmpty() }
        val id = model.listState.value.item.single().id
        runBlocking { model.setReminder(1, TimeUnit.HOURS, id, "Buy milk", context) }
        waitFor { model.listState.value.item.single().reminder != null }
        // The reminder string holds the work id before its first colon.
        val workId = UUID.fromString(model.listState.value.item.single().reminder!!.split(":")[0])
        model.taskChecked(id, context)
        // With no id, the task just checked and awaiting undo is the one whose reminder is
        // cancelled.
        model.cancelReminder(taskId = null, context = context, reminded = true)
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfoById(workId).get()!!.state)
        waitFor { runBlocking { dao().getAllIsHistoryId() }.let { it.size == 1 && it[0].reminder == null } }
    }
}
