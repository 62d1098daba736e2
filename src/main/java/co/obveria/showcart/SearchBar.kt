/*
 * Draws a pill-shaped search row: a glyph, the text field, and a clear mark. It holds no text
 * state of its own. The field shows exactly the query it is given, so a keystroke appears only
 * after the caller passes the new value back. The placeholder sits under the field while the query
 * is empty, and the clear mark appears only once there is text.
 */
package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/** The categories search field: every edit goes straight to [onQueryChange]. */
@Composable
internal fun SearchBar(query: String, onQueryChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // Order matters: the outer vertical padding lies outside the pill, clip comes before
    // background so the fill takes the pill shape, and the inner padding sits inside the fill.
    Row(
        modifier.fillMaxWidth().padding(vertical = 8.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(ShowCartTheme.color.surfacePanel).padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphIcon(Glyph.Search, ShowCartTheme.color.contentTertiary, sizeDp = 18)
        // Weight gives the field all width left over after the glyph and the clear mark.
        Box(Modifier.weight(1f)) {
            // Placeholder and field share one Box, so the field draws over the hint instead of
            // beside it.
            if (query.isEmpty()) ThemedText("Search categories, items and sellers", ShowCartTheme.type.body, color = ShowCartTheme.color.contentTertiary)
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
                cursorBrush = SolidColor(ShowCartTheme.color.contentPrimary),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (query.isNotEmpty()) {
            // Clicking sends an empty string, which the caller must store for the field to clear.
            // Putting clickable before padding makes the 2 dp padding part of the tap area.
            ThemedText("✕", ShowCartTheme.type.body, Modifier.clickable { onQueryChange("") }.padding(2.dp), color = ShowCartTheme.color.contentSecondary)
        }
    }
}
