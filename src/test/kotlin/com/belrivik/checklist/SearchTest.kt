/*
 * Tests search and scrolling on the main screen, with tasks inserted straight into the database.
 * Search opens from the overflow menu or from the long-press menu on Add. It filters the list by
 * the typed text, and both Cancel and Back leave it with the full list restored. The long-press
 * menu on Add also scrolls the list to either end.
 */
package com.belrivik.checklist

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belrivik.checklist.database.Task
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** J9 search, J10 scroll. */
@RunWith(AndroidJUnit4::class)
class SearchTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun seed(vararg names: String) {
        // Waiting for the first name makes sure the list has loaded before the test acts on it.
        runBlocking { names.forEach { dao().insert(Task(description = it, createDate = LocalDate.now())) } }
        rule.waitForText(names.first())
    }

    /**
     * Editable fields inside dialogs are excluded, so only the search bar matches. onNode fails if
     * more than one node matches.
     */
    private val searchField get() = rule.onNode(hasSetTextAction() and !hasAnyAncestor(isDialog()))

    /**
     * Search counts as shown while any editable node exists. With true the helper waits for one to
     * appear, with false for all of them to go.
     */
    private fun searchShows(shown: Boolean) = rule.waitFor {
        rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() == shown
    }

    @Test
    fun searchFiltersTheListAndCloseOrBackLeavesIt() {
        seed("Buy milk", "Call mom", "Buy bread")
        rule.onNodeWithContentDescription("more").performClick()
        rule.onNodeWithText(rule.text(R.string.search)).performClick()
        searchShows(true)
        // "Buy" matches Buy milk and Buy bread and hides Call mom. Clearing the field brings Call
        // mom back.
        searchField.performTextInput("Buy")
        rule.waitForText("Call mom", present = false)
        rule.onNodeWithText("Buy milk").assertIsDisplayed()
        rule.onNodeWithText("Buy bread").assertIsDisplayed()
        searchField.performTextClearance()
        rule.waitForText("Call mom")

        // While searching Add reads Cancel; it leaves search with the full list back.
        searchField.performTextInput("Buy")
        rule.waitForText("Call mom", present = false)
        rule.onNodeWithText(rule.text(R.string.cancel)).performClick()
        rule.waitForText(rule.text(R.string.add))
        rule.waitForText("Call mom")
        searchShows(false)

        // Long-press Add → Search opens it again; Back leaves it.
        rule.onNodeWithText(rule.text(R.string.add)).performTouchInput { longClick() }
        rule.onNodeWithText(rule.text(R.string.search)).performClick()
        searchShows(true)
        // The back press is dispatched on the UI thread, like a real one, and must close search
        // and bring Add back.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        searchShows(false)
        rule.waitForText(rule.text(R.string.add))
    }

    @Test
    fun longPressAddScrollsToEndAndBackToTop() {
        // Seeds Task 1 through Task 12 in that order.
        seed(*Array(12) { "Task ${it + 1}" })
        rule.onNodeWithText(rule.text(R.string.add)).performTouchInput { longClick() }
        rule.onNodeWithText(rule.text(R.string.scroll_to_end)).performClick()
        // runCatching turns a failed display assertion into false, so waitFor keeps polling until
        // the scroll has landed.
        rule.waitFor { runCatching { rule.onNodeWithText("Task 12").assertIsDisplayed() }.isSuccess }
        rule.onNodeWithText(rule.text(R.string.add)).performTouchInput { longClick() }
        rule.onNodeWithText(rule.text(R.string.scroll_to_top)).performClick()
        rule.waitFor { runCatching { rule.onNodeWithText("Task 1").assertIsDisplayed() }.isSuccess }
    }
}
