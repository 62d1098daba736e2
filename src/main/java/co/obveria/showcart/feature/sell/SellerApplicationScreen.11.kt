package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// Full-screen dialog that shows a title, a body and two action buttons,
// each of which calls its callback when clicked.
@Composable
fun FunnelDialog(
    title: String,
    body: String,
    primary: String,
    secondary: String,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
) {
    // The scrim is the sunken surface color at 72% opacity. Its clickable is disabled with an
    // empty handler, so taps outside the card trigger no action; only the two buttons react.
    Box(
        Modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceSunken.copy(alpha = 0.72f))
            .clickable(enabled = false) {},
        contentAlignment = Alignment.Center,
    ) {
        // Modifier order matters: the first padding is an outer 28dp margin from the screen edges,
        // then clip and background draw the card, and the last padding insets the content 22dp
        // inside it.
        Column(
            modifier = Modifier
                .padding(28.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
                .background(ShowCartTheme.color.surfaceGround)
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ThemedText(
                title,
                ShowCartTheme.type.title.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
            )
            ThemedText(
                body,
                ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
            // Combined with spacedBy(12.dp), this leaves 12 + 4 + 12 = 28dp between the body text
            // and the primary button.
            Spacer(Modifier.height(4.dp))
            // Clip comes before clickable so the press ripple stays inside the pill. Padding comes
            // after it so the whole padded area is tappable.
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.actionPrimary)
                    .clickable(onClick = onPrimary)
                    .padding(vertical = 15.dp),
                contentAlignment = Alignment.Center,
            ) {
                ThemedText(
                    primary,
                    ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                    color = ShowCartTheme.color.actionOnPrimary,
                )
            }
            // Without a background this reads as a text button, but the clip still keeps its
            // ripple pill-shaped.
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .clickable(onClick = onSecondary)
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                ThemedText(
                    secondary,
                    ShowCartTheme.type.body.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
    }
}
