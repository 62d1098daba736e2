package co.obveria.showcart.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// Searchable list of country dial codes with a query field and a back control.
@Composable
private fun DialCodePicker(
    onPick: (DialCode) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var query by remember { mutableStateOf("") }
    // The search runs again only when the query changes, not on every recomposition.
    val matched = remember(query) { DialCodes.search(query) }

    // The background comes before the inset paddings so it also fills behind the system bars.
    // imePadding keeps the list above the keyboard, and the nav-bar inset already applied is not
    // counted twice.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Spacer(Modifier.size(8.dp))
        BackChevron(onDismiss)
        ThemedText("Your country", ShowCartTheme.type.display2)

        // Themed search field.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .background(ShowCartTheme.color.surfacePanel)
                .padding(horizontal = 14.dp, vertical = 13.dp),
        ) {
            // Box stacks its children, so this placeholder sits under the text field and shows
            // only while nothing is typed.
            if (query.isEmpty()) {
                ThemedText("Search country or code", ShowCartTheme.type.body, color = ShowCartTheme.color.contentTertiary)
            }
            BasicTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
                singleLine = true,
                cursorBrush = SolidColor(ShowCartTheme.color.actionPrimary),
            )
        }

        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Rows are keyed by iso so each row keeps its identity as the filter changes.
            // LazyColumn requires unique keys, so two entries with the same iso would throw.
            items(matched, key = { it.iso }) { dc ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { onPick(dc) }
                        .padding(vertical = 10.dp, horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weighted single-line name takes the leftover width, so a long name
                    // cannot push the code chip off the row.
                    ThemedText(
                        dc.name,
                        ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
                        modifier = Modifier.weight(1f).padding(end = 8.dp),
                        maxLines = 1,
                    )
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(ShowCartTheme.color.surfacePanel)
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                    ) {
                        ThemedText(
                            dc.digits,
                            ShowCartTheme.type.body.copy(color = ShowCartTheme.color.actionPrimary),
                        )
                    }
                }
            }
        }
    }
}
