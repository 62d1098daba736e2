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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.LiveBadge
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiSellerCard
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.following
import co.obveria.showcart.network.toggleFollow
import kotlinx.coroutines.launch

/** The shops the buyer follows: open a store or its live show, or unfollow. */
@Composable
fun FollowingScreen(
    api: ShowCartApi?,
    token: String?,
    onBack: () -> Unit,
    onOpenStore: (String) -> Unit,
    onOpenLive: (String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    var sellers by remember { mutableStateOf<List<ApiSellerCard>?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(api, token) {
        val client = api ?: return@LaunchedEffect
        when (val r = client.following(token)) {
            is ApiResult.Ok -> sellers = r.value
            is ApiResult.Failed -> problem = r.message
        }
    }
    ShopPage("Following", onBack, toast) {
        val list = sellers
        when {
            api == null || (list == null && problem != null) ->
                ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            list == null -> Loading()
            list.isEmpty() -> ThemedText(
                "You don't follow any shops yet. Follow one from its storefront to see it here.",
                ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary,
            )
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(list, key = { it.handle }) { s ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onOpenStore(s.handle) },
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(s.handle, s.avatarUrl, 44)
                        Column(Modifier.weight(1f)) {
                            ThemedText(s.displayName, ShowCartTheme.type.bodyStrong)
                            ThemedText("@${s.handle} · ${s.followers} followers · ${s.itemCount} items", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                        }
                        if (s.live && s.liveShowId.isNotBlank()) LiveBadge("LIVE", Modifier.clickable { onOpenLive(s.liveShowId) })
                        LinkText(if (s.following) "Unfollow" else "Follow", action = {
                            scope.launch {
                                when (val r = api.toggleFollow(token, s.handle)) {
                                    is ApiResult.Ok -> sellers = sellers?.map {
                                        if (it.handle == s.handle) it.copy(following = r.value.following, followers = r.value.followers) else it
                                    }
                                    is ApiResult.Failed -> toast.show(r.message, true)
                                }
                            }
                        })
                    }
                }
            }
        }
    }
}
