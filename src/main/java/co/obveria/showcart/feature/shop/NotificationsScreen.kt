/*
 * Shows the user's notifications under filter pills, and marks them read on the server one at a
 * time or all at once. The effect reloads whenever api, authToken or the reload counter changes.
 * filter only narrows the loaded list through noticesIn and never refetches. Marking all read
 * bumps reload to refetch, while marking one patches the local list; both then report through
 * onChanged.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.activity.NotificationFeed
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiNotice
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.markNotificationsRead
import co.obveria.showcart.network.notifications
import kotlinx.coroutines.launch

/** The notices of [filter]'s tab: All takes every notice, the others their kinds. */
internal fun noticesIn(notices: List<ApiNotice>, filter: NoticeFilter): List<ApiNotice> =
    if (filter == NoticeFilter.All) notices else notices.filter { it.kind in filter.kinds }

/**
 * Notifications with their tabs. Tapping one marks it read and opens its link (`kind:value`) with its actor;
 * "Mark all read" clears them all. [onChanged] reports each change so the badges follow.
 */
@Composable
fun NotificationsScreen(
    api: ShowCartApi?,
    authToken: String?,
    onBack: () -> Unit,
    onOpenAction: (String, String) -> Unit,
    onOpenSettings: () -> Unit,
    onChanged: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    var notices by remember { mutableStateOf<List<ApiNotice>?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    // Only the client-side tab; changing it recomposes the list but is not an effect key.
    var filter by remember { mutableStateOf(NoticeFilter.All) }
    // Bumped after a successful mark-all to rerun the effect. notices is not cleared first, so the
    // old list stays visible until the new one arrives.
    var reload by remember { mutableIntStateOf(0) }
    LaunchedEffect(api, authToken, reload) {
        val client = api ?: return@LaunchedEffect
        when (val r = client.notifications(authToken)) {
            is ApiResult.Ok -> notices = r.value
            is ApiResult.Failed -> problem = r.message
        }
    }
    ShopPage("Notifications", onBack, toast, actions = {
        if (api != null && notices.orEmpty().any { !it.read }) LinkText("Mark all read") {
            scope.launch {
                // On success the list is refetched rather than patched; on failure the list is
                // left as it was and the message goes to the toast.
                when (val r = api.markNotificationsRead(authToken)) {
                    is ApiResult.Ok -> { reload++; onChanged() }
                    is ApiResult.Failed -> toast.show(r.message, true)
                }
            }
        }
        IconTap(Glyph.Gear, onOpenSettings)
    }) {
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One pill per NoticeFilter entry in declaration order; the selected pill is the
            // current filter.
            NoticeFilter.entries.forEach { f -> Pill(f.label, f == filter) { filter = f } }
        }
        val list = notices
        when {
            api == null || (list == null && problem != null) ->
                ThemedText(problem ?: "Notifications need the server.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            list == null -> Loading()
            // Emptiness is judged after filtering, so a tab with no matching kinds shows the
            // shared empty text even when other tabs have notices.
            noticesIn(list, filter).isEmpty() -> Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                ThemedText(NotificationFeed.EMPTY_TITLE, ShowCartTheme.type.headline)
                ThemedText(NotificationFeed.EMPTY_BODY, ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
            }
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                items(noticesIn(list, filter), key = { it.id }) { n ->
                    val now = System.currentTimeMillis()
                    Row(
                        Modifier.fillMaxWidth().clickable {
                            // Runs in the screen's scope, so the mark call finishes before
                            // onOpenAction navigates. The link opens whether or not marking
                            // succeeded, and a failed mark leaves the notice unread.
                            scope.launch {
                                // Marked read on the server before the link leaves this screen.
                                if (!n.read && api.markNotificationsRead(authToken, n.id) is ApiResult.Ok) {
                                    // Patches only the tapped notice to read instead of
                                    // refetching: with notices a, b and c, tapping b leaves a and
                                    // c as they were.
                                    notices = notices?.map { if (it.id == n.id) it.copy(read = true) else it }
                                    onChanged()
                                }
                                onOpenAction(n.link, n.actor)
                            }
                        },
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(n.actor, n.actorAvatarUrl, 40)
                        Column(Modifier.weight(1f)) {
                            // Unread notices use the strong style and a "New" tag; the title and
                            // body are each capped at two lines.
                            ThemedText(n.title, if (n.read) ShowCartTheme.type.body else ShowCartTheme.type.bodyStrong, maxLines = 2)
                            if (n.body.isNotBlank()) ThemedText(n.body, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary, maxLines = 2)
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            // now comes from the row's composition, so the age label updates only
                            // on recomposition.
                            ThemedText(NotificationFeed.age(n.at, now), ShowCartTheme.type.micro, color = ShowCartTheme.color.contentTertiary)
                            if (!n.read) ThemedText("New", ShowCartTheme.type.micro, color = ShowCartTheme.color.liveIndicator)
                        }
                    }
                }
            }
        }
    }
}
