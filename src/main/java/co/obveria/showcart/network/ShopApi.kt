/*
 * Wraps the shop's HTTP endpoints as suspend extensions on ShowCartApi, each building a path,
 * query string or JSON body and handing it to call together with a parser lambda that turns the
 * response text into typed models. Reads decode either a top-level JSON array or an object through
 * obj(), and most object endpoints throw "bad response" when that object is absent. Every response
 * field goes through the private mappers at the bottom, which fall back to empty strings, zeros,
 * false or empty lists rather than failing, so only the fields read with !! are mandatory.
 */
package co.obveria.showcart.network

import java.net.URLEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

// ================================================================
//  Items
// ================================================================

suspend fun ShowCartApi.items(query: ItemQuery, token: String? = null): ApiResult<List<ApiItemCard>> {
    // Optional filters are added only when set: a blank string, an empty category list or a price
    // bound of 0 or less leaves that parameter out. Sort and limit are always sent, so the query
    // string is never empty.
    val params = buildList {
        if (query.q.isNotBlank()) add("q=" + query.q.trim().encoded())
        if (query.categoryId.isNotBlank()) add("category=" + query.categoryId.encoded())
        // Categories are comma-joined before encoding, so the commas go out as %2C; for example
        // ["a","b c"] becomes categories=a%2Cb%20c.
        if (query.categories.isNotEmpty()) add("categories=" + query.categories.joinToString(",").encoded())
        if (query.seller.isNotBlank()) add("seller=" + query.seller.encoded())
        if (query.minMinor > 0) add("min=${query.minMinor}")
        if (query.maxMinor > 0) add("max=${query.maxMinor}")
        if (query.condition.isNotBlank()) add("condition=" + query.condition.encoded())
        if (query.buyNowOnly) add("buyNow=1")
        if (query.includeSold) add("includeSold=1")
        add("sort=${query.sort.wire}")
        add("limit=${query.limit}")
    }
    return call("GET", "/api/items?" + params.joinToString("&"), token = token) {
        // Expects a top-level JSON array; each element must be an object, since jsonObject throws
        // on anything else.
        json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toItemCard() }
    }
}

/** Resolve a batch of item ids. Public read. */
suspend fun ShowCartApi.itemsById(ids: List<String>): ApiResult<List<ApiItemCard>> {
    // An empty id list short-circuits to an empty Ok result without a network request.
    if (ids.isEmpty()) return ApiResult.Ok(emptyList())
    return call("GET", "/api/items?ids=" + ids.joinToString(",").encoded()) {
        json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toItemCard() }
    }
}

suspend fun ShowCartApi.item(id: String, token: String?): ApiResult<ApiItemDetail> =
    call("GET", "/api/items/${id.encoded()}", token = token) {
        // The "item" and "seller" keys are required here; if either is missing, the !! throws
        // inside the parser. Other fields fall back to empty values.
        val o = it.obj() ?: error("bad response")
        ApiItemDetail(
            item = o["item"]!!.jsonObject.toItemCard(),
            description = o.text("description"),
            imageUrls = runCatching { o["imageUrls"]?.jsonArray?.map { s -> (s as JsonPrimitive).content } }.getOrNull().orEmpty(),
            shippingMinor = o.whole("shippingMinor"),
            seller = o["seller"]!!.jsonObject.toSellerCard(),
            nextShow = o["nextShow"]?.let { s -> if (s is JsonObject) s.toShow() else null },
            reviews = o.list("reviews") { r -> r.toReview() },
            saved = o.flag("saved"),
            inCart = o.count("inCart"),
            myOffer = o["myOffer"]?.let { mo -> if (mo is JsonObject) mo.toOffer() else null },
            moreFromSeller = o.list("moreFromSeller") { mf -> mf.toItemCard() },
            similar = o.list("similar") { s -> s.toItemCard() },
        )
    }

suspend fun ShowCartApi.sellerProfile(handle: String, token: String?): ApiResult<ApiSellerProfile> =
    call("GET", "/api/sellers/${handle.removePrefix("@").encoded()}", token = token) {
        val o = it.obj() ?: error("bad response")
        ApiSellerProfile(
            seller = o["seller"]!!.jsonObject.toSellerCard(),
            ratingBreakdown = runCatching { o["ratingBreakdown"]!!.jsonArray.map { v -> (v as JsonPrimitive).content.toInt() } }
                .getOrDefault(listOf(0, 0, 0, 0, 0)),
            liveShow = o["liveShow"]?.let { ls -> if (ls is JsonObject) ls.toShow() else null },
            upcoming = o.list("upcoming") { u -> u.toShow() },
            recentReviews = o.list("recentReviews") { r -> r.toReview() },
        )
    }

suspend fun ShowCartApi.search(q: String, token: String?): ApiResult<ApiSearch> =
    call("GET", "/api/search?q=" + q.trim().encoded(), token = token) {
        val o = it.obj() ?: error("bad response")
        ApiSearch(
            items = o.list("items") { e -> e.toItemCard() },
            sellers = o.list("sellers") { e -> e.toSellerCard() },
            shows = o.list("shows") { e -> e.toShow() },
        )
    }

suspend fun ShowCartApi.sellers(token: String?): ApiResult<List<ApiSellerCard>> =
    call("GET", "/api/sellers", token = token) {
        json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toSellerCard() }
    }

// ================================================================
//  Cart & checkout (server-quoted)
// ================================================================

suspend fun ShowCartApi.cart(token: String?): ApiResult<ApiCart> =
    call("GET", "/api/cart", token = token) { it.obj()?.toCart() ?: error("bad response") }

/** Set a line's quantity. Returns the updated cart. */
suspend fun ShowCartApi.setCartQuantity(token: String?, itemId: String, quantity: Int): ApiResult<ApiCart> =
    call(
        "POST", "/api/cart",
        buildJsonObject {
            // The quantity is sent as given; no range check happens on the client side.
            put("itemId", JsonPrimitive(itemId))
            put("quantity", JsonPrimitive(quantity))
        }.toString(),
        token = token,
    ) { it.obj()?.toCart() ?: error("bad response") }

// --- Checkout ---------------------------------------------------

suspend fun ShowCartApi.quote(token: String?, lines: List<CheckoutLine>, coupon: String = ""): ApiResult<ApiQuote> =
    call("POST", "/api/checkout/quote", checkoutBody(lines, coupon, shipTo = null, paymentLabel = "", fromCart = false), token) {
        it.obj()?.toQuote() ?: error("bad response")
    }

/**
 * Places the checkout for the given lines and returns the resulting orders.
 */
suspend fun ShowCartApi.checkout(
    token: String?,
    lines: List<CheckoutLine>,
    coupon: String,
    shipTo: ApiShipTo?,
    paymentLabel: String,
    fromCart: Boolean,
): ApiResult<List<ApiOrder>> =
    call("POST", "/api/checkout", checkoutBody(lines, coupon, shipTo, paymentLabel, fromCart), token) {
        // Only the "orders" array is read; a missing or malformed array gives an empty list, not
        // an error.
        val o = it.obj() ?: error("bad response")
        o.list("orders") { e -> e.toOrder() }
    }

/**
 * Builds the JSON body shared by quote and checkout so both send identical line and coupon
 * encoding.
 */
private fun checkoutBody(
    lines: List<CheckoutLine>,
    coupon: String,
    shipTo: ApiShipTo?,
    paymentLabel: String,
    fromCart: Boolean,
) = buildJsonObject {
    put("lines", buildJsonArray {
        lines.forEach { l ->
            add(buildJsonObject {
                put("itemId", JsonPrimitive(l.itemId))
                put("quantity", JsonPrimitive(l.quantity))
            })
        }
    })
    // Only letters and digits survive in the coupon, so "save-10 " is sent as "save10"; an empty
    // result is still sent as "".
    put("coupon", JsonPrimitive(coupon.filter { c -> c.isLetterOrDigit() }))
    // With a null address the "shipTo" key is omitted entirely rather than sent as null.
    if (shipTo != null) put("shipTo", shipTo.toJson())
    put("paymentLabel", JsonPrimitive(paymentLabel))
    put("fromCart", JsonPrimitive(fromCart))
}.toString()

/**
 * All eight address fields are always written, including empty ones such as a blank line2.
 */
fun ApiShipTo.toJson(): JsonObject = buildJsonObject {
    put("name", JsonPrimitive(name)); put("line1", JsonPrimitive(line1)); put("line2", JsonPrimitive(line2)); put("city", JsonPrimitive(city))
    put("region", JsonPrimitive(region)); put("postcode", JsonPrimitive(postcode)); put("country", JsonPrimitive(country)); put("phone", JsonPrimitive(phone))
}

// ================================================================
//  Wishlist & follows
// ================================================================

suspend fun ShowCartApi.wishlist(token: String?): ApiResult<List<ApiItemCard>> =
    call("GET", "/api/wishlist", token = token) {
        json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toItemCard() }
    }

suspend fun ShowCartApi.toggleSaved(token: String?, itemId: String): ApiResult<Boolean> =
    call("POST", "/api/wishlist/${itemId.encoded()}", "{}", token) {
        it.obj()?.flag("saved") ?: false
    }

suspend fun ShowCartApi.following(token: String?): ApiResult<List<ApiSellerCard>> =
    call("GET", "/api/following", token = token) {
        json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toSellerCard() }
    }

suspend fun ShowCartApi.toggleFollow(token: String?, handle: String): ApiResult<ApiFollow> =
    call("POST", "/api/sellers/${handle.removePrefix("@").encoded()}/follow", "{}", token) {
        val o = it.obj() ?: error("bad response")
        // Returns the server's follow state and follower count so the caller can update both
        // without refetching.
        ApiFollow(o.flag("following"), o.count("followers"))
    }

// ================================================================
//  Orders & disputes
// ================================================================

suspend fun ShowCartApi.cancelMyOrder(token: String?, orderId: String, reason: String): ApiResult<ApiOrder> =
    call(
        "POST", "/api/orders/$orderId/cancel",
        buildJsonObject { put("reason", JsonPrimitive(reason)) }.toString(),
        token,
    ) { it.obj()?.toOrder() ?: error("bad response") }

suspend fun ShowCartApi.requestReturn(
    token: String?,
    orderId: String,
    reason: String,
    details: String,
    imageUrls: List<String>,
): ApiResult<ApiOrder> =
    call(
        "POST", "/api/orders/$orderId/return",
        buildJsonObject {
            put("reason", JsonPrimitive(reason))
            put("details", JsonPrimitive(details))
            // Each URL is sent as a JSON string in an array; an empty list sends [].
            put("imageUrls", buildJsonArray { imageUrls.forEach { u -> add(JsonPrimitive(u)) } })
        }.toString(),
        token,
    ) { it.obj()?.toOrder() ?: error("bad response") }

/** Seller approves or declines a buyer's return request. */
suspend fun ShowCartApi.resolveReturn(
    token: String?,
    orderId: String,
    approve: Boolean,
    note: String,
): ApiResult<ApiOrder> =
    call(
        "POST", "/api/seller/orders/$orderId/return",
        buildJsonObject {
            // One endpoint handles both outcomes; the boolean selects approve or decline.
            put("approve", JsonPrimitive(approve))
            put("note", JsonPrimitive(note))
        }.toString(),
        token,
    ) { it.obj()?.toOrder() ?: error("bad response") }

// ================================================================
//  Offers (counter-offer answer + withdraw)
// ================================================================

suspend fun ShowCartApi.answerCounter(token: String?, offerId: String, accept: Boolean): ApiResult<ApiOffer> =
    call(
        "POST", "/api/offers/$offerId/answer",
        buildJsonObject { put("accept", JsonPrimitive(accept)) }.toString(),
        token,
    ) { it.obj()?.toOffer() ?: error("bad response") }

suspend fun ShowCartApi.withdrawOffer(token: String?, offerId: String): ApiResult<ApiOffer> =
    call("POST", "/api/offers/$offerId/withdraw", "{}", token) { it.obj()?.toOffer() ?: error("bad response") }

suspend fun ShowCartApi.reviewsIWrote(token: String?): ApiResult<List<ApiReview>> =
    call("GET", "/api/reviews/mine", token = token) {
        // Like the other list reads, this expects a bare array of objects at the top level.
        json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toReview() }
    }

// ================================================================
//  Messages
// ================================================================

suspend fun ShowCartApi.threads(token: String?): ApiResult<List<ApiThread>> =
    call("GET", "/api/threads", token = token) {
        json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toThread() }
    }

suspend fun ShowCartApi.thread(token: String?, threadId: String): ApiResult<ApiThreadDetail> =
    call("GET", "/api/threads/$threadId", token = token) { it.obj()?.toThreadDetail() ?: error("bad response") }

suspend fun ShowCartApi.startThread(
    token: String?,
    to: String,
    text: String,
    itemId: String = "",
    orderId: String = "",
): ApiResult<ApiThreadDetail> =
    call(
        "POST", "/api/threads",
        buildJsonObject {
            // The recipient goes out without its "@", matching how seller handles are normalised
            // elsewhere.
            put("to", JsonPrimitive(to.removePrefix("@")))
            put("text", JsonPrimitive(text))
            // Empty item and order ids are still sent as "" rather than omitted.
            put("itemId", JsonPrimitive(itemId))
            put("orderId", JsonPrimitive(orderId))
        }.toString(),
        token,
    ) { it.obj()?.toThreadDetail() ?: error("bad response") }

suspend fun ShowCartApi.postMessage(token: String?, threadId: String, text: String): ApiResult<ApiThreadDetail> =
    call(
        "POST", "/api/threads/$threadId",
        buildJsonObject { put("text", JsonPrimitive(text)) }.toString(),
        token,
    ) { it.obj()?.toThreadDetail() ?: error("bad response") }

// ================================================================
//  Notifications & badges
// ================================================================

suspend fun ShowCartApi.notifications(token: String?): ApiResult<List<ApiNotice>> =
    call("GET", "/api/notifications", token = token) {
        json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toNotice() }
    }

suspend fun ShowCartApi.markNotificationsRead(token: String?, id: String = ""): ApiResult<Unit> =
    call("POST", "/api/notifications/read", buildJsonObject { put("id", JsonPrimitive(id)) }.toString(), token) { }

suspend fun ShowCartApi.badges(token: String?): ApiResult<ApiBadges> =
    call("GET", "/api/badges", token = token) {
        // Unlike the other object reads, a missing object is not an error here; it yields a
        // default ApiBadges.
        val o = it.obj() ?: return@call ApiBadges()
        ApiBadges(o.count("notifications"), o.count("messages"), o.count("cart"))
    }

// ================================================================
//  JSON mappers
// ================================================================

private fun String.encoded(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")

/**
 * Only primitives are read; objects, arrays and missing keys give "". An explicit JSON null gives
 * the content "null".
 */
private fun JsonObject.text(key: String): String = (this[key] as? JsonPrimitive)?.content.orEmpty()

/**
 * Tries an exact Long first, then truncates a decimal; "12.9" gives 12, while "", "null" or "abc"
 * give 0.
 */
private fun JsonObject.whole(key: String): Long {
    val raw = text(key)
    return raw.toLongOrNull() ?: raw.toDoubleOrNull()?.toLong() ?: 0L
}

/**
 * The Long is narrowed with toInt, so a value outside the Int range wraps instead of clamping.
 */
private fun JsonObject.count(key: String): Int = whole(key).toInt()

/**
 * Only content exactly equal to "true" counts, so both JSON true and the string "true" pass, but
 * "1" or "TRUE" read as false.
 */
private fun JsonObject.flag(key: String): Boolean = text(key) == "true"

/**
 * Non-numeric or missing values become 0.0, so a seller with no rating shows as 0.0.
 */
private fun JsonObject.decimal(key: String): Double = text(key).toDoubleOrNull() ?: 0.0

/**
 * Non-object entries are skipped, but because runCatching wraps the whole mapping, one element
 * that throws inside map, such as a cart line without "item", empties the entire list.
 */
private fun <T> JsonObject.list(key: String, map: (JsonObject) -> T): List<T> =
    runCatching { this[key]?.jsonArray?.mapNotNull { (it as? JsonObject)?.let(map) } }.getOrNull().orEmpty()

/**
 * Every field is optional here; prices and timestamps go through whole, so missing ones read as 0.
 */
private fun JsonObject.toItemCard() = ApiItemCard(
    id = text("id"),
    title = text("title"),
    coverUrl = text("coverUrl"),
    sellerHandle = text("sellerHandle"),
    sellerName = text("sellerName"),
    sellerAvatarUrl = text("sellerAvatarUrl"),
    priceMinor = whole("priceMinor"),
    buyNowMinor = whole("buyNowMinor"),
    openingMinor = whole("openingMinor"),
    condition = text("condition"),
    categoryId = text("categoryId"),
    remaining = count("remaining"),
    quantity = count("quantity"),
    state = text("state"),
    createdAt = whole("createdAt"),
    sellerRating = decimal("sellerRating"),
    sellerReviews = count("sellerReviews"),
    onBlock = flag("onBlock"),
    liveShowId = text("liveShowId"),
)

/**
 * Flags such as following and live are false unless the server sends exactly true.
 */
private fun JsonObject.toSellerCard() = ApiSellerCard(
    handle = text("handle"),
    displayName = text("displayName"),
    avatarUrl = text("avatarUrl"),
    bio = text("bio"),
    rating = decimal("rating"),
    reviewCount = count("reviewCount"),
    followers = count("followers"),
    itemCount = count("itemCount"),
    sales = count("sales"),
    following = flag("following"),
    live = flag("live"),
    liveShowId = text("liveShowId"),
)

/**
 * A line lacking its nested "item" makes list() discard every line, while the totals below still
 * parse.
 */
private fun JsonObject.toCart(): ApiCart {
    val lines = list("lines") { l ->
        ApiCartLine(
            item = l["item"]!!.jsonObject.toItemCard(),
            quantity = l.count("quantity"),
            problem = l.text("problem"),
        )
    }
    // Totals are taken from the server as sent rather than summed from the lines.
    return ApiCart(
        lines = lines,
        count = count("count"),
        subtotalMinor = whole("subtotalMinor"),
        shippingMinor = whole("shippingMinor"),
        totalMinor = whole("totalMinor"),
    )
}

/**
 * Each quote line carries its own unit, line, shipping and discount amounts in minor units, all
 * read as sent.
 */
private fun JsonObject.toQuote(): ApiQuote {
    val lines = list("lines") { l ->
        ApiQuoteLine(
            itemId = l.text("itemId"),
            title = l.text("title"),
            coverUrl = l.text("coverUrl"),
            sellerHandle = l.text("sellerHandle"),
            sellerName = l.text("sellerName"),
            quantity = l.count("quantity"),
            unitMinor = l.whole("unitMinor"),
            lineMinor = l.whole("lineMinor"),
            shippingMinor = l.whole("shippingMinor"),
            discountMinor = l.whole("discountMinor"),
        )
    }
    // Coupon problems and general problems are kept apart, so a bad coupon can be shown without
    // blocking the rest of the quote.
    return ApiQuote(
        lines = lines,
        subtotalMinor = whole("subtotalMinor"),
        shippingMinor = whole("shippingMinor"),
        discountMinor = whole("discountMinor"),
        totalMinor = whole("totalMinor"),
        couponLabel = text("couponLabel"),
        couponProblem = text("couponProblem"),
        problems = runCatching { this["problems"]?.jsonArray?.map { (it as JsonPrimitive).content } }
            .getOrNull().orEmpty(),
    )
}

/**
 * A thread summary has no required keys; the unread count and lastAt default to 0.
 */
private fun JsonObject.toThread() = ApiThread(
    id = text("id"),
    withHandle = text("withHandle"),
    withName = text("withName"),
    withAvatarUrl = text("withAvatarUrl"),
    subject = text("subject"),
    itemId = text("itemId"),
    orderId = text("orderId"),
    imageUrl = text("imageUrl"),
    lastText = text("lastText"),
    lastFromMe = flag("lastFromMe"),
    lastAt = whole("lastAt"),
    unread = count("unread"),
)

private fun JsonObject.toThreadDetail(): ApiThreadDetail {
    // "thread" is read outside list(), so a missing one throws and fails the whole parse instead
    // of being swallowed.
    val thread = this["thread"]!!.jsonObject.toThread()
    val messages = list("messages") { m ->
        ApiMessage(
            id = m.text("id"),
            from = m.text("from"),
            text = m.text("text"),
            at = m.whole("at"),
            mine = m.flag("mine"),
        )
    }
    // Messages keep server order; the list itself adds no sorting.
    return ApiThreadDetail(thread, messages)
}

/**
 * Notices are mapped field for field; read is true only for an exact true value.
 */
private fun JsonObject.toNotice() = ApiNotice(
    id = text("id"),
    kind = text("kind"),
    title = text("title"),
    body = text("body"),
    link = text("link"),
    actor = text("actor"),
    actorAvatarUrl = text("actorAvatarUrl"),
    at = whole("at"),
    read = flag("read"),
)
