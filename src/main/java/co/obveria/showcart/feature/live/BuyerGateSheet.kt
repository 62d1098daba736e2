/*
 * Renders a modal gate as a bottom sheet over a full-screen backdrop. Tapping the backdrop calls
 * onDismiss, while the sheet itself absorbs its own taps. Text comes from a GateContent: the title
 * and body always show, and the highlight and fineprint lines appear only when they are not blank.
 * Whether one full-width button or a secondary/primary pair is laid out depends only on whether
 * onSecondary is passed. The private helpers CentredText and GateButton apply the theme styling
 * shared by the text lines and the pill buttons.
 */
package co.obveria.showcart.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.live.GateContent

/**
 * The buyer-side gate shown as a bottom sheet over a dimmed backdrop: a title,
 * the body line, optional highlight + fineprint, and one or two pill buttons.
 * Tapping the backdrop dismisses the sheet.
 */
@Composable
fun BuyerGateSheet(
    content: GateContent,
    onPrimary: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    onSecondary: (() -> Unit)? = null,
) {
    // The backdrop fills the whole area and aligns its child to the bottom centre. A null
    // indication with a remembered interaction source means a tap here gives no ripple and only
    // calls onDismiss.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0x8A000000))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Clipping before the background rounds only the top corners of the painted surface.
        // navigationBarsPadding comes before the content padding, so the system bar inset is added
        // on top of the 18dp bottom margin.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(ShowCartTheme.color.surfaceGround)
                // Swallows taps on the sheet so they don't reach the dismissing backdrop.
                .clickable(onClick = {})
                .navigationBarsPadding()
                .padding(start = 22.dp, end = 22.dp, bottom = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(10.dp))

            // The 38×4 drag handle.
            Box(
                modifier = Modifier
                    .width(38.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.borderSubtle),
            )

            Spacer(Modifier.height(22.dp))

            CentredText(content.title, size = 23.sp, weight = FontWeight.Bold, colour = ShowCartTheme.color.contentPrimary, lineHeight = 30.sp)

            Spacer(Modifier.height(14.dp))

            CentredText(content.body, size = 15.sp, weight = FontWeight.Normal, colour = ShowCartTheme.color.contentSecondary, lineHeight = 22.sp)

            // The spacer sits inside the check, so a blank highlight (empty or whitespace only)
            // leaves no extra gap.
            if (content.highlight.isNotBlank()) {
                Spacer(Modifier.height(12.dp))
                CentredText(content.highlight, size = 15.sp, weight = FontWeight.Bold, colour = ShowCartTheme.color.statusSuccess, lineHeight = 22.sp)
            }

            if (content.fineprint.isNotBlank()) {
                Spacer(Modifier.height(14.dp))
                CentredText(content.fineprint, size = 12.sp, weight = FontWeight.Normal, colour = ShowCartTheme.color.contentTertiary, lineHeight = 17.sp)
            }

            Spacer(Modifier.height(24.dp))

            // The layout follows onSecondary, not content.secondary. With no callback there is one
            // full-width primary button, even if a secondary label exists.
            if (onSecondary == null) {
                GateButton(label = content.primary, onClick = onPrimary, modifier = Modifier.fillMaxWidth())
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // If onSecondary is set but content.secondary is null, this button still
                    // appears, with an empty label.
                    GateButton(
                        label = content.secondary.orEmpty(),
                        onClick = onSecondary,
                        modifier = Modifier.weight(1f),
                        primary = false,
                    )
                    // The primary button sits on the right. Weights 1 and 1.2 split the width left
                    // after the 12dp gap, so a 332dp row leaves 320dp, about 145dp for the
                    // secondary button and 175dp for the primary.
                    GateButton(label = content.primary, onClick = onPrimary, modifier = Modifier.weight(1.2f))
                }
            }
        }
    }
}

@Composable
private fun CentredText(
    text: String,
    size: TextUnit,
    weight: FontWeight,
    colour: Color,
    lineHeight: TextUnit,
) {
    // fillMaxWidth lets TextAlign.Center centre each line across the sheet rather than within the
    // text's own width.
    ThemedText(
        text = text,
        style = ShowCartTheme.type.body.copy(
            fontSize = size,
            fontWeight = weight,
            textAlign = TextAlign.Center,
            lineHeight = lineHeight,
        ),
        modifier = Modifier.fillMaxWidth(),
        color = colour,
    )
}

@Composable
private fun GateButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = true,
) {
    // Clipping before clickable keeps the press ripple inside the pill. Padding after clickable
    // makes the padded area part of the tap target.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(if (primary) ShowCartTheme.color.contentPrimary else ShowCartTheme.color.surfaceSunken)
            .clickable(onClick = onClick)
            .padding(vertical = 17.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Colours invert for the primary style: inverse text on a contentPrimary fill, versus
        // primary text on the sunken surface. maxLines = 1 keeps each label to a single line.
        ThemedText(
            text = label,
            style = ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            color = if (primary) {
                ShowCartTheme.color.contentInverse
            } else {
                ShowCartTheme.color.contentPrimary
            },
            maxLines = 1,
        )
    }
}
