package com.belrivik.checklist

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.belrivik.checklist.database.Task
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper

typealias AppRule = AndroidComposeTestRule<*, out ComponentActivity>

fun AppRule.text(id: Int, vararg args: Any): String = activity.getString(id, *args)

/** Waits for the condition, running what the main looper holds (Room and view model work) meanwhile. */
fun AppRule.waitFor(condition: () -> Boolean) = waitUntil(5000) {
    ShadowLooper.idleMainLooper()
    condition()
}

/** Waits until the text shows outside any dialog (or, with present = false, no longer does). */
fun AppRule.waitForText(text: String, present: Boolean = true) = waitFor {
    onAllNodes(hasText(text) and !hasAnyAncestor(isDialog()), useUnmergedTree = true)
        .fetchSemanticsNodes().isNotEmpty() == present
}

/** The node with that text inside an open dialog. */
fun AppRule.inDialog(text: String): SemanticsNodeInteraction = onNode(hasText(text) and hasAnyAncestor(isDialog()))

/** Types into the open card's field and presses its confirm button. */
fun AppRule.fillCard(text: String, confirm: String, replace: Boolean = false) {
    val field = onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
    if (replace) field.performTextReplacement(text) else field.performTextInput(text)
    inDialog(confirm).performClick()
    waitForIdle()
}

/** Add → text → Add, as a user creates a task. */
fun AppRule.addTask(description: String) {
    onNodeWithText(text(R.string.add)).performClick()
    fillCard(description, text(R.string.add))
    waitForText(description)
}

/**
 * The clickable parts of the card that shows the text, in order: 0 the description, 1 pin (or
 * close), 2 reminder, 3 edit.
 */
fun AppRule.cardButton(description: String, index: Int): SemanticsNodeInteraction {
    var card = onNode(hasText(description) and !hasAnyAncestor(isDialog()), useUnmergedTree = true).fetchSemanticsNode()
    while (clickables(card).size < 4) card = card.parent!!
    val id = clickables(card)[index].id
    return onNode(SemanticsMatcher("node $id") { it.id == id }, useUnmergedTree = true)
}

private fun clickables(node: SemanticsNode): List<SemanticsNode> =
    (if (SemanticsActions.OnClick in node.config) listOf(node) else emptyList()) + node.children.flatMap(::clickables)

fun dao() = MainActivity.taskDatabase.taskDao()

fun allTasks(): List<Task> = runBlocking { dao().getAll().first() }

/** ⋮ → History, as a user opens the history. */
fun AppRule.openHistory() {
    onNodeWithContentDescription("more").performClick()
    onAllNodesWithText(text(R.string.history))[1].performClick()
    waitForText(text(R.string.delete))
}
