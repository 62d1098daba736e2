/*
 * Renders a full-screen seller-rules explainer: a close control at the top, a scrolling list of
 * five rule rows, and a pinned footer where a consent toggle controls the accept action. The only
 * state is the `agreed` flag in SellerRulesScreen. The footer row flips it, and it drives the
 * checkbox fill, the check glyph, the button colours and whether the button responds to taps. Each
 * RuleRow pairs a RuleIcon with a title and body. RuleIcon chooses one of the DrawScope helpers by
 * its Rule value and layers it over a shared sparkle canvas, with the commission figure coming
 * from the FeeSchedule passed in.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.orders.FeeSchedule

/**
 * "Ready to earn?" — a short explainer of the seller rules.
 *
 * A fixed close button sits at the top, a scrollable column presents five
 * concise rule rows, and a sticky footer holds the consent checkbox and the
 * primary Got It! action.
 */
@Composable
fun SellerRulesScreen(
    fees: FeeSchedule,
    onAccept: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    consentPreTicked: Boolean = true,
) {
    // remember has no keys, so consentPreTicked only seeds the first composition and later changes
    // to it do not reset the toggle. With the default of true, the accept button is live as soon
    // as the screen appears.
    var agreed by remember { mutableStateOf(consentPreTicked) }

    // Only the top inset is padded here. The footer pads the navigation-bar inset itself, so the
    // scrolling list runs between the two.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding(),
    ) {
        // Close button — top-right.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.End,
        ) {
            // The 40dp box is the tap target for onClose, with the glyph centred inside it.
            Box(
                Modifier
                    .size(40.dp)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                ThemedText("\u2715", ShowCartTheme.type.title.copy(fontSize = 24.sp))
            }
        }

        // weight(1f) gives this column whatever height the close row and footer leave, which keeps
        // the footer pinned to the bottom. verticalScroll comes after weight, so scrolling happens
        // inside that bounded height.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // Title block.
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                ThemedText(
                    "Ready to earn?",
                    ShowCartTheme.type.title.copy(fontSize = 28.sp, fontWeight = FontWeight.Bold),
                )
                ThemedText(
                    "Here's what to know before you get started.",
                    ShowCartTheme.type.body.copy(fontSize = 15.sp),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }

            // The body ends in "." rather than a space, so RuleRow inserts one before the link and
            // the row reads "…payment processing. Learn more". commissionPercent is interpolated
            // exactly as FeeSchedule holds it.
            RuleRow(
                rule = Rule.Fees,
                title = "Pay one of the lowest fees around",
                body = "Our commission is ${fees.commissionPercent}%, plus payment processing.",
                link = "Learn more",
            )
            RuleRow(
                rule = Rule.Shipping,
                title = "Buyers cover shipping costs",
                body = "We'll create the labels automatically. Just print and ship within 2 business days.",
            )
            RuleRow(
                rule = Rule.Honour,
                title = "Honour purchases and giveaways",
                body = "Don't cancel final sales. Keep your word to build trust with your community.",
            )
            RuleRow(
                rule = Rule.Integrity,
                title = "Always sell with integrity",
                body = "Don't sell counterfeits or mislead buyers about an item's condition or value.",
            )
            // This body deliberately ends with a space, so RuleRow appends the link with no extra
            // gap: "…need a special application".
            RuleRow(
                rule = Rule.Teens,
                title = "Teens require pre-approval",
                body = "Sellers aged 13 to 17 need a ",
                link = "special application",
            )

            // spacedBy(24.dp) also applies before this spacer, so the last rule gets 28dp of space
            // below it before the scroll end.
            Spacer(Modifier.height(4.dp))
        }

        // Sticky footer: consent checkbox + Got It! CTA.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The whole row, including the long consent text, is the toggle target, not just the
            // 26dp box.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { agreed = !agreed },
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The box is filled with contentPrimary when ticked and with surfacePanel when
                // not, so the unticked state shows as an empty panel square.
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .clip(RoundedCornerShape(ShowCartTheme.shape.xs))
                        .background(
                            if (agreed) ShowCartTheme.color.contentPrimary else ShowCartTheme.color.surfacePanel,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The inverse-coloured check is only composed while agreed is true.
                    if (agreed) GlyphIcon(Glyph.Check, ShowCartTheme.color.contentInverse, sizeDp = 17)
                }
                ThemedText(
                    "By agreeing to the rules and providing my phone number, " +
                        "I accept that ShowCart may text me to confirm my responses " +
                        "and update me on my progress.",
                    ShowCartTheme.type.body.copy(fontSize = 14.sp),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }

            // clickable(enabled = agreed) means onAccept can't fire while unticked, and the
            // background and text colour switch to panel and tertiary to match. Clip comes before
            // clickable so the ripple stays inside the pill. Padding comes after it, so the padded
            // area is part of the tap target.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(
                        if (agreed) ShowCartTheme.color.rewardAccent else ShowCartTheme.color.surfacePanel,
                    )
                    .clickable(enabled = agreed, onClick = onAccept)
                    .padding(vertical = 18.dp),
                contentAlignment = Alignment.Center,
            ) {
                ThemedText(
                    "Got It!",
                    ShowCartTheme.type.headline.copy(fontSize = 17.sp, fontWeight = FontWeight.Bold),
                    color = if (agreed) ShowCartTheme.color.rewardOnAccent else ShowCartTheme.color.contentTertiary,
                )
            }
        }
    }
}

/**
 * Lays out an icon beside a bold title and a body paragraph. When a link is given, it is appended
 * to the body in link colour and semibold, but it carries no click handler here.
 */
@Composable
private fun RuleRow(
    rule: Rule,
    title: String,
    body: String,
    link: String? = null,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.Top,
    ) {
        RuleIcon(rule)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            ThemedText(
                title,
                ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            )
            // Body and link are built as one AnnotatedString so they wrap as a single paragraph
            // instead of as two separate text blocks.
            BasicText(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(color = ShowCartTheme.color.contentSecondary)) {
                        append(body)
                    }
                    // A space is added before the link only when the body doesn't already end with
                    // one, so callers can supply either form without producing a double space.
                    if (link != null) {
                        withStyle(
                            SpanStyle(
                                color = ShowCartTheme.color.contentLink,
                                fontWeight = FontWeight.SemiBold,
                            ),
                        ) { append(if (body.endsWith(" ")) link else " $link") }
                    }
                },
                style = ShowCartTheme.type.body.copy(fontSize = 15.sp),
            )
        }
    }
}

/**
 * Stacks two canvases in a centred 58dp box: the full-size sparkle layer first, then a 40dp motif
 * on top. This leaves a 9dp margin on each side where the sparkles show.
 */
@Composable
private fun RuleIcon(rule: Rule) {
    val fill = ShowCartTheme.color.rewardAccent
    val ink = ShowCartTheme.color.contentPrimary
    Box(Modifier.size(58.dp), contentAlignment = Alignment.Center) {
        // Sparkle accents around the motif.
        Canvas(Modifier.size(58.dp)) { sparkles(ink) }
        Canvas(Modifier.size(40.dp)) {
            // The stroke scales with the canvas: 40dp × 0.075 gives a 3dp outline, with round caps
            // and joins so corners and line ends are soft.
            val s = Stroke(width = size.width * 0.075f, cap = StrokeCap.Round, join = StrokeJoin.Round)
            // Each motif helper takes the same fill, ink and stroke, so every icon shares one
            // palette and outline weight.
            when (rule) {
                Rule.Fees -> receipt(fill, ink, s)
                Rule.Shipping -> truck(fill, ink, s)
                Rule.Honour -> shield(fill, ink, s)
                Rule.Integrity -> flag(fill, ink, s)
                Rule.Teens -> smiley(fill, ink, s)
            }
        }
    }
}

/**
 * Positions are fractions of the 58dp canvas, placed near its edges so they fall outside the
 * 9dp–49dp band that the 40dp motif occupies.
 */
private fun DrawScope.sparkles(ink: Color) {
    val w = size.width
    val h = size.height
    // The sparkle line width is 58dp × 0.028 ≈ 1.6dp, thinner than the motif outline.
    val t = w * 0.028f
    // Draws a "+" centred on (cx, cy), with arms of half-length r.
    fun plus(cx: Float, cy: Float, r: Float) {
        drawLine(ink, Offset(cx - r, cy), Offset(cx + r, cy), strokeWidth = t, cap = StrokeCap.Round)
        drawLine(ink, Offset(cx, cy - r), Offset(cx, cy + r), strokeWidth = t, cap = StrokeCap.Round)
    }
    // Draws an "×" whose diagonals span r in each direction from the centre.
    fun cross(cx: Float, cy: Float, r: Float) {
        drawLine(ink, Offset(cx - r, cy - r), Offset(cx + r, cy + r), strokeWidth = t, cap = StrokeCap.Round)
        drawLine(ink, Offset(cx + r, cy - r), Offset(cx - r, cy + r), strokeWidth = t, cap = StrokeCap.Round)
    }
    // Example: this centre is at x = 0.90 × 58 ≈ 52dp, beyond the motif's right edge at 49dp, and
    // its arms are ±2.9dp.
    plus(w * 0.90f, h * 0.14f, w * 0.05f)
    plus(w * 0.92f, h * 0.66f, w * 0.04f)
    cross(w * 0.07f, h * 0.80f, w * 0.04f)
    // Two small dots of radius ≈ 1dp fill the remaining corners.
    drawCircle(ink, radius = w * 0.018f, center = Offset(w * 0.05f, h * 0.22f))
    drawCircle(ink, radius = w * 0.018f, center = Offset(w * 0.78f, h * 0.92f))
}

/**
 * Draws a receipt with a zig-zag torn bottom and a percent mark. The path is filled first and then
 * stroked with the same geometry, so the outline sits over the fill edge.
 */
private fun DrawScope.receipt(fill: Color, ink: Color, s: Stroke) {
    val w = size.width
    val h = size.height
    val path = Path().apply {
        moveTo(w * 0.20f, h * 0.14f)
        lineTo(w * 0.80f, h * 0.14f)
        lineTo(w * 0.80f, h * 0.86f)
        // Zig-zag bottom edge.
        lineTo(w * 0.64f, h * 0.74f)
        lineTo(w * 0.50f, h * 0.86f)
        lineTo(w * 0.36f, h * 0.74f)
        lineTo(w * 0.20f, h * 0.86f)
        close()
    }
    drawPath(path, fill)
    drawPath(path, ink, style = s)
    // A "%" mark: a slash and two dots.
    drawLine(ink, Offset(w * 0.38f, h * 0.54f), Offset(w * 0.62f, h * 0.30f), strokeWidth = s.width, cap = StrokeCap.Round)
    drawCircle(ink, radius = w * 0.035f, center = Offset(w * 0.39f, h * 0.33f))
    drawCircle(ink, radius = w * 0.035f, center = Offset(w * 0.61f, h * 0.51f))
}

/**
 * Builds the cargo box and the cab as two paths that share the vertical edge at x = 0.56w.
 */
private fun DrawScope.truck(fill: Color, ink: Color, s: Stroke) {
    val w = size.width
    val h = size.height
    val body = Path().apply {
        moveTo(w * 0.08f, h * 0.28f)
        lineTo(w * 0.56f, h * 0.28f)
        lineTo(w * 0.56f, h * 0.70f)
        lineTo(w * 0.08f, h * 0.70f)
        close()
    }
    val cab = Path().apply {
        moveTo(w * 0.56f, h * 0.40f)
        lineTo(w * 0.78f, h * 0.40f)
        lineTo(w * 0.92f, h * 0.54f)
        lineTo(w * 0.92f, h * 0.70f)
        lineTo(w * 0.56f, h * 0.70f)
        close()
    }
    // Both fills are drawn before either outline. Filling the cab after stroking the body would
    // paint over half of their shared edge.
    drawPath(body, fill)
    drawPath(cab, fill)
    drawPath(body, ink, style = s)
    drawPath(cab, ink, style = s)
    // The wheels are centred at 0.76h with radius 0.085w, so their tops reach 0.675h and overlap
    // the 0.70h chassis line. They are stroked only, so whatever lies under each ring shows
    // through.
    val wheelR = w * 0.085f
    drawCircle(ink, radius = wheelR, center = Offset(w * 0.28f, h * 0.76f), style = s)
    drawCircle(ink, radius = wheelR, center = Offset(w * 0.76f, h * 0.76f), style = s)
}

/**
 * The shield runs clockwise from the top point, and two cubics with control points mirrored about
 * x = 0.5 meet at the bottom tip at 0.92h.
 */
private fun DrawScope.shield(fill: Color, ink: Color, s: Stroke) {
    val w = size.width
    val h = size.height
    val path = Path().apply {
        moveTo(w * 0.50f, h * 0.10f)
        lineTo(w * 0.86f, h * 0.26f)
        lineTo(w * 0.86f, h * 0.52f)
        cubicTo(w * 0.86f, h * 0.76f, w * 0.68f, h * 0.86f, w * 0.50f, h * 0.92f)
        cubicTo(w * 0.32f, h * 0.86f, w * 0.14f, h * 0.76f, w * 0.14f, h * 0.52f)
        lineTo(w * 0.14f, h * 0.26f)
        close()
    }
    drawPath(path, fill)
    drawPath(path, ink, style = s)
    // The check is left open, without close(), and is stroked only, so it draws as a tick rather
    // than a filled triangle.
    val check = Path().apply {
        moveTo(w * 0.34f, h * 0.50f)
        lineTo(w * 0.46f, h * 0.62f)
        lineTo(w * 0.68f, h * 0.38f)
    }
    drawPath(check, ink, style = s)
}

/**
 * The top and bottom edges of the cloth are cubics with swapped control heights, which gives a
 * wave. The cloth's left side lies on x = 0.26w, where the pole is drawn.
 */
private fun DrawScope.flag(fill: Color, ink: Color, s: Stroke) {
    val w = size.width
    val h = size.height
    val cloth = Path().apply {
        moveTo(w * 0.26f, h * 0.18f)
        cubicTo(w * 0.50f, h * 0.06f, w * 0.62f, h * 0.30f, w * 0.86f, h * 0.20f)
        lineTo(w * 0.86f, h * 0.56f)
        cubicTo(w * 0.62f, h * 0.66f, w * 0.50f, h * 0.42f, w * 0.26f, h * 0.54f)
        close()
    }
    drawPath(cloth, fill)
    drawPath(cloth, ink, style = s)
    // The pole is drawn last, over the cloth's left edge, and extends above it (0.14h) and well
    // below it (0.92h).
    drawLine(ink, Offset(w * 0.26f, h * 0.14f), Offset(w * 0.26f, h * 0.92f), strokeWidth = s.width, cap = StrokeCap.Round)
}

/**
 * Draws a face with a radius of 0.40w at the centre: a filled disc, an outline, two eye dots and a
 * smile arc.
 */
private fun DrawScope.smiley(fill: Color, ink: Color, s: Stroke) {
    val w = size.width
    val h = size.height
    drawCircle(fill, radius = w * 0.40f, center = Offset(w * 0.50f, h * 0.50f))
    drawCircle(ink, radius = w * 0.40f, center = Offset(w * 0.50f, h * 0.50f), style = s)
    drawCircle(ink, radius = w * 0.035f, center = Offset(w * 0.38f, h * 0.42f))
    drawCircle(ink, radius = w * 0.035f, center = Offset(w * 0.62f, h * 0.42f))
    // Compose measures angles clockwise from 3 o'clock, so sweeping 140° from 20° covers the lower
    // half of an oval spanning x 0.30–0.70w and y 0.42–0.72h. The ends sit at 20° and 160°, which
    // gives an upturned smile below the eyes.
    drawArc(
        color = ink,
        startAngle = 20f,
        sweepAngle = 140f,
        useCenter = false,
        topLeft = Offset(w * 0.30f, h * 0.42f),
        size = Size(w * 0.40f, h * 0.30f),
        style = s,
    )
}
