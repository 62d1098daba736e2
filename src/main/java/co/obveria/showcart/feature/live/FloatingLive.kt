/*
 * Draws a fixed-size card inside a full-width box and places it at a pixel offset: the user's last
 * dragged spot, or a resting spot worked out from the box's measured size. The box writes its size
 * into remembered state, and maxX, maxY and resting read that state on every call, so both the
 * resting spot and the drag bounds follow resizes. Each drag step adds its delta to the current
 * position and clamps the result into the box, while a separate tap detector calls onExpand. The
 * bottom bar reads the controller's collected state for the title and price, and shows a countdown
 * while the show is running.
 */
package co.obveria.showcart.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.design.stageBrush
import kotlin.math.roundToInt

/**
 * The mini-player — a small draggable overlay.
 *
 * It is positioned absolutely over its parent, draggable to any free space,
 * and a tap expands it back into the full room.
 *
 * It reflects [LiveShowController.uiState], so the lot, price, countdown and
 * winning state stay live here too.
 *
 * @param controller the live-show controller this mini-player reflects
 * @param seed seed for the stage gradient
 * @param onExpand re-open the full live room
 * @param onClose dismiss the mini-player
 */
@Composable
public fun FloatingLive(
    controller: LiveShowController,
    seed: Int,
    onExpand: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reading state here recomposes the card whenever the controller emits, and collection is tied
    // to the lifecycle, so updates arrive only while it is at least started.
    val state by controller.uiState.collectAsStateWithLifecycle()
    val density = LocalDensity.current

    // The card size is kept in dp for layout and converted to pixels below, because the offsets
    // and the parent size are in pixels.
    val cardWidth = 147.dp
    val cardHeight = 219.dp
    // The margin only insets the resting X from the right edge; dragging may still reach x = 0 or
    // maxX.
    val margin = with(density) { 12.dp.toPx() }

    // Resting gap kept above the parent's bottom edge.
    val restingBottomGap = with(density) { 62.dp.toPx() }

    val cardWidthPx = with(density) { cardWidth.toPx() }
    val cardHeightPx = with(density) { cardHeight.toPx() }

    // The mini-player follows the user's finger 1:1, clamped to the parent.
    var parentSize by remember { mutableStateOf(IntOffset.Zero) }
    // Dragged position; null until the first drag, then it stays where it was left.
    var drop by remember { mutableStateOf<Offset?>(null) }

    // The resting corner is derived from the parent's live size so it follows resizes.
    fun maxX(): Float = (parentSize.x - cardWidthPx).coerceAtLeast(0f)
    // The floor of 0 keeps the range non-empty when the parent is smaller than the card, so
    // coerceIn(0f, maxY()) in the drag handler never gets a max below its min.
    fun maxY(): Float = (parentSize.y - cardHeightPx).coerceAtLeast(0f)
    // Example at density 3 with a 1080x1920 px parent: the card is 441x657, maxX 639, maxY 1263,
    // margin 36, gap 186, giving a resting spot of (603, 1077).
    fun resting(): Offset = Offset((maxX() - margin).coerceAtLeast(0f), (maxY() - restingBottomGap).coerceAtLeast(0f))
    // Until the first size report, parentSize is zero and every term floors to 0, so the card
    // first draws at (0, 0).
    val placed = drop ?: resting()

    Box(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged { parentSize = IntOffset(it.width, it.height) },
    ) {
        Column(
            modifier = Modifier
                .offset { IntOffset(placed.x.roundToInt(), placed.y.roundToInt()) }
                .width(cardWidth)
                .height(cardHeight)
                .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .background(stageBrush(seed))
                .pointerInput(Unit) {
                    // The Unit key never restarts this handler, but drop and parentSize are state
                    // objects, so each event reads their current values.
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        // The first drag starts from the resting spot so the card does not jump.
                        // From (603, 1077), a drag of (+100, -50) gives x 703, which is clamped to
                        // 639, and y 1027.
                        val current = drop ?: resting()
                        drop = Offset(
                            x = (current.x + dragAmount.x).coerceIn(0f, maxX()),
                            y = (current.y + dragAmount.y).coerceIn(0f, maxY()),
                        )
                    }
                }
                .pointerInput(Unit) { detectTapGestures(onTap = { onExpand() }) },
        ) {
            // Top strip — LIVE chip + close ✕.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(6.dp)
                        .clip(RoundedCornerShape(ShowCartTheme.shape.xs))
                        .background(ShowCartTheme.color.liveIndicator)
                        .padding(horizontal = 6.dp, vertical = 3.dp),
                ) {
                    ThemedText("LIVE", style = ShowCartTheme.type.label.copy(fontSize = 9.sp), color = Color.White)
                }
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .size(24.dp)
                        .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                        .background(Color(0x99000000))
                        .clickable(onClick = onClose),
                    contentAlignment = Alignment.Center,
                ) {
                    ThemedText("✕", style = ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = Color.White)
                }
            }
            // Bottom bar — lot, price, countdown.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xCC000000))
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(1.dp),
            ) {
                // One line keeps the bottom bar's height steady; the weighted top strip takes
                // whatever height is left in the card.
                ThemedText(
                    text = state.lotTitle,
                    style = ShowCartTheme.type.caption.copy(fontWeight = FontWeight.Bold, fontSize = 11.sp),
                    color = Color.White,
                    maxLines = 1,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The price turns to the reward accent while the viewer holds the lead.
                    ThemedText(
                        text = state.price.format(),
                        style = ShowCartTheme.type.caption.copy(fontWeight = FontWeight.Bold, fontSize = 12.sp),
                        color = if (state.youLead) ShowCartTheme.color.rewardAccent else Color.White,
                    )
                    // The countdown is shown only while the show is running, so nothing stale is
                    // displayed between lots.
                    if (state.running) {
                        // Remaining time as m:ss.
                        val s = (state.millisRemaining / 1000)
                        // Integer division truncates, so 65,400 ms gives s = 65 and "1:05". The
                        // last ten seconds (s from 0 to 9) switch to the live indicator colour.
                        ThemedText(
                            text = "%d:%02d".format(s / 60, s % 60),
                            style = ShowCartTheme.type.caption.copy(fontSize = 12.sp),
                            color = if (s in 0L..9L) ShowCartTheme.color.liveIndicator else Color(0xFFCBD2DE),
                        )
                    }
                }
            }
        }
    }
}
