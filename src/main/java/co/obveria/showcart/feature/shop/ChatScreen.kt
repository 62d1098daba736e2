package co.obveria.showcart.feature.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.account.AccountControls
import co.obveria.showcart.account.Controls
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiMessage
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiThreadDetail
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.thread
import co.obveria.showcart.network.threads

/**
 * A conversation. Opened with [threadId] it loads that thread; opened with [recipientId] (and the item or
 * order it is about) it finds the existing thread with that person about the same thing, or starts one
 * with the first message. Messages with a word muted in [controls] are hidden.
 */
@Composable
fun ChatScreen(
    api: ShowCartApi?,
    authToken: String?,
    threadId: String,
    recipientId: String,
    seedItemId: String,
    seedOrderId: String,
    onBack: () -> Unit,
    onOpenListing: (String) -> Unit,
    onOpenOrder: (String) -> Unit,
    onOpenStore: (String) -> Unit,
    controls: AccountControls,
) {
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val id = remember { mutableStateOf(threadId) }
    val detail = remember { mutableStateOf<ApiThreadDetail?>(null) }
    val text = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    val problem = remember { mutableStateOf<String?>(null) }
    val looked = remember { mutableStateOf(false) }
    val to = recipientId.removePrefix("@")
    LaunchedEffect(api, authToken, threadId, to) {
        val client = api ?: return@LaunchedEffect
        if (id.value.isBlank()) {
            // The thread with this person about the same item or order, when there is one.
            val existing = client.threads(authToken).let { it as? ApiResult.Ok }?.value
                ?.firstOrNull { it.withHandle == to && it.itemId == seedItemId && it.orderId == seedOrderId }
            if (existing != null) id.value = existing.id
        }
        if (id.value.isNotBlank()) {
            when (val r = client.thread(authToken, id.value)) {
                is ApiResult.Ok -> {
                    detail.value = r.value
                    if (r.value.messages.isNotEmpty()) listState.scrollToItem(r.value.messages.size - 1)
                }
                is ApiResult.Failed -> problem.value = r.message
            }
        }
        looked.value = true
    }
    val thread = detail.value?.thread
    val withHandle = thread?.withHandle ?: to
    val itemId = thread?.itemId ?: seedItemId
    val orderId = thread?.orderId ?: seedOrderId
    ShopPage(
        thread?.withName?.ifBlank { null } ?: if (withHandle.isNotBlank()) "@$withHandle" else "Chat",
        onBack,
        actions = { if (withHandle.isNotBlank()) IconTap(Glyph.People, { onOpenStore(withHandle) }) },
    ) {
        Column(Modifier.fillMaxSize().imePadding()) {
            if (itemId.isNotBlank() || orderId.isNotBlank()) {
                ItemRow(
                    thread?.imageUrl.orEmpty(),
                    thread?.subject?.ifBlank { null } ?: if (orderId.isNotBlank()) "Order $orderId" else "Listing",
                    if (orderId.isNotBlank()) "View order" else "View item",
                    (itemId + orderId).hashCode(), size = 44,
                    modifier = Modifier.padding(horizontal = 16.dp).clickable {
                        if (orderId.isNotBlank()) onOpenOrder(orderId) else onOpenListing(itemId)
                    },
                )
                Divider()
            }
            val msgs: List<ApiMessage> = detail.value?.messages.orEmpty().filterNot { Controls.hidden(controls, it.text) }
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (msgs.isEmpty()) item {
                    ChatScreenItem(looked.value, orderId, authToken.orEmpty(), api ?: return@item, scope, withHandle, itemId, listState, sending, problem, id, detail, text)
                }
                items(
                    msgs.size,
                    key = ChatScreenItemsKey({ (it as ApiMessage).id }, msgs),
                    contentType = ChatScreenItemsContentType(ChatScreenItemsNoContentType, msgs),
                ) { i -> Bubble(msgs[i]) }
            }
            problem.value?.let {
                ThemedText(it, ShowCartTheme.type.captionStrong, Modifier.padding(horizontal = 16.dp), color = ShowCartTheme.color.statusDanger)
            }
            Row(
                Modifier.fillMaxWidth().padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ShopField(text.value, { text.value = it }, "Message", Modifier.weight(1f))
                LinkText(if (sending.value) "Sending…" else "Send") {
                    if (api != null) send(authToken.orEmpty(), api, scope, sending, problem, withHandle, itemId, orderId, listState, id, detail, text, text.value)
                }
            }
        }
    }
}

/** One message: mine on the right in the action colour, theirs on the left on a panel. */
@Composable
private fun Bubble(m: ApiMessage) {
    Box(Modifier.fillMaxWidth(), contentAlignment = if (m.mine) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier.widthIn(max = 280.dp).clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .background(if (m.mine) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.surfacePanel)
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            ThemedText(m.text, ShowCartTheme.type.body, color = if (m.mine) ShowCartTheme.color.actionOnPrimary else ShowCartTheme.color.contentPrimary)
            ThemedText(dateText(m.at), ShowCartTheme.type.micro, color = if (m.mine) ShowCartTheme.color.actionOnPrimary else ShowCartTheme.color.contentTertiary)
        }
    }
}
