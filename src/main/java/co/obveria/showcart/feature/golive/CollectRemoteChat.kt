package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.RemoteAuctionTransport

/**
 * Collects [transport]'s live chat stream into [chat], replacing the whole list each time.
 */
suspend fun BroadcastController.collectRemoteChat(transport: RemoteAuctionTransport): Nothing =
    transport.chat.collect(ChatLinesCollector(this))
