/*
 * Shows the user's conversation threads in a lazy list, fetched once for each api and authToken
 * pair. A LaunchedEffect fills either threads or problem from the threads call. The page body
 * picks one of four states from those two values: error text, a loading indicator, an empty hint,
 * or the rows. Tapping a row hands the thread id to onChat; the screen keeps no other state.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.activity.NotificationFeed
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiThread
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.threads

/** The inbox: one row per conversation, newest first, with its unread count; a row opens the chat. */
@Composable
fun MessagesScreen(
    api: ShowCartApi?,
    authToken: String?,
    onBack: () -> Unit,
    onChat: (String) -> Unit,
) {
    // Null means not loaded yet. It stays null when api is null, because the effect returns before
    // fetching.
    var threads by remember { mutableStateOf<List<ApiThread>?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    // Keyed on api and authToken, so a new client or a changed token restarts the fetch; a null
    // authToken is still passed through to threads.
    LaunchedEffect(api, authToken) {
        val client = api ?: return@LaunchedEffect
        when (val r = client.threads(authToken)) {
            is ApiResult.Ok -> threads = r.value
            is ApiResult.Failed -> problem = r.message
        }
    }
    ShopPage("Messages", onBack) {
        val list = threads
        when {
            // Checked before the loading branch, so a failed fetch, which leaves threads null,
            // shows its message instead of loading; with no api the fallback text shows.
            api == null || (list == null && problem != null) ->
                ThemedText(problem ?: "Messages need the server.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            list == null -> Loading()
            list.isEmpty() -> ThemedText(
                "No messages yet. Ask a seller about an item or an order and the conversation shows here.",
                ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary,
            )
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                // Rows are keyed by thread id, which must be unique within a LazyColumn; rows
                // appear in the order threads returned them, since nothing here reorders them.
                items(list, key = { it.id }) { t ->
                    val now = System.currentTimeMillis()
                    Row(
                        Modifier.fillMaxWidth().clickable { onChat(t.id) },
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(t.withHandle, t.withAvatarUrl, 44)
                        Column(Modifier.weight(1f)) {
                            // A blank display name falls back to the handle: withName "" and
                            // withHandle "seller1" shows "@seller1".
                            ThemedText(t.withName.ifBlank { "@${t.withHandle}" }, ShowCartTheme.type.bodyStrong, maxLines = 1)
                            if (t.subject.isNotBlank()) ThemedText(t.subject, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary, maxLines = 1)
                            // The preview is prefixed with "You: " when the user sent the last
                            // message, and uses the strong style while unread is above zero.
                            ThemedText(
                                (if (t.lastFromMe) "You: " else "") + t.lastText,
                                if (t.unread > 0) ShowCartTheme.type.captionStrong else ShowCartTheme.type.caption,
                                maxLines = 1,
                            )
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            // now is read once per row at composition, so the age text only
                            // changes when the row recomposes; a lastAt of 0 or less hides the
                            // label.
                            if (t.lastAt > 0) ThemedText(NotificationFeed.age(t.lastAt, now), ShowCartTheme.type.micro, color = ShowCartTheme.color.contentTertiary)
                            if (t.unread > 0) ThemedText("${t.unread} new", ShowCartTheme.type.micro, color = ShowCartTheme.color.liveIndicator)
                        }
                    }
                }
            }
        }
    }
}
