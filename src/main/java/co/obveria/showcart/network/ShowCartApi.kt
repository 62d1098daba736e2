/*
 * Wraps each backend endpoint in a suspend method that builds a path, and for POSTs a JSON string,
 * then passes both with an optional bearer token to call. On a 2xx response, call runs the
 * method's parse lambda on the body text. That lambda reads objects or arrays through obj and the
 * str, long, int, bool, double and strings readers, then a toX mapper builds the Api model. The
 * readers turn absent or unparseable fields into empty strings, zeros or false, while a missing
 * required object makes parse throw, which call reports as Failed. uploadImage and
 * measureUplinkMbps use the shared client directly instead of call.
 */
package co.obveria.showcart.network

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Talks to the ShowCart backend. One call, one result: success carries the
 * payload, failure carries a message suitable to show the user.
 */
class ShowCartApi(private val baseUrl: String) {

    /**
     * One OkHttp-backed Ktor client per instance, shared by every request below, including
     * uploadImage and measureUplinkMbps.
     */
    private val client = HttpClient(OkHttp)
    internal val json = Json { ignoreUnknownKeys = true }
    /**
     * Trailing slashes are stripped because every path below starts with '/', so a base ending in
     * one or more slashes joins to '/api/me' with a single slash between them.
     */
    private val root = baseUrl.trimEnd('/')

    /**
     * Shuts down the shared client; every request method on this instance goes through it, so this
     * belongs after the last request.
     */
    fun close() = client.close()

    /**
     * Starts phone sign-in, with the phone put into hand-built JSON through quoted(). Ok carries
     * the body's hint field, or an empty string when the body isn't a JSON object or has no hint.
     */
    suspend fun requestCode(phone: String): ApiResult<String> = call(
        "POST", "/api/auth/start", """{"phone":${phone.quoted()}}""",
    ) { body -> body.obj()?.str("hint").orEmpty() }

    /**
     * Exchanges phone and code for an ApiSession. A non-object body throws 'bad response' and a
     * missing account throws at !!, and call turns either into Failed; token and email read as
     * empty strings when absent.
     */
    suspend fun verifyCode(phone: String, code: String): ApiResult<ApiSession> = call(
        "POST", "/api/auth/verify", """{"phone":${phone.quoted()},"code":${code.quoted()}}""",
    ) { body ->
        val o = body.obj() ?: error("bad response")
        ApiSession(
            token = o.str("token"),
            account = o["account"]!!.jsonObject.toAccount(),
            email = o.str("email"),
        )
    }

    /**
     * Fetches the account for a token; a non-object body becomes Failed('bad response'), while
     * missing fields map to empty or zero values through toAccount.
     */
    suspend fun me(token: String): ApiResult<ApiAccount> =
        call("GET", "/api/me", token = token) { body -> (body.obj() ?: error("bad response")).toAccount() }

    /**
     * No token is sent. The body must be a JSON array of objects; anything else throws inside
     * parse and comes back as Failed.
     */
    suspend fun liveShows(): ApiResult<List<ApiShow>> =
        call("GET", "/api/shows") { body -> json.parseToJsonElement(body).jsonArray.map { it.jsonObject.toShow() } }

    /**
     * Same parsing as liveShows, against the upcoming list.
     */
    suspend fun upcomingShows(): ApiResult<List<ApiShow>> =
        call("GET", "/api/shows/upcoming") { body -> json.parseToJsonElement(body).jsonArray.map { it.jsonObject.toShow() } }

    /** A seller's public reviews. */
    suspend fun sellerReviews(handle: String): ApiResult<List<ApiReview>> {
        // Only letters, digits, '_' and '.' survive, so a handle like 'ann b/x' becomes 'annbx' in
        // the path; a handle with none of these leaves an empty path segment.
        val safe = handle.filter { it.isLetterOrDigit() || it == '_' || it == '.' }
        return call("GET", "/api/sellers/$safe/reviews") { body ->
            json.parseToJsonElement(body).jsonArray.map { it.jsonObject.toReview() }
        }
    }

    /** Save the profile fields; returns the updated account. */
    suspend fun updateProfile(token: String, displayName: String, bio: String, avatarUrl: String): ApiResult<ApiAccount> = call(
        "POST", "/api/me",
        buildJsonObject {
            // All three fields are always sent, even when empty; buildJsonObject serializes and
            // escapes the values, so quoted() isn't needed here.
            put("displayName", JsonPrimitive(displayName))
            put("bio", JsonPrimitive(bio))
            put("avatarUrl", JsonPrimitive(avatarUrl))
        }.toString(),
        token,
    ) { body -> (body.obj() ?: error("bad response")).toAccount() }

    /**
     * Uploads the bytes as a multipart part named 'file' and returns the stored URL. It bypasses
     * call, so it repeats call's handling itself: read the body, map a non-2xx to Failed with the
     * server's message, rethrow cancellation and turn other exceptions into Failed.
     */
    suspend fun uploadImage(token: String, bytes: ByteArray, mime: String = "image/jpeg"): ApiResult<String> =
        try {
            val resp = client.submitFormWithBinaryData(
                url = "$root/api/media",
                formData = formData {
                    append(
                        "file",
                        bytes,
                        Headers.build {
                            append(HttpHeaders.ContentType, mime)
                            // The filename is always photo.jpg whatever mime is passed; only the
                            // part's Content-Type header follows mime.
                            append(HttpHeaders.ContentDisposition, "filename=\"photo.jpg\"")
                        },
                    )
                },
            ) { header("Authorization", "Bearer $token") }
            // The body is read before the status check, so an error response can still supply its
            // message field.
            val text = resp.bodyAsText()
            if (resp.status.isSuccess())
                // A 2xx needs a non-blank url field; otherwise error('no url') throws and the
                // catch below returns Failed('no url').
                ApiResult.Ok(text.obj()?.str("url")?.takeIf { it.isNotBlank() } ?: error("no url"))
            else ApiResult.Failed(
                runCatching { text.obj()?.str("message") }.getOrNull().orEmpty()
                    .ifBlank { "Upload failed (${resp.status.value})" },
                resp.status.value,
            )
        } catch (t: Throwable) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of receiving a
            // Failed result.
            if (t is CancellationException) throw t
            ApiResult.Failed(t.message ?: "Couldn't reach the server")
        }

    /**
     * Posts the whole draft; the response must be an object whose show field is itself an object,
     * as toBroadcastTarget requires.
     */
    suspend fun scheduleShow(token: String, draft: ShowDraft): ApiResult<ApiBroadcastTarget> = call(
        "POST", "/api/seller/shows", draft.toJson(), token,
    ) { body -> (body.obj() ?: error("bad response")).toBroadcastTarget() }

    /**
     * Sends the same draft body to the show's own path; Ok carries a show parsed from the
     * top-level object, not a broadcast target.
     */
    suspend fun updateShow(token: String, showId: String, draft: ShowDraft): ApiResult<ApiShow> = call(
        "POST", "/api/seller/shows/$showId", draft.toJson(), token,
    ) { body -> (body.obj() ?: error("bad response")).toShow() }

    /**
     * Any 2xx counts as success and the body is ignored.
     */
    suspend fun cancelShow(token: String, showId: String): ApiResult<Unit> =
        call("POST", "/api/seller/shows/$showId/cancel", "{}", token) {}

    /** The signed-in seller's shows. */
    suspend fun sellerShows(token: String): ApiResult<List<ApiShow>> =
        call("GET", "/api/seller/shows", token = token) { json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toShow() } }

    /** Seller mutes (or unmutes) a viewer in a show. */
    suspend fun muteInShow(token: String, showId: String, handle: String, mute: Boolean = true): ApiResult<Unit> =
        call(
            "POST", "/api/seller/shows/$showId/${if (mute) "mute" else "unmute"}",
            buildJsonObject { put("handle", JsonPrimitive(handle)) }.toString(), token,
        ) {}

    /**
     * Serializes all five draft fields every time, so an empty description or a zero scheduledAt
     * is sent explicitly rather than left out.
     */
    private fun ShowDraft.toJson(): String = buildJsonObject {
        put("title", JsonPrimitive(title))
        put("categoryId", JsonPrimitive(categoryId))
        put("description", JsonPrimitive(description))
        put("coverUrl", JsonPrimitive(coverUrl))
        put("scheduledAt", JsonPrimitive(scheduledAt))
    }.toString()

    /**
     * Posts to the same endpoint as scheduleShow but with only title and categoryId. A non-object
     * body throws at !!, and call turns that into Failed.
     */
    suspend fun createShow(token: String, title: String, categoryId: String): ApiResult<ApiBroadcastTarget> = call(
        "POST", "/api/seller/shows", """{"title":${title.quoted()},"categoryId":${categoryId.quoted()}}""", token,
    ) { body -> body.obj()!!.toBroadcastTarget() }

    /**
     * Returns the show's broadcast target; the response must be an object that contains a show
     * object.
     */
    suspend fun goLive(token: String, showId: String): ApiResult<ApiBroadcastTarget> =
        call("POST", "/api/seller/shows/$showId/live", "{}", token) { body ->
            body.obj()!!.toBroadcastTarget()
        }

    /**
     * A 2xx is success regardless of the body.
     */
    suspend fun endShow(token: String, showId: String): ApiResult<Unit> =
        call("POST", "/api/seller/shows/$showId/end", "{}", token) {}

    /**
     * Ok(true) only when ok reads as the text 'true' (JSON true or the string "true"). A missing
     * field or a non-object body gives Ok(false), not Failed.
     */
    suspend fun openNextLot(token: String, showId: String): ApiResult<Boolean> =
        call("POST", "/api/seller/shows/$showId/lot/next", "{}", token) { body ->
            body.obj()?.get("ok")?.jsonPrimitive?.content == "true"
        }

    /**
     * Closes the current lot; success is any 2xx.
     */
    suspend fun closeLot(token: String, showId: String): ApiResult<Unit> =
        call("POST", "/api/seller/shows/$showId/lot/close", "{}", token) {}

    /**
     * Numbers are interpolated straight into the JSON text and strings pass through quoted().
     * durationMillis defaults to 30_000 (30 s) and condition to 'Brand New'.
     */
    suspend fun addLot(
        token: String,
        showId: String,
        title: String,
        openingMinor: Long,
        durationMillis: Long = 30_000,
        condition: String = "Brand New",
    ): ApiResult<Unit> = call(
        "POST", "/api/seller/shows/$showId/lots",
        """{"title":${title.quoted()},"openingMinor":$openingMinor,"durationMillis":$durationMillis,"condition":${condition.quoted()}}""",
        token,
    ) {}

    /**
     * Each array element goes through toOrder; a body that isn't an array of objects makes the
     * call Failed.
     */
    suspend fun sellerOrders(token: String): ApiResult<List<ApiOrder>> =
        call("GET", "/api/seller/orders", token = token) { json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toOrder() } }

    /** Seller records the carrier + tracking # for an order. */
    suspend fun addTracking(token: String, orderId: String, carrier: String, tracking: String): ApiResult<ApiOrder> =
        call(
            "POST", "/api/seller/orders/$orderId/tracking",
            buildJsonObject { put("carrier", JsonPrimitive(carrier)); put("tracking", JsonPrimitive(tracking)) }.toString(), token,
        ) { body -> (body.obj() ?: error("bad response")).toOrder() }

    /** Seller cancels a sale with a reason. */
    suspend fun cancelOrder(token: String, orderId: String, reason: String): ApiResult<ApiOrder> =
        call(
            "POST", "/api/seller/orders/$orderId/cancel",
            buildJsonObject { put("reason", JsonPrimitive(reason)) }.toString(), token,
        ) { body -> (body.obj() ?: error("bad response")).toOrder() }

    /** Seller marks an order delivered. */
    suspend fun markDelivered(token: String, orderId: String): ApiResult<ApiOrder> =
        call("POST", "/api/seller/orders/$orderId/delivered", "{}", token) { body ->
            (body.obj() ?: error("bad response")).toOrder()
        }

    /** Buyer confirms they received the order. */
    suspend fun markReceived(token: String, orderId: String): ApiResult<ApiOrder> =
        call("POST", "/api/orders/$orderId/received", "{}", token) { body ->
            (body.obj() ?: error("bad response")).toOrder()
        }

    /** Buyer leaves a rating + text (+ photos) on an order. */
    suspend fun reviewOrder(
        token: String,
        orderId: String,
        rating: Int,
        text: String,
        imageUrls: List<String> = emptyList(),
    ): ApiResult<ApiReview> =
        call(
            "POST", "/api/orders/$orderId/review",
            buildJsonObject {
                // rating goes out as a JSON number and imageUrls as an array, so an empty list
                // sends [] rather than dropping the key.
                put("rating", JsonPrimitive(rating))
                put("text", JsonPrimitive(text))
                put("imageUrls", buildJsonArray { imageUrls.forEach { add(JsonPrimitive(it)) } })
            }.toString(),
            token,
        ) { body -> (body.obj() ?: error("bad response")).toReview() }

    /** The buyer's existing review for an order. */
    suspend fun myReview(token: String, orderId: String): ApiResult<ApiReview> =
        call("GET", "/api/orders/$orderId/review", token = token) { body ->
            (body.obj() ?: error("bad response")).toReview()
        }

    /** The signed-in seller's own reviews. */
    suspend fun myReviews(token: String): ApiResult<List<ApiReview>> =
        call("GET", "/api/seller/reviews", token = token) { json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toReview() } }

    /** The seller's saved bank/UPI payout details. */
    suspend fun payoutAccount(token: String): ApiResult<ApiPayout> =
        call("GET", "/api/seller/payout", token = token) { body -> (body.obj() ?: error("bad response")).toPayout() }

    /** Save bank and/or UPI details. */
    suspend fun savePayoutAccount(token: String, payout: ApiPayout): ApiResult<ApiPayout> =
        call(
            "POST", "/api/seller/payout",
            buildJsonObject {
                // Every field is sent, blanks included, so a save with only bank details still
                // carries an empty upiId, and the reverse.
                put("method", JsonPrimitive(payout.method))
                put("holderName", JsonPrimitive(payout.holderName))
                put("bankName", JsonPrimitive(payout.bankName))
                put("last4", JsonPrimitive(payout.last4))
                put("routing", JsonPrimitive(payout.routing))
                put("upiId", JsonPrimitive(payout.upiId))
            }.toString(),
            token,
        ) { body -> (body.obj() ?: error("bad response")).toPayout() }

    /**
     * Removal has its own POST path; a 2xx with any body counts as success.
     */
    suspend fun removePayoutAccount(token: String): ApiResult<Unit> =
        call("POST", "/api/seller/payout/remove", "{}", token) {}

    /** Seller marks a paid order as shipped. */
    suspend fun markShipped(token: String, orderId: String): ApiResult<Unit> =
        call("POST", "/api/seller/orders/$orderId/ship", "{}", token) {}

    /** Validate a coupon against a subtotal. Returns (discountMinor, label).
     *  When `seller` is given, it is passed along as a query parameter. */
    suspend fun couponQuote(code: String, subtotalMinor: Long, seller: String? = null): ApiResult<Pair<Long, String>> =
        call("GET", "/api/coupons/${code.trim().uppercase().filter { it.isLetterOrDigit() }}/quote/$subtotalMinor" +
            (seller?.filter { it.isLetterOrDigit() || it == '_' || it == '.' }?.let { "?seller=$it" } ?: "")) { body ->
            val o = body.obj() ?: error("bad response")
            // The code is trimmed, uppercased and reduced to letters and digits, so ' save-10 '
            // becomes 'SAVE10', and a 2500 subtotal with seller 'ann_b' requests
            // /api/coupons/SAVE10/quote/2500?seller=ann_b. Ok pairs discountMinor with label, each
            // 0 or empty when absent.
            o.long("discountMinor") to o.str("label")
        }

    /** HTTP throughput probe to the server: POST [payloadBytes] zero bytes a few times
     *  and return the best Mbps (uplink + overhead). Null when no round succeeded. */
    suspend fun measureUplinkMbps(rounds: Int = 2, payloadBytes: Int = 768 * 1024): Double? {
        // Zero-filled buffer reused for every round; the default is 768 * 1024 = 786432 bytes.
        val payload = ByteArray(payloadBytes)
        // Stays null unless at least one round succeeds in more than 10 ms, so rounds = 0 or
        // all-failed rounds return null.
        var best: Double? = null
        repeat(rounds) {
            // Timing spans the whole post call, so connection setup and server response time count
            // against the rate.
            val started = System.nanoTime()
            // Any exception, like a non-2xx status, marks the round as failed; the remaining
            // rounds still run.
            val ok = runCatching {
                val resp = client.post {
                    url("$root/api/net/probe")
                    contentType(ContentType.Application.OctetStream)
                    setBody(payload)
                }
                resp.status.isSuccess()
            }.getOrDefault(false)
            if (ok) {
                val elapsed = (System.nanoTime() - started) / 1e9
                // Rounds of 10 ms or less are dropped, which avoids dividing by a near-zero time.
                if (elapsed > 0.01) {
                    // Bits over seconds, scaled to megabits: 786432 bytes in 0.5 s gives 786432 *
                    // 8 / 0.5 / 1e6 ≈ 12.58 Mbps.
                    val mbps = payloadBytes * 8.0 / elapsed / 1e6
                    // Keeps the fastest round, so a slower later round never lowers the result.
                    best = if (best == null) mbps else maxOf(best, mbps)
                }
            }
        }
        return best
    }

    /** The published app release (versionCode / URL / notes). */
    suspend fun appVersion(): ApiResult<ApiAppRelease> = call("GET", "/api/app/version") { body ->
        val o = body.obj() ?: error("no release")
        // A non-object body fails with 'no release'. Numeric fields read 0 and mandatory reads
        // false when absent.
        ApiAppRelease(
            versionCode = o.int("versionCode"),
            versionName = o.str("versionName"),
            url = o.str("url"),
            notes = o.str("notes"),
            mandatory = o.bool("mandatory"),
            sizeBytes = o.long("sizeBytes"),
        )
    }

    /** Start a live giveaway (in the seller's live show). Returns the giveaway. */
    suspend fun startGiveaway(
        token: String,
        showId: String,
        prize: String,
        rule: String = "AnyViewer",
        durationMillis: Long = 60_000,
    ): ApiResult<ApiGiveaway> = call(
        "POST", "/api/seller/shows/$showId/giveaway",
        """{"prize":${prize.quoted()},"rule":${rule.quoted()},"durationMillis":$durationMillis}""", token,
    ) { body -> body.obj()!!.toGiveaway() }

    /**
     * Returns the giveaway from the response object; a non-object body throws at !! and becomes
     * Failed.
     */
    suspend fun endGiveaway(token: String, showId: String): ApiResult<ApiGiveaway> =
        call("POST", "/api/seller/shows/$showId/giveaway/end", "{}", token) { body -> body.obj()!!.toGiveaway() }

    /** The active giveaway for a live show, or null when none. */
    suspend fun activeGiveaway(showId: String): ApiResult<ApiGiveaway?> =
        call("GET", "/api/shows/$showId/giveaway") { body -> body.obj()?.takeIf { it["id"] != null }?.toGiveaway() }

    /** Join the live giveaway. Returns the giveaway. */
    suspend fun enterGiveaway(token: String, showId: String): ApiResult<ApiGiveaway> =
        call("POST", "/api/shows/$showId/giveaway/enter", "{}", token) { body -> body.obj()!!.toGiveaway() }

    /**
     * Lists the seller's coupons; the body must be a JSON array of objects.
     */
    suspend fun coupons(token: String): ApiResult<List<ApiCoupon>> =
        call("GET", "/api/seller/coupons", token = token) { json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toCoupon() } }

    /**
     * Both discount kinds are always sent and default to 0, so the caller sets percentOff or
     * amountOffMinor. maxRedemptions defaults to 25.
     */
    suspend fun createCoupon(token: String, percentOff: Int = 0, amountOffMinor: Long = 0, maxRedemptions: Int = 25): ApiResult<ApiCoupon> =
        call(
            "POST", "/api/seller/coupons",
            """{"percentOff":$percentOff,"amountOffMinor":$amountOffMinor,"maxRedemptions":$maxRedemptions}""", token,
        ) { body -> body.obj()!!.toCoupon() }

    /**
     * Ok carries the coupon object returned in the response; a non-object body throws at !! and
     * becomes Failed.
     */
    suspend fun toggleCoupon(token: String, code: String): ApiResult<ApiCoupon> =
        call("POST", "/api/seller/coupons/$code/toggle", "{}", token) { body -> body.obj()!!.toCoupon() }

    /** The signed-in seller's incoming price offers. */
    suspend fun sellerOffers(token: String): ApiResult<List<ApiOffer>> =
        call("GET", "/api/seller/offers", token = token) {
            // Each array element must be an object; any other element throws, and the whole call
            // becomes Failed.
            json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toOffer() }
        }

    /** The signed-in buyer's offers. */
    suspend fun myOffers(token: String): ApiResult<List<ApiOffer>> =
        call("GET", "/api/offers", token = token) { json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toOffer() } }

    /** Buyer submits a price offer on a listing. */
    suspend fun makeOffer(token: String, itemId: String, amountMinor: Long): ApiResult<ApiOffer> =
        call(
            "POST", "/api/offers",
            """{"itemId":${itemId.quoted()},"amountMinor":$amountMinor}""", token,
        ) { body -> body.obj()!!.toOffer() }

    /** Seller decides on an offer, optionally with a counter amount. */
    suspend fun respondToOffer(token: String, offerId: String, decision: String, counterMinor: Long = 0): ApiResult<ApiOffer> =
        call(
            "POST", "/api/seller/offers/$offerId",
            """{"decision":${decision.quoted()},"counterMinor":$counterMinor}""", token,
        ) { body -> body.obj()!!.toOffer() }

    /** The show's currently-pinned product, or null when none. */
    suspend fun pinnedProduct(showId: String): ApiResult<ApiPinned?> =
        call("GET", "/api/shows/$showId/pinned") { body -> body.obj()?.takeIf { it["itemId"] != null }?.toPinned() }

    /**
     * Price and quantity go in as raw JSON numbers, with quantity defaulting to 1. Ok carries the
     * pin parsed from the response object.
     */
    suspend fun pinProduct(token: String, showId: String, itemId: String, priceMinor: Long, quantity: Int = 1): ApiResult<ApiPinned> =
        call(
            "POST", "/api/seller/shows/$showId/pin",
            """{"itemId":${itemId.quoted()},"priceMinor":$priceMinor,"quantity":$quantity}""", token,
        ) { body -> body.obj()!!.toPinned() }

    /**
     * Only the status matters; the body is ignored.
     */
    suspend fun unpinProduct(token: String, showId: String): ApiResult<Unit> =
        call("POST", "/api/seller/shows/$showId/unpin", "{}", token) {}

    /**
     * Ok carries the order parsed from the response object.
     */
    suspend fun buyPinned(token: String, showId: String): ApiResult<ApiOrder> =
        call("POST", "/api/shows/$showId/pinned/buy", "{}", token) { body -> body.obj()!!.toOrder() }

    /** The seller's auction settings (defaults when the response isn't an object). */
    suspend fun auctionSettings(token: String): ApiResult<ApiAuctionSettings> =
        call("GET", "/api/seller/settings", token = token) { body ->
            val o = body.obj() ?: return@call ApiAuctionSettings()
            // Fields missing from the object read as 0 or false. They do not fall back to the
            // ApiAuctionSettings defaults, which only a non-object body returns.
            ApiAuctionSettings(
                defaultOpeningMinor = o.long("defaultOpeningMinor"), incrementMinor = o.long("incrementMinor"),
                lengthMillis = o.long("lengthMillis"), extendSeconds = o.int("extendSeconds"),
                verifiedBuyersOnly = o.bool("verifiedBuyersOnly"),
            )
        }

    /**
     * The response body is ignored. Ok carries the settings that were sent.
     */
    suspend fun saveAuctionSettings(token: String, settings: ApiAuctionSettings): ApiResult<ApiAuctionSettings> =
        call(
            "POST", "/api/seller/settings",
            """{"defaultOpeningMinor":${settings.defaultOpeningMinor},"incrementMinor":${settings.incrementMinor},"lengthMillis":${settings.lengthMillis},"extendSeconds":${settings.extendSeconds},"verifiedBuyersOnly":${settings.verifiedBuyersOnly}}""",
            token,
        ) { settings }

    /** Generate a shipping label for an order; returns the updated order. */
    suspend fun generateLabel(token: String, orderId: String): ApiResult<ApiOrder> =
        call("POST", "/api/seller/orders/$orderId/label", "{}", token) { body -> body.obj()!!.toOrder() }

    /** The seller's saved inventory items. */
    suspend fun inventory(token: String): ApiResult<List<ApiInventoryItem>> =
        call("GET", "/api/seller/inventory", token = token) { json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toInventoryItem() } }

    /**
     * Sends flat arguments. durationMillis defaults to 40_000 (40 s), condition to 'Brand New' and
     * quantity to 1; saveInventory adds description, category, prices and images.
     */
    suspend fun addInventory(
        token: String,
        title: String,
        openingMinor: Long,
        condition: String = "Brand New",
        quantity: Int = 1,
        durationMillis: Long = 40_000,
    ): ApiResult<ApiInventoryItem> = call(
        "POST", "/api/seller/inventory",
        """{"title":${title.quoted()},"openingMinor":$openingMinor,"condition":${condition.quoted()},"quantity":$quantity,"durationMillis":$durationMillis}""",
        token,
    ) { body -> body.obj()!!.toInventoryItem() }

    /** Save a new item, or update it POST-style at /seller/inventory/{id}. */
    suspend fun saveInventory(token: String, draft: ItemDraft, itemId: String? = null): ApiResult<ApiInventoryItem> {
        // A null itemId creates an item and a non-null one updates that id; both use POST.
        val path = if (itemId == null) "/api/seller/inventory" else "/api/seller/inventory/$itemId"
        return call("POST", path, buildJsonObject {
            // All draft fields are written each time, so an empty description or a zero
            // reserveMinor reaches the server as such.
            put("title", JsonPrimitive(draft.title)); put("openingMinor", JsonPrimitive(draft.openingMinor))
            put("condition", JsonPrimitive(draft.condition)); put("quantity", JsonPrimitive(draft.quantity))
            put("durationMillis", JsonPrimitive(draft.durationMillis))
            put("description", JsonPrimitive(draft.description)); put("categoryId", JsonPrimitive(draft.categoryId))
            put("buyNowMinor", JsonPrimitive(draft.buyNowMinor)); put("reserveMinor", JsonPrimitive(draft.reserveMinor))
            // imageUrls is always an array, [] when the draft has none.
            put("imageUrls", buildJsonArray { draft.imageUrls.forEach { add(JsonPrimitive(it)) } })
        }.toString(), token) { body -> (body.obj() ?: error("bad response")).toInventoryItem() }
    }
    /**
     * Sends direction 'up' or 'down'; Ok carries the full list parsed from the response array.
     */
    suspend fun moveInventory(token: String, itemId: String, up: Boolean): ApiResult<List<ApiInventoryItem>> =
        call("POST", "/api/seller/inventory/$itemId/move", buildJsonObject { put("direction", JsonPrimitive(if (up) "up" else "down")) }.toString(), token) { body -> json.parseToJsonElement(body).jsonArray.map { e -> e.jsonObject.toInventoryItem() } }
    /**
     * Ok carries the new copy parsed from the response object.
     */
    suspend fun duplicateInventory(token: String, itemId: String): ApiResult<ApiInventoryItem> = call("POST", "/api/seller/inventory/$itemId/duplicate", "{}", token) { body -> (body.obj() ?: error("bad response")).toInventoryItem() }
    /**
     * Ok carries the relisted item parsed from the response object.
     */
    suspend fun relistInventory(token: String, itemId: String): ApiResult<ApiInventoryItem> = call("POST", "/api/seller/inventory/$itemId/relist", "{}", token) { body -> (body.obj() ?: error("bad response")).toInventoryItem() }
    /**
     * Deletion is a POST to its own path; any 2xx is success.
     */
    suspend fun deleteInventory(token: String, itemId: String): ApiResult<Unit> = call("POST", "/api/seller/inventory/$itemId/delete", "{}", token) {}

    /** Seller earnings summary for the signed-in seller. */
    suspend fun sellerStats(token: String): ApiResult<ApiSellerStats> = call("GET", "/api/seller/stats", token = token) { body ->
        val o = body.obj() ?: return@call ApiSellerStats()
        // Missing numbers read as 0, while a non-object body returns the ApiSellerStats() defaults
        // through return@call.
        ApiSellerStats(
            grossMinor = o.long("grossMinor"),
            payoutMinor = o.long("payoutMinor"),
            orders = o.int("orders"),
            awaitingPayment = o.int("awaitingPayment"),
            toShip = o.int("toShip"),
            itemsReady = o.int("itemsReady"),
            itemsSold = o.int("itemsSold"),
            liveShows = o.int("liveShows"),
            averageSaleMinor = o.long("averageSaleMinor"),
        )
    }

    /**
     * The signed-in buyer's orders, parsed element by element with toOrder.
     */
    suspend fun myOrders(token: String): ApiResult<List<ApiOrder>> =
        call("GET", "/api/orders", token = token) { json.parseToJsonElement(it).jsonArray.map { e -> e.jsonObject.toOrder() } }

    /** Pay an order, with an optional coupon code + shipping address. */
    suspend fun payOrder(token: String, orderId: String, coupon: String? = null, shipTo: ApiShipTo? = null): ApiResult<Unit> =
        call(
            "POST", "/api/orders/$orderId/pay",
            buildJsonObject {
                // The coupon keeps only letters and digits, with case unchanged. If nothing is
                // left, the coupon key is left out, so '--' sends no coupon.
                if (coupon != null) coupon.filter { it.isLetterOrDigit() }.takeIf { it.isNotBlank() }?.let { put("coupon", JsonPrimitive(it)) }
                // shipTo goes out as a nested object with all eight fields only when given; a null
                // shipTo leaves the key out.
                if (shipTo != null) put("shipTo", buildJsonObject {
                    put("name", JsonPrimitive(shipTo.name)); put("line1", JsonPrimitive(shipTo.line1))
                    put("line2", JsonPrimitive(shipTo.line2)); put("city", JsonPrimitive(shipTo.city))
                    put("region", JsonPrimitive(shipTo.region)); put("postcode", JsonPrimitive(shipTo.postcode))
                    put("country", JsonPrimitive(shipTo.country)); put("phone", JsonPrimitive(shipTo.phone))
                })
            }.toString(), token,
        ) {}

    /**
     * Any method other than "POST" is sent as a GET, and the body goes out only on POST. Every
     * exception except cancellation, including one thrown by parse or by the error("bad response") checks, becomes
     * Failed with its message. So a 2xx with an unusable body still ends as Failed.
     */
    internal suspend fun <T> call(
        method: String,
        path: String,
        body: String? = null,
        token: String? = null,
        parse: (String) -> T,
    ): ApiResult<T> = try {
        // Matching is case-sensitive, so 'post' would be sent as a GET.
        val resp = when (method) {
            "POST" -> client.post("$root$path") {
                // The Authorization header is added only when a token is given; the public
                // endpoints pass none.
                token?.let { header("Authorization", "Bearer $it") }
                // The JSON content type is set on every POST, even when body is null and nothing
                // is sent.
                contentType(ContentType.Application.Json)
                if (body != null) setBody(body)
            }
            else -> client.get("$root$path") { token?.let { header("Authorization", "Bearer $it") } }
        }
        // Read before the status check so a non-2xx response can still provide a message.
        val text = resp.bodyAsText()
        if (resp.status.isSuccess()) {
            // Ok wraps whatever parse returns, including null for a nullable T such as
            // activeGiveaway's ApiGiveaway?.
            ApiResult.Ok(parse(text))
        } else {
            // runCatching covers a message holding an array or object, where str would throw. A
            // 409 with {"message":"Sold out"} gives Failed("Sold out", 409), and a non-JSON 500
            // body gives 'Server said 500'.
            val message = runCatching { text.obj()?.str("message") }.getOrNull().orEmpty()
            ApiResult.Failed(message.ifBlank { "Server said ${resp.status.value}" }, resp.status.value)
        }
    } catch (t: Throwable) {
        // Rethrowing keeps coroutine cancellation working; otherwise a cancelled scope would get a
        // Failed value back.
        if (t is CancellationException) throw t
        // Unreachable host, refused connection, timeout — all read the same.
        ApiResult.Failed(t.message ?: "Couldn't reach the server")
    }

    /**
     * Null when the text isn't valid JSON or its top level isn't an object, such as an array.
     * Callers use the null to pick a default or to throw 'bad response'.
     */
    internal fun String.obj(): JsonObject? =
        runCatching { json.parseToJsonElement(this).jsonObject }.getOrNull()

    /**
     * A missing key gives ''. A key holding an array or object throws, because jsonPrimitive
     * requires a primitive.
     */
    internal fun JsonObject.str(key: String): String = this[key]?.jsonPrimitive?.content.orEmpty()

    /**
     * Parses the primitive's text, so 42 and "42" both give 42, while 12.5, other text or a
     * missing key give 0.
     */
    internal fun JsonObject.long(key: String): Long =
        this[key]?.jsonPrimitive?.content?.toLongOrNull() ?: 0L

    /**
     * Narrows long with toInt, which keeps only the low 32 bits, so values outside the Int range
     * wrap.
     */
    internal fun JsonObject.int(key: String): Int = long(key).toInt()

    /**
     * True only when the primitive's text is exactly 'true', meaning JSON true or the string
     * "true"; 'TRUE', 1 or a missing key give false.
     */
    internal fun JsonObject.bool(key: String): Boolean =
        this[key]?.jsonPrimitive?.content == "true"

    /**
     * Maps an account object. Interests that are missing or not an array of primitives become an
     * empty set, and duplicate entries collapse in the set.
     */
    private fun JsonObject.toAccount(): ApiAccount = ApiAccount(
        id = str("id"),
        handle = str("handle"),
        displayName = str("displayName"),
        role = str("role"),
        bio = str("bio"),
        followers = int("followers"),
        rating = double("rating"),
        sales = int("sales"),
        interests = runCatching { this["interests"]?.jsonArray?.map { it.jsonPrimitive.content }?.toSet() }.getOrNull().orEmpty(),
        avatarUrl = str("avatarUrl"),
        reviews = int("reviews"),
    )

    /**
     * Maps a review object; every field tolerates absence, and imageUrls falls back to an empty
     * list.
     */
    internal fun JsonObject.toReview(): ApiReview = ApiReview(
        orderId = str("orderId"),
        buyerHandle = str("buyerHandle"),
        rating = int("rating"),
        text = str("text"),
        createdAt = long("createdAt"),
        lotTitle = str("lotTitle"),
        sellerHandle = str("sellerHandle"),
        itemId = str("itemId"),
        imageUrls = strings("imageUrls"),
        editedAt = long("editedAt"),
        buyerName = str("buyerName"),
        buyerAvatarUrl = str("buyerAvatarUrl"),
        itemImageUrl = str("itemImageUrl"),
    )

    /**
     * A missing key, or a value that isn't an array of primitives, gives an empty list because
     * runCatching absorbs the conversion errors.
     */
    internal fun JsonObject.strings(key: String): List<String> =
        runCatching { this[key]?.jsonArray?.map { it.jsonPrimitive.content } }.getOrNull().orEmpty()

    /**
     * Parses the text as a double: 4.5 or "4.5" give 4.5, and anything unparseable gives 0.0.
     */
    internal fun JsonObject.double(key: String): Double =
        this[key]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0

    /**
     * A blank or missing method reads as 'bank'; the other fields default to '' or 0.
     */
    private fun JsonObject.toPayout(): ApiPayout = ApiPayout(
        method = str("method").ifBlank { "bank" },
        holderName = str("holderName"),
        bankName = str("bankName"),
        last4 = str("last4"),
        routing = str("routing"),
        upiId = str("upiId"),
        updatedAt = long("updatedAt"),
        display = str("display"),
    )

    /**
     * Maps the eight address fields, each '' when absent.
     */
    internal fun JsonObject.toShipTo(): ApiShipTo = ApiShipTo(
        name = str("name"), line1 = str("line1"), line2 = str("line2"),
        city = str("city"), region = str("region"), postcode = str("postcode"),
        country = str("country"), phone = str("phone"),
    )

    /**
     * Maps a show object. Flags read false and counts 0 when absent, so a sparse object still
     * yields an ApiShow.
     */
    internal fun JsonObject.toShow(): ApiShow = ApiShow(
        id = str("id"),
        title = str("title"),
        sellerHandle = str("sellerHandle"),
        sellerName = str("sellerName"),
        categoryId = str("categoryId"),
        live = bool("live"),
        sellerCreated = bool("sellerCreated"),
        viewers = int("viewers"),
        lot = int("lot"),
        lotTitle = str("lotTitle"),
        priceMinor = long("priceMinor"),
        thumbnailSeed = int("thumbnailSeed"),
        hlsUrl = str("hlsUrl"),
        whepUrl = str("whepUrl"),
        status = str("status"),
        scheduledAt = long("scheduledAt"),
        startedAt = long("startedAt"),
        endedAt = long("endedAt"),
        description = str("description"),
        coverUrl = str("coverUrl"),
        sellerAvatarUrl = str("sellerAvatarUrl"),
        soldCount = int("soldCount"),
        grossMinor = long("grossMinor"),
        sellerRating = double("sellerRating"),
        sellerReviews = int("sellerReviews"),
        sellerFollowers = int("sellerFollowers"),
    )

    /**
     * The nested show object is required: a missing show throws at !!, and the calling method's
     * call returns Failed. The four URLs default to ''.
     */
    private fun JsonObject.toBroadcastTarget(): ApiBroadcastTarget = ApiBroadcastTarget(
        show = this["show"]!!.jsonObject.toShow(),
        rtmpUrl = str("rtmpUrl"),
        hlsUrl = str("hlsUrl"),
        whipUrl = str("whipUrl"),
        whepUrl = str("whepUrl"),
    )

    /**
     * Maps an inventory item; imageUrls falls back to an empty list and numbers, sortOrder
     * included, to 0.
     */
    private fun JsonObject.toInventoryItem(): ApiInventoryItem = ApiInventoryItem(
        id = str("id"), title = str("title"), openingMinor = long("openingMinor"),
        condition = str("condition"), quantity = int("quantity"), sold = int("sold"),
        remaining = int("remaining"), durationMillis = long("durationMillis"), state = str("state"),
        description = str("description"), categoryId = str("categoryId"),
        buyNowMinor = long("buyNowMinor"), reserveMinor = long("reserveMinor"),
        imageUrls = strings("imageUrls"), sortOrder = long("sortOrder"),
    )

    /**
     * Maps a giveaway; winner reads '' and ended reads false when absent.
     */
    private fun JsonObject.toGiveaway(): ApiGiveaway = ApiGiveaway(
        id = str("id"), showId = str("showId"), prize = str("prize"),
        rule = str("rule"), endsAt = long("endsAt"), entries = int("entries"),
        winner = str("winner"), ended = bool("ended"),
    )

    /**
     * Maps a coupon; active is true only for a 'true' value.
     */
    private fun JsonObject.toCoupon(): ApiCoupon = ApiCoupon(
        code = str("code"), percentOff = int("percentOff"),
        amountOffMinor = long("amountOffMinor"), maxRedemptions = int("maxRedemptions"),
        redeemed = int("redeemed"), active = bool("active"), label = str("label"),
    )

    /**
     * Maps an offer; amounts, counterMinor and buyNowMinor included, read 0 when absent.
     */
    internal fun JsonObject.toOffer(): ApiOffer = ApiOffer(
        id = str("id"), itemId = str("itemId"), itemTitle = str("itemTitle"),
        buyerHandle = str("buyerHandle"), sellerHandle = str("sellerHandle"),
        amountMinor = long("amountMinor"), counterMinor = long("counterMinor"),
        state = str("state"), expiresAt = long("expiresAt"), createdAt = long("createdAt"),
        orderId = str("orderId"), imageUrl = str("imageUrl"), buyNowMinor = long("buyNowMinor"),
        sellerName = str("sellerName"), buyerName = str("buyerName"),
    )

    /**
     * Maps the pinned product, with sold and remaining read as 0 when absent.
     */
    private fun JsonObject.toPinned(): ApiPinned = ApiPinned(
        showId = str("showId"), itemId = str("itemId"), title = str("title"),
        priceMinor = long("priceMinor"), quantity = int("quantity"),
        sold = int("sold"), remaining = int("remaining"),
    )

    /**
     * Maps an order with per-field defaults: quantity is at least 1, source falls back to
     * 'auction', returnStatus to 'None', and shipTo is null unless its value is a JSON object.
     */
    internal fun JsonObject.toOrder(): ApiOrder = ApiOrder(
        id = str("id"),
        buyerHandle = str("buyerHandle"),
        sellerHandle = str("sellerHandle"),
        showId = str("showId"),
        lotTitle = str("lotTitle"),
        itemMinor = long("itemMinor"),
        shippingMinor = long("shippingMinor"),
        totalMinor = long("totalMinor"),
        sellerPayoutMinor = long("sellerPayoutMinor"),
        status = str("status"),
        placedAt = long("placedAt"),
        tracking = str("tracking"),
        discountMinor = long("discountMinor"),
        carrier = str("carrier"),
        couponCode = str("couponCode"),
        shipTo = (this["shipTo"] as? JsonObject)?.toShipTo(),
        paidAt = long("paidAt"),
        shippedAt = long("shippedAt"),
        deliveredAt = long("deliveredAt"),
        cancelledAt = long("cancelledAt"),
        cancelReason = str("cancelReason"),
        itemId = str("itemId"),
        quantity = int("quantity").coerceAtLeast(1),
        imageUrl = str("imageUrl"),
        source = str("source").ifBlank { "auction" },
        cancelledBy = str("cancelledBy"),
        returnStatus = str("returnStatus").ifBlank { "None" },
        returnReason = str("returnReason"),
        returnDetails = str("returnDetails"),
        returnImages = strings("returnImages"),
        returnRequestedAt = long("returnRequestedAt"),
        returnResolvedAt = long("returnResolvedAt"),
        returnNote = str("returnNote"),
        refundedMinor = long("refundedMinor"),
        receivedByBuyer = bool("receivedByBuyer"),
        returnByAt = long("returnByAt"),
        rating = int("rating"),
        sellerName = str("sellerName"),
        sellerAvatarUrl = str("sellerAvatarUrl"),
        buyerName = str("buyerName"),
    )

    internal fun String.quoted(): String =
        "\"" + replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", " ")
            .replace(Regex("[\\u0000-\\u001f]")) { "\\u%04x".format(it.value[0].code) } + "\""
}

// ───────── helpers ─────────

/** Run [block] on success and return the result unchanged. */
fun <T : Any> ApiResult<T>.onOk(block: (T) -> Unit): ApiResult<T> {
    // block runs only on Ok; a Failed result passes through unchanged, so calls can be chained.
    if (this is ApiResult.Ok) block(value)
    return this
}

/** The value on success, else null. */
fun <T : Any> ApiResult<T>.valueOrNull(): T? =
    (this as? ApiResult.Ok)?.value
