/*
 * Tests the main list's task actions through MainActivity and the database. Adding and editing
 * refuse empty text with a toast. Pinning lifts a task above unpinned ones. A swipe completes a
 * task and offers a timed Undo. Completing a task also triggers cleanup of old history and old
 * reminders, and a long text can be seen whole. On a plain card, the tests use button index 0 for
 * the text, 1 for pin and 3 for edit.
 */
package com.belrivik.checklist

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belrivik.checklist.database.Task
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** J2 add, J3 edit, J4 pin, J5 complete and undo, J15 auto-clean, J16 long text. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskListTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun addCreatesCardWithTodaysDateAndEmptyTextIsRefused() {
        rule.addTask("Buy milk")
        val today = LocalDate.now().format(DateTimeFormatter.ofPattern(rule.text(R.string.task_date_format), Locale.getDefault()))
        // A new card shows its creation date as today in task_date_format.
        rule.onNodeWithText(rule.text(R.string.task_creation_time, today)).assertIsDisplayed()

        rule.onNodeWithText(rule.text(R.string.add)).performClick()
        // Clicking the dialog's Add with empty text is refused. The no_do_nothing toast shows, the
        // dialog stays open and only the first task is stored.
        rule.inDialog(rule.text(R.string.add)).performClick()
        rule.waitFor { ShadowToast.getTextOfLatestToast() == rule.text(R.string.no_do_nothing) }
        rule.onNode(isDialog()).assertExists()
        assertEquals(1, allTasks().size)
    }

    @Test
    fun editChangesTextAndEmptyTextIsRefused() {
        rule.addTask("Buy milk")
        // Index 3 opens the edit dialog filled with the current text.
        rule.cardButton("Buy milk", 3).performClick()
        rule.inDialog("Buy milk").assertExists()
        // Replacing the text with nothing is refused with the no_change_do_nothing toast. The
        // valid edit that follows is then stored.
        rule.fillCard("", rule.text(R.string.edit), replace = true)
        rule.waitFor { ShadowToast.getTextOfLatestToast() == rule.text(R.string.no_change_do_nothing) }
        rule.fillCard("Buy oat milk", rule.text(R.string.edit), replace = true)
        rule.waitForText("Buy oat milk")
        assertEquals("Buy oat milk", allTasks().single().description)
    }

    @Test
    fun pinMovesTaskAmongPinnedAndBack() {
        rule.addTask("First")
        rule.addTask("Second")
        // Compares tops in root pixels, where a smaller top means higher on screen. Second is
        // added last and starts below First. Pinning lifts it above, and unpinning puts it back
        // below.
        fun secondIsAbove() = rule.onNodeWithText("Second").fetchSemanticsNode().boundsInRoot.top <
            rule.onNodeWithText("First").fetchSemanticsNode().boundsInRoot.top
        assertTrue(!secondIsAbove())
        rule.cardButton("Second", 1).performClick()
        rule.waitFor { secondIsAbove() }
        assertTrue(allTasks().single { it.description == "Second" }.isPin)
        rule.cardButton("Second", 1).performClick()
        rule.waitFor { !secondIsAbove() }
    }

    @Test
    fun swipeCompletesTaskAndUndoBringsItBack() {
        rule.addTask("Buy milk")
        rule.onNodeWithText("Buy milk").performTouchInput { swipeRight() }
        rule.waitForText("Buy milk", present = false)
        // Completing the only task gives it history rank 1. Undo resets the rank to 0.
        assertEquals(1, allTasks().single().isHistoryId)
        rule.onNodeWithContentDescription("撤回").performClick()
        rule.waitForText("Buy milk")
        rule.onNodeWithText("Buy milk").assertIsDisplayed()
        assertEquals(0, allTasks().single().isHistoryId)

        // Without Undo the button goes after its timeout.
        rule.onNodeWithText("Buy milk").performTouchInput { swipeRight() }
        rule.waitForText("Buy milk", present = false)
        rule.onNodeWithContentDescription("撤回").assertExists()
        // Moving the main looper on by 5 seconds lets Undo's timeout pass, after which the button
        // must disappear.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        rule.waitFor { rule.onAllNodes(hasContentDescription("撤回")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun autoCleanKeepsFiveNewestHistoryEntriesAndClearsOldReminders() {
        // Seeds six history entries ranked 1 to 6, one reminder 13 hours old and one 1 hour old.
        val now = System.currentTimeMillis()
        runBlocking {
            (1..6).forEach { dao().insert(Task(description = "Old $it", createDate = LocalDate.now(), isHistoryId = it)) }
            dao().insert(Task(description = "Stale", createDate = LocalDate.now(), reminder = "undefined:${now - TimeUnit.HOURS.toMillis(13)}"))
            dao().insert(Task(description = "Recent", createDate = LocalDate.now(), reminder = "undefined:${now - TimeUnit.HOURS.toMillis(1)}"))
        }
        rule.addTask("Buy milk")
        // Completing a task shows Undo; once it times out the list shows with no Undo pending.
        rule.onNodeWithText("Buy milk").performTouchInput { swipeRight() }
        rule.waitForText("Buy milk", present = false)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        rule.waitFor { rule.onAllNodes(hasContentDescription("撤回")).fetchSemanticsNodes().isEmpty() }
        // Moves the compose clock on by 200 ms after Undo disappears, so frames still pending can
        // run before the database is checked.
        rule.mainClock.advanceTimeBy(200)
        rule.waitFor {
            // Completing Buy milk makes seven entries, but five are kept. Old 1 and Old 2 are
            // gone, and the rest are renumbered: Old 3 becomes 1 and Buy milk becomes 5.
            runBlocking { dao().getAllIsHistoryId() }.map { it.description to it.isHistoryId } ==
                listOf("Old 3", "Old 4", "Old 5", "Old 6", "Buy milk").mapIndexed { index, name -> name to index + 1 }
        }
        // Only the reminder from 13 hours ago is cleared; the one from 1 hour ago stays.
        rule.waitFor { allTasks().single { it.description == "Stale" }.reminder == null }
        assertTrue(allTasks().single { it.description == "Recent" }.reminder != null)
    }

    @Test
    fun tappingCutOffTextShowsWholeText() {
        val long = "Buy milk, bread, eggs, butter, cheese, apples, pears, rice, pasta, tomatoes and coffee for the week"
        rule.addTask(long)
        // Index 0 is the card's text. Tapping it shows the whole long text in a dialog.
        rule.cardButton(long, 0).performClick()
        rule.inDialog(long).assertIsDisplayed()
    }
}
