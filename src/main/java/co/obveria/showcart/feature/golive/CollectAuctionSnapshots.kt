package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.RemoteAuctionTransport

/**
 * Collects [transport]'s lot stream into [lot], coercing viewer count to exclude the host and
 * dropping a blank title to `null`.
 */
suspend fun BroadcastController.collectAuctionSnapshots(transport: RemoteAuctionTransport): Nothing =
    transport.snapshots.collect(LotViewCollector(this))
