package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import co.obveria.showcart.seller.IncentiveKind
import co.obveria.showcart.seller.SellerIncentives

// Opt-in body for seller notifications: a scrollable column with a status
// block, a heading, the incentive cards and a closing note.
@Composable
private fun NotificationOptInBody(enabled: Boolean) {
    // Padding is applied after verticalScroll, so the 20dp side insets sit inside the scrolling
    // content rather than around the viewport.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only the status block depends on the opt-in. The heading, cards and note always show.
        if (enabled) {
            StatusBlock(
                Glyph.Check,
                ShowCartTheme.color.statusSuccess,
                "You're all set",
                "We'll only use this for incentives and anything urgent about your shows.",
            )
        }
        ThemedText(
            "Your seller incentives".uppercase(),
            ShowCartTheme.type.label,
            color = ShowCartTheme.color.contentTertiary,
        )
        // Each offer becomes one card. An empty list leaves the heading directly above the note.
        SellerIncentives.offers().forEach { offer ->
            Row(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                    .background(ShowCartTheme.color.surfacePanel)
                    .border(1.dp, ShowCartTheme.color.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md))
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The icon is drawn at 21, half of this 42dp circle, so it stays centred with even
                // margins.
                Box(
                    Modifier.size(42.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                        .background(ShowCartTheme.color.rewardAccent),
                    contentAlignment = Alignment.Center,
                ) {
                    GlyphIcon(
                        when (offer.kind) {
                            IncentiveKind.CashBack -> Glyph.DollarCircle
                            IncentiveKind.SalesMatch -> Glyph.TrendUp
                            IncentiveKind.ComingSoon -> Glyph.Bell
                        },
                        tint = ShowCartTheme.color.rewardOnAccent,
                        sizeDp = 21,
                    )
                }
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    ThemedText(offer.title, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
                    ThemedText(offer.body, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
                }
            }
        }
        Note("You can change this any time in Settings. We never use seller notifications to advertise other people's shows.")
        // spacedBy also puts 12dp before this spacer, so the note ends 32dp above the scroll end
        // (12 + 20).
        Spacer(Modifier.height(20.dp))
    }
}
