package co.obveria.showcart.feature.sell

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import co.obveria.showcart.catalog.Categories

@Composable
private fun CategoryPicker(selected: String, onPick: (String) -> Unit) {
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Keys are category ids, so ids must be unique: LazyColumn throws on a duplicate key.
        // Stable keys keep item state attached to the right category when the list changes.
        items(Categories.all, key = { it.id }) { c ->
            val active = c.id == selected
            Surface(
                shape = RoundedCornerShape(percent = 50),
                color = if (active) Shared.color.overlay else Shared.color.surfaceMuted,
                border = BorderStroke(1.25.dp, if (active) Shared.color.accent else Shared.color.hair),
                modifier = Modifier.clickable { onPick(c.id) },
            ) {
                Text(
                    text = c.name,
                    style = Shared.type.labelL,
                    color = if (active) Shared.color.brandSoft else Shared.color.ink,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(horizontal = 22.dp, vertical = 16.dp),
                )
            }
        }
    }
}
