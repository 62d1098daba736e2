package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.feature.auth.CredentialScreen
import co.obveria.showcart.feature.auth.FollowSellersScreen
import co.obveria.showcart.feature.auth.InterestsScreen
import co.obveria.showcart.feature.auth.NotificationsScreen
import co.obveria.showcart.feature.auth.OtpScreen
import co.obveria.showcart.feature.auth.WelcomeScreen
import co.obveria.showcart.network.valueOrNull
import co.obveria.showcart.session.Account
import co.obveria.showcart.session.Channel
import co.obveria.showcart.session.Credential
import co.obveria.showcart.session.OnboardingStep
import co.obveria.showcart.session.OtpChallenge
import co.obveria.showcart.session.Role
import kotlinx.coroutines.launch

/**
 * The first-run flow: Welcome → Credential → OTP, then the onboarding steps
 * Interests → Follow sellers → Notifications.
 *
 * Once the code is verified, [onSignedIn] is called with the resulting [Account].
 */

private sealed interface AuthStep {
    data object Welcome : AuthStep
    data class EnterCredential(
        val channel: Channel,
        val prefill: String? = null,
        val heading: String? = null,
    ) : AuthStep
    data class Verify(val challenge: OtpChallenge) : AuthStep
}

@Composable
fun FirstRunFlow(
    step: OnboardingStep?,
    onSignedIn: (Account) -> Unit,
    onInterests: (Set<String>) -> Unit,
    onFollowing: (Set<String>) -> Unit,
    onNotifications: (Boolean) -> Unit,
) {
    // Once the account exists (we're past OTP) only the onboarding steps remain.
    if (step != null) {
        when (step) {
            OnboardingStep.PickInterests -> InterestsScreen(onInterests)
            // With a server configured there's no seller list to pick from here, so confirm
            // with an empty selection rather than leaving the flow stranded on this step.
            OnboardingStep.FollowSellers -> if (AppGraph.serverBaseUrl != null) {
                LaunchedEffect(Unit) { onFollowing(emptySet()) }
            } else FollowSellersScreen(AppGraph.pendingInterestIds, onFollowing)
            OnboardingStep.Notifications -> NotificationsScreen(
                interests = AppGraph.pendingInterests,
                following = AppGraph.pendingFollowing,
                onDone = onNotifications,
            )
        }
        return
    }

    // Welcome → Credential → OTP, local to this flow. The account doesn't exist until OTP clears,
    // so there's nothing to persist across process death before then.
    var auth by remember { mutableStateOf<AuthStep>(AuthStep.Welcome) }
    val authScope = rememberCoroutineScope()
    var signingIn by remember { mutableStateOf(false) }

    // While the session is being resolved, show a full-screen "signing you in" state.
    if (signingIn) {
        SigningIn()
        return
    }
    when (val s = auth) {
        AuthStep.Welcome -> WelcomeScreen(
            onContinue = { auth = AuthStep.EnterCredential(it) },
            // Demo entry: goes straight to the SMS credential screen, prefilled with the
            // seeded seller number.
            onSellerLogin = {
                auth = AuthStep.EnterCredential(
                    channel = Channel.Sms,
                    prefill = DemoAccounts.SELLER,
                    heading = "SIGNING IN AS A SELLER",
                )
            },
        )
        is AuthStep.EnterCredential -> CredentialScreen(
            channel = s.channel,
            onBack = { auth = AuthStep.Welcome },
            // Sending "the code" just means advancing to the OTP screen.
            onSubmit = { credential ->
                auth = AuthStep.Verify(OtpChallenge(credential, DemoAccounts.CODE, System.currentTimeMillis()))
            },
            prefill = s.prefill.orEmpty(),
            heading = s.heading,
        )
        is AuthStep.Verify -> OtpScreen(
            challenge = s.challenge,
            now = { System.currentTimeMillis() },
            onBack = { auth = AuthStep.EnterCredential(s.challenge.credential.channel) },
            onVerified = { code ->
                val credential = s.challenge.credential
                // Verify the code, apply the session and sync orders before completing the flow.
                signingIn = true
                authScope.launch {
                    // With no server configured AppGraph.api is null, so the session is null too.
                    val session = AppGraph.api?.verifyCode(credential.value, code)?.valueOrNull()
                    if (session == null && AppGraph.api != null) {
                        signingIn = false
                        return@launch
                    }
                    AppGraph.applySession(session)
                    AppGraph.syncOrders()
                    val account = Account(
                        id = AppGraph.me,
                        handle = session?.account?.handle ?: handleFrom(credential),
                        credential = credential,
                        role = when (session?.account?.role) {
                            "Seller" -> Role.Seller
                            "SellerPending" -> Role.SellerPending
                            else -> Role.Buyer
                        },
                    )
                    onSignedIn(account)
                }
            },
        )
    }
}

@Composable
private fun SigningIn() {
    Column(
        modifier = Modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ThemedText("Signing you in…", ShowCartTheme.type.title)
        Spacer(Modifier.height(8.dp))
        ThemedText(
            "Fetching your account",
            ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentSecondary,
        )
    }
}

/** Fallback handle when the session has none: email local part, or a neutral label for phone. */
private fun handleFrom(credential: Credential): String = when (credential.channel) {
    Channel.Email -> credential.value.substringBefore('@').lowercase()
    Channel.Sms -> "you"
}
