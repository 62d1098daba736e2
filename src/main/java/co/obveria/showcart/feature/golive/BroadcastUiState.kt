package co.obveria.showcart.feature.golive

import co.obveria.showcart.auction.Money

/**
 * The live dashboard: uplink telemetry, the seller's queue, the lot currently on the block,
 * the takings meter, viewer/bid counts and a rolling event feed.
 */
data class BroadcastUiState(
    val showTitle: String = "",
    val onAir: Boolean = false,
    val connecting: Boolean = false,

    // Uplink telemetry
    val elapsedMillis: Long = 0L,
    val bitrateKbps: Int = 0,
    val viewers: Int = 0,

    // Inventory
    val queue: List<SellerLot> = emptyList(),
    val currentLot: String? = null,

    // Live auction telemetry
    val price: Money = Money.ZERO,
    val bidCount: Int = 0,
    val leader: String? = null,
    val millisRemaining: Long = 0L,
    val auctionRunning: Boolean = false,
    val soldLine: String? = null,

    val takings: Money = Money.ZERO,
    // Rolling live feed
    val feed: List<String> = emptyList(),
    val shareUrl: String? = null,
    val error: String? = null,

    // Pinned item
    val pinnedTitle: String? = null,
    val pinnedPrice: Money = Money.ZERO,
    val pinnedRemaining: Int = 0,

    // Giveaway
    val giveawayPrize: String? = null,
    val giveawayEntries: Int = 0,
    val giveawayWinner: String? = null,

    // Stock
    val stock: List<SellerStockItem> = emptyList(),

    // Uplink quality
    val uplinkMbps: Double = 0.0,
    val qualityLabel: String = "",

    // Live chat as the host sees it
    val chat: List<HostChatLine> = emptyList(),
)
