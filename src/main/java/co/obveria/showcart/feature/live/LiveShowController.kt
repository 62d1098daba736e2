package co.obveria.showcart.feature.live

import co.obveria.showcart.auction.AuctionEvent
import co.obveria.showcart.auction.AuctionPhase
import co.obveria.showcart.auction.AuctionRules
import co.obveria.showcart.auction.AuctionTransport
import co.obveria.showcart.auction.LocalAuctionTransport
import co.obveria.showcart.auction.Lot
import co.obveria.showcart.auction.LotId
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.catalog.LotSeed
import co.obveria.showcart.catalog.ShowLots
import co.obveria.showcart.network.RemoteChatLine
import co.obveria.showcart.network.RoomPin
import co.obveria.showcart.orders.FeeSchedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Drives a live show's feed/clock and merges live state into one
 * [LiveShowUiState]. With server chat wired, chat and announcements come from
 * the backend; with a [LocalAuctionTransport] it runs the local simulator so the
 * show works offline. Remaining time is taken from the snapshot's
 * `millisRemaining(now)`.
 */

class LiveShowController(
    private val scope: CoroutineScope,
    private val transport: AuctionTransport,
    val me: UserId = UserId("you"),
    private val showTitle: String = "",
    private val hostHandle: String = "",
    private val showId: ShowId = ShowId("show-1"),
    private val connection: StateFlow<Boolean>? = null,
    private val sellerRating: Double = 0.0,
    private val shipDays: Int = 1,
    private val flag: String = "",
    private val shareCount: Int = 0,
    private val shopCount: Int = 0,
    /** Per-niche lots (local sim) and matching chatter via [ShowLots]. */
    private val catalogue: List<LotSeed> = ShowLots.byCategory("sneakers"),
    private val chatter: List<String> = ShowLots.chatterFor("sneakers"),
    /** Seller's HLS stream URL (null when there is none). */
    val hlsUrl: StateFlow<String?> = MutableStateFlow(null),
    /** Live chat from the server when wired (null → local simulator chatter). */
    private val serverChat: StateFlow<List<RemoteChatLine>>? = null,
    /** Send a chat line server-side (else it's local-only). */
    private val sendChat: (suspend (handle: String, text: String) -> Unit)? = null,
    /** My display handle, used for the chat lines I send. */
    private val myHandle: String = "you",
    /** Authoritative lot condition from the server (falls back to the catalogue). */
    private val serverCondition: StateFlow<String?>? = null,
    /** Room status text. */
    val roomStatus: StateFlow<String?> = MutableStateFlow(""),
    /** Current lot's image URL. */
    val lotImageUrl: StateFlow<String?> = MutableStateFlow(""),
    val hostAvatarUrl: StateFlow<String?> = MutableStateFlow(""),
    /** Scheduled start time of the show. */
    val scheduledAt: StateFlow<Long?> = MutableStateFlow(0L),
    /** Host-pinned item for the room. */
    val pinned: StateFlow<RoomPin?> = MutableStateFlow(null),
    /** Seller's live rating (average, count) from the backend; falls back to the
     *  show's seeded [sellerRating]. */
    private val serverRating: StateFlow<Pair<Double, Int>?>? = null,
    /** Host's WebRTC (WHEP) watch URL, when configured. */
    val whepUrl: StateFlow<String?> = MutableStateFlow(null),
) {
    /** Local follow toggle. */
    private val following = MutableStateFlow(false)
    fun notice(text: String) = emit(FeedLine(text, FeedTone.Live))
    fun toggleFollow() { following.value = !following.value }
    // Join time; drives the watch-seconds counter.
    private val joinedAt = System.currentTimeMillis()

    /** The local simulator when that is the transport; null otherwise. */
    private val local = transport as? LocalAuctionTransport

    private val feed = MutableStateFlow<List<FeedLine>>(emptyList())
    /** Advances every 100ms so the countdown ticks even when no
     *  transport event arrives. */
    private val ticker = MutableStateFlow(System.currentTimeMillis())

    /** Simulated audience, used when the snapshot reports no viewers. */
    private val localViewers = MutableStateFlow(1204)

    /**
     * Only the four combined flows trigger a rebuild. Connection, rating, condition and following
     * are read through .value, so their changes show up on the next ticker emission, within about
     * 100ms once start() has launched the clock.
     */
    val uiState: StateFlow<LiveShowUiState> =
        combine(transport.snapshots, feed, ticker, localViewers) { s, lines, now, drifting ->
            val viewers = if (s.viewers > 0) s.viewers else drifting
            // The catalogue must be non-empty, because its size is used as a modulus here and in
            // runShow. Lot numbers are 1-based and wrap: with 5 seeds, lot 7 maps to index 1, and
            // lot 0 is clamped to index 0.
            LiveShowUiState(
                showTitle = showTitle,
                hostHandle = hostHandle,
                viewers = viewers,
                lotTitle = s.lotTitle.ifBlank { "Waiting for the next lot…" },
                lotNumber = s.lotNumber,
                price = s.price,
                minimumNextBid = s.minimumNextBid,
                millisRemaining = s.millisRemaining(now),
                bidCount = s.bidCount,
                youLead = s.leader == me,
                running = s.running,
                youWon = s.winner == me,
                settledLine = when (s.phase) {
                    AuctionPhase.Settled ->
                        when (val w = s.winner) {
                            // Matches when the winner equals me. A settled lot with no winner
                            // reads as unsold.
                            me -> "You won it for ${s.price}"
                            null -> "Unsold"
                            else -> "Sold to @${w.value}"
                        }
                    else -> null
                },
                feed = lines,
                connected = connection?.value,
                sellerRating = serverRating?.value?.first ?: sellerRating,
                sellerReviews = serverRating?.value?.second ?: 0,
                shipDays = shipDays,
                following = following.value,
                condition = serverCondition?.value?.takeIf { it.isNotBlank() }
                    ?: catalogue.getOrNull((s.lotNumber - 1).coerceAtLeast(0) % catalogue.size)?.condition
                    ?: "Brand New",
                shippingLine = "$flag ${FeeSchedule.Default.defaultShipping.format()} Shipping + Taxes".trim(),
                flag = flag,
                winning = s.leader?.value ?: "",
                shareCount = shareCount,
                shopCount = shopCount,
                elapsedSeconds = ((System.currentTimeMillis() - joinedAt) / 1000)
                    .toInt(),
            )
        }.stateIn(
            scope,
            SharingStarted.Eagerly,
            LiveShowUiState(showTitle, hostHandle),
        )

    /** Subscribe to events, open a lot (local sim), and start the feed. */
    fun start() {
        // Every call launches a fresh set of loops, so start() is meant to run once per
        // controller.
        scope.launch { watchEvents() }
        scope.launch { runClock() }
        local?.let {
            it.start()
            scope.launch { runShow(it) }
            // Bots bid occasionally so the room feels alive.
            scope.launch { runBots(it) }
            scope.launch { runViewerDrift() }
        }
        // Without server chat, simulate room chatter locally with the niche set.
        if (serverChat == null) scope.launch { runChatter() }
        scope.launch { mirrorServerChat() }
    }

    /** Bid just above the current leader (the simplest ladder step). */
    suspend fun bid() {
        val s = transport.snapshots.value
        // Bids nothing when the lot is not running, and uses the floor from the current snapshot.
        if (s.running) transport.placeBid(me, s.minimumNextBid)
    }

    /** Honor a chosen amount (Bid-Max ceiling); this just submits the ceiling. */
    suspend fun bidMax(ceiling: Money) {
        transport.placeBid(me, ceiling)
    }

    /** Send a chat line (server when wired, else a local-only echo). */
    fun say(text: String) {
        // Whitespace-only input is ignored.
        val t = text.trim(); if (t.isEmpty()) return
        val send = sendChat
        // With a sender wired, the line is not echoed locally. It appears only once the server
        // chat flow carries it back.
        if (send != null) scope.launch { send(myHandle, t) }
        else emit(FeedLine(t, FeedTone.Reward, myHandle))
    }

    private suspend fun runClock() {
        while (scope.isActive) { ticker.value = System.currentTimeMillis(); delay(100) }
    }

    private suspend fun runShow(local: LocalAuctionTransport) {
        var n = 0
        while (scope.isActive) {
            // n keeps growing while the seed index wraps, so lot ids and titles stay unique as the
            // catalogue repeats.
            val seed = catalogue[n % catalogue.size]
            emit(FeedLine("Lot ${n + 1} — ${seed.title}", FeedTone.System))
            local.openLot(
                Lot(LotId("lot-${n + 1}"), showId, seed.title, seed.opening, durationMillis = seed.durationMillis),
                AuctionRules(),
            )
            // Run until this lot settles, then pause before the next lot.
            while (scope.isActive && transport.snapshots.value.running) delay(200)
            delay(4_000)
            n++
        }
    }

    private val bots = listOf(UserId("cardvault") to Money.dollars(140), UserId("thriftqueen") to Money.dollars(85), UserId("sneakerhead") to Money.dollars(230))

    /** Occasional bot bids, each capped at the bot's ceiling. */
    private suspend fun runBots(local: LocalAuctionTransport) {
        while (scope.isActive) {
            // Waits 1400..3599ms, since the upper bound is exclusive. The snapshot is read only
            // after the wait so the bot acts on current state.
            delay(Random.nextLong(1_400, 3_600))
            val s = transport.snapshots.value
            if (!s.running) continue
            val (handle, ceiling) = bots.random()
            // Only join when someone else leads and the floor is within the ceiling;
            // one time in five the bot goes straight to its ceiling.
            if (s.leader != handle && s.minimumNextBid <= ceiling) {
                // nextInt(5) == 0 holds one time in five, and on that draw the bot jumps straight
                // to its ceiling.
                local.placeBid(handle, if (Random.nextInt(5) == 0) ceiling else s.minimumNextBid)
            }
        }
    }

    /** Server mode: show the real chat instead of simulating it. */
    private suspend fun mirrorServerChat() {
        // Without server chat this returns at once, leaving the local feed and chatter in place.
        val src = serverChat ?: return
        // Each server update replaces the whole feed with the latest 40 server lines, so local
        // notices such as outbid or rejected messages last only until the next server chat list
        // arrives.
        src.collect { lines ->
            feed.value = lines.map { l ->
                FeedLine(l.text, if (l.system) FeedTone.System else FeedTone.Normal, if (l.system) "" else l.handle)
            }.takeLast(40)
        }
    }

    /** Ambient room chatter from a handle pool (local-only simulator). */
    private val chatters = listOf("dropwatch", "sizefourteen", "gradedgems", "binhunter", "lacedup", "vaultkeeper")
    private suspend fun runChatter() {
        while (scope.isActive) {
            // Chatter arrives every 1100..4199ms.
            delay(Random.nextLong(1_100, 4_200))
            emit(FeedLine(chatter.random(), FeedTone.Normal, chatters.random()))
        }
    }

    /** Simulated audience drifting around its starting count. Sim only. */
    private suspend fun runViewerDrift() {
        // The baseline is captured once when the drift starts, which is 1204 unless localViewers
        // was changed earlier.
        val base = localViewers.value
        while (scope.isActive) {
            delay(2_000)
            // Mean-reverting random walk around the baseline.
            val pull = (base - localViewers.value) / 20
            // Integer division means the pull is zero within 19 of the baseline. For example, base
            // 1204 at 1404 gives a pull of -10. The noise is -22..22 because the upper bound is
            // exclusive, and the result is clamped to 120..3612 for that base.
            localViewers.value = (localViewers.value + pull + Random.nextInt(-22, 23)).coerceIn(120, base * 3)
        }
    }

    private suspend fun watchEvents() {
        // In server mode the backend posts bids and sales into the chat, so only the personal
        // events below are kept from the transport.
        val serverAnnounces = serverChat != null // server announces bids/sales; we keep outbid and rejections
        transport.events.collect { event ->
            // With server chat, keep only the personal Outbid and BidRejected here
            // so events aren't announced twice.
            if (serverAnnounces && event !is AuctionEvent.Outbid && event !is AuctionEvent.BidRejected) return@collect
            when (event) {
                is AuctionEvent.BidAccepted ->
                    emit(FeedLine("bid ${event.price}", if (event.bidder == me) FeedTone.Reward else FeedTone.Normal, if (event.bidder == me) "you" else event.bidder.value))
                is AuctionEvent.Outbid ->
                    if (event.previousLeader == me) emit(FeedLine("You were outbid — now ${event.price}", FeedTone.Live))
                is AuctionEvent.Extended -> emit(FeedLine("Going once… +15s added", FeedTone.Live))
                is AuctionEvent.Sold -> {
                    val who = if (event.winner == me) "You" else "@${event.winner.value}"
                    emit(FeedLine("SOLD — $who at ${event.price}", FeedTone.Reward))
                }
                is AuctionEvent.Unsold -> emit(FeedLine("Unsold — ${event.reason.name}", FeedTone.System))
                is AuctionEvent.BidRejected ->
                    // A rejected bid only matters to the bidder who placed it.
                    if (event.bidder == me) emit(FeedLine("Bid too low — minimum is ${event.minimum}", FeedTone.Live))
                is AuctionEvent.LotOpened -> emit(FeedLine("Lot open — ${event.lot.title}", FeedTone.System))
            }
        }
    }

    private fun emit(line: FeedLine) {
        // Keeps only the newest 40 lines, dropping the oldest first.
        feed.value = (feed.value + line).takeLast(40)
    }
}
