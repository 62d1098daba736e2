/*
 * Turns each chat list from the remote stream into host chat lines and replaces the controller's
 * chat state with the converted list.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.RemoteChatLine
import kotlinx.coroutines.flow.FlowCollector

/** Collector for [BroadcastController.collectRemoteChat]. */
internal class ChatLinesCollector(private val controller: BroadcastController) :
    FlowCollector<List<RemoteChatLine>> {
    override suspend fun emit(value: List<RemoteChatLine>) {
        // The converted list keeps the incoming order and length, so an empty list clears the
        // chat.
        controller.chat.value = value.map { HostChatLine(it.handle, it.text, it.system) }
    }
}
