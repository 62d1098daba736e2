package co.obveria.showcart.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * Square 32dp back button. The clip comes before the background and clickable, so both the panel
 * fill and the press ripple stay inside the rounded corners.
 */
@Composable
fun BackChevron(onBack: () -> Unit) =
    Box(
        Modifier
            .size(32.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
            .background(ShowCartTheme.color.surfacePanel)
            .clickable(onClick = onBack),
        contentAlignment = Alignment.Center,
    ) { ThemedText("‹", ShowCartTheme.type.title) }
