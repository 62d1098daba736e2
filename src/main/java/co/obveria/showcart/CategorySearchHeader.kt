/*
 * Shows a SearchBar as a grid item and writes each edit back into the shared query state, so
 * anything reading that state recomposes.
 */
package co.obveria.showcart

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CategorySearchHeader(
    private val query: MutableState<String>,
) {
    @Composable
    fun LazyGridItemScope.Content() {
        SearchBar(query = query.value, onQueryChange = { query.value = it })
    }
}
