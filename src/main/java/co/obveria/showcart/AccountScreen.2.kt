package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// ── Header ───────────────────────────────────────────────────────────────────

@Composable
private fun Header(
    handle: String,
    displayName: String,
    avatarUrl: String,
    onViewProfile: () -> Unit,
) {
    // Background is applied before statusBarsPadding, so the surface colour also fills the area
    // behind the status bar while the content sits below it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SellerAvatar(
            handle = handle,
            modifier = Modifier
                .size(62.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill)),
            imageUrl = avatarUrl,
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ThemedText(displayName, ShowCartTheme.type.title)
            // Expects a handle without a leading "@", or it shows twice.
            ThemedText("@$handle", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
            // With the column's 5dp spacing on both sides, this leaves 12dp above the button (5 +
            // 2 + 5).
            Spacer(Modifier.height(2.dp))
            // Clip comes before background and clickable so both the fill and the press ripple
            // stay inside the pill. Padding comes after clickable, so the padded area is tappable
            // too.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.contentPrimary)
                    .clickable(onClick = onViewProfile)
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                ThemedText("View Profile", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentInverse)
            }
        }
    }
}
