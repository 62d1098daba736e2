package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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

// Confirmation view shown after a seller application has been submitted.
@Composable
private fun SubmittedBody() {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With the 16dp spacing, the badge starts 40dp below the top padding (24 + 16).
        Spacer(Modifier.height(24.dp))
        Box(
            Modifier.size(84.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(ShowCartTheme.color.statusSuccess),
            contentAlignment = Alignment.Center,
        ) { GlyphIcon(Glyph.Check, tint = ShowCartTheme.color.contentInverse, sizeDp = 44) }
        ThemedText("We've got your application", style = ShowCartTheme.type.title.copy(fontSize = 22.sp, fontWeight = FontWeight.Bold))
        ThemedText(
            "Most are reviewed the same day. We'll notify you the moment it's decided — and you can start listing on the marketplace right now.",
            style = ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary,
        )
    }
}

@Composable
private fun BenefitRow(title: String, body: String, pending: Boolean) {
    // Top alignment keeps the badge level with the title when the body wraps onto several lines.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        // Pending rows use muted colours for both the circle and the check.
        Box(
            Modifier.size(28.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(if (pending) ShowCartTheme.color.surfaceSubtle else ShowCartTheme.color.sellSteel),
            contentAlignment = Alignment.Center,
        ) {
            GlyphIcon(
                Glyph.Check, tint = if (pending) ShowCartTheme.color.contentTertiary else ShowCartTheme.color.contentInverse, sizeDp = 13,
            )
        }
        // The weight lets the text take the width left after the 28dp badge and 12dp gap, so a
        // long body wraps rather than pushing the row wider.
        Column(Modifier.weight(1f)) {
            ThemedText(title, style = ShowCartTheme.type.bodyStrong, color = ShowCartTheme.color.contentPrimary)
            ThemedText(body, style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
    }
}

@Composable
private fun StepRow(n: String, title: String, body: String, active: Boolean, pending: Boolean) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        // Order matters: active wins over pending, so an active row is always steel even when
        // pending is also true; a row that is neither gets the success colour.
        Box(
            Modifier.size(28.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(
                when { active -> ShowCartTheme.color.sellSteel; pending -> ShowCartTheme.color.surfaceSubtle; else -> ShowCartTheme.color.statusSuccess },
            ),
            contentAlignment = Alignment.Center,
        ) {
            // Only pending rows show their number n; active or finished rows show a check mark
            // instead, so n is never visible once pending is false.
            ThemedText(
                if (pending) n else "\u2713",
                style = ShowCartTheme.type.micro.copy(fontWeight = FontWeight.Bold),
                color = if (pending) ShowCartTheme.color.contentTertiary else ShowCartTheme.color.contentInverse,
            )
        }
        Column(Modifier.weight(1f)) {
            ThemedText(title, style = ShowCartTheme.type.bodyStrong, color = ShowCartTheme.color.contentPrimary)
            ThemedText(body, style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
    }
}
