/*
 * Runs GoLiveScreen with no server connection under Robolectric and walks the local demo: going
 * live, opening the next scripted lot, and closing it. shown waits up to 15 s for any node with
 * the text, because the demo's updates arrive over time.
 */
package co.obveria.showcart.feature.golive

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasText
import co.obveria.showcart.design.ShowCartTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The studio without a server: the local demo goes live and sells its scripted lots. */
@RunWith(RobolectricTestRunner::class)
class GoLiveScreenTest {
    @get:Rule val compose = createComposeRule()

    private fun shown(text: String, substring: Boolean = false) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test fun `the local demo goes live, opens a lot and closes it`() {
        compose.setContent {
            ShowCartTheme {
                // Both leading arguments are null, which runs the studio's local demo.
                GoLiveScreen(null, null, "Demo Vault", "host", "", onBack = {})
            }
        }
        compose.onNodeWithText("Go live").performClick()
        shown("LIVE ", substring = true)
        compose.onNodeWithText("Next lot").performScrollTo().performClick()
        shown("Jordan 1 Retro High OG 'Chicago'")
        compose.onNodeWithText("Close lot").performScrollTo().performClick()
        // Either outcome passes, since the lot may or may not have drawn a bid by the time it
        // closes.
        compose.waitUntil(15_000) {
            compose.onAllNodes(hasText("Sold to @", substring = true) or hasText("Unsold")).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
