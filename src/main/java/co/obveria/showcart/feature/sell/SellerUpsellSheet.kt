/*
 * Shows a bottom sheet that invites the user to start selling. A full-screen dimmed scrim calls
 * onDismiss when tapped, and a rounded panel sits over it. The panel holds a scrolling strip of
 * category art built from the showcase list, a heading, three claims drawn by the private Claim
 * helper, and two buttons. The fee schedule is the only data passed in, and its commission percent
 * goes into the second claim. The scrim and the panel are emitted side by side into whatever
 * layout calls this, so that parent decides how they stack and where the panel sits.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.catalog.Categories
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.CategoryArt
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.orders.FeeSchedule

/**
 * Fixes the order of the strip and pairs each category id with the hue handed to its art. The id
 * also serves as the LazyRow item key, so ids here must be unique, since duplicate keys make the
 * lazy list throw. An id that Categories.byId cannot resolve is skipped when the strip is drawn.
 */
private val showcase: List<Pair<String, Float>> = listOf(
    "funko" to Categories.Funko.hue,
    "womens" to Categories.WomensFashion.hue,
    "sports-cards" to Categories.SportsCards.hue,
    "plants" to Categories.Plants.hue,
    "bags" to Categories.Bags.hue,
    "sneakers" to Categories.Sneakers.hue,
)

/**
 * The modifier parameter applies to the panel only and never to the scrim. Callers therefore
 * cannot move or restyle the scrim through it.
 */
@Composable
fun SellerUpsellSheet(
    fees: FeeSchedule,
    onGetStarted: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Tapping the dimmed scrim dismisses the sheet.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color(0x99000000))
            .clickable(onClick = onDismiss),
    )
    // The background is set before navigationBarsPadding, so the surface colour extends under the
    // system navigation bar while the content stays inset above it. The clip comes first so the
    // top corners round the background too.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
            .background(ShowCartTheme.color.surfaceGround)
            .navigationBarsPadding()
            .padding(bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A small rounded bar at the top of the panel. It has no drag or click handling attached,
        // so it is visual only.
        Box(
            Modifier
                .padding(top = 10.dp, bottom = 6.dp)
                .size(width = 38.dp, height = 4.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(ShowCartTheme.color.borderSubtle),
        )

        // ── Horizontally scrolling category showcase ──
        LazyRow(
            modifier = Modifier.padding(vertical = 14.dp),
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Each pair is split into its id and hue. If the id is not found, return@items ends
            // that item's content early, so nothing is drawn for it.
            items(showcase, key = { it.first }) { (id, hue) ->
                val category = Categories.byId(id) ?: return@items
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CategoryArt(category.id, hue, Modifier.size(84.dp))
                    Spacer(Modifier.height(6.dp))
                    ThemedText(
                        category.label,
                        ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.contentSecondary,
                    )
                }
            }
        }

        ThemedText(
            "Interested in Selling?",
            ShowCartTheme.type.title.copy(fontSize = 26.sp, fontWeight = FontWeight.Bold),
            modifier = Modifier.padding(vertical = 14.dp),
        )

        // ── The three value claims ──
        Column(
            modifier = Modifier.padding(horizontal = 18.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Claim(
                Glyph.Stopwatch,
                "Sell in seconds, not days or weeks",
                "Selling live means selling fast. Earn more per hour than on any other marketplace.",
            )
            // The commission value is placed into the string with a plain template, so it prints
            // exactly as its toString gives it. For example, 8 reads "Our commission is 8%".
            Claim(
                Glyph.Receipt,
                "Keep more of what you earn",
                "Our commission is ${fees.commissionPercent}% — one of the lowest anywhere.",
            )
            Claim(
                Glyph.People,
                "Sell to the best buyers in the business",
                "Live show shoppers are more engaged, more loyal, and more ready to spend.",
            )
        }

        Spacer(Modifier.height(22.dp))

        // The FAQ box takes only the width its padded text needs. The Get Started box then gets
        // the rest of the row, minus the 12dp gap.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // FAQ button; its click does nothing.
            Box(
                Modifier
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.surfacePanel)
                    .clickable {}
                    .padding(horizontal = 28.dp, vertical = 17.dp),
            ) {
                ThemedText(
                    "FAQ",
                    ShowCartTheme.type.headline.copy(fontSize = 17.sp, fontWeight = FontWeight.Bold),
                )
            }
            // weight(1f) lets this button grow to fill whatever width FAQ leaves. The clip comes
            // before clickable, so the press ripple stays inside the pill shape.
            Box(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.rewardAccent)
                    .clickable(onClick = onGetStarted)
                    .padding(vertical = 17.dp),
                contentAlignment = Alignment.Center,
            ) {
                ThemedText(
                    "Get Started",
                    ShowCartTheme.type.headline.copy(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    ),
                    color = ShowCartTheme.color.rewardOnAccent,
                )
            }
        }
    }
}

/**
 * Lays out one claim row: a 52dp rounded panel holding the glyph, with the bold title stacked
 * above the secondary-coloured body beside it. Top alignment keeps the icon level with the title
 * when the body wraps over several lines.
 */
@Composable
private fun Claim(glyph: Glyph, title: String, body: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(ShowCartTheme.color.surfacePanel),
            contentAlignment = Alignment.Center,
        ) { GlyphIcon(glyph, ShowCartTheme.color.contentPrimary, sizeDp = 24) }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            ThemedText(title, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
            ThemedText(
                body,
                ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
        }
    }
}
