/*
 * ShowCart backend replacement: a small working stand-in for the ShowCart server, which can't be had,
 * written from the client's calls alone (network/ShowCartApi.kt, ShopApi.kt, RemoteAuctionTransport.kt,
 * rtc/WebRtcSignalling.kt). All state is in memory (Db.kt); every answer is computed from that state and
 * the request, and the auction rooms run the app's own rules (auction/AuctionEngine).
 * Listens on 127.0.0.1, port = first argument, else -Dshowcart.port, else 8090; base path /showcart, so the
 * app's base URL is http://127.0.0.1:PORT/showcart. It exits when its standard input closes.
 * Start it with stubs/backend/run.sh (see stubs/backend/README.md).
 */
package co.obveria.showcart.stub

import co.obveria.showcart.network.ApiAppRelease
import co.obveria.showcart.network.ApiAuctionSettings
import co.obveria.showcart.network.ApiCoupon
import co.obveria.showcart.network.ApiGiveaway
import co.obveria.showcart.network.ApiOffer
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiPayout
import co.obveria.showcart.network.ApiPinned
import co.obveria.showcart.network.ApiReview
import co.obveria.showcart.network.ApiShipTo
import co.obveria.showcart.stub.Db.account
import co.obveria.showcart.stub.Db.card
import co.obveria.showcart.stub.Db.detail
import co.obveria.showcart.stub.Db.inventory
import co.obveria.showcart.stub.Db.order
import co.obveria.showcart.stub.Db.sellerCard
import co.obveria.showcart.stub.Db.show
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.header
import io.ktor.server.request.host
import io.ktor.server.request.httpMethod
import io.ktor.server.request.port
import io.ktor.server.request.receive
import io.ktor.server.request.receiveMultipart
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.utils.io.toByteArray
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlin.system.exitProcess

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("showcart.port")?.toIntOrNull() ?: 8090
    val server = embeddedServer(CIO, port = port, host = "127.0.0.1") { showCart() }.start(wait = false)
    println("ShowCart backend on http://127.0.0.1:$port/showcart")
    while (System.`in`.read() >= 0) { }
    server.stop(100, 500)
    exitProcess(0)
}

fun baseOf(call: ApplicationCall) = "http://${call.request.host()}:${call.request.port()}/showcart"

/** One request: its JSON body, its caller (from the bearer token) and path/query values. */
class Ctx(val call: ApplicationCall, private val body: JsonObject) {
    val base = baseOf(call)
    val me: Acct? = call.request.header("Authorization")?.removePrefix("Bearer ")?.let { Db.tokens[it] }?.let { Db.accts[it] }
    val h get() = me?.handle
    fun auth() = me ?: fail(401, "Please sign in again.")
    fun seller() = auth().also { if (it.role != "Seller") fail(403, "Only approved sellers can do that.") }
    fun p(name: String) = call.parameters[name].orEmpty()
    fun q(name: String) = call.request.queryParameters[name].orEmpty()
    fun s(k: String) = (body[k] as? JsonPrimitive)?.content.orEmpty()
    fun n(k: String) = s(k).toDoubleOrNull()?.toLong() ?: 0L
    fun b(k: String) = s(k) == "true"
    fun strings(k: String) = (body[k] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content }.orEmpty()
    fun shipTo() = (body["shipTo"] as? JsonObject)?.let { o ->
        fun f(k: String) = (o[k] as? JsonPrimitive)?.content.orEmpty()
        ApiShipTo(f("name"), f("line1"), f("line2"), f("city"), f("region"), f("postcode"), f("country"), f("phone"))
    }
    fun lines() = (body["lines"] as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }.map {
        (it["itemId"] as? JsonPrimitive)?.content.orEmpty() to ((it["quantity"] as? JsonPrimitive)?.content?.toIntOrNull() ?: 1)
    }

    fun myOrder(asSeller: Boolean = false): ApiOrder = Db.orders[p("id")]
        ?.takeIf { (if (asSeller) it.sellerHandle else it.buyerHandle) == auth().handle } ?: fail(404, "No such order.")
    fun save(o: ApiOrder) = o.also { Db.orders[it.id] = it }
    fun myRoom(): Room = Db.rooms[p("id")]?.takeIf { it.seller == seller().handle } ?: fail(404, "No such show.")
    fun room(): Room = Db.rooms[p("id")] ?: fail(404, "No such show.")
    fun myItem(): Item = Db.items[p("id")]?.takeIf { it.seller == seller().handle } ?: fail(404, "No such item.")
    fun mine() = Db.items.values.filter { it.seller == seller().handle }.sortedBy { it.sortOrder }
}

private fun Route.on(method: HttpMethod, path: String, h: Ctx.() -> Any?) = route(path, method) {
    handle {
        val text = if (call.request.httpMethod == HttpMethod.Post) call.receiveText() else ""
        val body = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrDefault(JsonObject(emptyMap()))
        val (status, out) = try { 200 to synchronized(Db) { Ctx(call, body).h() } } catch (e: Fail) { e.status to mapOf("message" to e.message) }
        call.respondText(enc(out ?: emptyMap<String, Any>()).toString(), ContentType.Application.Json, HttpStatusCode.fromValue(status))
    }
}
private fun Route.g(path: String, h: Ctx.() -> Any?) = on(HttpMethod.Get, path, h)
private fun Route.p(path: String, h: Ctx.() -> Any?) = on(HttpMethod.Post, path, h)

fun Application.showCart() {
    install(WebSockets)
    launch { while (true) { delay(250); synchronized(Db) { Db.tick(now()) } } }
    routing { route("/showcart") { auth(); shows(); sellerShows(); orders(); seller(); shop(); inbox(); media() } }
}

private fun Route.auth() {
    p("/api/auth/start") {
        if (s("phone").isBlank()) fail(400, "Enter your phone number or email.")
        mapOf("hint" to "Use code ${Db.codes.first()}")
    }
    p("/api/auth/verify") {
        val cred = s("phone").trim()
        if (cred.isBlank()) fail(400, "Enter your phone number or email.")
        if (s("code") !in Db.codes) fail(401, "That code isn't right.")
        // The app sends the dial code with the number (+919000000002): a demo number matches by its digits.
        val key = Db.phones.keys.firstOrNull { !cred.contains('@') && cred.filter(Char::isDigit).endsWith(it) } ?: cred
        val handle = Db.phones.getOrPut(key) {
            val stem = (if (cred.contains('@')) cred.substringBefore('@') else "user" + cred.takeLast(4)).filter { it.isLetterOrDigit() }.lowercase()
            val free = generateSequence(1) { it + 1 }.map { if (it == 1) stem else "$stem$it" }.first { it !in Db.accts }
            Db.accts[free] = Acct(free, free, "Buyer").also { if (cred.contains('@')) it.email = cred }
            free
        }
        val token = java.util.UUID.randomUUID().toString()
        Db.tokens[token] = handle
        val a = Db.accts[handle]!!
        mapOf("token" to token, "account" to account(a), "email" to a.email)
    }
    g("/api/me") { account(auth()) }
    p("/api/me") {
        val a = auth()
        if (s("displayName").isBlank()) fail(400, "Enter a display name.")
        a.displayName = s("displayName").trim(); a.bio = s("bio"); a.avatarUrl = s("avatarUrl")
        account(a)
    }
    g("/api/app/version") { Db.release }
}

private fun Route.shows() {
    g("/api/shows") { Db.rooms.values.filter { it.live }.sortedByDescending { it.viewers }.map { show(it, base) } }
    g("/api/shows/upcoming") { Db.upcoming().map { show(it, base) } }
    g("/api/shows/{id}/giveaway") { room().giveaway }
    p("/api/shows/{id}/giveaway/enter") {
        val r = room(); val me = auth().handle
        val g = r.giveaway?.takeIf { !it.ended } ?: fail(409, "This giveaway has ended.")
        if (g.rule == "FollowersOnly" && (me to r.seller) !in Db.follows) fail(403, "Follow @${r.seller} to enter.")
        r.entrants += me
        g.copy(entries = r.entrants.size).also { r.giveaway = it }
    }
    g("/api/shows/{id}/pinned") { room().pinned }
    p("/api/shows/{id}/pinned/buy") {
        val r = room(); val me = auth().handle
        val pin = r.pinned ?: fail(404, "Nothing is pinned right now.")
        val item = Db.items[pin.itemId]
        if (pin.remaining <= 0 || (item != null && item.remaining <= 0)) fail(409, "Sold out.")
        if (r.seller == me) fail(400, "You can't buy your own item.")
        r.pinned = pin.copy(sold = pin.sold + 1, remaining = pin.remaining - 1); r.changed.value++
        order(me, r.seller, pin.title, pin.priceMinor, "pinned", r.id, item)
    }
}

private fun Route.sellerShows() {
    g("/api/seller/shows") { Db.rooms.values.filter { it.seller == seller().handle }.reversed().map { show(it, base) } }
    p("/api/seller/shows") {
        val me = seller()
        if (s("title").isBlank()) fail(400, "Give the show a title.")
        val r = Room(Db.id("show-"), me.handle, s("title").trim(), s("categoryId"), sellerCreated = true)
        r.description = s("description"); r.coverUrl = s("coverUrl"); r.scheduledAt = n("scheduledAt").takeIf { it > 0 } ?: now()
        Db.rooms[r.id] = r
        Db.target(r, base, call.request.host())
    }
    p("/api/seller/shows/{id}") {
        val r = myRoom()
        if (s("title").isNotBlank()) r.title = s("title").trim()
        if (s("categoryId").isNotBlank()) r.categoryId = s("categoryId")
        r.description = s("description"); r.coverUrl = s("coverUrl"); if (n("scheduledAt") > 0) r.scheduledAt = n("scheduledAt")
        r.changed.value++
        show(r, base)
    }
    p("/api/seller/shows/{id}/cancel") {
        val r = myRoom()
        if (r.live) fail(409, "The show is on air; end it instead.")
        r.status = "cancelled"; r.changed.value++
    }
    p("/api/seller/shows/{id}/live") {
        val r = myRoom()
        if (r.status == "ended" || r.status == "cancelled") fail(409, "This show has ended.")
        if (!r.live) {
            r.status = "live"; r.startedAt = now(); r.say("ShowCart", "@${r.seller} is live: ${r.title}"); r.changed.value++
            Db.follows.filter { it.second == r.seller }.forEach { Db.notify(it.first, "live", "@${r.seller} is live", r.title, "show:${r.id}", r.seller) }
        }
        Db.target(r, base, call.request.host())
    }
    p("/api/seller/shows/{id}/end") {
        val r = myRoom()
        Db.close(r); r.status = "ended"; r.endedAt = now(); r.pinned = null; r.say("ShowCart", "The show has ended."); r.changed.value++
    }
    p("/api/seller/shows/{id}/mute") { val r = myRoom(); r.muted += s("handle").removePrefix("@"); r.changed.value++ }
    p("/api/seller/shows/{id}/unmute") { val r = myRoom(); r.muted -= s("handle").removePrefix("@"); r.changed.value++ }
    p("/api/seller/shows/{id}/lot/next") {
        val r = myRoom()
        if (!r.live) fail(409, "Go live first.")
        if (r.auction is co.obveria.showcart.auction.AuctionState.Running) fail(409, "A lot is still running.")
        mapOf("ok" to Db.openNext(r, now()))
    }
    p("/api/seller/shows/{id}/lot/close") {
        val r = myRoom()
        if (r.auction !is co.obveria.showcart.auction.AuctionState.Running) fail(409, "No lot is running.")
        Db.close(r)
    }
    p("/api/seller/shows/{id}/lots") {
        val r = myRoom(); val st = Db.settings[r.seller] ?: ApiAuctionSettings()
        if (s("title").isBlank()) fail(400, "Give the lot a title.")
        r.queue += LotSpec(s("title").trim(), n("openingMinor").takeIf { it > 0 } ?: st.defaultOpeningMinor,
            n("durationMillis").takeIf { it > 0 } ?: st.lengthMillis, s("condition"))
        mapOf("queued" to r.queue.size)
    }
    p("/api/seller/shows/{id}/giveaway") {
        val r = myRoom()
        if (s("prize").isBlank()) fail(400, "Name the prize.")
        if (r.giveaway?.ended == false) fail(409, "A giveaway is already running.")
        r.entrants.clear()
        ApiGiveaway(Db.id("g"), r.id, s("prize").trim(), s("rule").ifBlank { "AnyViewer" }, now() + (n("durationMillis").takeIf { it > 0 } ?: 60_000), 0, "", false)
            .also { r.giveaway = it; r.say("ShowCart", "Giveaway: ${it.prize}. Tap to enter!"); r.changed.value++ }
    }
    p("/api/seller/shows/{id}/giveaway/end") { val r = myRoom(); Db.endGiveaway(r); r.giveaway }
    p("/api/seller/shows/{id}/pin") {
        val r = myRoom()
        val item = Db.items[s("itemId")]?.takeIf { it.seller == r.seller } ?: fail(404, "No such item.")
        val qty = n("quantity").toInt().coerceAtLeast(1).coerceAtMost(item.remaining)
        if (qty == 0) fail(409, "That item is sold out.")
        ApiPinned(r.id, item.id, item.title, n("priceMinor").takeIf { it > 0 } ?: item.buyNowMinor, qty, 0, qty).also { r.pinned = it; r.changed.value++ }
    }
    p("/api/seller/shows/{id}/unpin") { val r = myRoom(); r.pinned = null; r.changed.value++ }
}

private fun Route.orders() {
    g("/api/orders") { Db.orders.values.filter { it.buyerHandle == auth().handle }.reversed() }
    p("/api/orders/{id}/pay") {
        val o = myOrder()
        if (o.status in setOf("Paid", "Shipped", "Delivered")) fail(409, "This order has already been paid.")
        if (o.status == "Cancelled") fail(409, "This order was cancelled.")
        val code = s("coupon").uppercase()
        val disc = if (code.isEmpty()) 0 else Db.discount(Db.coupon(code, o.sellerHandle).second, o.itemMinor)
        if (disc > 0) Db.redeem(code)
        Db.notify(o.sellerHandle, "paid", "Order paid", "@${o.buyerHandle} paid for ${o.lotTitle}", "order:${o.id}", o.buyerHandle)
        save(o.copy(status = "Paid", paidAt = now(), discountMinor = disc, couponCode = if (disc > 0) code else "",
            totalMinor = o.itemMinor + o.shippingMinor - disc, shipTo = shipTo() ?: o.shipTo))
    }
    p("/api/orders/{id}/cancel") {
        val o = myOrder()
        if (!o.buyerCanCancel) fail(409, "This order can't be cancelled now.")
        Db.notify(o.sellerHandle, "cancel", "Order cancelled", "@${o.buyerHandle} cancelled ${o.lotTitle}", "order:${o.id}", o.buyerHandle)
        cancel(o, "buyer", s("reason"))
    }
    p("/api/orders/{id}/return") {
        val o = myOrder()
        if (!o.canReturn) fail(409, "This order can't be returned.")
        if (s("reason").isBlank()) fail(400, "Pick a reason for the return.")
        Db.notify(o.sellerHandle, "return", "Return requested", "${o.lotTitle}: ${s("reason")}", "order:${o.id}", o.buyerHandle)
        save(o.copy(returnStatus = "Requested", returnReason = s("reason"), returnDetails = s("details"), returnImages = strings("imageUrls"), returnRequestedAt = now()))
    }
    p("/api/orders/{id}/received") {
        val o = myOrder()
        if (!o.shipped && !o.delivered) fail(409, "This order hasn't shipped yet.")
        save(o.copy(status = "Delivered", receivedByBuyer = true, deliveredAt = o.deliveredAt.takeIf { it > 0 } ?: now()))
    }
    p("/api/orders/{id}/review") {
        val o = myOrder(); val rating = n("rating").toInt()
        if (!o.canReview) fail(409, "You can review once the order ships.")
        if (rating !in 1..5) fail(400, "Pick 1 to 5 stars.")
        val old = Db.reviews[o.id]; val a = auth()
        save(o.copy(rating = rating))
        if (old == null) Db.notify(o.sellerHandle, "review", "New review", "$rating★ from @${a.handle}", "order:${o.id}", a.handle)
        ApiReview(o.id, a.handle, rating, s("text"), old?.createdAt ?: now(), o.lotTitle, o.sellerHandle, o.itemId, strings("imageUrls"),
            if (old != null) now() else 0, a.displayName, a.avatarUrl, o.imageUrl).also { Db.reviews[o.id] = it }
    }
    g("/api/orders/{id}/review") { Db.reviews[myOrder().id] ?: fail(404, "No review yet.") }
    g("/api/seller/orders") { Db.orders.values.filter { it.sellerHandle == seller().handle }.reversed() }
    p("/api/seller/orders/{id}/tracking") { save(myOrder(true).copy(carrier = s("carrier"), tracking = s("tracking"))) }
    p("/api/seller/orders/{id}/label") {
        val o = myOrder(true)
        if (o.status != "Paid" && o.status != "Shipped") fail(409, "Wait for the buyer to pay first.")
        save(o.copy(carrier = "USPS", tracking = "9400" + (o.id.hashCode().toLong() and 0xffffffffL).toString().padStart(18, '0')))
    }
    p("/api/seller/orders/{id}/ship") {
        val o = myOrder(true)
        if (o.status != "Paid") fail(409, if (o.awaitingPayment) "Wait for the buyer to pay first." else "This order can't be shipped.")
        Db.notify(o.buyerHandle, "shipped", "Your order shipped", o.lotTitle, "order:${o.id}", o.sellerHandle)
        save(o.copy(status = "Shipped", shippedAt = now(), returnByAt = now() + 30 * DAY))
    }
    p("/api/seller/orders/{id}/delivered") {
        val o = myOrder(true)
        if (o.status != "Shipped") fail(409, "Only a shipped order can be delivered.")
        Db.notify(o.buyerHandle, "delivered", "Delivered", o.lotTitle, "order:${o.id}", o.sellerHandle)
        save(o.copy(status = "Delivered", deliveredAt = now()))
    }
    p("/api/seller/orders/{id}/cancel") {
        val o = myOrder(true)
        if (!o.buyerCanCancel) fail(409, "This order can't be cancelled now.")
        Db.notify(o.buyerHandle, "cancel", "Order cancelled", "@${o.sellerHandle} cancelled ${o.lotTitle}", "order:${o.id}", o.sellerHandle)
        cancel(o, "seller", s("reason"))
    }
    p("/api/seller/orders/{id}/return") {
        val o = myOrder(true); val ok = b("approve")
        if (!o.returnOpen) fail(409, "There's no open return on this order.")
        Db.notify(o.buyerHandle, "return", if (ok) "Return approved" else "Return declined", s("note").ifBlank { o.lotTitle }, "order:${o.id}", o.sellerHandle)
        save(o.copy(returnStatus = if (ok) "Approved" else "Declined", returnNote = s("note"), returnResolvedAt = now(), refundedMinor = if (ok) o.totalMinor else 0))
    }
}

private fun Ctx.cancel(o: ApiOrder, by: String, reason: String): ApiOrder {
    Db.items[o.itemId]?.let { it.sold = (it.sold - o.quantity).coerceAtLeast(0) }
    return save(o.copy(status = "Cancelled", cancelledAt = now(), cancelledBy = by, cancelReason = reason, refundedMinor = if (o.paid) o.totalMinor else 0))
}

private fun Route.seller() {
    g("/api/seller/reviews") { Db.sellerReviews(seller().handle) }
    g("/api/reviews/mine") { Db.reviews.values.filter { it.buyerHandle == h }.reversed() }
    g("/api/sellers/{handle}/reviews") { Db.sellerReviews(p("handle")) }
    g("/api/seller/payout") { Db.payouts[seller().handle] ?: ApiPayout() }
    p("/api/seller/payout") {
        val me = seller(); val upi = s("method") == "upi"
        if (s("holderName").isBlank()) fail(400, "Enter the account holder's name.")
        if (if (upi) s("upiId").isBlank() else s("last4").length != 4) fail(400, if (upi) "Enter your UPI ID." else "Enter the account's last 4 digits.")
        ApiPayout(if (upi) "upi" else "bank", s("holderName"), s("bankName"), s("last4"), s("routing"), s("upiId"), now(),
            if (upi) s("upiId") else "${s("bankName").ifBlank { "Bank" }} ••${s("last4")}").also { Db.payouts[me.handle] = it }
    }
    p("/api/seller/payout/remove") { Db.payouts.remove(seller().handle); Unit }
    g("/api/coupons/{code}/quote/{subtotal}") {
        val c = Db.coupon(p("code"), q("seller")).second
        mapOf("discountMinor" to Db.discount(c, p("subtotal").toLongOrNull() ?: 0), "label" to c.label)
    }
    g("/api/seller/coupons") { Db.coupons.values.filter { it.first == seller().handle }.map { it.second } }
    p("/api/seller/coupons") {
        val me = seller(); val pct = n("percentOff").toInt(); val off = n("amountOffMinor")
        if (pct !in 0..90 || off < 0 || (pct == 0 && off == 0L)) fail(400, "Set a percentage (1–90) or an amount off.")
        val stem = me.handle.filter { it.isLetter() }.uppercase().take(5) + if (pct > 0) pct else off / 100
        val code = generateSequence(1) { it + 1 }.map { if (it == 1) stem else "$stem$it" }.first { it !in Db.coupons }
        val c = ApiCoupon(code, pct, off, n("maxRedemptions").toInt(), 0, true, "")
        c.copy(label = Db.couponLabel(c)).also { Db.coupons[code] = me.handle to it }
    }
    p("/api/seller/coupons/{code}/toggle") {
        val (owner, c) = Db.coupons[p("code").uppercase()]?.takeIf { it.first == seller().handle } ?: fail(404, "No such code.")
        c.copy(active = !c.active).also { Db.coupons[c.code] = owner to it }
    }
    g("/api/offers") { Db.offers.values.filter { it.buyerHandle == auth().handle }.reversed() }
    p("/api/offers") {
        val me = auth(); val i = Db.items[s("itemId")] ?: fail(404, "No such item.")
        if (i.seller == me.handle) fail(400, "That's your own item.")
        if (n("amountMinor") <= 0) fail(400, "Enter an offer amount.")
        if (i.remaining == 0) fail(409, "This item has sold out.")
        Db.notify(i.seller, "offer", "New offer", "@${me.handle} offered ${co.obveria.showcart.auction.Money(n("amountMinor"))} for ${i.title}", "item:${i.id}", me.handle)
        ApiOffer(Db.id("of"), i.id, i.title, me.handle, i.seller, n("amountMinor"), 0, "Pending", now() + 2 * DAY, now(), "", Db.cover(i),
            i.buyNowMinor, Db.name(i.seller), me.displayName).also { Db.offers[it.id] = it }
    }
    p("/api/offers/{id}/answer") {
        val o = Db.offers[p("id")]?.takeIf { it.buyerHandle == auth().handle } ?: fail(404, "No such offer.")
        if (!o.countered) fail(409, "There's no counter-offer to answer.")
        Db.notify(o.sellerHandle, "offer", if (b("accept")) "Counter accepted" else "Counter declined", o.itemTitle, "item:${o.itemId}", o.buyerHandle)
        decide(o, if (b("accept")) "accept" else "decline", o.counterMinor)
    }
    p("/api/offers/{id}/withdraw") {
        val o = Db.offers[p("id")]?.takeIf { it.buyerHandle == auth().handle } ?: fail(404, "No such offer.")
        if (!o.open) fail(409, "This offer is already closed.")
        o.copy(state = "Withdrawn").also { Db.offers[it.id] = it }
    }
    g("/api/seller/offers") { Db.offers.values.filter { it.sellerHandle == seller().handle }.reversed() }
    p("/api/seller/offers/{id}") {
        val o = Db.offers[p("id")]?.takeIf { it.sellerHandle == seller().handle } ?: fail(404, "No such offer.")
        if (!o.open) fail(409, "This offer is already closed.")
        val d = s("decision").lowercase()
        Db.notify(o.buyerHandle, "offer", "Your offer on ${o.itemTitle}", d, "item:${o.itemId}", o.sellerHandle)
        if (d.startsWith("count")) {
            if (n("counterMinor") <= 0) fail(400, "Enter a counter amount.")
            o.copy(state = "Countered", counterMinor = n("counterMinor"), expiresAt = now() + 2 * DAY).also { Db.offers[it.id] = it }
        } else decide(o, d, o.amountMinor)
    }
    g("/api/seller/settings") { Db.settings[seller().handle] ?: ApiAuctionSettings() }
    p("/api/seller/settings") {
        ApiAuctionSettings(n("defaultOpeningMinor"), n("incrementMinor").coerceAtLeast(1), n("lengthMillis").coerceAtLeast(5_000),
            n("extendSeconds").toInt(), b("verifiedBuyersOnly")).also { Db.settings[seller().handle] = it }
    }
    g("/api/seller/stats") {
        val me = seller().handle; val all = Db.orders.values.filter { it.sellerHandle == me && !it.cancelled }
        val done = all.filter { !it.awaitingPayment }; val inv = Db.items.values.filter { it.seller == me }
        val gross = done.sumOf { it.itemMinor }
        mapOf("grossMinor" to gross, "payoutMinor" to done.sumOf { it.sellerPayoutMinor }, "orders" to all.size,
            "awaitingPayment" to all.count { it.awaitingPayment }, "toShip" to all.count { it.paid }, "itemsReady" to inv.count { it.remaining > 0 },
            "itemsSold" to inv.sumOf { it.sold }, "liveShows" to Db.rooms.values.count { it.seller == me && it.live },
            "averageSaleMinor" to if (done.isEmpty()) 0 else gross / done.size)
    }
    g("/api/seller/inventory") { mine().map(::inventory) }
    p("/api/seller/inventory") {
        val me = seller(); if (s("title").isBlank()) fail(400, "Give the item a title.")
        val i = Item(Db.id("i"), me.handle, "", 0, "", 1, 0, sortOrder = (mine().maxOfOrNull { it.sortOrder } ?: -1) + 1)
        Db.items[i.id] = edit(i); inventory(i)
    }
    p("/api/seller/inventory/{id}") { inventory(edit(myItem())) }
    p("/api/seller/inventory/{id}/move") {
        // Swaps with the neighbour the seller sees: items for sale first, sold ones last (the hub's stockOrder).
        val list = mine().sortedBy { it.remaining == 0 }; val k = list.indexOf(myItem()); val j = if (s("direction") == "up") k - 1 else k + 1
        if (j in list.indices) list[k].sortOrder = list[j].sortOrder.also { list[j].sortOrder = list[k].sortOrder }
        mine().map(::inventory)
    }
    p("/api/seller/inventory/{id}/duplicate") {
        val o = myItem()
        val i = Item(Db.id("i"), o.seller, o.title, o.openingMinor, o.condition, o.quantity, o.durationMillis, o.description, o.categoryId,
            o.buyNowMinor, o.reserveMinor, o.imageUrls, o.shippingMinor, (mine().maxOf { it.sortOrder }) + 1)
        Db.items[i.id] = i; inventory(i)
    }
    p("/api/seller/inventory/{id}/relist") { val i = myItem(); i.quantity = i.remaining.coerceAtLeast(1); i.sold = 0; inventory(i) }
    p("/api/seller/inventory/{id}/delete") { Db.items.remove(myItem().id); Unit }
}

private fun Ctx.edit(i: Item): Item {
    if (s("title").isNotBlank()) i.title = s("title").trim()
    val st = Db.settings[i.seller] ?: ApiAuctionSettings()
    i.openingMinor = n("openingMinor").takeIf { it > 0 } ?: st.defaultOpeningMinor; i.condition = s("condition")
    i.quantity = n("quantity").toInt().coerceAtLeast(1); i.durationMillis = n("durationMillis").takeIf { it > 0 } ?: st.lengthMillis
    i.description = s("description"); i.categoryId = s("categoryId"); i.buyNowMinor = n("buyNowMinor"); i.reserveMinor = n("reserveMinor")
    i.imageUrls = strings("imageUrls")
    return i
}

/** The seller's accept/decline of an offer, or the buyer's answer to a counter; an accept makes the order. */
private fun decide(o: ApiOffer, decision: String, amount: Long): ApiOffer {
    val next = if (decision.startsWith("acc")) {
        val order = order(o.buyerHandle, o.sellerHandle, o.itemTitle, amount, "offer", item = Db.items[o.itemId])
        o.copy(state = "Accepted", orderId = order.id)
    } else o.copy(state = "Declined")
    return next.also { Db.offers[it.id] = it }
}

private fun Route.shop() {
    g("/api/items") {
        val ids = q("ids").split(',').filter { it.isNotBlank() }
        if (ids.isNotEmpty()) return@g ids.mapNotNull { Db.items[it] }.map(::card)
        val text = q("q").lowercase(); val cats = (q("categories").split(',') + q("category")).filter { it.isNotBlank() }.toSet()
        val min = q("min").toLongOrNull() ?: 0; val max = q("max").toLongOrNull() ?: 0
        val found = Db.items.values.filter { i ->
            (text.isEmpty() || text in i.title.lowercase() || text in i.description.lowercase() || text in i.seller) &&
                (cats.isEmpty() || i.categoryId in cats) && (q("seller").isEmpty() || i.seller == q("seller").removePrefix("@")) &&
                Db.price(i) >= min && (max <= 0 || Db.price(i) <= max) && i.condition.contains(q("condition"), ignoreCase = true) &&
                (q("buyNow") != "1" || i.buyNowMinor > 0) && (q("includeSold") == "1" || i.remaining > 0)
        }
        when (q("sort")) {
            "newest" -> found.sortedByDescending { it.createdAt }
            "price_asc" -> found.sortedBy { Db.price(it) }
            "price_desc" -> found.sortedByDescending { Db.price(it) }
            else -> found.sortedByDescending { text.isNotEmpty() && text in it.title.lowercase() }
        }.take(q("limit").toIntOrNull() ?: 60).map(::card)
    }
    g("/api/items/{id}") {
        val i = Db.items[p("id")] ?: fail(404, "This item is no longer listed.")
        val others = Db.items.values.filter { it.id != i.id && it.remaining > 0 }
        mapOf(
            "item" to card(i), "description" to i.description, "imageUrls" to i.imageUrls, "shippingMinor" to i.shippingMinor,
            "seller" to sellerCard(Db.seller(i.seller), h), "nextShow" to (Db.liveRoom(i.seller) ?: Db.upcoming(i.seller).firstOrNull())?.let { show(it, base) },
            "reviews" to Db.sellerReviews(i.seller).take(5), "saved" to ((h to i.id) in Db.saved), "inCart" to (Db.carts[h]?.get(i.id) ?: 0),
            "myOffer" to Db.offers.values.lastOrNull { it.itemId == i.id && it.buyerHandle == h },
            "moreFromSeller" to others.filter { it.seller == i.seller }.take(6).map(::card),
            "similar" to others.filter { it.seller != i.seller && it.categoryId == i.categoryId }.take(6).map(::card),
        )
    }
    g("/api/sellers") { Db.accts.values.filter { it.role == "Seller" }.sortedByDescending { Db.sales(it) }.map { sellerCard(it, h) } }
    g("/api/sellers/{handle}") {
        val a = Db.accts[p("handle")]?.takeIf { it.role == "Seller" } ?: fail(404, "No such seller.")
        val r = Db.sellerReviews(a.handle)
        mapOf("seller" to sellerCard(a, h), "ratingBreakdown" to (1..5).map { s -> r.count { it.rating == s } },
            "liveShow" to Db.liveRoom(a.handle)?.let { show(it, base) }, "upcoming" to Db.upcoming(a.handle).map { show(it, base) },
            "recentReviews" to r.take(5))
    }
    g("/api/search") {
        val t = q("q").lowercase()
        mapOf("items" to Db.items.values.filter { it.remaining > 0 && t in it.title.lowercase() }.take(20).map(::card),
            "sellers" to Db.accts.values.filter { it.role == "Seller" && (t in it.handle || t in it.displayName.lowercase()) }.map { sellerCard(it, h) },
            "shows" to Db.rooms.values.filter { (it.live || it.status == "scheduled") && (t in it.title.lowercase() || t in it.seller) }.map { show(it, base) })
    }
    g("/api/cart") { Db.cart(h) }
    p("/api/cart") {
        val me = auth().handle; val i = Db.items[s("itemId")] ?: fail(404, "This item is no longer listed.")
        val cart = Db.carts.getOrPut(me) { linkedMapOf() }
        if (n("quantity") <= 0) cart.remove(i.id) else cart[i.id] = n("quantity").toInt()
        Db.cart(me)
    }
    p("/api/checkout/quote") { Db.quote(auth().handle, lines(), s("coupon")) }
    p("/api/checkout") {
        val me = auth().handle; val q = Db.quote(me, lines(), s("coupon"))
        q.problems.firstOrNull()?.let { fail(409, it) }
        if (s("coupon").isNotBlank() && q.couponProblem.isNotEmpty()) fail(400, q.couponProblem)
        if (q.lines.isEmpty()) fail(400, "There's nothing to check out.")
        if (q.discountMinor > 0) Db.redeem(s("coupon").uppercase())
        if (b("fromCart")) q.lines.forEach { Db.carts[me]?.remove(it.itemId) }
        mapOf("orders" to q.lines.map { l ->
            order(me, l.sellerHandle, l.title, l.lineMinor, "buy_now", item = Db.items[l.itemId], qty = l.quantity, discount = l.discountMinor,
                paid = true, shipTo = shipTo(), code = if (l.discountMinor > 0) s("coupon").uppercase() else "")
        })
    }
    g("/api/wishlist") { Db.saved.filter { it.first == auth().handle }.mapNotNull { Db.items[it.second] }.map(::card) }
    p("/api/wishlist/{itemId}") {
        val key = auth().handle to (Db.items[p("itemId")]?.id ?: fail(404, "This item is no longer listed."))
        mapOf("saved" to if (Db.saved.remove(key)) false else Db.saved.add(key))
    }
    g("/api/following") { Db.follows.filter { it.first == auth().handle }.mapNotNull { Db.accts[it.second] }.map { sellerCard(it, h) } }
    p("/api/sellers/{handle}/follow") {
        val me = auth().handle; val a = Db.accts[p("handle")] ?: fail(404, "No such seller.")
        if (a.handle == me) fail(400, "You can't follow yourself.")
        val key = me to a.handle
        val following = if (Db.follows.remove(key)) false else Db.follows.add(key)
        if (following) Db.notify(a.handle, "follow", "New follower", "@$me followed you", "seller:$me", me)
        mapOf("following" to following, "followers" to Db.followers(a.handle))
    }
}

private fun Route.inbox() {
    g("/api/threads") { val me = auth().handle; Db.threads.filter { me == it.a || me == it.b }.sortedByDescending { it.messages.lastOrNull()?.at ?: 0 }.map { Db.thread(it, me) } }
    p("/api/threads") {
        val me = auth().handle; val to = Db.accts[s("to").removePrefix("@")]?.handle ?: fail(404, "No such user.")
        if (to == me) fail(400, "You can't message yourself.")
        val t = Db.threads.firstOrNull { setOf(it.a, it.b) == setOf(me, to) && it.itemId == s("itemId") && it.orderId == s("orderId") }
            ?: Db.items[s("itemId")].let { item ->
                Thread(Db.id("t"), me, to, item?.title ?: Db.orders[s("orderId")]?.lotTitle.orEmpty(), s("itemId"), s("orderId"), item?.let(Db::cover).orEmpty())
            }.also { Db.threads += it }
        Db.post(t, me, s("text")); detail(t, me)
    }
    g("/api/threads/{id}") { val me = auth().handle; detail(thread(me), me) }
    p("/api/threads/{id}") { val me = auth().handle; val t = thread(me); Db.post(t, me, s("text")); detail(t, me) }
    g("/api/notifications") { val me = auth().handle; Db.notices.filter { it.first == me }.map { it.second }.reversed() }
    p("/api/notifications/read") {
        val me = auth().handle; val id = s("id")
        Db.notices.replaceAll { (to, n) -> to to if (to == me && (id.isEmpty() || n.id == id)) n.copy(read = true) else n }
    }
    g("/api/badges") {
        val me = auth().handle
        mapOf("notifications" to Db.notices.count { it.first == me && !it.second.read },
            "messages" to Db.threads.filter { me == it.a || me == it.b }.sumOf { it.unread(me) }, "cart" to Db.cart(me).count)
    }
}

private fun Ctx.thread(me: String) = Db.threads.firstOrNull { it.id == p("id") && (me == it.a || me == it.b) } ?: fail(404, "No such conversation.")

/** Uploads, the upload probe, WHIP/WHEP signalling, HLS playlists and the auction-room socket. */
private fun Route.media() {
    post("/api/media") {
        val me = synchronized(Db) { call.request.header("Authorization")?.removePrefix("Bearer ")?.let { Db.tokens[it] } }
        if (me == null) return@post call.respondText("""{"message":"Please sign in again."}""", ContentType.Application.Json, HttpStatusCode.Unauthorized)
        var file: Pair<String, ByteArray>? = null
        call.receiveMultipart().forEachPart { part ->
            if (part is PartData.FileItem && part.name == "file") file = (part.contentType?.toString() ?: "image/jpeg") to part.provider().toByteArray()
            part.release()
        }
        val f = file ?: return@post call.respondText("""{"message":"No file was sent."}""", ContentType.Application.Json, HttpStatusCode.BadRequest)
        val id = synchronized(Db) { Db.id("img").also { Db.media[it] = f } }
        call.respondText(enc(mapOf("url" to "${baseOf(call)}/media/$id")).toString(), ContentType.Application.Json)
    }
    // Publishes a new app release (not an app call: the release pipeline's). The body is the APK,
    // served back at the release's url; the query gives versionCode, versionName and notes.
    post("/api/app/release") {
        val apk = call.receive<ByteArray>(); val q = call.request.queryParameters
        val url = synchronized(Db) { Db.id("apk").also { Db.media[it] = "application/vnd.android.package-archive" to apk } }
        Db.release = ApiAppRelease(q["versionCode"]!!.toInt(), q["versionName"].orEmpty(), "${baseOf(call)}/media/$url", q["notes"].orEmpty(), q["mandatory"] == "true", apk.size.toLong())
        call.respondText(enc(Db.release).toString(), ContentType.Application.Json)
    }
    get("/media/{id}") {
        val f = synchronized(Db) { Db.media[call.parameters["id"]] } ?: return@get call.respondText("Not found", status = HttpStatusCode.NotFound)
        call.respondBytes(f.second, ContentType.parse(f.first))
    }
    post("/api/net/probe") { val n = call.receive<ByteArray>().size; call.respondText("""{"bytes":$n}""", ContentType.Application.Json) }
    for (kind in listOf("whip", "whep")) {
        post("/$kind/{id}") {
            val offer = call.receiveText(); val id = call.parameters["id"].orEmpty()
            val room = synchronized(Db) { Db.rooms[id] }
            val open = room != null && if (kind == "whep") room.live else room.status == "scheduled" || room.live
            if (!open) return@post call.respondText("The show isn't on air yet", status = HttpStatusCode.NotFound)
            if (!offer.trimStart().startsWith("v=0")) return@post call.respondText("Expected an SDP offer", status = HttpStatusCode.BadRequest)
            val session = synchronized(Db) { Db.id("rtc").also { Db.whip[it] = id } }
            call.response.header(HttpHeaders.Location, "${baseOf(call)}/$kind/$id/$session")
            call.respondText(sdpAnswer(offer), ContentType("application", "sdp"), HttpStatusCode.Created)
        }
        delete("/$kind/{id}/{session}") {
            val gone = synchronized(Db) { Db.whip.remove(call.parameters["session"]) } != null
            call.respondText("", status = if (gone) HttpStatusCode.OK else HttpStatusCode.NotFound)
        }
    }
    get("/hls/{file}") {
        val id = call.parameters["file"].orEmpty().removeSuffix(".m3u8")
        val room = synchronized(Db) { Db.rooms[id]?.takeIf { it.live } } ?: return@get call.respondText("Not live", status = HttpStatusCode.NotFound)
        val seq = (now() - room.startedAt) / 2000
        // A live HLS origin serves the segments its playlist names; this stub serves only the
        // playlist. A request for a listed segment such as show-1-5.ts comes back to this same
        // route. It finds no room under that name and gets 404, so a player receives the playlist
        // but no video.
        val playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:$seq\n" +
            (seq until seq + 3).joinToString("") { "#EXTINF:2.000,\n$id-$it.ts\n" }
        call.respondText(playlist, ContentType("application", "vnd.apple.mpegurl"))
    }
    webSocket("/ws/auction/{showId}") {
        val base = baseOf(call)
        val room = synchronized(Db) { Db.rooms[call.parameters["showId"]]?.also { it.watchers++; it.changed.value++ } } ?: return@webSocket
        val pump = launch { room.changed.collectLatest { send(Frame.Text(synchronized(Db) { Db.frame(room, base) })) } }
        val ticker = launch { while (true) { delay(1000); send(Frame.Text(synchronized(Db) { Db.frame(room, base) })) } }
        try {
            for (f in incoming) if (f is Frame.Text) synchronized(Db) { Db.onMessage(room, f.readText()) }
        } finally {
            pump.cancel(); ticker.cancel(); synchronized(Db) { room.watchers--; room.changed.value++ }
        }
    }
}

/** An SDP answer to [offer]: each media section echoed back with the direction turned round, local ICE and DTLS lines. */
fun sdpAnswer(offer: String): String {
    val lines = offer.lines().map { it.trim() }.filter { it.isNotEmpty() }
    val hash = offer.hashCode().toLong() and 0xffffffffL
    val fingerprint = (0 until 32).joinToString(":") { "%02X".format((hash shr (it % 4 * 8)) + it and 0xff) }
    val out = mutableListOf("v=0", "o=- $hash 2 IN IP4 127.0.0.1", "s=-", "t=0 0")
    out += lines.filter { it.startsWith("a=group:") || it.startsWith("a=msid-semantic") }
    val keep = listOf("a=mid:", "a=rtpmap:", "a=fmtp:", "a=rtcp-fb:", "a=extmap:", "a=rtcp-mux", "a=rtcp-rsize", "a=sctp-port:", "a=sctpmap:")
    var section = false
    for (l in lines) when {
        l.startsWith("m=") -> {
            section = true
            out += l; out += "c=IN IP4 127.0.0.1"; out += "a=ice-ufrag:${hash.toString(36)}"; out += "a=ice-pwd:${(hash * 31).toString(36).padEnd(24, '0')}"
            out += "a=fingerprint:sha-256 $fingerprint"; out += "a=setup:passive"; out += "a=candidate:1 1 udp 2130706431 127.0.0.1 9 typ host"
        }
        !section -> Unit
        keep.any { l.startsWith(it) } -> out += l
        l == "a=sendonly" -> out += "a=recvonly"
        l == "a=recvonly" -> out += "a=sendonly"
        l == "a=sendrecv" || l == "a=inactive" -> out += l
    }
    return out.joinToString("\r\n", postfix = "\r\n")
}
