/*
 * Draws a translucent pill holding the host's avatar, their handle with an @ in front, and a
 * second line that joins the show line to the watching count. The whole pill is one tap target.
 */
package co.obveria.showcart.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * The room's top-left identity: the host's avatar and handle ([title]), the show line
 * ([subtitle]) and the watching count ([amount]). A tap opens the host.
 */
@Composable
fun LiveShowHeader(
    title: String,
    subtitle: String,
    amount: Long,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here. clip comes before background so the fill takes the pill shape,
    // and clickable comes before padding so the padded edge is part of the tap area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(Color(0x66000000))
            .clickable(onClick = onClick)
            .padding(start = 4.dp, end = 12.dp, top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SellerAvatar(title, Modifier.size(34.dp))
        Column {
            // The @ is added here, so callers pass the bare handle. A blank title shows just @.
            ThemedText(
                "@$title",
                ShowCartTheme.type.caption.copy(fontWeight = FontWeight.Bold, fontSize = 13.sp),
                color = Color.White,
                maxLines = 1,
            )
            // For example, subtitle "Sneaker drop" with amount 1200 gives "Sneaker drop · 1200
            // watching", and a blank subtitle gives "1200 watching". The count is printed raw,
            // with no digit grouping.
            ThemedText(
                if (subtitle.isBlank()) "$amount watching" else "$subtitle · $amount watching",
                ShowCartTheme.type.caption.copy(fontSize = 11.sp),
                color = Color(0xFFCBD2DE),
                maxLines = 1,
            )
        }
    }
}
