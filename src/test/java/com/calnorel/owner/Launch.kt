/*
 * Drives the real activity through ActivityScenario while the empty Compose rule only observes it.
 * In order, it advances the clock, waits for idle, dumps every text in the unmerged semantics tree
 * and renders the window from inside the activity.
 */
package com.calnorel.owner

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start, not a test (surefire's default patterns leave it out): launches MainActivity under
 * Robolectric, Android's host here, against the API that -Dapi.base.url points at, lets it settle,
 * prints the texts on its screen and writes target/screenshot.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(2_000)
        compose.waitForIdle()
        // An empty substring is found in every text, so this matches each node that carries any
        // text. The unmerged tree keeps child texts from being folded into their parents.
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))
            texts.map { it.text }.filter { it.isNotBlank() }.forEach { println("screen: $it") }
        }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // createBitmap throws if the decor view still has zero width or height. The native
            // graphics mode set on the class lets draw produce real pixels.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screenshot.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        }
    }
}
