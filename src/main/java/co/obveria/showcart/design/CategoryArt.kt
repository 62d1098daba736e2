/*
 * Draws a category tile on a Compose Canvas as a diagonal gradient overlaid with one of six
 * accent-colored motifs. A hash of the id picks the motif unless the caller supplies one, and a
 * second value derived from that hash varies positions, rotations and counts within the motif. All
 * three colors come from the single hue, shifted slightly and lit according to the dark flag.
 * Every size is a fraction of the canvas width or height, so the art scales with the modifier.
 */
package co.obveria.showcart.design

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform

/**
 * Procedural, photo-free category art: a brand gradient with a deterministic motif
 * derived from the category id. Gives every category a distinct identity with zero
 * assets.
 */
@Composable
fun CategoryArt(id: String, hue: Float, modifier: Modifier = Modifier, motif: Int = -1, dark: Boolean = true) {
    // String-style hash seeded with 7; Int arithmetic wraps on overflow. For example, id "a" gives
    // 7*31+97 = 314, and an empty id leaves the seed at 7.
    val seed = id.fold(7) { a, c -> a * 31 + c.code }
    // A non-negative motif overrides the hash, so motif 8 selects pattern 2. Otherwise seed 314
    // gives 314 % 6 = 2, and seed 7 gives 1.
    val pattern = if (motif >= 0) motif % 6 else kotlin.math.abs(seed) % 6
    val base = Color.hsl(hue, if (dark) 0.62f else 0.70f, if (dark) 0.32f else 0.52f)
    // Adding 340 and wrapping turns the hue back 20 degrees, so hue 10 becomes 350.
    val accent = Color.hsl((hue + 340f) % 360f, 0.80f, if (dark) 0.66f else 0.78f)
    val deep = Color.hsl((hue + 18f) % 360f, 0.66f, if (dark) 0.13f else 0.30f)

    Canvas(modifier) {
        // Base gradient.
        drawRect(Brush.linearGradient(listOf(base, deep)))
        val w = size.width
        val h = size.height
        val s = seed
        // A second, coarser variation value taken from the same seed; seed 314 gives 52. The
        // branches below use its parity and remainders to vary details within a pattern.
        val fine = kotlin.math.abs(s / 6)
        when (pattern) {
            0 -> { // concentric arcs
                // Even fine centers the rings near the bottom-left corner and odd near the
                // bottom-right. Radii grow from 0.28w to 0.85w, so the outer rings run past the
                // edges.
                repeat(4) { i ->
                    drawCircle(
                        accent.copy(alpha = 0.20f + 0.05f * i),
                        radius = w * (0.28f + 0.19f * i),
                        center = Offset(if (fine % 2 == 0) w * 0.18f else w * 0.84f, h * 0.86f),
                        style = Stroke(width = w * 0.035f),
                    )
                }
            }
            1 -> { // stacked rounded slabs
                // The slabs tilt -14, -7, 0 and 7 degrees about a point below center, and each one
                // sits 0.055h lower than the last.
                repeat(4) { i ->
                    withTransform({ rotate(degrees = -14f + 7f * i, pivot = Offset(w * 0.5f, h * 0.58f)) }) {
                        drawRoundRect(
                            accent.copy(alpha = 0.16f + 0.06f * i),
                            topLeft = Offset(w * 0.24f, h * (0.30f + 0.055f * i)),
                            size = Size(w * 0.52f, h * 0.42f),
                            cornerRadius = CornerRadius(w * 0.06f),
                            style = Stroke(width = w * 0.025f),
                        )
                    }
                }
                if (fine % 3 == 0) drawCircle(accent.copy(alpha = 0.30f), w * 0.07f, Offset(w * 0.5f, h * 0.5f))
            }
            2 -> { // orbital ellipses
                // Rotations are 26 degrees apart plus an offset of fine % 30; fine 52 gives 22, 48
                // and 74 degrees. Each ellipse is 0.05h flatter than the one before.
                repeat(3) { i ->
                    withTransform({ rotate(degrees = 26f * i + (fine % 30), pivot = Offset(w * 0.5f, h * 0.5f)) }) {
                        drawOval(
                            accent.copy(alpha = 0.26f),
                            topLeft = Offset(w * 0.10f, h * (0.34f + 0.03f * i)),
                            size = Size(w * 0.80f, h * (0.32f - 0.05f * i)),
                            style = Stroke(width = w * 0.022f),
                        )
                    }
                }
                drawCircle(accent.copy(alpha = 0.55f), w * 0.09f, Offset(w * 0.5f, h * 0.5f))
            }
            3 -> { // chevrons
                repeat(5) { i ->
                    val y = h * (0.22f + 0.15f * i)
                    val p = Path().apply {
                        moveTo(w * 0.14f, y)
                        // The chevron's midpoint rises by 0.10h when fine is even and drops by
                        // 0.10h when it is odd.
                        lineTo(w * 0.50f, y + h * if (fine % 2 == 0) -0.10f else 0.10f)
                        lineTo(w * 0.86f, y)
                    }
                    drawPath(p, accent.copy(alpha = 0.18f + 0.05f * i), style = Stroke(width = w * 0.032f, cap = StrokeCap.Round))
                }
            }
            4 -> { // dot matrix
                val cols = 4; val rows = 4
                // A cell is left blank when (7cx + 13cy + fine) % 5 is 0. With fine 52, cell (0,1)
                // gives 65 and stays empty. Alpha cycles through 0.10, 0.19 and 0.28 along the
                // diagonals.
                repeat(cols) { cx -> repeat(rows) { cy ->
                    val on = ((cx * 7 + cy * 13 + fine) % 5) != 0
                    if (on) drawRoundRect(
                        accent.copy(alpha = 0.10f + 0.09f * ((cx + cy) % 3)),
                        topLeft = Offset(w * (0.14f + 0.19f * cx), h * (0.16f + 0.19f * cy)),
                        size = Size(w * 0.13f, h * 0.13f),
                        cornerRadius = CornerRadius(w * 0.03f),
                    )
                } }
            }
            else -> { // radial burst
                val cx = w * 0.5f; val cy = h * 0.52f
                // Gives 9 to 12 rays; fine 52 gives 9 rays spaced 40 degrees apart.
                val rays = 9 + (fine % 4)
                repeat(rays) { i ->
                    val a = (360f / rays) * i
                    withTransform({ rotate(a, Offset(cx, cy)) }) {
                        // Each ray is drawn straight up from 0.12h to 0.42h above the center, and
                        // the enclosing rotation then turns it to its angle.
                        drawLine(accent.copy(alpha = 0.30f), Offset(cx, cy - h * 0.12f), Offset(cx, cy - h * 0.42f), strokeWidth = w * 0.028f, cap = StrokeCap.Round)
                    }
                }
                drawCircle(accent.copy(alpha = 0.22f), w * 0.13f, Offset(cx, cy), style = Stroke(width = w * 0.03f))
            }
        }
    }
}
