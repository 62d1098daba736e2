/*
 * Shows a grid item saying that nothing matches the current search text, which it reads from a
 * MutableState<String> but never writes.
 */
package co.obveria.showcart

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

internal class NoResultsMessage(
    private val query: MutableState<String>,
) {
    @Composable
    fun LazyGridItemScope.Content() {
        // Reading query.value during composition makes this text recompose on each query change;
        // an empty query shows empty quotes.
        ThemedText(
            "Nothing matches \"${query.value}\".",
            style = ShowCartTheme.type.body,
            color = ShowCartTheme.color.contentSecondary,
            modifier = Modifier.padding(vertical = 28.dp),
        )
    }
}
