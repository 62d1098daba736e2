package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.seller.IdentityState

// Identity step: shows what is needed, the pending/verified status, or a retry after a failure.
@Composable
private fun IdentityBody(state: IdentityState, onState: (IdentityState) -> Unit) {
    val t = ShowCartTheme.type
    val c = ShowCartTheme.color

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        when (state) {
            IdentityState.Unstarted -> {
                // Each pair is a title and its body text. Adding a pair adds a row, and every row
                // shares the Document glyph.
                listOf(
                    "A government-issued photo ID" to "Passport, driving licence or national ID card. Both sides.",
                    "A selfie" to "Taken now, so we can match it to the document.",
                ).forEach { (title, body) ->
                    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                        // The 20dp glyph is centred in a 42dp pill-clipped box, which leaves 11dp
                        // on each side.
                        Box(
                            modifier = Modifier
                                .size(42.dp)
                                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                                .background(c.surfacePanel),
                            contentAlignment = Alignment.Center,
                        ) { GlyphIcon(Glyph.Document, c.actionPrimary, sizeDp = 20) }
                        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                            ThemedText(
                                title,
                                style = t.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                            )
                            ThemedText(
                                body,
                                style = t.body.copy(fontSize = 14.sp),
                                color = c.contentSecondary,
                            )
                        }
                    }
                }
                // Each Column child already gets 16dp of spacing above and below, so this 4dp
                // spacer makes the gap between the last requirement row and the button 16 + 4 + 16
                // = 36dp.
                Spacer(Modifier.height(4.dp))
                // The state lives with the caller. Tapping only reports IdentityState.Verified
                // through onState, and nothing changes on screen until the caller passes that
                // state back in.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                        .background(c.actionPrimary)
                        .clickable { onState(IdentityState.Verified) }
                        .padding(vertical = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    ThemedText(
                        "Scan my ID",
                        style = t.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                        color = c.actionOnPrimary,
                    )
                }
                Note("Your documents are used for verification only. They're never shown to buyers and never appear on your profile.")
            }
            // Pending and Verified have no tappable element, so the screen can't leave these
            // states by itself. Only the caller can move it on.
            IdentityState.Pending -> StatusBlock(
                Glyph.Stopwatch,
                c.statusWarning,
                "Checking your documents",
                "This usually takes under a minute. You can carry on and we'll notify you.",
            )
            IdentityState.Verified -> StatusBlock(
                Glyph.ShieldCheck,
                c.statusSuccess,
                "Identity verified",
                "You're clear to go live and to take payouts.",
            )
            IdentityState.Failed -> {
                // This Column groups the failure message and its button as one child of the outer
                // Column, with the same 16dp gap between them.
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    StatusBlock(
                        Glyph.Warning,
                        c.statusDanger,
                        "We couldn't verify that",
                        "The photo wasn't clear enough to read, or the details didn't match the name on your account. Try again with a different document.",
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .background(c.actionPrimary)
                            .clickable { onState(IdentityState.Unstarted) }
                            .padding(vertical = 16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        ThemedText(
                            "Try again",
                            style = t.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                            color = c.actionOnPrimary,
                        )
                    }
                }
            }
        }
    }
}
