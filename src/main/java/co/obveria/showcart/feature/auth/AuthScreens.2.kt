package co.obveria.showcart.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.session.Channel

/**
 * Welcome — primary CTA phone, secondary email + social stubs.
 * The header holds the brand mark and the pitch; the whole screen
 * respects the status bar / gesture inset.
 */
@Composable
fun WelcomeScreen(
    onContinue: (Channel) -> Unit,
    modifier: Modifier = Modifier,
    onSellerLogin: (() -> Unit)? = null,
) {
    // Background comes before the inset paddings so it also fills behind the status and navigation
    // bars. The 24dp padding comes last, so it is added inside the insets rather than overlapping
    // them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Header — sits in normal flow so it pushes the CTAs to the bottom.
        Column(
            modifier = Modifier.padding(top = 48.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Top row: brand mark on left, "Login as Seller" pill on right
            // only when a seller login handler is given.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BrandMark()
                // The pill is omitted entirely when no handler is given, not shown disabled.
                // Because the parameter is read-only, the null check lets onSellerLogin be passed
                // straight to clickable.
                if (onSellerLogin != null) {
                    // Modifier order matters here. The clip comes before clickable so the ripple
                    // keeps the rounded shape. The padding comes after clickable so the inner 10dp
                    // by 8dp area is also tappable.
                    ThemedText(
                        "Login as Seller",
                        style = ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.actionPrimary,
                        modifier = Modifier
                            .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                            .clickable(onClick = onSellerLogin)
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                    )
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                ThemedText("Buy it live.", style = ShowCartTheme.type.display1)
                ThemedText(
                    "Auctions, drops and sellers you'll actually want to watch.",
                    style = ShowCartTheme.type.body,
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }

        // CTAs — anchored to the bottom by the outer SpaceBetween arrangement.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            PrimaryButton(
                text = "Continue with phone",
                onClick = { onContinue(Channel.Sms) },
                modifier = Modifier.fillMaxWidth(),
            )
            SecondaryButton(
                text = "Continue with email",
                onClick = { onContinue(Channel.Email) },
                modifier = Modifier.fillMaxWidth(),
            )
            // Social row — placeholder; Google routes through the email channel, Passkey through phone.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both social buttons use weight(1f), so they split the row's width equally
                // whatever their label lengths.
                SecondaryButton(
                    text = "Google",
                    onClick = { onContinue(Channel.Email) },
                    modifier = Modifier.weight(1f),
                )
                SecondaryButton(
                    text = "Passkey",
                    onClick = { onContinue(Channel.Sms) },
                    modifier = Modifier.weight(1f),
                )
            }
            ThemedText(
                "By continuing you agree to the Terms and Privacy Policy.",
                style = ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentTertiary,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }
}
