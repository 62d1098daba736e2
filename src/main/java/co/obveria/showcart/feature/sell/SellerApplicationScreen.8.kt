package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import co.obveria.showcart.orders.FeeSchedule

/** Seller-rules consent: the rules list and the agreement checkbox row. */
@Composable
private fun ConsentBody(fees: FeeSchedule, agreed: Boolean, onAgree: (Boolean) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The fee rule shows commissionBps divided by 100 as a percent, so 500 basis points reads
        // as "5%".
        val rules = listOf(
            "Ship within three business days" to "Late shipping is the top reason buyers stop following a seller.",
            "Describe items honestly" to "Flaws included. A disclosed flaw costs you a few pounds; an undisclosed one costs you the order and the rating.",
            "No counterfeits" to "One confirmed counterfeit ends the account. There's no warning.",
            "Keep deals on ShowCart" to "Buyer protection, disputes and delivery cover only apply here.",
            "Fees come out of the sale" to "${fees.commissionBps / 100}% commission plus card processing. You see your payout before you confirm any listing.",
        )
        for ((title, body) in rules) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                    .background(ShowCartTheme.color.surfacePanel)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                ThemedText(title, ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold))
                ThemedText(
                    body,
                    ShowCartTheme.type.body.copy(fontSize = 14.sp),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }

        // The whole row is the tap target. It reports the flipped value and leaves the state to
        // the caller, so the box only changes once the caller passes a new agreed value back in.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .clickable { onAgree(!agreed) }
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Checked, the box is filled and its border drops to 0dp; unchecked, it shows the
            // panel colour with a 2dp outline.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                    .background(if (agreed) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.surfacePanel)
                    .border(if (agreed) 0.dp else 2.dp, ShowCartTheme.color.contentTertiary, RoundedCornerShape(ShowCartTheme.shape.sm)),
                contentAlignment = Alignment.Center,
            ) {
                if (agreed) {
                    // The check mark is drawn only while agreed is true.
                    GlyphIcon(Glyph.Check, ShowCartTheme.color.actionOnPrimary, sizeDp = 15)
                }
            }
            // weight(1f) gives the text the width left after the box, so long wording wraps
            // instead of pushing the box aside. Agreeing also covers consent to texts about the
            // application.
            ThemedText(
                "I agree to the seller rules, and to ShowCart texting my number about this application.",
                ShowCartTheme.type.body.copy(fontSize = 14.sp),
                Modifier.weight(1f),
            )
        }
        // Extra room below the agreement row, on top of the 12dp spacing.
        Spacer(Modifier.height(20.dp))
    }
}
