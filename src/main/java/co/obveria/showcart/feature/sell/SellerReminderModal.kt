/*
 * Draws a full-screen dimmed overlay holding a card that reports how far a seller application has
 * got and invites the user to finish it. Counts, progress and the next unanswered question all
 * come from ApplicationFlow at the top, and the body text, bar and percentage are derived from
 * those values. The card holds no state of its own: the two buttons only call onComplete or
 * onDismiss, so the caller decides when the overlay goes away.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import co.obveria.showcart.seller.ApplicationFlow
import co.obveria.showcart.seller.SellerApplication

/** Nudge showing an unfinished seller application's progress and its next step. */
@Composable
fun SellerReminderModal(
    application: SellerApplication,
    onComplete: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val missing = ApplicationFlow.missing(application)
    val required = ApplicationFlow.required(application.track)
    // This count assumes every missing item is also a required one. For example, 5 required items
    // with 2 missing gives done = 3.
    val done = required.size - missing.size
    val progress = ApplicationFlow.progress(application)
    // The first missing item is shown as the next step. It is null only when nothing is missing,
    // and that case picks the "not yet sent" message below.
    val next = missing.firstOrNull()

    // The scrim is the sunken surface colour at 72% alpha, stretched over all the space given to
    // the overlay, with the card centred on top.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceSunken.copy(alpha = 0.72f))
            .clickable(enabled = false, onClick = {}),
        contentAlignment = Alignment.Center,
    ) {
        // The first padding sits outside the clip and background, so it acts as a margin around
        // the card. The second padding sits inside them, so it spaces the content from the card
        // edge.
        Column(
            modifier = Modifier
                .padding(26.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
                .background(ShowCartTheme.color.surfaceGround)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Stopwatch badge.
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.rewardAccent),
                contentAlignment = Alignment.Center,
            ) {
                GlyphIcon(Glyph.Stopwatch, ShowCartTheme.color.rewardOnAccent, sizeDp = 27)
            }

            ThemedText(
                "You're almost there",
                style = ShowCartTheme.type.title.copy(fontSize = 22.sp, fontWeight = FontWeight.Bold),
            )
            val body = if (next == null) {
                "Your application is filled in — it just hasn't been sent. " +
                    "One tap and it's with our team."
            } else {
                // trimEnd removes every trailing '?', and the first character is then lowercased
                // so the title reads mid-sentence. For example, "What do you sell?" becomes "what
                // do you sell", which gives "Next up: what do you sell."
                val q = next.title.trimEnd('?')
                val lead = q.replaceFirstChar { it.lowercase() }
                "You've answered $done of ${required.size} questions. Next up: $lead."
            }
            ThemedText(
                body,
                style = ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )

            // Progress bar.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // weight(1f) makes the track take whatever row width the percentage label leaves.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(6.dp)
                        .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                        .background(ShowCartTheme.color.surfacePanel),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The fill fraction is clamped to 0..1, so out-of-range progress can neither
                    // vanish below zero nor overflow the track. For example, 0.4 fills 40% of the
                    // track.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progress.coerceIn(0f, 1f))
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .background(ShowCartTheme.color.actionPrimary),
                    )
                }
                // This label uses the unclamped value, and toInt truncates toward zero, so 0.666
                // shows as "66%".
                ThemedText(
                    "${(progress * 100).toInt()}%",
                    style = ShowCartTheme.type.numeric.copy(fontSize = 13.sp),
                    color = ShowCartTheme.color.contentTertiary,
                )
            }

            // spacedBy also puts 14dp on each side of this spacer. The gap between the bar row and
            // the button is therefore 14 + 2 + 14 = 30dp.
            Spacer(Modifier.height(2.dp))

            // Primary action.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.actionPrimary)
                    .clickable(onClick = onComplete)
                    .padding(vertical = 15.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Tapping only calls onComplete. This composable neither hides itself nor changes
                // the application.
                ThemedText(
                    "Complete application",
                    style = ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                    color = ShowCartTheme.color.actionOnPrimary,
                )
            }

            // Quiet dismiss.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .clickable(onClick = onDismiss)
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                // This is styled as a borderless text button. Like the primary action, it only
                // reports the tap through onDismiss.
                ThemedText(
                    "No thanks",
                    style = ShowCartTheme.type.body.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
    }
}
