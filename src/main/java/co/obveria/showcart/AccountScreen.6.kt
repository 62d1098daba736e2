package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import kotlinx.coroutines.launch

/**
 * Demo account switcher: signs in as the demo buyer or seller account on the server.
 * Hidden when no server is configured.
 */
@Composable
private fun DemoAccountSwitcher() {
    // This returns before any state is remembered, so busy and failed are dropped while the
    // switcher is hidden and start fresh when it shows again.
    if (AppGraph.serverBaseUrl == null) return
    val scope = rememberCoroutineScope()
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf<String?>(null) }
    val account = AppGraph.apiAccount
    // The fallback text is never shown, because the caption uses role only when account is
    // non-null.
    val role = account?.role ?: "not signed in"

    fun switch(phone: String) {
        scope.launch {
            busy = true; failed = null
            try {
                AppGraph.authenticateWithPhone(phone)
            } catch (e: Exception) {
                // An exception with no message still shows this text instead of an empty caption.
                failed = e.message ?: "Mint failed"
            } finally {
                // This runs on success and on failure, so the buttons never stay on "…" after a
                // call ends.
                busy = false
            }
        }
    }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ThemedText("Demo accounts", ShowCartTheme.type.title)
        ThemedText(
            if (account == null) "Signed in locally as @${AppGraph.handle}. Pick a side to connect to the server."
            else "Signed in as ${account.displayName} (@${account.handle}) · $role",
            ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentSecondary,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            SecondaryButton(if (busy) "…" else "Buyer", { switch("9000000001") }, Modifier.weight(1f))
            PrimaryButton(if (busy) "…" else "Seller", { switch("9000000002") }, Modifier.weight(1f))
        }
        // Comparing with true treats a missing account as not a seller.
        if (account?.isSeller == true) {
            ThemedText(
                "Seller tools are on. Go Live from the Live tab; your stock, orders and sales are in the tabs beside it.",
                ShowCartTheme.type.caption,
                color = ShowCartTheme.color.statusSuccess,
            )
        }
        // An error stays visible until the next switch clears it at launch.
        failed?.let {
                ThemedText(
                    it,
                    ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.statusDanger,
                )
            }
    }
}
