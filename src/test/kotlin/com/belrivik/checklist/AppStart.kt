/*
 * Launches the main activity under Robolectric with native graphics, waits for it to settle, then
 * captures the screen two ways: it prints every text in the semantics tree and draws the window's
 * decor view into a PNG.
 */
package com.belrivik.checklist

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: launches MainActivity under Robolectric, prints the texts the screen
 * shows and writes target/main-screen.png. Not part of the test run.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Moving the test clock on by one second before waiting for idle lets time-driven
        // composition work run, so the capture shows a settled screen.
        rule.mainClock.advanceTimeBy(1000)
        rule.waitForIdle()
        // Reading the unmerged tree makes each node report its own texts. A node can carry several
        // texts, so flatMap merges them into one list.
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("== The screen shows:")
        texts.forEach { println(it) }
        val view = rule.activity.window.decorView
        // The bitmap takes the laid-out decor view's size. The relative path resolves against the
        // working directory of the test process.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Window written to ${file.absolutePath}")
    }
}
