package co.obveria.showcart.feature.live

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Swipe-to-bid: the knob is dragged along the pill; let go past most of the way and the bid
 * commits ([onCommit] says whether it went through), otherwise the knob returns to rest.
 */
@Composable
fun BidButton(label: String, enabled: Boolean, onCommit: () -> Boolean, modifier: Modifier = Modifier) {
    val offset = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    var width by remember { mutableIntStateOf(0) }
    val knob = with(LocalDensity.current) { 48.dp.toPx() }
    val travel = (width - knob).coerceAtLeast(0f)
    Box(
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(if (enabled) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.surfaceMuted)
            .onSizeChanged { width = it.width }
            .draggable(
                state = rememberDraggableState { delta -> scope.launch { bidButtonDrag(offset, delta, travel) } },
                orientation = Orientation.Horizontal,
                enabled = enabled,
                onDragStopped = {
                    if (travel > 0f && offset.value >= travel * 0.8f) bidButtonCommit(onCommit(), offset, travel)
                    else bidButtonReset(offset)
                },
            )
            // Accessibility (and tests) can commit without the swipe.
            .semantics(mergeDescendants = true) { onClick(label) { if (enabled) scope.launch { bidButtonCommit(onCommit(), offset, travel) }; enabled } },
        contentAlignment = Alignment.Center,
    ) {
        ThemedText(label, ShowCartTheme.type.bodyStrong, color = ShowCartTheme.color.actionOnPrimary, maxLines = 1)
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset { IntOffset(offset.value.roundToInt(), 0) }
                .padding(4.dp)
                .width(40.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(ShowCartTheme.color.actionOnPrimary),
            contentAlignment = Alignment.Center,
        ) { GlyphIcon(Glyph.ChevronRight, tint = ShowCartTheme.color.actionPrimary) }
    }
}
