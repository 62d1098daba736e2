package co.obveria.showcart.feature.auth

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme

@Composable
fun BrandMark(sizeDp: Int = 76, modifier: Modifier = Modifier) {
    val blue = ShowCartTheme.color.actionPrimary
    val red = ShowCartTheme.color.liveIndicator
    val yellow = ShowCartTheme.color.rewardAccent
    Canvas(modifier.size(sizeDp.dp)) {
        // Coordinates are defined on a 512 grid, scaled to the actual canvas size.
        val k = size.width / 512f
        // On a 256 px canvas, k = 0.5, so the stroke is 14 px.
        val stroke = Stroke(width = 28f * k, cap = StrokeCap.Round, join = StrokeJoin.Round)
        // Handle: left tab -> diagonal bar.
        val handle = Path().apply {
            moveTo(96f * k, 128f * k)
            lineTo(140f * k, 128f * k)
            // The bar ends on the body's left edge (x = 188, between y 164 and 352), so the handle
            // joins the triangle.
            lineTo(188f * k, 210f * k)
        }
        drawPath(handle, blue, style = stroke)
        // Cart body: solid triangle, filled + thick stroke.
        val body = Path().apply {
            moveTo(188f * k, 164f * k)
            lineTo(404f * k, 258f * k)
            lineTo(188f * k, 352f * k)
            close()
        }
        drawPath(body, blue)
        // The round-joined stroke rounds the triangle's corners and pushes its outline out by 13
        // grid units, half the 26 width, beyond the filled path.
        drawPath(body, blue, style = Stroke(width = 26f * k, join = StrokeJoin.Round))
        // Wheels + live badge.
        drawCircle(blue, 30f * k, Offset(232f * k, 412f * k))
        drawCircle(yellow, 30f * k, Offset(360f * k, 412f * k))
        drawCircle(red, 38f * k, Offset(404f * k, 126f * k))
    }
}
