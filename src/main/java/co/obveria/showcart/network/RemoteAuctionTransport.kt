package co.obveria.showcart.network

import co.obveria.showcart.auction.AuctionEvent
import co.obveria.showcart.auction.AuctionPhase
import co.obveria.showcart.auction.AuctionSnapshot
import co.obveria.showcart.auction.AuctionTransport
import co.obveria.showcart.auction.Lot
import co.obveria.showcart.auction.LotId
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.UnsoldReason
import co.obveria.showcart.auction.UserId

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The real-time auction link over a WebSocket. Implements [AuctionTransport] by mapping the server's state
 * broadcast onto the universal [AuctionSnapshot]:
 *   - on every text frame it publishes `snapshots` for the UI and synthesizes the universal [AuctionEvent]s
 *     (LotOpened on a new lot, BidAccepted/Outbid on a higher price, Extended on an extension, Sold/Unsold
 *     on settle).
 *   - a bid sends `{ type:"bid", bidder, max }`.
 *
 * Reconnects with capped exponential backoff.
 */
class RemoteAuctionTransport(
  private val scope: CoroutineScope,
  private val baseUrl: String,
  private val showId: String,
) : AuctionTransport {

  private val client = HttpClient(OkHttp) { install(WebSockets) }
  private val json = Json { ignoreUnknownKeys = true }

  private val _snapshots = MutableStateFlow(AuctionSnapshot())
  override val snapshots: StateFlow<AuctionSnapshot> = _snapshots.asStateFlow()

  /**
   * When slow collectors fill the 64 spare slots, emit suspends, and that stalls frame ingestion.
   */
  private val _events = MutableSharedFlow<AuctionEvent>(extraBufferCapacity = 64)
  override val events: SharedFlow<AuctionEvent> = _events.asSharedFlow()

  private val _connected = MutableStateFlow(false)
  val connected: StateFlow<Boolean> = _connected.asStateFlow()

  // The last connection failure as class name and message; null until one happens.
  private val _lastError = MutableStateFlow<String?>(null)
  val lastError: StateFlow<String?> = _lastError.asStateFlow()

  // The watch URLs from the broadcast (null while blank).
  private val _hlsUrl = MutableStateFlow<String?>(null)
  val hlsUrl: StateFlow<String?> = _hlsUrl.asStateFlow()
  private val _whepUrl = MutableStateFlow<String?>(null)
  val whepUrl: StateFlow<String?> = _whepUrl.asStateFlow()

  // The shared room chat, from the broadcast.
  private val _chat = MutableStateFlow<List<RemoteChatLine>>(emptyList())
  val chat: StateFlow<List<RemoteChatLine>> = _chat.asStateFlow()
  private val _sellerLive = MutableStateFlow(false) // whether the broadcast marks the seller live
  val sellerLive: StateFlow<Boolean> = _sellerLive.asStateFlow()
  private val _condition = MutableStateFlow("")
  val condition: StateFlow<String> = _condition.asStateFlow()
  private val _status = MutableStateFlow("")
  val status: StateFlow<String> = _status.asStateFlow()
  private val _lotImageUrl = MutableStateFlow("")
  val lotImageUrl: StateFlow<String> = _lotImageUrl.asStateFlow()
  private val _sellerAvatarUrl = MutableStateFlow("")
  val sellerAvatarUrl: StateFlow<String> = _sellerAvatarUrl.asStateFlow()
  private val _coverUrl = MutableStateFlow("")
  val coverUrl: StateFlow<String> = _coverUrl.asStateFlow()
  private val _scheduledAt = MutableStateFlow(0L)
  val scheduledAt: StateFlow<Long> = _scheduledAt.asStateFlow()
  // The pinned item from the broadcast, or null when there's none.
  private val _pinned = MutableStateFlow<RoomPin?>(null)
  val pinned: StateFlow<RoomPin?> = _pinned.asStateFlow()
  // The seller's (rating, review count) from the broadcast; (0.0, 0) when absent.
  private val _sellerRating = MutableStateFlow(0.0 to 0)
  val sellerRating: StateFlow<Pair<Double, Int>> = _sellerRating.asStateFlow()
  // Muted bidder ids from the broadcast.
  private val _muted = MutableStateFlow<Set<String>>(emptySet())
  val muted: StateFlow<Set<String>> = _muted.asStateFlow()
  // The room's giveaway, once a frame carries one.
  private val _giveaway = MutableStateFlow<ApiGiveaway?>(null)
  val giveaway: Flow<ApiGiveaway> = _giveaway.filterNotNull()
  private val outbox = MutableSharedFlow<String>(extraBufferCapacity = 16)

  override suspend fun placeBid(bidder: UserId, max: Money) {
    outbox.emit(buildJsonObject {
      put("type", JsonPrimitive("bid"))
      put("bidder", JsonPrimitive(bidder.value))
      // The maximum is sent in minor units.
      put("max", JsonPrimitive(max.minor))
    }.toString())
  }

  /** Post a chat line to the shared room. */
  suspend fun postChat(handle: String, text: String) {
    // Text is trimmed before it is cut to 140 characters. Blank results are never sent.
    val clean = text.trim().take(140)
    if (clean.isBlank()) return
    outbox.emit(buildJsonObject {
      put("type", JsonPrimitive("chat"))
      put("handle", JsonPrimitive(handle))
      put("text", JsonPrimitive(clean))
    }.toString())
  }

  /** Open the socket and keep it alive until cancelled; reconnects with capped backoff. */
  fun start(): Job = scope.launch {
    var backoff = 500L
    while (isActive) {
      try {
        client.webSocket(urlString = socketUrl()) {
          _connected.value = true
          backoff = 500L
          // The outbox has no replay, so a bid or chat line emitted while no session is collecting
          // it is not kept for the next connection.
          val pump = launch { outbox.collect { send(it) } }
          try {
            // Only text frames are read; binary and control frames are skipped. The loop ends when
            // the server closes the socket.
            for (frame in incoming) if (frame is Frame.Text) ingest(frame.readText())
          } finally { pump.cancel() }
        }
      } catch (e: Exception) {
        // Record why the link failed (class + message) so the room can show a diagnosis.
        _lastError.value = "${e::class.simpleName}: ${e.message}"
      }
      // This runs after both a clean close and a failure, so even a normal close waits out the
      // backoff before redialling.
      _connected.value = false
      delay(backoff)
      // The delay doubles per failed round and caps at 8 s, so the waits run 500, 1000, 2000,
      // 4000, 8000, 8000 ms; a successful connect resets it to 500.
      backoff = (backoff * 2).coerceAtMost(8_000L)
    }
  }

  @Throws(IOException::class)
  fun close() = client.close()

  private fun socketUrl(): String {
    val ws = if (baseUrl.startsWith("https://", ignoreCase = true)) "wss" else "ws"
    val rest = baseUrl.removePrefix("https://").removePrefix("http://").trimEnd('/')
    return "$ws://$rest/ws/auction/$showId"
  }

  private suspend fun ingest(text: String) {
    // A frame that isn't a JSON object is dropped whole, and no state changes.
    val o: JsonObject = runCatching { json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
    fun s(key: String) = o[key]?.jsonPrimitive?.content ?: ""
    // A missing or non-integer value such as "12.5" reads as 0.
    fun n(key: String) = o[key]?.jsonPrimitive?.content?.toLongOrNull() ?: 0L

    // Any phase string other than "running" or "settled" maps to Idle.
    val phase = when (s("phase")) { "running" -> AuctionPhase.Running; "settled" -> AuctionPhase.Settled; else -> AuctionPhase.Idle }
    val leaderHandle = s("leader").takeIf { it.isNotBlank() }?.let(::UserId)
    // endsAt comes from the local clock plus the server's remaining milliseconds, e.g. remaining
    // 30000 gives now + 30 s. A winner is set only in the settled phase.
    val next = AuctionSnapshot(
      phase = phase,
      lotTitle = s("lotTitle"),
      lotNumber = n("lot").toInt(),
      price = Money(n("price")),
      minimumNextBid = Money(n("minNext")),
      leader = leaderHandle,
      winner = if (phase == AuctionPhase.Settled) leaderHandle else null,
      bidCount = n("bids").toInt(),
      endsAt = System.currentTimeMillis() + n("remaining"),
      extensions = n("extensions").toInt(),
      viewers = n("viewers").toInt(),
    )
    // Blank watch URLs map to null.
    _hlsUrl.value = s("hlsUrl").takeIf { it.isNotBlank() }
    _whepUrl.value = s("whepUrl").takeIf { it.isNotBlank() }
    // Only the content "true" marks the seller live. The JSON boolean true and the string "true"
    // both qualify.
    _sellerLive.value = o["live"]?.jsonPrimitive?.content == "true"
    _condition.value = s("condition")
    _status.value = s("status")
    _lotImageUrl.value = s("lotImageUrl")
    _sellerAvatarUrl.value = s("sellerAvatarUrl")
    _coverUrl.value = s("coverUrl")
    _scheduledAt.value = n("scheduledAt")
    // A blank pinned item id means no pin.
    s("pinnedItemId").takeIf { it.isNotBlank() }?.let { id ->
      _pinned.value = RoomPin(id, s("pinnedTitle"), n("pinnedPrice"), n("pinnedRemaining").toInt(), s("pinnedImageUrl"))
    } ?: run { _pinned.value = null }
    _sellerRating.value = s("sellerRating").toDoubleOrNull().let { it ?: 0.0 } to n("sellerReviews").toInt()
    // If "muted" is absent or is not an array of primitives, the previous set stays. The chat list
    // below behaves the same way.
    o["muted"]?.let { em -> runCatching { _muted.value = em.jsonArray.map { it.jsonPrimitive.content }.toSet() } }

    (o["giveaway"] as? JsonObject)?.let { g ->
      fun gs(key: String) = g[key]?.jsonPrimitive?.content ?: ""
      _giveaway.value = ApiGiveaway(
        gs("id"), showId, gs("prize"), gs("rule"), gs("endsAt").toLongOrNull() ?: 0L,
        gs("entries").toIntOrNull() ?: 0, gs("winner"), gs("ended") == "true",
      )
    }

    // Shared chat replaces the list wholesale.
    o["chat"]?.let { arr ->
      runCatching {
        _chat.value = arr.jsonArray.map { el ->
          val c = el.jsonObject
          RemoteChatLine(
            handle = c["handle"]?.jsonPrimitive?.content ?: "",
            text = c["text"]?.jsonPrimitive?.content ?: "",
            system = c["system"]?.jsonPrimitive?.content == "true",
          )
        }
      }
    }

    val prev = _snapshots.value
    _snapshots.value = next

    // Synthesize the universal events from snapshot diffs.
    if ((prev.lotTitle != next.lotTitle || prev.lotNumber != next.lotNumber) && next.running) {
      val lot = Lot(LotId(next.lotTitle), ShowId(showId), next.lotTitle, next.price)
      _events.emit(AuctionEvent.LotOpened(lot, next.endsAt))
      // LotId is built from the title, so two lots with the same title share an id here.
      return // a fresh lot: don't diff the rest across lots
    }
    // BidAccepted needs a rise in price and a leader. Outbid fires only when the previous leader
    // was someone else.
    if (next.running && next.price > prev.price && next.leader != null) {
      _events.emit(AuctionEvent.BidAccepted(next.leader, next.price, true))
      prev.leader?.takeIf { it != next.leader }?.let { superseded ->
        _events.emit(AuctionEvent.Outbid(superseded, next.leader, next.price))
      }
    }
    if (next.extensions > prev.extensions) _events.emit(AuctionEvent.Extended(next.endsAt, next.extensions))
    // Sold or Unsold fires only on a Running-to-Settled change. A first frame that is already
    // settled emits nothing.
    if (prev.phase == AuctionPhase.Running && next.phase == AuctionPhase.Settled) {
      val lot = Lot(LotId(next.lotTitle), ShowId(showId), next.lotTitle, Money.ZERO)
      next.winner?.let { w -> _events.emit(AuctionEvent.Sold(lot, w, next.price)) }
        ?: _events.emit(AuctionEvent.Unsold(lot, UnsoldReason.NoBids))
    }
  }
}
