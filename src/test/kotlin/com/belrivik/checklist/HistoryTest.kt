/*
 * Drives the history screen through MainActivity. Tasks reach history either by being swiped away
 * on the main list or by being inserted straight into the database with isHistoryId ranks. The
 * tests then select, delete or redo entries and check both the screen and the stored ranks. Ranks
 * are expected to run 1, 2, 3… with no gaps after every change, and a task back on the main list
 * has rank 0.
 */
package com.belrivik.checklist

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belrivik.checklist.database.Task
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** J12 history list, J13 one entry, J14 the whole history. */
@RunWith(AndroidJUnit4::class)
class HistoryTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Ranks follow argument order from 1: seedHistory("A", "B") stores A with 1 and B with 2.
     * runBlocking makes the inserts finish before the test touches the screen.
     */
    private fun seedHistory(vararg names: String) = runBlocking {
        names.forEachIndexed { index, name -> dao().insert(Task(description = name, createDate = LocalDate.now(), isHistoryId = index + 1)) }
    }

    /**
     * Returns (description, rank) pairs so a test can compare them with a literal such as
     * listOf("Buy milk" to 1).
     */
    private fun history() = runBlocking { dao().getAllIsHistoryId() }.map { it.description to it.isHistoryId }

    @Test
    fun completedTasksAreListedWithDatesAndBackReturns() {
        rule.addTask("Buy milk")
        rule.addTask("Call mom")
        // A swipe in either direction completes a task. Each swipe must remove its card from the
        // main list.
        rule.onNodeWithText("Buy milk").performTouchInput { swipeRight() }
        rule.waitForText("Buy milk", present = false)
        rule.onNodeWithText("Call mom").performTouchInput { swipeLeft() }
        rule.waitForText("Call mom", present = false)
        rule.openHistory()
        rule.waitForText("Buy milk")
        rule.waitForText("Call mom")
        // Both tasks were created today, so exactly two cards must show the creation-time text
        // built from today's date in "dd MMM yyyy".
        val date = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()).format(LocalDate.now())
        assertEquals(2, rule.onAllNodesWithText(rule.text(R.string.task_creation_time, date), useUnmergedTree = true).fetchSemanticsNodes().size)
        // The back arrow at the top left.
        rule.onNode(SemanticsMatcher("back arrow") {
            // The arrow has no text to match, so the matcher picks the clickable node whose bounds
            // start within 64 px of the top-left corner.
            SemanticsActions.OnClick in it.config && it.boundsInRoot.top < 64 && it.boundsInRoot.left < 64
        }).performClick()
        rule.waitForText(rule.text(R.string.add))
        rule.waitForText(rule.text(R.string.nothing_need_do))
    }

    @Test
    fun selectedEntryIsDeletedOrRedoneAndRanksRenumbered() {
        seedHistory("Buy milk", "Call mom", "Buy bread")
        rule.openHistory()
        rule.waitForText("Call mom")
        // Tapping an entry selects it, which shows as the Delete button being selected. After the
        // delete, the selection is cleared again.
        rule.onNodeWithText("Call mom").performClick()
        rule.onNodeWithText(rule.text(R.string.delete)).assertIsSelected()
        rule.onNodeWithText(rule.text(R.string.delete)).performClick()
        rule.waitForText("Call mom", present = false)
        // Deleting Call mom at rank 2 moves Buy bread from rank 3 to rank 2.
        rule.waitFor { history() == listOf("Buy milk" to 1, "Buy bread" to 2) }
        rule.onNodeWithText(rule.text(R.string.delete)).assertIsNotSelected()

        rule.onNodeWithText("Buy milk").performClick()
        rule.onNodeWithText(rule.text(R.string.redo)).performClick()
        rule.waitForText("Buy milk", present = false)
        rule.waitFor { history() == listOf("Buy bread" to 1) }
        // Redo sends Buy milk back to the main list with rank 0, and Buy bread is renumbered to 1.
        // allTasks still returns both tasks in insertion order.
        assertEquals(0, allTasks().single { it.description == "Buy milk" }.isHistoryId)
        assertEquals(listOf("Buy milk", "Buy bread"), allTasks().map { it.description })
    }

    @Test
    fun deleteWithNothingSelectedEmptiesHistoryAfterWarning() {
        seedHistory("Buy milk", "Call mom")
        rule.openHistory()
        rule.waitForText("Call mom")
        // With nothing selected, Delete opens a warning first. The history is emptied only once
        // the dialog's "[3]" button is clicked, and then no task is left at all.
        rule.onNodeWithText(rule.text(R.string.delete)).performClick()
        rule.inDialog(rule.text(R.string.delete_all_history)).assertExists()
        rule.inDialog("[3]").performClick()
        rule.waitForText(rule.text(R.string.nothing_here))
        assertEquals(emptyList<Task>(), allTasks())
    }

    @Test
    fun redoWithNothingSelectedRestoresEveryEntryAfterWarning() {
        seedHistory("Buy milk", "Call mom")
        rule.openHistory()
        rule.waitForText("Call mom")
        // Redo with nothing selected also warns first. After the "[3]" button is clicked, every
        // entry gets rank 0, so both tasks return to the main list.
        rule.onNodeWithText(rule.text(R.string.redo)).performClick()
        rule.inDialog(rule.text(R.string.redo_all_history)).assertExists()
        rule.inDialog("[3]").performClick()
        rule.waitForText(rule.text(R.string.nothing_here))
        assertEquals(listOf(0, 0), allTasks().map { it.isHistoryId })
    }
}
