package co.obveria.showcart.stub

import co.obveria.showcart.auction.AuctionCommand
import co.obveria.showcart.auction.AuctionEngine
import co.obveria.showcart.auction.AuctionEvent
import co.obveria.showcart.auction.AuctionRules
import co.obveria.showcart.auction.AuctionState
import co.obveria.showcart.auction.BidLadder
import co.obveria.showcart.auction.Lot
import co.obveria.showcart.auction.LotId
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.Transition
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.auction.toSnapshot
import co.obveria.showcart.catalog.DemoListings
import co.obveria.showcart.catalog.DemoShowFeed
import co.obveria.showcart.catalog.ListingFormat
import co.obveria.showcart.catalog.ShowLots
import co.obveria.showcart.catalog.Sellers
import co.obveria.showcart.network.ApiAccount
import co.obveria.showcart.network.ApiAppRelease
import co.obveria.showcart.network.ApiAuctionSettings
import co.obveria.showcart.network.ApiBroadcastTarget
import co.obveria.showcart.network.ApiCart
import co.obveria.showcart.network.ApiCartLine
import co.obveria.showcart.network.ApiCoupon
import co.obveria.showcart.network.ApiGiveaway
import co.obveria.showcart.network.ApiInventoryItem
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ApiMessage
import co.obveria.showcart.network.ApiNotice
import co.obveria.showcart.network.ApiOffer
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiPayout
import co.obveria.showcart.network.ApiPinned
import co.obveria.showcart.network.ApiQuote
import co.obveria.showcart.network.ApiQuoteLine
import co.obveria.showcart.network.ApiReview
import co.obveria.showcart.network.ApiSellerCard
import co.obveria.showcart.network.ApiShipTo
import co.obveria.showcart.network.ApiShow
import co.obveria.showcart.network.ApiThread
import co.obveria.showcart.network.ApiThreadDetail
import co.obveria.showcart.network.RemoteChatLine
import co.obveria.showcart.orders.Pricing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.lang.reflect.Modifier
import java.util.UUID

/** An answer other than 2xx: the client shows [message]. */
class Fail(val status: Int, message: String) : Exception(message)
fun fail(status: Int, message: String): Nothing = throw Fail(status, message)
fun now() = System.currentTimeMillis()
const val DAY = 86_400_000L

/** JSON for the app's own wire classes (their fields, by reflection), lists, maps and primitives. */
fun enc(v: Any?): JsonElement = when (v) {
    null -> kotlinx.serialization.json.JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> kotlinx.serialization.json.JsonArray(v.map(::enc))
    is Map<*, *> -> kotlinx.serialization.json.JsonObject(v.entries.associate { it.key.toString() to enc(it.value) })
    else -> kotlinx.serialization.json.JsonObject(v.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
        .associate { f -> f.isAccessible = true; f.name to enc(f.get(v)) })
}

class Acct(
    val handle: String, var displayName: String, var role: String, var bio: String = "",
    val interests: Set<String> = emptySet(), val baseRating: Double = 0.0, val baseSales: Int = 0, val baseReviews: Int = 0,
) { var avatarUrl = ""; var email = "" }

class Item(
    val id: String, val seller: String, var title: String, var openingMinor: Long, var condition: String, var quantity: Int,
    var durationMillis: Long, var description: String = "", var categoryId: String = "", var buyNowMinor: Long = 0,
    var reserveMinor: Long = 0, var imageUrls: List<String> = emptyList(), var shippingMinor: Long = 600,
    var sortOrder: Long = 0, val createdAt: Long = now(),
) {
    var sold = 0
    val remaining get() = (quantity - sold).coerceAtLeast(0)
}

class LotSpec(val title: String, val openingMinor: Long, val durationMillis: Long, val condition: String, val item: Item? = null)

class Room(val id: String, val seller: String, var title: String, var categoryId: String, val sellerCreated: Boolean) {
    var description = ""; var coverUrl = ""; var status = "scheduled"; var scheduledAt = 0L; var startedAt = 0L; var endedAt = 0L
    var baseViewers = 0; var watchers = 0; var lotNo = 0; var nextAutoAt = 0L; var soldCount = 0; var grossMinor = 0L
    val key = UUID.randomUUID().toString().take(12)
    val queue = ArrayDeque<LotSpec>(); val used = mutableSetOf<String>(); var lot: LotSpec? = null
    var auction: AuctionState = AuctionState.Idle
    val chat = ArrayDeque<RemoteChatLine>(); val muted = linkedSetOf<String>()
    var pinned: ApiPinned? = null; var giveaway: ApiGiveaway? = null; val entrants = linkedSetOf<String>()
    /** Bumped on every change; each open socket sends a frame when it moves. */
    val changed = MutableStateFlow(0L)
    val live get() = status == "live"
    val viewers get() = if (live) baseViewers + watchers else 0
    fun say(handle: String, text: String, system: Boolean = true) {
        chat += RemoteChatLine(handle, text, system); while (chat.size > 60) chat.removeFirst()
    }
}

class Thread(val id: String, val a: String, val b: String, val subject: String, val itemId: String, val orderId: String, val imageUrl: String) {
    val messages = mutableListOf<ApiMessage>(); val seen = hashMapOf<String, Int>()
    fun unread(me: String) = messages.drop(seen[me] ?: 0).count { it.from != me }
}

/** All state. Every access holds the lock on this object. */
object Db {
    private var seq = 100
    fun id(prefix: String) = "$prefix${++seq}"
    val accts = linkedMapOf<String, Acct>()
    val phones = hashMapOf<String, String>()
    val tokens = hashMapOf<String, String>()
    val items = linkedMapOf<String, Item>()
    val rooms = linkedMapOf<String, Room>()
    val orders = linkedMapOf<String, ApiOrder>()
    val reviews = linkedMapOf<String, ApiReview>()
    val carts = hashMapOf<String, LinkedHashMap<String, Int>>()
    val coupons = linkedMapOf<String, Pair<String, ApiCoupon>>()
    val offers = linkedMapOf<String, ApiOffer>()
    val threads = mutableListOf<Thread>()
    val follows = linkedSetOf<Pair<String, String>>()
    val saved = linkedSetOf<Pair<String, String>>()
    val notices = mutableListOf<Pair<String, ApiNotice>>()
    val payouts = hashMapOf<String, ApiPayout>()
    val settings = hashMapOf<String, ApiAuctionSettings>()
    val media = hashMapOf<String, Pair<String, ByteArray>>()
    val whip = hashMapOf<String, String>()
    @Volatile var release = ApiAppRelease(69, "1.0", "", "", false, 0)
    val codes = setOf("483920")

    init {
        val t = now()
        Sellers.all.forEach { accts[it.handle] = Acct(it.handle, it.displayName, "Seller", it.tagline, it.categories.toSet(), it.rating, it.sales, it.reviewCount) }
        // The demo phones of DemoAccounts.kt: a buyer, two sellers, a seller under review.
        accts["demobuyer"] = Acct("demobuyer", "Demo Buyer", "Buyer", interests = setOf("sneakers", "sports-cards"))
        accts["newseller"] = Acct("newseller", "New Seller", "SellerPending")
        listOf("9000000001" to "demobuyer", "9000000002" to "kickscollective", "9000000003" to "cardvault", "9000000004" to "newseller")
            .forEach { (phone, handle) -> phones[phone] = handle }
        DemoListings.all.forEachIndexed { k, l ->
            seller(l.sellerHandle)
            items[l.id] = Item(
                l.id, l.sellerHandle, l.title, l.price.minor, l.condition, l.stock, 40_000, l.description, l.categoryId,
                if (l.format == ListingFormat.Auction) 0 else l.price.minor, shippingMinor = l.shipping.minor,
                sortOrder = k.toLong(), createdAt = t - k * 3_600_000L,
            )
        }
        (DemoShowFeed.live() + DemoShowFeed.upcoming()).forEach { s ->
            val r = Room(s.id.value, seller(s.seller.handle).handle, s.title, s.category.id, sellerCreated = false)
            r.baseViewers = s.viewers
            if (s.viewers > 0) { r.status = "live"; r.startedAt = t - 600_000 } else r.scheduledAt = t + s.startsInMinutes * 60_000L
            rooms[r.id] = r
        }
        coupons["KICKS10"] = "kickscollective" to ApiCoupon("KICKS10", 10, 0, 100, 0, true, "10% off")
    }

    fun seller(handle: String) = accts.getOrPut(handle) { Acct(handle, handle, "Seller") }
    fun name(h: String) = accts[h]?.displayName ?: h
    fun avatar(h: String) = accts[h]?.avatarUrl.orEmpty()
    fun followers(h: String) = follows.count { it.second == h }
    fun sellerReviews(h: String) = reviews.values.filter { it.sellerHandle == h }.sortedByDescending { it.createdAt }
    fun reviewCount(a: Acct) = a.baseReviews + sellerReviews(a.handle).size
    fun rating(a: Acct): Double {
        val r = sellerReviews(a.handle); val n = a.baseReviews + r.size
        return if (n == 0) 0.0 else Math.round((a.baseRating * a.baseReviews + r.sumOf { it.rating }) / n * 10) / 10.0
    }
    fun sales(a: Acct) = a.baseSales + orders.values.count { it.sellerHandle == a.handle && it.status in setOf("Paid", "Shipped", "Delivered") }
    fun liveRoom(h: String) = rooms.values.firstOrNull { it.seller == h && it.live }
    fun upcoming(h: String? = null) = rooms.values.filter { it.status == "scheduled" && (h == null || it.seller == h) }.sortedBy { it.scheduledAt }
    fun cover(i: Item) = i.imageUrls.firstOrNull().orEmpty()
    fun onBlock(i: Item) = rooms.values.firstOrNull { it.live && it.lot?.item == i && it.auction is AuctionState.Running }
    fun price(i: Item) = onBlock(i)?.let { (it.auction as AuctionState.Running).standing.price.minor }
        ?: i.buyNowMinor.takeIf { it > 0 } ?: i.openingMinor

    fun account(a: Acct) = ApiAccount(a.handle, a.handle, a.displayName, a.role, a.bio, followers(a.handle), rating(a), sales(a), a.interests, a.avatarUrl, reviewCount(a))

    fun sellerCard(a: Acct, me: String?) = ApiSellerCard(
        a.handle, a.displayName, a.avatarUrl, a.bio, rating(a), reviewCount(a), followers(a.handle),
        items.values.count { it.seller == a.handle && it.remaining > 0 }, sales(a), (me to a.handle) in follows,
        liveRoom(a.handle) != null, liveRoom(a.handle)?.id.orEmpty(),
    )

    fun card(i: Item): ApiItemCard {
        val a = seller(i.seller)
        return ApiItemCard(
            i.id, i.title, cover(i), i.seller, a.displayName, a.avatarUrl, price(i), i.buyNowMinor, i.openingMinor, i.condition,
            i.categoryId, i.remaining, i.quantity, if (i.remaining == 0) "Sold" else "Ready", i.createdAt, rating(a), reviewCount(a),
            onBlock(i) != null, liveRoom(i.seller)?.id.orEmpty(),
        )
    }

    fun inventory(i: Item) = ApiInventoryItem(
        i.id, i.title, i.openingMinor, i.condition, i.quantity, i.sold, i.remaining, i.durationMillis, if (i.remaining == 0) "Sold" else "Ready",
        i.description, i.categoryId, i.buyNowMinor, i.reserveMinor, i.imageUrls, i.sortOrder,
    )

    fun show(r: Room, base: String): ApiShow {
        val s = r.auction.toSnapshot(r.lotNo, r.viewers); val a = seller(r.seller)
        return ApiShow(
            r.id, r.title, r.seller, a.displayName, r.categoryId, r.live, r.sellerCreated, r.viewers, r.lotNo, s.lotTitle, s.price.minor,
            r.id.hashCode() and 0xffff, if (r.live) "$base/hls/${r.id}.m3u8" else "", if (r.live) "$base/whep/${r.id}" else "",
            r.status, r.scheduledAt, r.startedAt, r.endedAt, r.description, r.coverUrl, a.avatarUrl, r.soldCount, r.grossMinor,
            rating(a), reviewCount(a), followers(r.seller),
        )
    }

    fun target(r: Room, base: String, host: String) =
        ApiBroadcastTarget(show(r, base), "rtmp://$host:1935/live/${r.key}", "$base/hls/${r.id}.m3u8", "$base/whip/${r.id}", "$base/whep/${r.id}")

    fun notify(to: String, kind: String, title: String, body: String, link: String, actor: String = "") {
        notices += to to ApiNotice(id("n"), kind, title, body, link, actor, avatar(actor), now(), false)
    }

    /** A new order; its item's stock is taken at once and given back on cancel. */
    fun order(
        buyer: String, seller: String, title: String, itemMinor: Long, source: String, showId: String = "", item: Item? = null,
        qty: Int = 1, discount: Long = 0, paid: Boolean = false, shipTo: ApiShipTo? = null, code: String = "",
    ): ApiOrder {
        val q = Pricing.quote(Money(itemMinor), item?.let { Money(it.shippingMinor) }); val t = now()
        val o = ApiOrder(
            id("so"), buyer, seller, showId, title, itemMinor, q.shipping.minor, q.buyerTotal.minor - discount, q.sellerPayout.minor,
            if (paid) "Paid" else "AwaitingPayment", t, discountMinor = discount, couponCode = code, shipTo = shipTo,
            paidAt = if (paid) t else 0, itemId = item?.id.orEmpty(), quantity = qty, imageUrl = item?.let(::cover).orEmpty(),
            source = source, sellerName = name(seller), sellerAvatarUrl = avatar(seller), buyerName = name(buyer),
        )
        orders[o.id] = o; item?.let { it.sold += qty }
        notify(seller, if (paid) "paid" else "order", if (paid) "New paid order" else "New order", "@$buyer: $title", "order:${o.id}", buyer)
        return o
    }

    // ───────── coupons ─────────
    fun couponLabel(c: ApiCoupon) = listOfNotNull(c.percentOff.takeIf { it > 0 }?.let { "$it%" }, c.amountOffMinor.takeIf { it > 0 }?.let { Money(it).format() })
        .joinToString(" + ") + " off"
    fun discount(c: ApiCoupon, subtotal: Long) = minOf(subtotal, subtotal * c.percentOff / 100 + c.amountOffMinor)
    fun coupon(code: String, seller: String = ""): Pair<String, ApiCoupon> {
        val (owner, c) = coupons[code.uppercase()] ?: fail(404, "That code isn't valid.")
        if (!c.active) fail(409, "That code is no longer active.")
        if (c.maxRedemptions in 1..c.redeemed) fail(409, "That code has been fully redeemed.")
        if (seller.isNotEmpty() && owner != seller) fail(400, "That code is for @$owner's shop.")
        return owner to c
    }
    fun redeem(code: String) { coupons[code]?.let { (o, c) -> coupons[code] = o to c.copy(redeemed = c.redeemed + 1) } }

    // ───────── cart and checkout ─────────
    fun problem(i: Item, qty: Int) = when {
        i.buyNowMinor <= 0 -> "Auction only"
        i.remaining == 0 -> "Sold out"
        qty > i.remaining -> "Only ${i.remaining} left"
        else -> ""
    }

    fun cart(me: String?): ApiCart {
        val lines = carts[me].orEmpty().mapNotNull { (id, q) -> items[id]?.let { ApiCartLine(card(it), q, problem(it, q)) } }
        val ok = lines.filter { it.problem.isEmpty() }
        val sub = ok.sumOf { it.item.buyNowMinor * it.quantity }; val ship = ok.sumOf { items[it.item.id]!!.shippingMinor }
        return ApiCart(lines, lines.sumOf { it.quantity }, sub, ship, sub + ship)
    }

    fun quote(me: String, wanted: List<Pair<String, Int>>, code: String): ApiQuote {
        val problems = mutableListOf<String>()
        val ok = wanted.mapNotNull { (id, q) ->
            val i = items[id] ?: return@mapNotNull null.also { problems += "An item is no longer available." }
            val p = if (i.seller == me) "You can't buy your own item" else problem(i, q)
            if (p.isEmpty()) i to q else null.also { problems += "${i.title}: $p" }
        }
        var label = ""; var couponProblem = ""; var owner = ""; var disc = 0L
        if (code.isNotBlank()) try {
            val (o, c) = coupon(code); owner = o; label = c.label
            disc = discount(c, ok.filter { it.first.seller == o }.sumOf { it.first.buyNowMinor * it.second })
            if (disc == 0L) couponProblem = "That code is for @$o's shop."
        } catch (e: Fail) { couponProblem = e.message.orEmpty() }
        val eligible = ok.filter { it.first.seller == owner }; val base = eligible.sumOf { it.first.buyNowMinor * it.second }
        var left = disc; var k = 0
        val lines = ok.map { (i, q) ->
            val line = i.buyNowMinor * q
            val d = if (i.seller != owner || disc == 0L) 0 else if (++k == eligible.size) left else disc * line / base
            if (d > 0) left -= d
            ApiQuoteLine(i.id, i.title, cover(i), i.seller, name(i.seller), q, i.buyNowMinor, line, i.shippingMinor, d)
        }
        val sub = lines.sumOf { it.lineMinor }; val ship = lines.sumOf { it.shippingMinor }; val d = lines.sumOf { it.discountMinor }
        return ApiQuote(lines, sub, ship, d, sub + ship - d, label, couponProblem, problems)
    }

    // ───────── messages ─────────
    fun thread(t: Thread, me: String): ApiThread {
        val other = if (t.a == me) t.b else t.a; val last = t.messages.lastOrNull()
        return ApiThread(t.id, other, name(other), avatar(other), t.subject, t.itemId, t.orderId, t.imageUrl, last?.text.orEmpty(),
            last?.from == me, last?.at ?: 0, t.unread(me))
    }
    fun detail(t: Thread, me: String): ApiThreadDetail {
        t.seen[me] = t.messages.size
        return ApiThreadDetail(thread(t, me), t.messages.map { it.copy(mine = it.from == me) })
    }
    fun post(t: Thread, from: String, text: String) {
        if (text.isBlank()) fail(400, "Write a message first.")
        t.messages += ApiMessage(id("m"), from, text.trim(), now(), false); t.seen[from] = t.messages.size
    }

    // ───────── auction rooms: the app's own rules (auction/AuctionEngine) ─────────
    fun rules(seller: String) = settings[seller]?.let {
        AuctionRules(BidLadder(listOf(BidLadder.Tier(Money(Long.MAX_VALUE), Money(it.incrementMinor.coerceAtLeast(1))))), snipeExtensionMillis = it.extendSeconds * 1000L)
    } ?: AuctionRules()

    /** Opens the next queued lot; a seller's show falls back to its unsold inventory, a seeded show to its category's lots. */
    fun openNext(r: Room, t: Long): Boolean {
        val spec = r.queue.removeFirstOrNull() ?: if (r.sellerCreated) {
            items.values.filter { it.seller == r.seller && it.remaining > 0 && it.id !in r.used }.minByOrNull { it.sortOrder }
                ?.let { r.used += it.id; LotSpec(it.title, it.openingMinor, it.durationMillis, it.condition, it) }
        } else ShowLots.byCategory(r.categoryId).let { seeds -> seeds[r.lotNo % seeds.size] }
            .let { LotSpec(it.title, it.opening.minor, it.durationMillis, it.condition) }
        spec ?: return false
        r.lotNo++; r.lot = spec
        val lot = Lot(LotId("${r.id}-${r.lotNo}"), ShowId(r.id), spec.title, Money(spec.openingMinor),
            spec.item?.reserveMinor?.takeIf { it > 0 }?.let(::Money), spec.durationMillis)
        apply(r, AuctionEngine.reduce(r.auction, AuctionCommand.OpenLot(lot, rules(r.seller)), t))
        return true
    }

    fun bid(r: Room, bidder: String, max: Long) {
        if (bidder.isBlank() || bidder in r.muted || r.auction !is AuctionState.Running) return
        apply(r, AuctionEngine.reduce(r.auction, AuctionCommand.PlaceBid(UserId(bidder), Money(max)), now()))
    }

    fun close(r: Room) {
        if (r.auction is AuctionState.Running) apply(r, AuctionEngine.reduce(r.auction, AuctionCommand.CloseLot, now()))
        if (!r.sellerCreated) r.nextAutoAt = now() + 6_000
    }

    private fun apply(r: Room, tr: Transition) {
        r.auction = tr.state
        for (e in tr.events) when (e) {
            is AuctionEvent.LotOpened -> r.say("ShowCart", "Lot ${r.lotNo} is open: ${e.lot.title}, bidding from ${e.lot.startingBid}")
            is AuctionEvent.BidAccepted -> r.say("ShowCart", "@${e.bidder.value} bid; price ${e.price}")
            is AuctionEvent.Extended -> r.say("ShowCart", "Late bid: the clock was extended")
            is AuctionEvent.Sold -> {
                val o = order(e.winner.value, r.seller, e.lot.title, e.price.minor, "auction", r.id, r.lot?.item)
                r.soldCount++; r.grossMinor += e.price.minor
                r.say("ShowCart", "Sold to @${e.winner.value} for ${e.price}")
                notify(e.winner.value, "won", "You won ${e.lot.title}", "Pay ${Money(o.totalMinor)} to complete your order.", "order:${o.id}", r.seller)
            }
            is AuctionEvent.Unsold -> r.say("ShowCart", "${e.lot.title} didn't sell (${e.reason})")
            else -> Unit
        }
        r.changed.value++
    }

    fun endGiveaway(r: Room) {
        val g = r.giveaway ?: fail(404, "There's no giveaway running.")
        if (g.ended) return
        val w = r.entrants.randomOrNull().orEmpty()
        r.giveaway = g.copy(ended = true, winner = w, entries = r.entrants.size)
        if (w.isNotEmpty()) { r.say("ShowCart", "@$w won the giveaway: ${g.prize}"); notify(w, "won", "You won ${g.prize}", "Giveaway in ${r.title}", "show:${r.id}", r.seller) }
        r.changed.value++
    }

    /** Closes lots whose time is up, runs the seeded shows' next lots and ends giveaways. */
    fun tick(t: Long) = rooms.values.filter { it.live }.forEach { r ->
        val a = r.auction
        if (a is AuctionState.Running && t >= a.endsAt) close(r)
        else if (!r.sellerCreated && a !is AuctionState.Running && t >= r.nextAutoAt) openNext(r, t)
        r.giveaway?.let { if (!it.ended && t >= it.endsAt) endGiveaway(r) }
    }

    /** The whole room state, as the auction socket sends it. */
    fun frame(r: Room, base: String): String {
        val s = r.auction.toSnapshot(r.lotNo, r.viewers); val a = seller(r.seller); val p = r.pinned
        return enc(mapOf(
            "phase" to s.phase.name.lowercase(), "lotTitle" to s.lotTitle, "lot" to s.lotNumber, "price" to s.price.minor,
            "minNext" to s.minimumNextBid.minor, "leader" to s.leader?.value.orEmpty(), "bids" to s.bidCount, "extensions" to s.extensions,
            "remaining" to if (s.running) s.millisRemaining(now()) else 0, "viewers" to s.viewers, "live" to r.live, "status" to r.status,
            "hlsUrl" to if (r.live) "$base/hls/${r.id}.m3u8" else "", "whepUrl" to if (r.live) "$base/whep/${r.id}" else "",
            "condition" to r.lot?.condition.orEmpty(), "lotImageUrl" to r.lot?.item?.let(::cover).orEmpty(),
            "sellerAvatarUrl" to a.avatarUrl, "coverUrl" to r.coverUrl, "scheduledAt" to r.scheduledAt,
            "pinnedItemId" to p?.itemId.orEmpty(), "pinnedTitle" to p?.title.orEmpty(), "pinnedPrice" to (p?.priceMinor ?: 0),
            "pinnedRemaining" to (p?.remaining ?: 0), "pinnedImageUrl" to p?.let { items[it.itemId] }?.let(::cover).orEmpty(),
            "sellerRating" to rating(a), "sellerReviews" to reviewCount(a), "muted" to r.muted, "chat" to r.chat, "giveaway" to r.giveaway,
        )).toString()
    }

    /** A client message on the auction socket: a proxy bid or a chat line. */
    fun onMessage(r: Room, text: String) {
        val o = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
        fun s(k: String) = (o[k] as? JsonPrimitive)?.content.orEmpty()
        when (s("type")) {
            "bid" -> bid(r, s("bidder"), s("max").toLongOrNull() ?: 0)
            "chat" -> if (s("handle") !in r.muted && s("text").isNotBlank()) { r.say(s("handle"), s("text").take(140), false); r.changed.value++ }
        }
    }
}
