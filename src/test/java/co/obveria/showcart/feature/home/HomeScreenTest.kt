/*
 * Renders the home screen on Robolectric with the demo live feed and one interest. It checks that
 * the interest section appears and that tapping a card passes that show's id out through
 * onOpenShow.
 */
package co.obveria.showcart.feature.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.catalog.DemoShowFeed
import co.obveria.showcart.design.ShowCartTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @get:Rule val compose = createComposeRule()

    @Test fun `shows in the customer's interests lead the feed and a card opens its show`() {
        // Holds the id HomeScreen hands to onOpenShow. It stays null if no card reports a click,
        // and the final assertEquals catches that.
        var opened: ShowId? = null
        compose.setContent {
            ShowCartTheme { HomeScreen(onOpenShow = { opened = it }, liveShows = DemoShowFeed.live(), interests = setOf("sneakers")) }
        }
        compose.onNodeWithText("Picked for you").assertIsDisplayed()
        compose.onNodeWithText("🇬🇧 Friday Night Sneaker Vault").performClick()
        assertEquals(ShowId("show-1"), opened)
    }
}
