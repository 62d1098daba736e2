package co.obveria.showcart.feature.golive

import co.obveria.showcart.auction.AuctionEvent
import co.obveria.showcart.auction.AuctionRules
import co.obveria.showcart.auction.AuctionState
import co.obveria.showcart.auction.LocalAuctionTransport
import co.obveria.showcart.auction.Lot
import co.obveria.showcart.auction.LotId
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.network.ApiGiveaway
import co.obveria.showcart.network.ApiPinned
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.RemoteAuctionTransport
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull
import co.obveria.showcart.rtc.LocalRtcProvider
import co.obveria.showcart.rtc.RtcProvider
import co.obveria.showcart.rtc.RtcState
import co.obveria.showcart.rtc.TunableUplink
import co.obveria.showcart.rtc.WebRtcBroadcaster

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Seller-side engine behind the go-live studio.
 *
 * Runs in one of two modes:
 *
 *  - **Server-backed** ([api] + [token] + [serverBaseUrl]) — the show is created on the
 *    server (or a scheduled one is opened), and the push URL the server hands out is given
 *    to the [RtcProvider]; auction events come in over a [RemoteAuctionTransport].
 *
 *  - **Local demo** (otherwise) — a [LocalAuctionTransport] runs the auction on the phone,
 *    and a scripted rotation bids on the open lot so the clearinghouse can be seen working.
 */
class BroadcastController(
    private val scope: CoroutineScope,
    private val showTitle: String,
    val rtc: RtcProvider = LocalRtcProvider(scope),
    private val api: ShowCartApi? = null,
    private val token: String? = null,
    private val categoryId: String = "sneakers",
    private val serverBaseUrl: String? = null,
    private val apiHandle: String = "host",
    /** The id of a show the host scheduled in advance. When set, go-live opens that show
     *  rather than creating a fresh one. */
    private val existingShowId: String? = null,
) {
    /**
     * All three must be set. Any one missing falls back to the local demo.
     */
    private val serverBacked = api != null && token != null && serverBaseUrl != null

    private var showId: String? = null

    /** The create launched by start(), awaited by goLive() before it tries again. */
    private var createJob: Job? = null

    private var rtmpUrl: String? = null

    /**
     * The WHIP ingest address, used instead of [rtmpUrl] when pushing over WebRTC. `null` when
     * the server hands out none.
     */
    private var whipUrl: String? = null
    private var remote: RemoteAuctionTransport? = null
    /**
     * Present only without a backend, so every localAuction?. call is a no-op in server-backed
     * mode.
     */
    private val localAuction: LocalAuctionTransport? = if (serverBacked) null else LocalAuctionTransport(scope)

    private val queue = MutableStateFlow(
        listOf(
            SellerLot("Jordan 1 Retro High OG 'Chicago'", Money.dollars(20), 40_000L),
            SellerLot("Nike Dunk Low Panda — DS, size 10", Money.dollars(15), 35_000L),
            SellerLot("Yeezy Boost 350 V2 'Zebra'", Money.dollars(25), 35_000L),
        ),
    )
    private val feed = MutableStateFlow<List<String>>(emptyList())
    private val ticker = MutableStateFlow(System.currentTimeMillis())
    /**
     * Changed by the demo growth loop or the room's snapshots, and reset by endShow().
     */
    internal val viewers = MutableStateFlow(0)
    private val takings = MutableStateFlow(Money.ZERO)
    private val sold = MutableStateFlow<String?>(null)
    private val shareUrl = MutableStateFlow<String?>(null)
    internal val error = MutableStateFlow<String?>(null)

    /** The lot the host is selling, mirrored out of the auction state for the strip. */
    internal val lot = MutableStateFlow(LotView())

    /** The item currently pinned for viewers, if any. */
    internal val pinned = MutableStateFlow<ApiPinned?>(null)

    /** The giveaway running in the show, if any. */
    internal val giveaway = MutableStateFlow<ApiGiveaway?>(null)

    /** The catalog the host pins from — fetched once go-live has a show to attach it to. */
    private val stock = MutableStateFlow<List<SellerStockItem>>(emptyList())

    /** Chat lines shown to the host. */
    internal val chat = MutableStateFlow<List<HostChatLine>>(emptyList())

    /** Measured uplink; stays at zero until a measurement lands. */
    internal val uplink = MutableStateFlow<Double>(0.0)

    /** The encoder's current quality label; blank until there is one. */
    internal val qualityLabel = MutableStateFlow("")

    /**
     * Scripted bidders for the local demo, each with the most they will pay, so the studio's
     * clearinghouse has something to sell to.
     */
    private val bidderRotation = listOf(
        UserId("dropwatch") to Money.dollars(160),
        UserId("sizefourteen") to Money.dollars(95),
        UserId("gradedgems") to Money.dollars(240),
    )

    /** Folded UI state the studio renders. */
    val uiState: StateFlow<BroadcastUiState> =
        combine(lot, rtc.state, queue, feed, ticker) { l, rtcState, queue, feed, now ->
            val live = rtcState as? RtcState.Live
            val isLive = live != null
            val connecting = rtcState is RtcState.Connecting
            val elapsed = live?.elapsedMillis ?: 0L
            val bitrate = live?.bitrateKbps ?: 0
            // The flows read by .value here are not combine inputs, so their changes reach uiState
            // on the next emission of one of the five combined flows. The 100ms ticker keeps that
            // lag short.
            val viewersSeen = viewers.value

            // A failed RTC reason takes precedence over any error set by this controller.
            val failMsg = (rtcState as? RtcState.Failed)?.reason ?: error.value

            val pin = pinned.value
            // Once the giveaway has ended the prize is hidden, but entries and winner below still
            // read the raw value, so the winner stays visible after the end.
            val giveawayState = giveaway.value?.takeUnless { it.ended }
            BroadcastUiState(
                showTitle = showTitle,
                onAir = isLive,
                connecting = connecting,
                elapsedMillis = elapsed,
                bitrateKbps = bitrate,
                viewers = viewersSeen,
                queue = queue,
                currentLot = l.title,
                price = l.price,
                bidCount = l.bids,
                leader = l.leader,
                millisRemaining = (l.endsAt - now).coerceAtLeast(0L),
                auctionRunning = l.running,
                soldLine = sold.value,
                takings = takings.value,
                feed = feed,
                shareUrl = shareUrl.value,
                error = failMsg,
                pinnedTitle = pin?.title,
                pinnedPrice = Money(pin?.priceMinor ?: 0L),
                pinnedRemaining = pin?.remaining ?: 0,
                giveawayPrize = giveawayState?.prize,
                giveawayEntries = giveaway.value?.entries ?: 0,
                giveawayWinner = giveaway.value?.winner?.takeUnless { it.isBlank() },
                stock = stock.value,
                uplinkMbps = uplink.value,
                qualityLabel = qualityLabel.value,
                chat = chat.value,
            )
        }.stateIn(scope, SharingStarted.Eagerly, BroadcastUiState(showTitle = showTitle))

    /** Where frames are pushed — the WHIP address for a WebRTC sink, the RTMP ingest otherwise. */
    private val pushUrl: String? get() = if (rtc is WebRtcBroadcaster) whipUrl else rtmpUrl

    /**
     * Each call launches its own clock loop, plus the demo loops or the server create.
     */
    fun start() {
        scope.launch { runClock() }
        localAuction?.let { a ->
            a.start()
            scope.launch { watchEvents(a.events) }
            scope.launch { mirrorLocal(a) }
            scope.launch { runBidders(a) }
        }
        // Server-backed: mint the show now so its ingest URL is ready when the host
        // taps "Go live". No fabricated URL — it comes straight from the server.
        if (serverBacked) {
            createJob = scope.launch { createShow() }
        }
    }

    private suspend fun createShow() {
        // Without api or token this returns silently and showId stays null.
        val a = api ?: return; val tk = token ?: return

        // A scheduled show already has its id — all that remains is to open it.
        existingShowId?.let { id ->
            showId = id
            // Remote events, stock and the uplink probe start before the goLive request, whatever
            // its result.
            attachRemote(id)
            loadStock()
            measureUplink()
            when (val r = a.goLive(tk, id)) {
                is ApiResult.Ok -> {
                    rtmpUrl = r.value.rtmpUrl
                    // A blank WHIP address counts as none, so pushUrl is null and goLive() reports
                    // it instead of pushing to an empty address.
                    whipUrl = r.value.whipUrl.takeUnless { it.isBlank() }
                    shareUrl.value = r.value.hlsUrl
                    emit("Ready when you are.")
                }
                is ApiResult.Failed -> { error.value = r.message; emit("Couldn't open the show: ${r.message}") }
            }
            // A scheduled show is only opened, never also created afresh.
            return
        }

        when (val r = a.createShow(tk, showTitle, categoryId)) {
            is ApiResult.Ok -> {
                showId = r.value.show.id
                rtmpUrl = r.value.rtmpUrl
                whipUrl = r.value.whipUrl.takeUnless { it.isBlank() }
                shareUrl.value = r.value.hlsUrl
                error.value = null
                attachRemote(r.value.show.id)
                loadStock()
                measureUplink()
                emit("Show created. Ready when you are.")
            }
            is ApiResult.Failed -> { error.value = r.message; emit("Couldn't create the show: ${r.message}") }
        }
    }

    private fun attachRemote(id: String) {
        val base = serverBaseUrl ?: return
        // Keeps a single transport per controller. createShow() can run again from goLive(), and a
        // second transport would duplicate every feed line.
        if (remote != null) return
        val t = RemoteAuctionTransport(scope, base, id)
        remote = t
        t.start()
        scope.launch { watchEvents(t.events) }
        scope.launch { collectAuctionSnapshots(t) }
        scope.launch { collectRemoteChat(t) }
        // Mirror the server's pinned item onto the host's own screen. The room tells no quantity
        // or sold count, so the remaining stock stands for the quantity.
        scope.launch {
            t.pinned.collect { pin ->
                pinned.value = pin?.let { ApiPinned(id, it.itemId, it.title, it.priceMinor, it.remaining, 0, it.remaining) }
            }
        }
        scope.launch {
            t.giveaway.collect { g ->
                val was = giveaway.value
                giveaway.value = g
                // Say it once — when the name lands on screen — not on every update behind it.
                if (was?.prize != g.prize && g.prize.isNotBlank() && !g.ended) {
                    emit("Giveaway open — ${g.prize}")
                }
                val won = g.winner?.takeIf { it.isNotBlank() }
                // A winner is announced only on the change from no winner to a named one.
                if (won != null && was?.winner.isNullOrBlank()) emit("Winner — @$won")
            }
        }
    }

    private suspend fun mirrorLocal(a: LocalAuctionTransport) {
        a.state.collect { s ->
            lot.value = when (s) {
                is AuctionState.Running ->
                    LotView(s.lot.title, s.standing.price, s.bids.size, s.endsAt, true, leader = s.standing.leader?.bidder?.value)
                is AuctionState.Settled ->
                    LotView(title = s.lot.title, price = s.price, running = false)
                AuctionState.Idle -> LotView()
            }
        }
    }

    /** Goes live: starts the push to the show's ingest, then marks the show live. */
    fun goLive() {
        error.value = null
        if (!serverBacked) {
            // Fully-local demo — no backend. Go straight to live.
            rtc.start("showcart-demo")
            scope.launch {
                emit("You are live. Say hello.")
                // Simulated audience growth while the demo stream runs.
                while (scope.isActive && rtc.state.value !is RtcState.Idle) {
                    delay(1500)
                    viewers.value = (viewers.value + Random.nextInt(3, 24)).coerceAtMost(4200)
                }
            }
            return
        }
        val a = api ?: return; val tk = token ?: return
        scope.launch {
            // If the id is still missing (the create launched by start() failed or hasn't
            // finished), creation is tried again here, and go-live stops if that yields no id
            // either.
            createJob?.join()
            val id = showId ?: run { createShow(); showId ?: return@launch }
            // The push URL is the whole point — it's how frames reach the server. If
            // the server returned none there is nothing to send, so fail loudly rather
            // than press a Live button that streams nowhere.
            val ingest = pushUrl
            if (ingest == null) {
                error.value = "The server didn't hand out a stream address. Go back and open Go live again."
                return@launch
            }
            // The push starts before the server marks the show live. A Failed result only sets the
            // error and a feed line.
            rtc.start(ingest)
            when (val r = a.goLive(tk, id)) {
                is ApiResult.Ok -> emit("You are live. Say hello.")
                is ApiResult.Failed -> { error.value = r.message; emit("Couldn't go live: ${r.message}") }
            }
        }
    }

    /** Posts a line into the show's chat. */
    fun say(text: String) {
        // Whitespace-only text posts nothing. The return leaves say() itself.
        val msg = text.trim().ifEmpty { return }
        val handle = if (api != null) apiHandle else "host"
        scope.launch {
            // With no remote transport (local demo, or before attachRemote), the line is dropped.
            remote?.postChat(handle, msg)
        }
    }

    /** Bars a viewer from the show; only possible against a server-backed show. */
    fun mute(handle: String) {
        val a = api ?: return; val tk = token ?: return; val id = showId ?: return
        scope.launch { muteRequest(a, tk, id, handle) }
    }

    /**
     * Local state is reset at once. The server call is not awaited and its result is ignored.
     */
    fun endShow() {
        rtc.stop()
        viewers.value = 0
        emit("Show ended.")
        val a = api; val tk = token; val id = showId
        if (a != null && tk != null && id != null) {
            scope.launch {
                a.endShow(tk, id)
            }
        }
    }

    fun startNextLot() {
        // Clears the last sold/unsold banner before the next lot opens.
        sold.value = null
        if (serverBacked) {
            // Server-backed: the server opens the next lot and drives the auction.
            val a = api ?: return; val tk = token ?: return; val id = showId ?: return
            scope.launch { openNextLotAndAnnounce(a, tk, id) }
        } else {
            // Local demo: pop the scripted queue into the local clearinghouse.
            val next = queue.value.firstOrNull() ?: return
            // The lot leaves the queue before openLot runs. An empty queue does nothing.
            queue.value = queue.value.drop(1)
            scope.launch {
                // The lot id comes from the title's hash, so two lots with the same title share an
                // id.
                localAuction?.openLot(
                    Lot(
                        id = LotId("seller-${next.title.hashCode()}"),
                        showId = ShowId("seller-show"),
                        title = next.title,
                        startingBid = next.startingBid,
                        durationMillis = next.durationMillis,
                    ),
                    AuctionRules(),
                )
            }
        }
    }

    /** Closes the current lot early. */
    fun endLotNow() {
        if (serverBacked) {
            val a = api ?: return; val tk = token ?: return; val id = showId ?: return
            scope.launch { closeLotNow(a, tk, id) }
        } else scope.launch { localAuction?.closeLot() }
    }

    /**
     * Measures the uplink against the server and throttles the encoder to what it found.
     * Only meaningful for a sink whose bitrate can be tuned.
     */
    private fun measureUplink() {
        val a = api ?: return
        // Only a tunable sink is measured. Otherwise uplink stays at 0.0 and the label stays
        // blank.
        val tunable = rtc as? TunableUplink ?: return
        scope.launch { measureUplink(a, tunable) }
    }

    /** The server's catalog → the studio's pinnable shelf. Read-only: bring stock, not edit it. */
    private fun loadStock() {
        val a = api ?: return; val tk = token ?: return
        scope.launch {
            // A failed inventory request leaves an empty shelf.
            stock.value = (a.inventory(tk).valueOrNull() ?: emptyList())
                .map { SellerStockItem(it.id, it.title, it.openingMinor, it.isReady) }
        }
    }

    /** Pins one of the host's items for everyone watching, at the given price. */
    fun pin(itemId: String, priceMinor: Long) {
        val a = api ?: return; val tk = token ?: return; val id = showId ?: return
        scope.launch { pinAndAnnounce(a, tk, id, itemId, priceMinor) }
    }

    fun unpin() {
        val a = api ?: return; val tk = token ?: return; val id = showId ?: return
        scope.launch { unpinAndAnnounce(a, tk, id) }
    }

    fun startGiveaway(prize: String, followersOnly: Boolean, durationMillis: Long) {
        val a = api ?: return; val tk = token ?: return; val id = showId ?: return
        scope.launch { startGiveawayAndAnnounce(a, tk, id, prize, followersOnly, durationMillis) }
    }

    fun endGiveaway() {
        val a = api ?: return; val tk = token ?: return; val id = showId ?: return
        scope.launch { endGiveawayRequest(a, tk, id) }
    }

    private suspend fun runClock() {
        var sinceGiveaway = 0
        while (scope.isActive) {
            ticker.value = System.currentTimeMillis()
            delay(100)
            // Only while one is open, and only every couple of seconds — the ticker
            // itself runs every 100ms for the lot clock.
            if (++sinceGiveaway >= 20) {
                if (giveaway.value?.ended == false) {
                    sinceGiveaway = 0
                    val id = showId
                    if (id != null) {
                        // A failed or absent poll result keeps the previous giveaway.
                        giveaway.value = (api?.activeGiveaway(id) as? ApiResult.Ok)?.value ?: giveaway.value
                    }
                }
            }
        }
    }

    private suspend fun runBidders(a: LocalAuctionTransport) {
        while (scope.isActive) {
            // A bid is tried every 1.2–3.2s, and only while a lot runs and the stream is live.
            delay(Random.nextLong(1200, 3200))
            val s = a.state.value
            if (s is AuctionState.Running && rtc.state.value is RtcState.Live) {
                val (bidder, ceiling) = bidderRotation.random()
                // A scripted bidder never bids against their own lead.
                if (s.standing.leader?.bidder == bidder) continue
                val minNext = s.minimumNextBid
                if (minNext <= ceiling) {
                    // Usually the minimum next bid. With a 1-in-6 chance the bidder jumps straight
                    // to their ceiling. With a $30 minimum and a $95 ceiling that is $30, or
                    // sometimes $95. A bidder whose ceiling is below the minimum skips.
                    val amount = if (Random.nextInt(6) == 0) ceiling else minNext
                    a.placeBid(bidder, amount)
                }
            }
        }
    }

    /** Streams the clearinghouse's events into the feed + running take. */
    private suspend fun watchEvents(events: Flow<AuctionEvent>) {
        events.collect { e ->
            when (e) {
                is AuctionEvent.LotOpened -> emit("Lot open — ${e.lot.title}")
                is AuctionEvent.BidAccepted -> emit("@${e.bidder.value} bid ${e.price}")
                is AuctionEvent.Extended -> emit("Going once… +15s")
                is AuctionEvent.Sold -> {
                    // Takings accumulate only from Sold events, in both modes.
                    takings.value = takings.value + e.price
                    sold.value = "Sold to @${e.winner.value} for ${e.price}"
                    emit("SOLD — @${e.winner.value} at ${e.price}")
                }
                is AuctionEvent.Unsold -> { sold.value = "Unsold"; emit("Unsold — ${e.reason.name}") }
                is AuctionEvent.Outbid, is AuctionEvent.BidRejected -> Unit
            }
        }
    }

    internal fun emit(line: String) {
        // The feed keeps only the latest 30 lines.
        feed.value = (feed.value + line).takeLast(30)
    }
}
