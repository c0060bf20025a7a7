/*
 * Checks the main screen's start state and how its navigation follows the window size. On the
 * default window, the destinations and Add sit in a bottom bar. On an 800x480 dp window, they are
 * stacked in a rail at the right edge. A third test reaches the history screen through the
 * overflow menu.
 */
package com.belrivik.checklist

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J1 start and J11 menu. */
@RunWith(AndroidJUnit4::class)
class MainScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsDateEmptyMessageAndBottomBar() {
        // The header date is built from the app's own time_format pattern in the default locale,
        // so the test follows whatever pattern the resources hold.
        val date = LocalDate.now().format(DateTimeFormatter.ofPattern(rule.text(R.string.time_format), Locale.getDefault()))
        rule.onNodeWithText(date).assertExists()
        rule.onNodeWithContentDescription("more").assertExists()
        rule.waitForText(rule.text(R.string.nothing_need_do))
        // Bounds are root pixels. The checks compare only relative positions, so they hold for any
        // window size.
        val tasks = rule.onNodeWithText(rule.text(R.string.tasks)).fetchSemanticsNode().boundsInRoot
        val add = rule.onNodeWithText(rule.text(R.string.add)).fetchSemanticsNode().boundsInRoot
        // The bottom bar: destinations and Add side by side at the foot of the window.
        assertTrue(tasks.top > rule.activity.window.decorView.height / 2)
        // Add lies right of Tasks and starts above Tasks' bottom edge, so the two share a row.
        assertTrue(add.left > tasks.right && add.top < tasks.bottom)
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    fun wideWindowShowsRail() {
        rule.waitForIdle()
        val tasks = rule.onNodeWithText(rule.text(R.string.tasks)).fetchSemanticsNode().boundsInRoot
        val add = rule.onNodeWithText(rule.text(R.string.add)).fetchSemanticsNode().boundsInRoot
        // The rail: destinations and Add stacked at the right edge.
        assertTrue(tasks.left > rule.activity.window.decorView.width / 2)
        // Add starts below Tasks' bottom edge, so the two form a column.
        assertTrue(add.top > tasks.bottom)
    }

    @Test
    fun menuOpensHistory() {
        rule.onNodeWithContentDescription("more").performClick()
        rule.onNodeWithText(rule.text(R.string.search)).assertExists()
        // Once the menu is open, at least two nodes carry the History text. The test clicks the
        // second of them.
        rule.onAllNodesWithText(rule.text(R.string.history))[1].performClick()
        // A fresh install has no history, so the history screen shows nothing_here while still
        // offering Delete.
        rule.waitForText(rule.text(R.string.nothing_here))
        rule.onNodeWithText(rule.text(R.string.delete)).assertExists()
    }
}
