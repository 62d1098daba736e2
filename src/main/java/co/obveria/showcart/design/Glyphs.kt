/*
 * Draws a set of line icons on a Compose Canvas from hand-placed coordinates. GlyphIcon sizes a
 * square canvas, builds one rounded Stroke from its width, and dispatches on the Glyph value to a
 * private DrawScope extension. Each helper reads size.width and size.height and places every point
 * as a fraction of them, so an icon scales with sizeDp without any other change. GlyphChip wraps
 * GlyphIcon in a clipped sunken-surface box and sizes the glyph to 52% of the chip. The helpers
 * share no state: colour and stroke reach them only through their parameters.
 */
package co.obveria.showcart.design

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp

/** Tonal icon chip — surfaceSunken rounded square with a tinted glyph. */
@Composable
fun GlyphChip(glyph: Glyph, modifier: Modifier = Modifier, sizeDp: Int = 40) {
    // The modifier order matters here. Size is fixed first, then clip, then background, so the
    // sunken colour fills only the rounded shape. If background came before clip, it would paint
    // the full square behind the corners.
    Box(
        modifier = modifier
            .size(sizeDp.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(ShowCartTheme.color.surfaceSunken),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph size is truncated, not rounded. With the default 40 the chip gets 40 × 0.52 =
        // 20.8, which becomes 20, the same as GlyphIcon's own default. A 24dp chip gives 12.48,
        // which becomes 12. The tint is always contentPrimary, because the chip takes no colour
        // parameter.
        GlyphIcon(glyph, ShowCartTheme.color.contentPrimary, sizeDp = (sizeDp * 0.52f).toInt())
    }
}

/** A single line glyph, drawn with a stroke whose width scales with the icon size. */
@Composable
fun GlyphIcon(glyph: Glyph, tint: Color, modifier: Modifier = Modifier, sizeDp: Int = 20) {
    // The canvas is square (sizeDp by sizeDp), so w and h are equal in pixels inside every helper.
    // The helpers still scale x by width and y by height.
    Canvas(modifier.size(sizeDp.dp)) {
        val w = size.width
        // The stroke width is a tenth of the canvas width in pixels. For example, a 20dp icon at
        // density 2 is 40px wide and gets a 4px stroke, and a 40dp icon at the same density gets
        // 8px. Stroke thickness therefore grows with the icon instead of staying fixed.
        val sw = w * 0.1f
        // Round cap and join give every path rounded ends and corners. Helpers that use drawLine
        // pass only sw.width and set the cap themselves, because drawLine takes a stroke width and
        // cap rather than a Stroke style.
        val stroke = Stroke(width = sw, cap = StrokeCap.Round, join = StrokeJoin.Round)
        // Each case forwards the same tint and stroke to one helper. Heart and HeartFilled share a
        // helper that differs only by the filled flag. More and StarFilled get only the tint,
        // because they draw fills and never use the stroke.
        when (glyph) {
            Glyph.ShieldCheck -> shieldCheck(tint, stroke)
            Glyph.Card -> card(tint, stroke)
            Glyph.Pin -> pin(tint, stroke)
            Glyph.Bell -> bell(tint, stroke)
            Glyph.PersonGear -> personGear(tint, stroke)
            Glyph.Envelope -> envelope(tint, stroke)
            Glyph.Lock -> lock(tint, stroke)
            Glyph.Key -> key(tint, stroke)
            Glyph.Gear -> gear(tint, stroke)
            Glyph.Chat -> chat(tint, stroke)
            Glyph.Warning -> warning(tint, stroke)
            Glyph.Receipt -> receipt(tint, stroke)
            Glyph.Document -> document(tint, stroke)
            Glyph.Question -> question(tint, stroke)
            Glyph.SignOut -> signOut(tint, stroke)
            Glyph.People -> people(tint, stroke)
            Glyph.Crown -> crown(tint, stroke)
            Glyph.Message -> message(tint, stroke)
            Glyph.Gift -> gift(tint, stroke)
            Glyph.Search -> search(tint, stroke)
            Glyph.More -> more(tint)
            Glyph.Boost -> boost(tint, stroke)
            Glyph.Clip -> clip(tint, stroke)
            Glyph.Share -> share(tint, stroke)
            Glyph.Wallet -> wallet(tint, stroke)
            Glyph.ChevronDown -> chevronDown(tint, stroke)
            Glyph.Bookmark -> bookmark(tint, stroke)
            Glyph.Truck -> truck(tint, stroke)
            Glyph.Tag -> tag(tint, stroke)
            Glyph.Star -> star(tint, stroke)
            Glyph.ChevronLeft -> chevronLeft(tint, stroke)
            Glyph.DollarCircle -> dollarCircle(tint, stroke)
            Glyph.TrendUp -> trendUp(tint, stroke)
            Glyph.Ticket -> ticket(tint, stroke)
            Glyph.Stopwatch -> stopwatch(tint, stroke)
            Glyph.Check -> check(tint, stroke)
            Glyph.Cart -> cart(tint, stroke)
            Glyph.Heart -> heart(tint, stroke, filled = false)
            Glyph.HeartFilled -> heart(tint, stroke, filled = true)
            Glyph.ChevronRight -> chevronRight(tint, stroke)
            Glyph.Plus -> plus(tint, stroke)
            Glyph.Minus -> minus(tint, stroke)
            Glyph.Close -> close(tint, stroke)
            Glyph.Package -> parcel(tint, stroke)
            Glyph.Return -> returnArrow(tint, stroke)
            Glyph.Filter -> filter(tint, stroke)
            Glyph.StarFilled -> starFilled(tint)
            Glyph.Clock -> clock(tint, stroke)
            Glyph.Link -> link(tint, stroke)
            Glyph.Verified -> verified(tint, stroke)
        }
    }
}

/**
 * The cart is one open polyline. It runs from the handle at top left, down the back to the base at
 * y 0.64, across to x 0.82, up to the rim at 0.92, 0.30, and back along the rim. It stops at x
 * 0.24 without close(), so that end keeps a round cap. The two wheels have radius 0.07w and sit at
 * y 0.82, below the base.
 */
private fun DrawScope.cart(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.06f, h * 0.16f)
        lineTo(w * 0.20f, h * 0.16f)
        lineTo(w * 0.32f, h * 0.64f)
        lineTo(w * 0.82f, h * 0.64f)
        lineTo(w * 0.92f, h * 0.30f)
        lineTo(w * 0.24f, h * 0.30f)
    }
    drawPath(path, tint, style = sw)
    drawCircle(tint, w * 0.07f, Offset(w * 0.38f, h * 0.82f), style = sw)
    drawCircle(tint, w * 0.07f, Offset(w * 0.74f, h * 0.82f), style = sw)
}

/**
 * The heart is four cubics, two per lobe, which meet at the dip (0.50, 0.30) and the tip (0.50,
 * 0.86). The right lobe's control points mirror the left lobe's about x 0.5. For example, 0.10 and
 * 0.04 on the left become 0.90 and 0.96 on the right, so the shape is symmetric. close() adds no
 * visible segment, because the last cubic already ends at the start point.
 */
private fun DrawScope.heart(tint: Color, sw: Stroke, filled: Boolean) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.86f)
        cubicTo(w * 0.10f, h * 0.60f, w * 0.04f, h * 0.36f, w * 0.18f, h * 0.22f)
        cubicTo(w * 0.30f, h * 0.10f, w * 0.46f, h * 0.14f, w * 0.50f, h * 0.30f)
        cubicTo(w * 0.54f, h * 0.14f, w * 0.70f, h * 0.10f, w * 0.82f, h * 0.22f)
        cubicTo(w * 0.96f, h * 0.36f, w * 0.90f, h * 0.60f, w * 0.50f, h * 0.86f)
        close()
    }
    // Without a style, drawPath fills. The filled and outlined hearts use the same path, so they
    // occupy the same place. The outline spreads half a stroke beyond the path on each side.
    if (filled) drawPath(path, tint) else drawPath(path, tint, style = sw)
}

/**
 * The apex sits at x 0.66 and the arms at x 0.38. chevronLeft mirrors these as 0.34 and 0.62 (1 −
 * 0.66 and 1 − 0.38), so the two chevrons are exact reflections.
 */
private fun DrawScope.chevronRight(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.38f, h * 0.20f); lineTo(w * 0.66f, h * 0.50f); lineTo(w * 0.38f, h * 0.80f)
    }
    drawPath(path, tint, style = sw)
}

private fun DrawScope.plus(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // Both bars span 0.18 to 0.82, the same span as minus, so plus and minus have matching widths
    // when placed side by side.
    drawLine(tint, Offset(w * 0.5f, h * 0.18f), Offset(w * 0.5f, h * 0.82f), strokeWidth = sw.width, cap = StrokeCap.Round)
    drawLine(tint, Offset(w * 0.18f, h * 0.5f), Offset(w * 0.82f, h * 0.5f), strokeWidth = sw.width, cap = StrokeCap.Round)
}

private fun DrawScope.minus(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawLine(tint, Offset(w * 0.18f, h * 0.5f), Offset(w * 0.82f, h * 0.5f), strokeWidth = sw.width, cap = StrokeCap.Round)
}

/**
 * The two diagonals run between 0.24 and 0.76 on both axes and cross at the centre.
 */
private fun DrawScope.close(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawLine(tint, Offset(w * 0.24f, h * 0.24f), Offset(w * 0.76f, h * 0.76f), strokeWidth = sw.width, cap = StrokeCap.Round)
    drawLine(tint, Offset(w * 0.76f, h * 0.24f), Offset(w * 0.24f, h * 0.76f), strokeWidth = sw.width, cap = StrokeCap.Round)
}

/**
 * The box is a closed hexagon, with its top vertex at 0.08, its bottom vertex at 0.92, and its
 * sides at x 0.1 and 0.9.
 */
private fun DrawScope.parcel(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val box = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.5f, h * 0.08f); lineTo(w * 0.9f, h * 0.28f); lineTo(w * 0.9f, h * 0.72f)
        lineTo(w * 0.5f, h * 0.92f); lineTo(w * 0.1f, h * 0.72f); lineTo(w * 0.1f, h * 0.28f); close()
    }
    drawPath(box, tint, style = sw)
    // The seam path has two subpaths. The first is a V from the left shoulder to the centre point
    // (0.5, 0.48) and on to the right shoulder. The moveTo then restarts at that centre point for
    // the vertical edge down to the bottom vertex, so the edge meets the V without a join between
    // them.
    val seam = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.1f, h * 0.28f); lineTo(w * 0.5f, h * 0.48f); lineTo(w * 0.9f, h * 0.28f)
        moveTo(w * 0.5f, h * 0.48f); lineTo(w * 0.5f, h * 0.92f)
    }
    drawPath(seam, tint, style = sw)
}

/**
 * The first subpath is the arrowhead, with its tip at (0.14, 0.38). The second subpath starts from
 * that same tip, runs right to x 0.62, and turns down through two cubics that bulge out to x 0.88.
 * It then runs back left along y 0.84 and ends at x 0.40.
 */
private fun DrawScope.returnArrow(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.34f, h * 0.18f); lineTo(w * 0.14f, h * 0.38f); lineTo(w * 0.34f, h * 0.58f)
        moveTo(w * 0.14f, h * 0.38f); lineTo(w * 0.62f, h * 0.38f)
        cubicTo(w * 0.80f, h * 0.38f, w * 0.88f, h * 0.50f, w * 0.88f, h * 0.62f)
        cubicTo(w * 0.88f, h * 0.76f, w * 0.78f, h * 0.84f, w * 0.62f, h * 0.84f)
        lineTo(w * 0.40f, h * 0.84f)
    }
    drawPath(path, tint, style = sw)
}

/**
 * Each pair is (row y, knob x), giving three rows at y 0.26, 0.50 and 0.74 with knobs at x 0.36,
 * 0.66 and 0.30. Each knob is a filled dot of radius 0.08w, drawn after its line so it sits on
 * top.
 */
private fun DrawScope.filter(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    listOf(0.26f to 0.36f, 0.50f to 0.66f, 0.74f to 0.30f).forEach { (y, knob) ->
        drawLine(tint, Offset(w * 0.10f, h * y), Offset(w * 0.90f, h * y), strokeWidth = sw.width, cap = StrokeCap.Round)
        drawCircle(tint, w * 0.08f, Offset(w * knob, h * y))
    }
}

/**
 * A ten-vertex polygon alternates outer tips and inner notches and is filled with no stroke. Its
 * coordinates differ slightly from the outlined star's, for example a top tip at 0.06 instead of
 * 0.08.
 */
private fun DrawScope.starFilled(tint: Color) {
    val w = size.width; val h = size.height
    val star = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.06f); lineTo(w * 0.63f, h * 0.36f); lineTo(w * 0.96f, h * 0.39f)
        lineTo(w * 0.71f, h * 0.61f); lineTo(w * 0.79f, h * 0.94f); lineTo(w * 0.50f, h * 0.76f)
        lineTo(w * 0.21f, h * 0.94f); lineTo(w * 0.29f, h * 0.61f); lineTo(w * 0.04f, h * 0.39f)
        lineTo(w * 0.37f, h * 0.36f); close()
    }
    drawPath(star, tint)
}

/**
 * The face has radius 0.36 and is centred at y 0.58, so its top edge is at 0.22. The crown stem
 * runs from 0.10 down to exactly 0.22, so the two meet. The hands run from the centre up to 0.34
 * and out to (0.68, 0.66). The bar at y 0.10 is the button.
 */
private fun DrawScope.stopwatch(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawCircle(tint, w * 0.36f, Offset(w * 0.5f, h * 0.58f), style = sw)
    drawLine(tint, Offset(w * 0.5f, h * 0.58f), Offset(w * 0.5f, h * 0.34f), strokeWidth = sw.width, cap = StrokeCap.Round)
    drawLine(tint, Offset(w * 0.5f, h * 0.58f), Offset(w * 0.68f, h * 0.66f), strokeWidth = sw.width, cap = StrokeCap.Round)
    drawLine(tint, Offset(w * 0.36f, h * 0.10f), Offset(w * 0.64f, h * 0.10f), strokeWidth = sw.width, cap = StrokeCap.Round)
    drawLine(tint, Offset(w * 0.5f, h * 0.10f), Offset(w * 0.5f, h * 0.22f), strokeWidth = sw.width, cap = StrokeCap.Round)
}

/**
 * The tick has a short arm from (0.16, 0.52) down to the corner at (0.40, 0.76), then a long arm
 * up to (0.84, 0.26).
 */
private fun DrawScope.check(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.16f, h * 0.52f); lineTo(w * 0.40f, h * 0.76f); lineTo(w * 0.84f, h * 0.26f)
    }
    drawPath(path, tint, style = sw)
}

/**
 * The ring has radius 0.42 and the vertical bar spans 0.18 to 0.82. The S is drawn last, so it
 * sits over the bar. It is three cubics from (0.66, 0.34) to (0.34, 0.68).
 */
private fun DrawScope.dollarCircle(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawCircle(tint, w * 0.42f, Offset(w * 0.5f, h * 0.5f), style = sw)
    drawLine(tint, Offset(w * 0.5f, h * 0.18f), Offset(w * 0.5f, h * 0.82f), strokeWidth = sw.width, cap = StrokeCap.Round)
    val s = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.66f, h * 0.34f)
        cubicTo(w * 0.56f, h * 0.24f, w * 0.34f, h * 0.28f, w * 0.36f, h * 0.42f)
        cubicTo(w * 0.38f, h * 0.56f, w * 0.64f, h * 0.48f, w * 0.64f, h * 0.62f)
        cubicTo(w * 0.64f, h * 0.76f, w * 0.44f, h * 0.78f, w * 0.34f, h * 0.68f)
    }
    drawPath(s, tint, style = sw)
}

/**
 * The trend line zigzags up to (0.90, 0.26). The arrowhead is a separate open L whose corner is
 * that same end point, with each arm 0.26 long, leftward to x 0.64 and down to y 0.52.
 */
private fun DrawScope.trendUp(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.10f, h * 0.74f); lineTo(w * 0.38f, h * 0.46f); lineTo(w * 0.56f, h * 0.62f); lineTo(w * 0.90f, h * 0.26f)
    }
    drawPath(path, tint, style = sw)
    val head = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.64f, h * 0.26f); lineTo(w * 0.90f, h * 0.26f); lineTo(w * 0.90f, h * 0.52f)
    }
    drawPath(head, tint, style = sw)
}

/**
 * The rectangle spans 0.08–0.92 by 0.28–0.72 and is traced clockwise from the top left. On each
 * side, between y 0.42 and 0.58, a cubic replaces the straight edge and bows inward: toward x 0.78
 * on the right and toward 0.22 on the left. This cuts the two side notches.
 */
private fun DrawScope.ticket(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.08f, h * 0.28f); lineTo(w * 0.92f, h * 0.28f); lineTo(w * 0.92f, h * 0.42f)
        cubicTo(w * 0.78f, h * 0.44f, w * 0.78f, h * 0.56f, w * 0.92f, h * 0.58f)
        lineTo(w * 0.92f, h * 0.72f); lineTo(w * 0.08f, h * 0.72f); lineTo(w * 0.08f, h * 0.58f)
        cubicTo(w * 0.22f, h * 0.56f, w * 0.22f, h * 0.44f, w * 0.08f, h * 0.42f); close()
    }
    drawPath(path, tint, style = sw)
}

/**
 * The bottom edge dips from both lower corners to a notch at (0.50, 0.66), forming the ribbon's V.
 */
private fun DrawScope.bookmark(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.24f, h * 0.12f); lineTo(w * 0.76f, h * 0.12f); lineTo(w * 0.76f, h * 0.88f)
        lineTo(w * 0.50f, h * 0.66f); lineTo(w * 0.24f, h * 0.88f); close()
    }
    drawPath(path, tint, style = sw)
}

/**
 * The cargo box spans x 0.04–0.56 and y 0.30–0.68.
 */
private fun DrawScope.truck(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawRoundRect(
        tint,
        topLeft = Offset(w * 0.04f, h * 0.30f),
        size = androidx.compose.ui.geometry.Size(w * 0.52f, h * 0.38f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.05f),
        style = sw,
    )
    // The cab starts at x 0.58, just right of the box. Its roof slopes from (0.80, 0.40) down to
    // (0.94, 0.54), and its base is level with the box at y 0.68.
    val cab = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.58f, h * 0.40f); lineTo(w * 0.80f, h * 0.40f); lineTo(w * 0.94f, h * 0.54f)
        lineTo(w * 0.94f, h * 0.68f); lineTo(w * 0.58f, h * 0.68f); close()
    }
    drawPath(cab, tint, style = sw)
    // The wheels have radius 0.09w and are centred at y 0.78, so their tops reach 0.69, just under
    // the shared base line.
    drawCircle(tint, w * 0.09f, Offset(w * 0.28f, h * 0.78f), style = sw)
    drawCircle(tint, w * 0.09f, Offset(w * 0.76f, h * 0.78f), style = sw)
}

/**
 * The outline keeps a square corner at the top left (0.12, 0.10) and comes to a point toward the
 * lower right. The hole has radius 0.07w and sits at (0.30, 0.30), near that square corner.
 */
private fun DrawScope.tag(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val body = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.52f, h * 0.10f); lineTo(w * 0.90f, h * 0.48f); lineTo(w * 0.50f, h * 0.90f)
        lineTo(w * 0.12f, h * 0.52f); lineTo(w * 0.12f, h * 0.10f); close()
    }
    drawPath(body, tint, style = sw)
    drawCircle(tint, w * 0.07f, Offset(w * 0.30f, h * 0.30f), style = sw)
}

/**
 * This is the outlined counterpart of starFilled, with the same ten-vertex layout. It is drawn
 * with the stroke instead of filled.
 */
private fun DrawScope.star(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val s = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.08f); lineTo(w * 0.63f, h * 0.38f); lineTo(w * 0.94f, h * 0.40f)
        lineTo(w * 0.70f, h * 0.60f); lineTo(w * 0.78f, h * 0.92f); lineTo(w * 0.50f, h * 0.74f)
        lineTo(w * 0.22f, h * 0.92f); lineTo(w * 0.30f, h * 0.60f); lineTo(w * 0.06f, h * 0.40f)
        lineTo(w * 0.37f, h * 0.38f); close()
    }
    drawPath(s, tint, style = sw)
}

private fun DrawScope.chevronLeft(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.62f, h * 0.20f); lineTo(w * 0.34f, h * 0.50f); lineTo(w * 0.62f, h * 0.80f)
    }
    drawPath(path, tint, style = sw)
}

/**
 * Three filled dots of radius 0.09w sit at x 0.18, 0.5 and 0.82 on the middle line. No stroke is
 * involved.
 */
private fun DrawScope.more(tint: Color) {
    val w = size.width; val h = size.height
    for (x in listOf(0.18f, 0.5f, 0.82f)) drawCircle(tint, w * 0.09f, Offset(w * x, h * 0.5f))
}

private fun DrawScope.boost(tint: Color, sw: Stroke) {
    // Three stacked diamonds; the top one uses a plain stroke with default cap and join.
    val w = size.width; val h = size.height
    // Each diamond is 0.36 tall, with its top at 0.14 + dy, its sides at 0.32 + dy and its bottom
    // at 0.50 + dy. For the last one, dy is 0.4, which gives 0.54, 0.72 and 0.90. Because each
    // diamond is offset by only 0.2, each overlaps the next.
    listOf(0.0f, 0.2f, 0.4f).forEachIndexed { i, dy ->
        val diamond = androidx.compose.ui.graphics.Path().apply {
            moveTo(w * 0.50f, h * (0.14f + dy)); lineTo(w * 0.88f, h * (dy + 0.32f))
            lineTo(w * 0.50f, h * (0.50f + dy)); lineTo(w * 0.12f, h * (dy + 0.32f)); close()
        }
        drawPath(diamond, tint, style = if (i == 0) Stroke(width = sw.width) else sw)
    }
}

/**
 * The body spans x 0.08–0.92 and y 0.36–0.86.
 */
private fun DrawScope.clip(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawRoundRect(
        tint,
        topLeft = Offset(w * 0.08f, h * 0.36f),
        size = androidx.compose.ui.geometry.Size(w * 0.84f, h * 0.50f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.08f),
        style = sw,
    )
    // The lid is two open four-point strokes between y 0.14 and 0.34, the first on the left half
    // and the second on the right. Neither is closed, so their last segments end in round caps
    // just above the body's top at 0.36.
    val lid = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.10f, h * 0.34f); lineTo(w * 0.26f, h * 0.14f); lineTo(w * 0.46f, h * 0.14f); lineTo(w * 0.30f, h * 0.34f)
        moveTo(w * 0.50f, h * 0.34f); lineTo(w * 0.66f, h * 0.14f); lineTo(w * 0.86f, h * 0.14f); lineTo(w * 0.70f, h * 0.34f)
    }
    drawPath(lid, tint, style = sw)
}

private fun DrawScope.share(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // One Path holds two subpaths. The shaft runs up to 0.16, and the arrowhead's tip is at 0.14,
    // so the tip sits just above the shaft end.
    val path = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.86f); lineTo(w * 0.50f, h * 0.16f)
        moveTo(w * 0.26f, h * 0.40f); lineTo(w * 0.50f, h * 0.14f); lineTo(w * 0.74f, h * 0.40f)
    }
    drawPath(path, tint, style = sw)
}

/**
 * The body spans y 0.26–0.74.
 */
private fun DrawScope.wallet(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawRoundRect(
        tint,
        topLeft = Offset(w * 0.08f, h * 0.26f),
        size = androidx.compose.ui.geometry.Size(w * 0.84f, h * 0.48f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.10f),
        style = sw,
    )
    // This line uses the default butt cap, so it ends flush at the body's sides, x 0.08 and 0.92,
    // instead of poking past them. The dot below it is filled, with radius 0.055w.
    drawLine(tint, Offset(w * 0.08f, h * 0.44f), Offset(w * 0.92f, h * 0.44f), strokeWidth = sw.width)
    drawCircle(tint, w * 0.055f, Offset(w * 0.74f, h * 0.60f))
}

private fun DrawScope.chevronDown(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val path = androidx.compose.ui.graphics.Path().apply {
        // The apex is at (0.50, 0.66) and the arms rise to y 0.38.
        moveTo(w * 0.20f, h * 0.38f); lineTo(w * 0.50f, h * 0.66f); lineTo(w * 0.80f, h * 0.38f)
    }
    drawPath(path, tint, style = sw)
}

private fun DrawScope.message(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The bubble spans y 0.14–0.72.
    drawRoundRect(
        tint,
        topLeft = Offset(w * 0.08f, h * 0.14f),
        size = androidx.compose.ui.geometry.Size(w * 0.84f, h * 0.58f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.12f),
        style = sw,
    )
    // The two text lines are at y 0.34 and 0.52, and the second is shorter (ending at 0.58 instead
    // of 0.74).
    drawLine(tint, Offset(w * 0.26f, h * 0.34f), Offset(w * 0.74f, h * 0.34f), strokeWidth = sw.width, cap = StrokeCap.Round)
    drawLine(tint, Offset(w * 0.26f, h * 0.52f), Offset(w * 0.58f, h * 0.52f), strokeWidth = sw.width, cap = StrokeCap.Round)
    // The tail starts on the bubble's bottom edge at y 0.72, drops to 0.94, and returns to the
    // edge at x 0.48. It is left open, so no stroke is drawn along the bubble edge between its
    // ends.
    val tail = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.26f, h * 0.72f); lineTo(w * 0.26f, h * 0.94f); lineTo(w * 0.48f, h * 0.72f)
    }
    drawPath(tail, tint, style = sw)
}

private fun DrawScope.gift(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The arguments are positional here: colour, top-left, size and corner radius, followed by the
    // named style. The box spans y 0.36–0.90.
    drawRoundRect(tint, Offset(w * 0.10f, h * 0.36f), androidx.compose.ui.geometry.Size(w * 0.80f, h * 0.54f), androidx.compose.ui.geometry.CornerRadius(w * 0.06f), style = sw)
    // Both ribbons use the default butt cap, so they end flush at the box edges. They cross at
    // (0.50, 0.54).
    drawLine(tint, Offset(w * 0.50f, h * 0.36f), Offset(w * 0.50f, h * 0.90f), strokeWidth = sw.width)
    drawLine(tint, Offset(w * 0.10f, h * 0.54f), Offset(w * 0.90f, h * 0.54f), strokeWidth = sw.width)
    // The bow is two cubic loops. They start and end at the box top (0.50, 0.36) and meet at
    // (0.50, 0.24), one loop on each side of x 0.5.
    val bow = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.36f)
        cubicTo(w * 0.24f, h * 0.32f, w * 0.24f, h * 0.06f, w * 0.50f, h * 0.24f)
        cubicTo(w * 0.76f, h * 0.06f, w * 0.76f, h * 0.32f, w * 0.50f, h * 0.36f)
    }
    drawPath(bow, tint, style = sw)
}

private fun DrawScope.search(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The lens has radius 0.28w and is centred at (0.44, 0.44).
    drawCircle(tint, w * 0.28f, Offset(w * 0.44f, h * 0.44f), style = sw)
    // The handle starts at (0.65, 0.65), which is 0.21 × √2 ≈ 0.297w from the lens centre. That is
    // past the ring's centreline at 0.28 but inside its outer edge at 0.28 + 0.05 = 0.33, so the
    // handle joins the ring without a gap.
    drawLine(tint, Offset(w * 0.65f, h * 0.65f), Offset(w * 0.88f, h * 0.88f), strokeWidth = sw.width, cap = StrokeCap.Round)
}

private fun DrawScope.shieldCheck(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The shield starts at the top point, drops to shoulders at y 0.24, runs straight down to
    // 0.52, and curves through two cubics to the bottom point at (0.50, 0.94).
    val shield = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.08f)
        lineTo(w * 0.88f, h * 0.24f)
        lineTo(w * 0.88f, h * 0.52f)
        cubicTo(w * 0.88f, h * 0.76f, w * 0.70f, h * 0.88f, w * 0.50f, h * 0.94f)
        cubicTo(w * 0.30f, h * 0.88f, w * 0.12f, h * 0.76f, w * 0.12f, h * 0.52f)
        lineTo(w * 0.12f, h * 0.24f)
        close()
    }
    drawPath(shield, tint, style = sw)
    // The check mark sits inside the shield, with its corner at (0.45, 0.63).
    val tick = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.33f, h * 0.50f); lineTo(w * 0.45f, h * 0.63f); lineTo(w * 0.68f, h * 0.38f)
    }
    drawPath(tick, tint, style = sw)
}

private fun DrawScope.card(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawRoundRect(
        tint,
        topLeft = Offset(w * 0.08f, h * 0.22f),
        size = androidx.compose.ui.geometry.Size(w * 0.84f, h * 0.56f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.10f),
        style = sw,
    )
    // The stripe uses the default butt cap, so it ends flush with the card's sides at x 0.08 and
    // 0.92. It sits at y 0.42 on a card spanning 0.22–0.78.
    drawLine(tint, Offset(w * 0.08f, h * 0.42f), Offset(w * 0.92f, h * 0.42f), strokeWidth = sw.width)
}

private fun DrawScope.pin(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The drop starts at the tip (0.50, 0.94) and goes round through three cubics back to the tip.
    // close() therefore adds no visible segment.
    val drop = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.94f)
        cubicTo(w * 0.18f, h * 0.60f, w * 0.16f, h * 0.34f, w * 0.30f, h * 0.20f)
        cubicTo(w * 0.44f, h * 0.04f, w * 0.70f, h * 0.10f, w * 0.78f, h * 0.30f)
        cubicTo(w * 0.86f, h * 0.50f, w * 0.70f, h * 0.72f, w * 0.50f, h * 0.94f)
        close()
    }
    drawPath(drop, tint, style = sw)
    // The hole has radius 0.12w and is centred at (0.50, 0.38), in the upper, wider part of the
    // drop.
    drawCircle(tint, w * 0.12f, Offset(w * 0.50f, h * 0.38f), style = sw)
}

private fun DrawScope.bell(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The dome rises from x 0.22 to 0.78 through one cubic whose control points sit at y 0.18. The
    // base runs out to x 0.90, back along y 0.68 to x 0.10, and close() returns to the start, so
    // the whole rim is one stroked line.
    val bell = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.22f, h * 0.68f); lineTo(w * 0.22f, h * 0.44f)
        cubicTo(w * 0.22f, h * 0.18f, w * 0.78f, h * 0.18f, w * 0.78f, h * 0.44f)
        lineTo(w * 0.78f, h * 0.68f); lineTo(w * 0.90f, h * 0.68f); lineTo(w * 0.10f, h * 0.68f); close()
    }
    drawPath(bell, tint, style = sw)
    // The clapper is a separate short line at y 0.82, below the rim.
    drawLine(tint, Offset(w * 0.40f, h * 0.82f), Offset(w * 0.60f, h * 0.82f), strokeWidth = sw.width, cap = StrokeCap.Round)
}

private fun DrawScope.personGear(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The head has radius 0.17w at (0.40, 0.30). The shoulders are one open cubic from (0.10,
    // 0.86) to (0.66, 0.78). The second circle has radius 0.15w and sits at (0.78, 0.76),
    // overlapping the shoulder's right end.
    drawCircle(tint, w * 0.17f, Offset(w * 0.40f, h * 0.30f), style = sw)
    val shoulders = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.10f, h * 0.86f); cubicTo(w * 0.12f, h * 0.58f, w * 0.66f, h * 0.58f, w * 0.66f, h * 0.78f)
    }
    drawPath(shoulders, tint, style = sw)
    drawCircle(tint, w * 0.15f, Offset(w * 0.78f, h * 0.76f), style = sw)
}

private fun DrawScope.envelope(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawRoundRect(
        tint,
        topLeft = Offset(w * 0.08f, h * 0.24f),
        size = androidx.compose.ui.geometry.Size(w * 0.84f, h * 0.52f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.08f),
        style = sw,
    )
    // The flap starts just inside the envelope's top edge at y 0.28 (the body's top is at 0.24),
    // dips to (0.50, 0.56), and rises again. Because it is open, only the V is stroked.
    val flap = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.10f, h * 0.28f); lineTo(w * 0.50f, h * 0.56f); lineTo(w * 0.90f, h * 0.28f)
    }
    drawPath(flap, tint, style = sw)
}

private fun DrawScope.lock(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawRoundRect(
        tint,
        topLeft = Offset(w * 0.16f, h * 0.44f),
        size = androidx.compose.ui.geometry.Size(w * 0.68f, h * 0.44f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.10f),
        style = sw,
    )
    // The shackle's legs stand on the body's top at y 0.44, at x 0.30 and 0.70. They rise to 0.28
    // and join through a cubic whose control points are at y 0.06.
    val shackle = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.30f, h * 0.44f); lineTo(w * 0.30f, h * 0.28f)
        cubicTo(w * 0.30f, h * 0.06f, w * 0.70f, h * 0.06f, w * 0.70f, h * 0.28f)
        lineTo(w * 0.70f, h * 0.44f)
    }
    drawPath(shackle, tint, style = sw)
}

private fun DrawScope.key(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The ring has radius 0.18w and is centred at (0.30, 0.34). The shaft starts at (0.42, 0.48),
    // about 0.18w from that centre, so it begins on the ring itself.
    drawCircle(tint, w * 0.18f, Offset(w * 0.30f, h * 0.34f), style = sw)
    val shaft = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.42f, h * 0.48f); lineTo(w * 0.86f, h * 0.90f)
        // The tooth is a second subpath crossing the shaft near its far end. It runs from (0.70,
        // 0.74) to (0.84, 0.60), roughly at right angles to the shaft.
        moveTo(w * 0.70f, h * 0.74f); lineTo(w * 0.84f, h * 0.60f)
    }
    drawPath(shaft, tint, style = sw)
}

private fun DrawScope.gear(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val c = Offset(w * 0.5f, h * 0.5f)
    // The hub is a stroked circle of radius 0.20w.
    drawCircle(tint, w * 0.20f, c, style = sw)
    for (i in 0 until 6) {
        // i × 60 gives 0°, 60°, …, 300°, so there are six spokes. The y axis points down, so the
        // 90° spoke goes below the centre.
        val a = Math.toRadians((i * 60).toDouble())
        val dx = kotlin.math.cos(a).toFloat(); val dy = kotlin.math.sin(a).toFloat()
        // Each spoke runs from 0.30 to 0.44 of the width out from the centre. For example, with w
        // = 40px the 0° spoke runs from 12px to 17.6px right of centre. The hub's outer edge is at
        // 8 + 2 = 10px, so there is a small gap between hub and spokes.
        drawLine(tint, Offset(c.x + dx * w * 0.30f, c.y + dy * h * 0.30f),
            Offset(c.x + dx * w * 0.44f, c.y + dy * h * 0.44f), strokeWidth = sw.width, cap = StrokeCap.Round)
    }
}

private fun DrawScope.chat(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // This bubble is like the one in message but has a larger corner radius (0.14w) and no text
    // lines.
    drawRoundRect(
        tint,
        topLeft = Offset(w * 0.10f, h * 0.18f),
        size = androidx.compose.ui.geometry.Size(w * 0.80f, h * 0.54f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.14f),
        style = sw,
    )
    // The tail starts on the bubble's bottom edge at y 0.72, drops to 0.92, and returns to x 0.52.
    // It is left open, like the message tail.
    val tail = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.30f, h * 0.72f); lineTo(w * 0.30f, h * 0.92f); lineTo(w * 0.52f, h * 0.72f)
    }
    drawPath(tail, tint, style = sw)
}

private fun DrawScope.warning(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    val tri = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.10f); lineTo(w * 0.94f, h * 0.86f); lineTo(w * 0.06f, h * 0.86f); close()
    }
    drawPath(tri, tint, style = sw)
    // The bar of the exclamation mark spans y 0.42–0.62.
    drawLine(tint, Offset(w * 0.50f, h * 0.42f), Offset(w * 0.50f, h * 0.62f), strokeWidth = sw.width, cap = StrokeCap.Round)
    // The dot's radius comes from the stroke, not the canvas. It is sw.width × 0.55, which gives a
    // diameter 1.1 times the stroke, so it looks slightly heavier than the bar.
    drawCircle(tint, sw.width * 0.55f, Offset(w * 0.50f, h * 0.74f))
}

private fun DrawScope.receipt(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The top edge is flat. The bottom edge zigzags between points at y 0.90 and notches at 0.78,
    // and close() runs back up the left side.
    val receipt = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.18f, h * 0.10f); lineTo(w * 0.82f, h * 0.10f); lineTo(w * 0.82f, h * 0.90f)
        lineTo(w * 0.66f, h * 0.78f); lineTo(w * 0.50f, h * 0.90f); lineTo(w * 0.34f, h * 0.78f); lineTo(w * 0.18f, h * 0.90f); close()
    }
    drawPath(receipt, tint, style = sw)
    // A single diagonal from (0.36, 0.56) to (0.64, 0.30) marks the face of the receipt.
    drawLine(tint, Offset(w * 0.36f, h * 0.56f), Offset(w * 0.64f, h * 0.30f), strokeWidth = sw.width, cap = StrokeCap.Round)
}

private fun DrawScope.document(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The page's top-right corner is cut diagonally from (0.60, 0.08) to (0.80, 0.30).
    val doc = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.22f, h * 0.08f); lineTo(w * 0.60f, h * 0.08f); lineTo(w * 0.80f, h * 0.30f)
        lineTo(w * 0.80f, h * 0.92f); lineTo(w * 0.22f, h * 0.92f); close()
    }
    drawPath(doc, tint, style = sw)
    // The fold is an open L that starts and ends on the two ends of that cut. It closes the
    // dog-ear as a triangle.
    val fold = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.60f, h * 0.08f); lineTo(w * 0.60f, h * 0.30f); lineTo(w * 0.80f, h * 0.30f)
    }
    drawPath(fold, tint, style = sw)
}

private fun DrawScope.question(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The ring has the same radius, 0.42w, as dollarCircle.
    drawCircle(tint, w * 0.42f, Offset(w * 0.5f, h * 0.5f), style = sw)
    // The hook is two cubics. It curls from (0.38, 0.40) over the top and ends straight down at
    // (0.50, 0.64), above the dot.
    val mark = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.38f, h * 0.40f); cubicTo(w * 0.40f, h * 0.26f, w * 0.64f, h * 0.28f, w * 0.58f, h * 0.44f)
        cubicTo(w * 0.54f, h * 0.54f, w * 0.50f, h * 0.54f, w * 0.50f, h * 0.64f)
    }
    drawPath(mark, tint, style = sw)
    // As in warning, the dot's radius is sw.width × 0.55. It is centred at y 0.76.
    drawCircle(tint, sw.width * 0.55f, Offset(w * 0.5f, h * 0.76f))
}

private fun DrawScope.signOut(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The door is an open bracket (top, left side and bottom), left open on the right so the arrow
    // can pass out through it.
    val door = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.56f, h * 0.14f); lineTo(w * 0.14f, h * 0.14f); lineTo(w * 0.14f, h * 0.86f); lineTo(w * 0.56f, h * 0.86f)
    }
    drawPath(door, tint, style = sw)
    // The shaft runs from inside the door at x 0.44 out to 0.90. The head is a second subpath
    // whose tip is that same end point.
    val arrow = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.44f, h * 0.50f); lineTo(w * 0.90f, h * 0.50f)
        moveTo(w * 0.72f, h * 0.32f); lineTo(w * 0.90f, h * 0.50f); lineTo(w * 0.72f, h * 0.68f)
    }
    drawPath(arrow, tint, style = sw)
}

private fun DrawScope.people(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The front figure's head has radius 0.15w. The back figure's head is smaller, 0.12w, and sits
    // slightly lower and to the right.
    drawCircle(tint, w * 0.15f, Offset(w * 0.34f, h * 0.32f), style = sw)
    drawCircle(tint, w * 0.12f, Offset(w * 0.70f, h * 0.36f), style = sw)
    // The front figure's shoulders form one cubic arch, from (0.10, 0.84) back down to (0.58,
    // 0.84).
    val a = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.10f, h * 0.84f); cubicTo(w * 0.12f, h * 0.58f, w * 0.58f, h * 0.58f, w * 0.58f, h * 0.84f)
    }
    drawPath(a, tint, style = sw)
    // Only the right part of the back figure's shoulders is drawn. It starts at (0.66, 0.66),
    // beside the front arch, and ends at (0.92, 0.84).
    val b = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.66f, h * 0.66f); cubicTo(w * 0.80f, h * 0.62f, w * 0.92f, h * 0.70f, w * 0.92f, h * 0.84f)
    }
    drawPath(b, tint, style = sw)
}

private fun DrawScope.crown(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // The crown is a closed seven-point outline. Its three peaks are at y 0.28, 0.20 and 0.28,
    // with valleys between them at 0.52. Its flat base is at y 0.74, and close() draws that base.
    val c = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.10f, h * 0.74f); lineTo(w * 0.18f, h * 0.28f); lineTo(w * 0.34f, h * 0.52f)
        lineTo(w * 0.50f, h * 0.20f); lineTo(w * 0.66f, h * 0.52f); lineTo(w * 0.82f, h * 0.28f)
        lineTo(w * 0.90f, h * 0.74f); close()
    }
    drawPath(c, tint, style = sw)
}

private fun DrawScope.clock(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    drawCircle(tint, w * 0.40f, Offset(w * 0.5f, h * 0.5f), style = sw)
    // Both hands are one path through the centre, so the round join shapes the corner where they
    // meet.
    val hands = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.50f, h * 0.26f); lineTo(w * 0.50f, h * 0.50f); lineTo(w * 0.68f, h * 0.62f)
    }
    drawPath(hands, tint, style = sw)
}

private fun DrawScope.link(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // Two rounded links on the diagonal, overlapping at the centre, joined by a short bar.
    val radius = androidx.compose.ui.geometry.CornerRadius(w * 0.14f)
    // The two links span x 0.06–0.52 and 0.48–0.94, so they overlap by 0.04 at the centre. Both
    // sit at y 0.36–0.64, whose middle is the bar's y, 0.50.
    val linkSize = androidx.compose.ui.geometry.Size(w * 0.46f, h * 0.28f)
    // rotate turns about the centre of the draw area by default. A negative angle turns
    // counter-clockwise, so the row laid out horizontally inside the block ends up running from
    // lower left to upper right. The coordinates inside the block are given in the unrotated
    // frame.
    rotate(-45f) {
        drawRoundRect(tint, topLeft = Offset(w * 0.06f, h * 0.36f), size = linkSize, cornerRadius = radius, style = sw)
        drawRoundRect(tint, topLeft = Offset(w * 0.48f, h * 0.36f), size = linkSize, cornerRadius = radius, style = sw)
        drawLine(tint, Offset(w * 0.36f, h * 0.50f), Offset(w * 0.64f, h * 0.50f), strokeWidth = sw.width, cap = StrokeCap.Round)
    }
}

private fun DrawScope.verified(tint: Color, sw: Stroke) {
    val w = size.width; val h = size.height
    // A filled disc with a white tick drawn over it.
    drawCircle(tint, w * 0.46f, Offset(w * 0.5f, h * 0.5f))
    val tick = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.30f, h * 0.52f); lineTo(w * 0.44f, h * 0.66f); lineTo(w * 0.70f, h * 0.38f)
    }
    // Apart from this tick, every draw call in the file uses the tint passed in.
    drawPath(tick, Color.White, style = sw)
}
