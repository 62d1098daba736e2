/*
 * Runs sign-in and start-up through MainActivity from a fresh launch, typing into text fields in
 * on-screen order. It then checks both what shows and what AppGraph holds. The release test posts
 * to the backend directly over HttpURLConnection before launch, so the app's update check already
 * sees the newer build.
 */
package co.obveria.showcart

import androidx.compose.ui.test.onAllNodesWithText
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** Start, sign-in and onboarding, the shell and the update banner, from MainActivity against the backend. */
class StartTest : AppTest() {
    @Test fun `a new user signs in with the shown code, onboards and reaches Home with the server's live shows`() {
        launch()
        tap("Continue with phone")
        type("9123456780")
        tap("Send code")
        // Reads the code from the node's semantics configuration, taking the six digits after "the
        // code is", so the test types whatever code the backend issued.
        val code = Regex("the code is (\\d{6})").find(node("the code is").fetchSemanticsNode().config.toString())!!.groupValues[1]
        type(code)
        tap("Sneakers")
        tap("Continue (1)")
        tap("Not now")
        // Home must show the server's live show that matches the interest picked, Sneakers.
        val live = runBlocking { ShowCartApi(Backend.baseUrl).liveShows().valueOrNull() }!!
        waitFor(live.first { "Sneaker" in it.title }.title)
        node("Categories")
    }

    @Test fun `Login as Seller signs in the demo seller, who starts on Sell with the seller tabs`() {
        launch()
        tap("Login as Seller")
        tap("Send code")
        type(DemoAccounts.CODE)
        tap("Sneakers")
        tap("Continue (1)")
        tap("Not now")
        waitFor("Seller hub")
        node("Stock")
        check(AppGraph.isSeller)
    }

    @Test fun `a wrong code is refused`() {
        launch()
        tap("Continue with phone")
        type("9123456780")
        tap("Send code")
        // Six digits, so the code is submitted, but not the one issued.
        type("111111")
        waitFor("That code isn't right")
    }

    @Test fun `a signed-in account is restored after a restart`() {
        launch()
        tap("Continue with phone")
        type(DemoAccounts.BUYER)
        tap("Send code")
        type(DemoAccounts.CODE)
        tap("Sneakers")
        tap("Continue (1)")
        tap("Not now")
        waitFor("Picked for you")
        // restart drops AppGraph's in-memory session. Reaching Home again with no sign-in button
        // shows the saved session was restored.
        restart()
        waitFor("Picked for you")
        assertTrue(compose.onAllNodesWithText("Continue with phone").fetchSemanticsNodes().isEmpty())
        // The token and handle may fill in after the screen shows, so this polls instead of
        // asserting once.
        compose.waitUntil(20_000) { AppGraph.authToken != null && AppGraph.handle == "demobuyer" }
    }

    @Test fun `a newer release on the server shows the update banner, downloads and offers to install`() {
        Backend.start()
        // versionCode 70 has to be newer than the installed build for the banner to show. The body
        // is 4096 bytes counting up and wrapping at 256.
        val publish = URL("${Backend.baseUrl}/api/app/release?versionCode=70&versionName=7.0").openConnection() as HttpURLConnection
        publish.requestMethod = "POST"
        publish.doOutput = true
        publish.outputStream.use { it.write(ByteArray(4096) { n -> n.toByte() }) }
        // Fails fast if the backend refused the upload, instead of timing out while waiting for
        // the banner.
        check(publish.responseCode == 200)
        launch(DemoAccounts.BUYER)
        waitFor("Update available")
        tap("Download and install")
        waitFor("Ready to install")
        tap("Install 7.0")
    }
}
