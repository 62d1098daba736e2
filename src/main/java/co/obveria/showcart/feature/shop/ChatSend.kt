package co.obveria.showcart.feature.shop

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiThreadDetail
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.postMessage
import co.obveria.showcart.network.startThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends [message]: the first message starts the thread with [to] (about [itemId] or [orderId]),
 * later ones go to the thread [id] holds. On success the thread replaces [detail], the input is
 * cleared and the list scrolls to the newest message; a failure lands in [problem].
 */
internal fun send(
    token: String,
    api: ShowCartApi,
    scope: CoroutineScope,
    sending: MutableState<Boolean>,
    problem: MutableState<String?>,
    to: String,
    itemId: String,
    orderId: String,
    listState: LazyListState,
    id: MutableState<String>,
    detail: MutableState<ApiThreadDetail?>,
    text: MutableState<String>,
    message: String,
) {
    if (message.isBlank() || sending.value) return
    sending.value = true
    problem.value = null
    scope.launch {
        val r = if (id.value.isBlank()) api.startThread(token, to, message.trim(), itemId, orderId)
        else api.postMessage(token, id.value, message.trim())
        when (r) {
            is ApiResult.Ok -> {
                detail.value = r.value
                id.value = r.value.thread.id
                text.value = ""
                if (r.value.messages.isNotEmpty()) listState.animateScrollToItem(r.value.messages.size - 1)
            }
            is ApiResult.Failed -> problem.value = r.message
        }
        sending.value = false
    }
}
