/*
 * Draws five navigation glyphs on a Compose Canvas, placing every point as a fraction of the
 * canvas width and height so each icon scales with sizeDp. NavIcon remembers a draw lambda keyed
 * on glyph, tint and filled. That lambda reads the canvas size at paint time, builds one rounded
 * stroke and dispatches to a per-glyph DrawScope function. Each glyph function either strokes
 * separate outline paths or builds one solid path, usually with interior detail subtracted through
 * the difference helper.
 */
package co.obveria.showcart.design

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * The navigation icon set, drawn as vector paths.
 *
 * Each glyph is a set of [Path]s sized to the canvas, drawn either as a stroked outline or
 * as a single filled shape. Filled compositions punch their interior detail out with
 * [PathOperation.Difference].
 */
@Composable
fun NavIcon(
    glyph: NavGlyph,
    tint: Color,
    modifier: Modifier = Modifier,
    sizeDp: Int = 22,
    filled: Boolean = false,
) {
    // Built once per (glyph, tint, filled) rather than on every paint.
    val draw: DrawScope.() -> Unit = remember(glyph, tint, filled) {
        {
            val w = size.width
            val h = size.height
            // Width is 8.5% of the canvas width in pixels; a 44px canvas gives a stroke of about
            // 3.7px, and sell and search derive their bar widths from it.
            val stroke = Stroke(
                width = w * 0.085f,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            )
            // Every glyph function gets the same stroke, so line weight matches across the bar.
            when (glyph) {
                NavGlyph.Home -> homeIcon(w, h, tint, stroke, filled)
                NavGlyph.Search -> searchIcon(w, h, tint, stroke, filled)
                NavGlyph.Sell -> sellIcon(w, h, tint, stroke, filled)
                NavGlyph.Activity -> activityIcon(w, h, tint, stroke, filled)
                NavGlyph.Profile -> profileIcon(w, h, tint, stroke, filled)
            }
        }
    }
    Canvas(modifier.size(sizeDp.dp), onDraw = draw)
}

/**
 * Returns a new path covering outer minus inner, leaving both inputs unchanged.
 */
private fun difference(outer: Path, inner: Path): Path =
    Path().apply { op(outer, inner, PathOperation.Difference) }

private fun roundRectPath(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    radius: Float,
): Path = Path().apply {
    // Equal x and y radii give circular corners.
    addRoundRect(RoundRect(Rect(left, top, right, bottom), CornerRadius(radius, radius)))
}

private fun DrawScope.homeIcon(w: Float, h: Float, c: Color, stroke: Stroke, filled: Boolean) {
    if (filled) {
        // Roof and body as one solid shape, the door cut out of it.
        val body = Path().apply {
            // The eaves at 0.04 and 0.96 of the width overhang the walls at 0.18 and 0.82.
            moveTo(w * 0.5f, h * 0.10f)
            lineTo(w * 0.96f, h * 0.50f)
            lineTo(w * 0.82f, h * 0.50f)
            lineTo(w * 0.82f, h * 0.90f)
            lineTo(w * 0.18f, h * 0.90f)
            lineTo(w * 0.18f, h * 0.50f)
            lineTo(w * 0.04f, h * 0.50f)
            close()
        }
        // The door's bottom at 0.91 sits below the body's base at 0.90, so the cut opens through
        // the base instead of leaving a thin strip.
        val door = roundRectPath(w * 0.40f, h * 0.60f, w * 0.60f, h * 0.91f, w * 0.08f)
        drawPath(difference(body, door), c)
    } else {
        // Roof and walls are open paths; the wall tops at 0.43 rise above the roof ends at 0.47,
        // so the two strokes overlap with no gap.
        val roof = Path().apply {
            moveTo(w * 0.10f, h * 0.47f)
            lineTo(w * 0.50f, h * 0.13f)
            lineTo(w * 0.90f, h * 0.47f)
        }
        drawPath(roof, c, style = stroke)
        val walls = Path().apply {
            moveTo(w * 0.20f, h * 0.43f)
            lineTo(w * 0.20f, h * 0.88f)
            lineTo(w * 0.80f, h * 0.88f)
            lineTo(w * 0.80f, h * 0.43f)
        }
        drawPath(walls, c, style = stroke)
    }
}

private fun DrawScope.searchIcon(w: Float, h: Float, c: Color, stroke: Stroke, filled: Boolean) {
    val r = w * 0.27f
    // The handle starts about 0.28w from this centre (0.2w times the square root of 2), just
    // outside the 0.27w rim.
    val centre = Offset(w * 0.44f, h * 0.44f)
    if (filled) {
        drawCircle(c, r, centre)
    } else {
        drawCircle(c, r, centre, style = stroke)
    }
    // The handle is drawn with the same line weight in both states.
    drawLine(
        c, Offset(w * 0.64f, h * 0.64f), Offset(w * 0.88f, h * 0.88f),
        strokeWidth = stroke.width, cap = StrokeCap.Round,
    )
}

private fun DrawScope.sellIcon(w: Float, h: Float, c: Color, stroke: Stroke, filled: Boolean) {
    val r = w * 0.42f
    val centre = Offset(w * 0.5f, h * 0.5f)
    // Half the bar thickness: 0.62 × 0.085w ≈ 0.053w, so each bar is about 0.105w thick, and using
    // it as the corner radius fully rounds the bar ends.
    val crossArm = stroke.width * 0.62f
    val plus = Path().apply {
        val vertical = roundRectPath(w * 0.5f - crossArm, h * 0.27f, w * 0.5f + crossArm, h * 0.73f, crossArm)
        val horizontal = roundRectPath(w * 0.27f, h * 0.5f - crossArm, w * 0.73f, h * 0.5f + crossArm, crossArm)
        op(vertical, horizontal, PathOperation.Union)
    }
    // Filled cuts the plus out of a solid disc; outlined strokes the ring and fills the plus.
    if (filled) {
        val disc = Path().apply { addOval(Rect(centre, r)) }
        drawPath(difference(disc, plus), c)
    } else {
        drawCircle(c, r, centre, style = stroke)
        drawPath(plus, c)
    }
}

private fun DrawScope.activityIcon(w: Float, h: Float, c: Color, stroke: Stroke, filled: Boolean) {
    val bubble = roundRectPath(w * 0.09f, h * 0.13f, w * 0.91f, h * 0.69f, w * 0.15f)
    val tail = Path().apply {
        // The tail's top edge at 0.60 lies inside the bubble, which ends at 0.69, so the union
        // merges the two into one outline.
        moveTo(w * 0.30f, h * 0.60f)
        lineTo(w * 0.30f, h * 0.92f)
        lineTo(w * 0.56f, h * 0.66f)
        close()
    }
    val bubbleWithTail = Path().apply { op(bubble, tail, PathOperation.Union) }
    val heart = heartPath(w, h)
    if (filled) {
        drawPath(difference(bubbleWithTail, heart), c)
    } else {
        drawPath(bubbleWithTail, c, style = stroke)
        drawPath(heart, c)
    }
}

private fun heartPath(w: Float, h: Float): Path = Path().apply {
    val cx = w * 0.5f
    val top = h * 0.26f
    val bottom = h * 0.56f
    val bulge = w * 0.16f
    // Two cubic lobes rising from the point at the bottom.
    moveTo(cx, bottom)
    // Control points sit 1.9 × bulge ≈ 0.30w outside the centre line and 30% of the way down
    // (0.35h). Both lobes end at 0.32h, forming the notch at the top.
    cubicTo(cx - bulge * 1.9f, top + (bottom - top) * 0.30f, cx - bulge, top - h * 0.05f, cx, top + h * 0.06f)
    cubicTo(cx + bulge, top - h * 0.05f, cx + bulge * 1.9f, top + (bottom - top) * 0.30f, cx, bottom)
    close()
}

private fun DrawScope.profileIcon(w: Float, h: Float, c: Color, stroke: Stroke, filled: Boolean) {
    val r = w * 0.42f
    val centre = Offset(w * 0.5f, h * 0.5f)
    val head = Offset(w * 0.5f, h * 0.39f)
    val headR = w * 0.145f
    // This oval runs to 1.04h, past the disc's bottom at 0.92h; in the filled case the difference
    // only removes the part inside the disc.
    val shoulders = Rect(w * 0.24f, h * 0.60f, w * 0.76f, h * 1.04f)
    if (filled) {
        val disc = Path().apply { addOval(Rect(centre, r)) }
        val head2 = Path().apply { addOval(Rect(head, headR)) }
        val shoulders2 = Path().apply { addOval(shoulders) }
        // Head and shoulders are merged first, so one subtraction cuts the whole figure from the
        // disc.
        val figure = Path().apply { op(head2, shoulders2, PathOperation.Union) }
        drawPath(difference(disc, figure), c)
    } else {
        drawCircle(c, r, centre, style = stroke)
        // The outlined head uses a slightly smaller radius (0.135w) than the filled cut-out
        // (0.145w).
        drawCircle(c, w * 0.135f, head, style = stroke)
        val body = Path().apply {
            moveTo(w * 0.25f, h * 0.79f)
            cubicTo(w * 0.31f, h * 0.59f, w * 0.69f, h * 0.59f, w * 0.75f, h * 0.79f)
        }
        drawPath(body, c, style = stroke)
    }
}
