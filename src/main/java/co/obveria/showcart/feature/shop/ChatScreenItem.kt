/*
 * Renders the starter prompts of a chat. It shows Loading() until looked is true, then a greeting
 * and three preset questions. The questions are chosen by whether orderId is blank. Tapping a
 * question pill calls send with that question as the message text. The token, api, scope and the
 * mutable state holders are passed straight through to send, so they are shared with the rest of
 * the chat screen.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiThreadDetail
import co.obveria.showcart.network.ShowCartApi

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ChatScreenItem(
    looked: Boolean,
    orderId: String,
    token: String,
    api: ShowCartApi,
    scope: CoroutineScope,
    to: String,
    itemId: String,
    listState: LazyListState,
    sending: MutableState<Boolean>,
    problem: MutableState<String?>,
    id: MutableState<String>,
    detail: MutableState<ApiThreadDetail?>,
    text: MutableState<String>
    ) {
        // The whole prompt area waits on looked, so no pill can be tapped before then.
        if (!looked) Loading() else Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // isNotBlank means an orderId of only spaces still counts as an item chat and gets the
            // item wording.
            ThemedText(
                "Say hello. ${if (orderId.isNotBlank()) "Ask about your order" else "Ask about the item"} — they'll get it straight away.",
                ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary,
            )
            // Quick questions depend on whether the chat is about an order or an item.
            val quick = if (orderId.isNotBlank()) {
                listOf("When will this ship?", "Could you share the tracking number?", "There's a problem with my order.")
            } else {
                listOf("Is this still available?", "Can you combine shipping with other items?", "Any flaws not shown in the photos?")
            }
            // Every pill passes the same state holders and differs only in its final argument, q.
            quick.forEach { q ->
                Pill(q, false, { send(token, api, scope, sending, problem, to, itemId, orderId, listState, id, detail, text, q) })
            }
        }
    }
