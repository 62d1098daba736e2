package co.obveria.showcart.start

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import co.obveria.showcart.AppTest
import co.obveria.showcart.session.Role
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): does the host's part — the backend replacement runs, Android (Robolectric) starts
 * MainActivity — and leaves what the app shows in target/start/: screen.png and the visible texts in texts.txt.
 * -Dshowcart.phone=NUMBER starts signed in as that account (-Dshowcart.role=Seller for a seller's);
 * -Dshowcart.wait=TEXT waits for that text first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
    @Test fun start() {
        launch(System.getProperty("showcart.phone"), Role.valueOf(System.getProperty("showcart.role") ?: "Buyer"))
        runCatching { waitFor(System.getProperty("showcart.wait") ?: "") }
        compose.mainClock.advanceTimeBy(2_000)
        val out = File("target/start").apply { mkdirs() }
        val root = compose.onAllNodes(isRoot())[0]
        File(out, "screen.png").outputStream().use { root.captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = compose.onAllNodesWithText("", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        File(out, "texts.txt").writeText(texts.joinToString("\n"))
        println("ShowCart is showing: " + texts.joinToString(" | "))
    }
}
