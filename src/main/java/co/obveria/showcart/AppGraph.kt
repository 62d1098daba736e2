package co.obveria.showcart

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import co.obveria.showcart.account.AccountControls
import co.obveria.showcart.account.AccountHealthReport
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.DataRequest
import co.obveria.showcart.account.ExemptionStatus
import co.obveria.showcart.account.HealthMetric
import co.obveria.showcart.account.MetricResult
import co.obveria.showcart.account.NotificationSettings
import co.obveria.showcart.account.Passkey
import co.obveria.showcart.account.PaymentMethod
import co.obveria.showcart.account.PayoutAccount
import co.obveria.showcart.account.Preferences
import co.obveria.showcart.account.SellerBalance
import co.obveria.showcart.account.SellerStats
import co.obveria.showcart.account.ShippingProfile
import co.obveria.showcart.account.SupportTicket
import co.obveria.showcart.account.TaxYearSummary
import co.obveria.showcart.account.UserReport
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.PreBidBook
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.catalog.RecentSearch
import co.obveria.showcart.catalog.SavedSearch
import co.obveria.showcart.live.Clip
import co.obveria.showcart.network.ApiAccount
import co.obveria.showcart.network.ApiBadges
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiSession
import co.obveria.showcart.network.ApiShipTo
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.badges
import co.obveria.showcart.network.valueOrNull
import co.obveria.showcart.orders.FeeSchedule
import co.obveria.showcart.orders.InMemoryOrderBook
import co.obveria.showcart.orders.Order
import co.obveria.showcart.orders.OrderBook
import co.obveria.showcart.orders.OrderId
import co.obveria.showcart.orders.OrderStatus
import co.obveria.showcart.orders.Pricing
import co.obveria.showcart.seller.SellerApplication
import co.obveria.showcart.seller.SellerStatus
import co.obveria.showcart.session.Account
import co.obveria.showcart.session.Channel
import co.obveria.showcart.session.Credential
import co.obveria.showcart.session.Role
import co.obveria.showcart.session.SessionState
import co.obveria.showcart.session.SessionStore

import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicLong

/**
 * Manual dependency graph: the app-wide session, order book, pre-bid book and
 * the signed-in account's local state, shared as one singleton.
 */
object AppGraph {
    // Separates the entries of the per-account lists stored in the shop prefs.
    private const val SEP = "\u001f"

    val fees: FeeSchedule = FeeSchedule.Default

    /**
     * "You" — the signed-in consumer. Mutable so the sign-in flow can point it
     * at the account's id.
     */
    var me: UserId = UserId("you")

    /** The ShowCart backend this build talks to. */
    val serverBaseUrl: String? = System.getProperty("showcart.server") ?: "https://demo.backend.example/showcart"
    val api: ShowCartApi? by lazy { serverBaseUrl?.let { ShowCartApi(it) } }

    /** Server auth token. Null = not yet authed to the live API. */
    var authToken by mutableStateOf<String?>(null)
    var apiAccount by mutableStateOf<ApiAccount?>(null)

    /** Interests as reported by the server for the signed-in account. */
    var serverInterests: Set<String> by mutableStateOf(emptySet())

    /** True when this account sells, either by the seller flag or by the session's role. */
    fun sellsOnThisAccount(): Boolean {
        if (isSeller) return true
        val account = when (val state = session.state.value) {
            is SessionState.Active -> state.account
            is SessionState.Onboarding -> state.account
            else -> null
        }
        return account?.role == Role.Seller
    }

    /** The server's interests, falling back to the session account's own when the server has none. */
    fun interests(): Set<String> {
        val serverSet = serverInterests
        if (serverSet.isNotEmpty()) return serverSet
        return when (val state = session.state.value) {
            is SessionState.Active -> state.account.interests
            is SessionState.Onboarding -> state.account.interests
            else -> emptySet()
        }
    }

    val orders: OrderBook = InMemoryOrderBook(emptyList())

    private var _session: SessionStore? = null
    private var walletStore: WalletStore? = null
    private var walletOwner: String? = null
    private var shopPrefs: SharedPreferences? = null
    private var shopOwner: String? = null

    val session: SessionStore
        get() = requireNotNull(_session) { "AppGraph.init(context) not called" }

    fun init(context: Context) {
        if (_session != null) return
        _session = PersistentSessionStore(context)
        walletStore = WalletStore(context)
        shopPrefs = context.getSharedPreferences("showcart-shop", Context.MODE_PRIVATE)
        when (val state = session.state.value) {
            is SessionState.Active -> restore(state.account)
            is SessionState.Onboarding -> restore(state.account)
            else -> {}
        }
    }

    private fun restore(account: Account) {
        handle = account.handle
        me = account.id
        loadWallet(account.handle)
    }

    // Loads the per-account shop data and, when the owner changes, the saved cards and addresses.
    private fun loadWallet(owner: String) {
        loadShop(owner)
        if (owner == walletOwner) return
        walletOwner = owner
        val store = walletStore ?: return
        paymentMethods = store.cards(owner)
        _paymentsRevision.intValue++
        addresses = store.addresses(owner)
    }

    var preBids: PreBidBook = PreBidBook()

    var isSeller by mutableStateOf(false)
    var sellerApplication: SellerApplication = SellerApplication()
    var sellerStatus by mutableStateOf<SellerStatus?>(null)
    var trainingCompleted: Set<String> = emptySet()
    var checklistCompleted: Set<String> = emptySet()

    var badges by mutableStateOf(ApiBadges())

    /** Refreshes the badge counts from the server; clears them when not signed in. */
    suspend fun refreshBadges() {
        val client = api ?: return
        val token = authToken ?: run {
            badges = ApiBadges()
            return
        }
        when (val r = client.badges(token)) {
            is ApiResult.Ok -> badges = r.value
            is ApiResult.Failed -> Unit
        }
    }

    /** Restores a server session for the stored credential when none is active yet. */
    suspend fun rehydrate(credential: String) {
        if (authToken != null) return
        val client = api ?: return
        client.verifyCode(credential, DemoAccounts.CODE).valueOrNull()?.let {
            applySession(it)
            syncOrders()
        }
    }

    /**
     * Dev/demo: verifies the phone with the demo code and makes it the
     * current account.
     */
    suspend fun switchDemoAccount(phone: String): Boolean {
        val client = api ?: return false
        val s = client.verifyCode(phone, DemoAccounts.CODE).valueOrNull() ?: return false
        // Drop the prior session token so the new session fully replaces it.
        authToken = null
        applySession(s)
        val acct = s.account
        val role = when (acct.role) {
            "Seller" -> Role.Seller
            "SellerPending" -> Role.SellerPending
            else -> Role.Buyer
        }
        session.signedIn(
            Account(
                id = UserId(acct.handle),
                handle = acct.handle,
                credential = Credential(Channel.Sms, phone),
                role = role,
            ),
            returning = false,
        )
        return true
    }

    /**
     * Saves the editable profile to the server when signed in and updates the
     * local view. Returns an error message to show, or null on success.
     */
    suspend fun saveProfile(displayName: String, bio: String, newAvatarUrl: String): String? {
        val token = authToken
        val client = api
        if (client != null && token != null) {
            when (val r = client.updateProfile(token, displayName, bio, newAvatarUrl)) {
                is ApiResult.Failed -> return r.message
                is ApiResult.Ok -> apiAccount = r.value
            }
        }
        this.displayName = displayName
        this.bio = bio
        this.avatarUrl = newAvatarUrl
        return null
    }

    fun applySession(session: ApiSession?) {
        authToken = session?.token
        apiAccount = session?.account
        me = UserId(session?.account?.handle ?: "you")
        if (session != null) email = session.email
        // Seed the profile fields and the account-scoped data from the account.
        session?.account?.let {
            handle = it.handle
            displayName = it.displayName
            bio = it.bio
            avatarUrl = it.avatarUrl
            loadWallet(it.handle)
            serverInterests = it.interests
        }
        val role = session?.account?.role
        if (role == "Seller") {
            isSeller = true
            sellerStatus = SellerStatus.LiveAccessGranted
        } else if (role == "SellerPending") {
            isSeller = false
            sellerStatus = SellerStatus.UnderReview
        } else {
            isSeller = false
            sellerStatus = null
        }
    }

    /**
     * Posts a review for the order. Returns null on success, or the message
     * to show the buyer.
     */
    suspend fun reviewOrder(orderId: OrderId, rating: Int, text: String): String? {
        val client = api ?: return "Reviews need the server."
        val token = authToken ?: return "Still signing you in — try again in a moment."
        return when (val r = client.reviewOrder(token, serverIdFor(orderId), rating, text)) {
            is ApiResult.Ok -> null
            is ApiResult.Failed -> r.message
        }
    }

    /**
     * Marks a server-held order received and flips the local row to
     * Delivered. Returns null on success or without a server, else the
     * server's message.
     */
    suspend fun markReceived(orderId: OrderId): String? {
        val client = api ?: return null
        val token = authToken ?: return "Still signing you in — try again in a moment."
        return when (val r = client.markReceived(token, serverIdFor(orderId))) {
            is ApiResult.Ok -> {
                orders.byId(orderId)?.let { orders.place(it.copy(status = OrderStatus.Delivered)) }
                _ordersRevision.intValue++
                null
            }
            is ApiResult.Failed -> r.message
        }
    }

    private val _sellerRevision: MutableIntState = mutableIntStateOf(0)
    val sellerRevision: Int get() = _sellerRevision.intValue

    fun sellerChanged() {
        _sellerRevision.intValue++
    }

    /** Server order id → the on-device order [syncOrders] attached it to (a won lot's local "o-" order). */
    val attachedOrders = HashMap<String, OrderId>()

    // The server order id attached to a local order, else the id as it is.
    private fun serverIdFor(orderId: OrderId): String =
        attachedOrders.entries.firstOrNull { it.value == orderId }?.key ?: orderId.value

    /** Bumped only when [syncOrders] or [markReceived] actually change an order. */
    private val _ordersRevision: MutableIntState = mutableIntStateOf(0)
    val ordersRevision: Int get() = _ordersRevision.intValue

    /**
     * Re-attach this account's server orders to its on-device rows (local
     * ids are client-generated, so they don't match the server's).
     */
    suspend fun syncOrders() {
        val client = api ?: return
        val token = authToken ?: return
        val remote = client.myOrders(token).valueOrNull() ?: return
        // Each local order claims at most one remote order.
        val claimed = LinkedHashSet<OrderId>()
        var changed = false
        remote.sortedBy { it.placedAt }.forEach { r ->
            val status = when (r.status) {
                "Shipped" -> OrderStatus.Shipped
                "Delivered" -> OrderStatus.Delivered
                "Paid" -> OrderStatus.Paid
                "AwaitingPayment" -> OrderStatus.PendingPayment
                "Cancelled" -> OrderStatus.Cancelled
                else -> return@forEach
            }

            // Match by server id, else an unclaimed locally minted ("o-") order
            // with the same lot and seller.
            var local = orders.byId(OrderId(r.id))
                ?: orders.all().firstOrNull {
                    it.id !in claimed && it.id.value.startsWith("o-") &&
                        it.lotTitle == r.lotTitle &&
                        it.sellerHandle.equals(r.sellerHandle, ignoreCase = true)
                }
            if (local == null) {
                // Unmatched server order → a minimal row so it still shows.
                orders.place(
                    Order(
                        OrderId(r.id),
                        ShowId(r.showId),
                        r.lotTitle,
                        r.sellerHandle,
                        me,
                        Pricing.quote(Money(r.itemMinor), Money(r.shippingMinor), fees),
                        status,
                        r.placedAt,
                        null,
                        null,
                        Money(r.discountMinor),
                        r.tracking,
                        r.carrier,
                        r.cancelReason,
                        r.imageUrl,
                    ),
                )
                claimed += OrderId(r.id)
                changed = true
            } else {
                claimed += local.id
                attachedOrders[r.id] = local.id
                val advanced = status.ordinal > local.status.ordinal
                // Shipment details are taken from the server as they are.
                val shipmentChanged = local.tracking != r.tracking ||
                    local.carrier != r.carrier ||
                    local.cancelReason != r.cancelReason ||
                    (r.imageUrl.isNotBlank() && local.imageUrl != r.imageUrl)
                if (advanced || shipmentChanged) {
                    orders.place(
                        local.copy(
                            status = if (advanced) status else local.status,
                            tracking = r.tracking,
                            carrier = r.carrier,
                            cancelReason = r.cancelReason,
                            imageUrl = r.imageUrl.ifBlank { local.imageUrl },
                        ),
                    )
                    changed = true
                }
            }
        }
        if (changed) _ordersRevision.intValue++
    }

    /**
     * Pays the server order behind a local order, passing the coupon and the
     * shipping address along. A locally minted ("o-") order is resolved to the
     * account's AwaitingPayment order with the same lot and seller. Returns
     * null on success, else the message to show.
     */
    suspend fun payOnServer(
        orderId: OrderId,
        coupon: String?,
        shipTo: co.obveria.showcart.orders.Address?,
    ): String? {
        val client = api ?: return null
        val token = authToken ?: return "Still signing you in — try again in a moment."
        val local = orders.byId(orderId) ?: return null
        val targetId = orderId.value
        val targetOrder = if (!targetId.startsWith("o-")) {
            targetId
        } else {
            val mine = client.myOrders(token)
            if (mine is ApiResult.Failed) return "Couldn't reach ShowCart. Check your connection and try again."
            val awaiting = (mine as ApiResult.Ok).value
                .filter {
                    it.status == "AwaitingPayment" &&
                        it.lotTitle == local.lotTitle &&
                        it.sellerHandle.equals(local.sellerHandle, ignoreCase = true)
                }
            awaiting.firstOrNull()?.id ?: return null
        }
        val ship = shipTo?.let {
            ApiShipTo(
                it.name, it.line1, it.line2, it.city, it.region, it.postcode, it.country,
            )
        }
        return when (val r = client.payOrder(token, targetOrder, coupon, ship)) {
            is ApiResult.Ok -> null
            // Already paid counts as success.
            is ApiResult.Failed -> if (r.status == 409 && r.message.contains("already been paid")) null
            else r.message
        }
    }

    var recentlyViewed: List<String> by mutableStateOf(emptyList())
        private set

    var shopSearches: List<String> by mutableStateOf(emptyList())
        private set

    /** Moves the item to the front of the recently viewed list, keeping at most 30. */
    fun viewed(itemId: String) {
        val next = (listOf(itemId) + recentlyViewed.filterNot { it == itemId }).take(30)
        if (next == recentlyViewed) return
        recentlyViewed = next
        saveShop()
    }

    fun rememberSearches(next: List<String>) {
        shopSearches = next.take(12)
        saveShop()
    }

    // Per-account shop state is stored in the shop prefs under keys scoped by the handle.
    private fun loadShop(owner: String) {
        if (owner == shopOwner) return
        shopOwner = owner
        val prefs = shopPrefs ?: return
        recentlyViewed = (prefs.getString("viewed:$owner", "") ?: "")
            .split(SEP)
            .filter { it.isNotBlank() }
        shopSearches = (prefs.getString("searches:$owner", "") ?: "")
            .split(SEP)
            .filter { it.isNotBlank() }
    }

    private fun saveShop() {
        val owner = shopOwner ?: return
        shopPrefs?.edit()
            ?.putString("viewed:$owner", recentlyViewed.joinToString(SEP))
            ?.putString("searches:$owner", shopSearches.joinToString(SEP))
            ?.apply()
    }

    var recentSearches: List<RecentSearch> = emptyList()
    var savedSearches: List<SavedSearch> = emptyList()
    var pendingInterestIds: Set<String> = emptySet()

    var pendingFollowing = 0

    var pendingInterests = 0

    var reminderShown = false

    var email by mutableStateOf("")
    var handle by mutableStateOf("you")
    var displayName by mutableStateOf("You")
    var bio by mutableStateOf("")
    var avatarUrl by mutableStateOf("")

    var paymentMethods: List<PaymentMethod> = emptyList()
        private set

    private val _paymentsRevision: MutableIntState = mutableIntStateOf(0)
    val paymentsRevision: Int get() = _paymentsRevision.intValue

    /** Replaces the saved payment methods and persists them for the current wallet owner. */
    fun setPaymentMethods(next: List<PaymentMethod>) {
        paymentMethods = next
        walletOwner?.let { walletStore?.saveCards(it, next) }
        _paymentsRevision.intValue++
    }

    var addresses: List<Address> = emptyList()
        set(value) {
            field = value
            walletOwner?.let { walletStore?.saveAddresses(it, value) }
        }

    var shippingProfiles: List<ShippingProfile> = listOf(
        ShippingProfile("sp-1", "Cards in a bubble mailer", 4, 1, 12),
        ShippingProfile(
            id = "sp-2",
            name = "Boxed footwear",
            weightOunces = 40,
            maxBundleSize = 1,
            boxSize = "Large box",
        ),
    )
    var notifications: NotificationSettings = NotificationSettings()
    var controls: AccountControls = AccountControls()
    var passkeys: List<Passkey> = emptyList()
    var clips: List<Clip> = emptyList()
    var payoutAccounts: List<PayoutAccount> = emptyList()
    var balance: SellerBalance = SellerBalance()
    var sellerStats: SellerStats = SellerStats()
    var exemption: ExemptionStatus = ExemptionStatus.NotApplied
    var dataRequest: DataRequest? = null
    var supportTickets: List<SupportTicket> = emptyList()
    var userReports: List<UserReport> = emptyList()
    var taxYears: List<TaxYearSummary> = emptyList()
    var preferences: Preferences = Preferences()
    var health: AccountHealthReport = AccountHealthReport(
        HealthMetric.entries.map { MetricResult(it, 0, 0) },
        emptyList(),
        true,
    )

    // Source of locally minted "o-" order ids.
    private val sequence = AtomicLong(1000L)

    fun orderFor(title: String, price: Money, sellerHandle: String): OrderId =
        orderFromWin(ShowId("direct"), title, price, sellerHandle)

    /** Places a local order awaiting payment for a won lot and returns its id. */
    fun orderFromWin(
        showId: ShowId,
        lotTitle: String,
        hammerPrice: Money,
        sellerHandle: String,
        imageUrl: String = "",
    ): OrderId {
        val id = OrderId("o-${sequence.incrementAndGet()}")
        orders.place(
            Order(
                id,
                showId,
                lotTitle,
                sellerHandle,
                me,
                Pricing.quote(hammerPrice, schedule = fees),
                OrderStatus.PendingPayment,
                System.currentTimeMillis(),
                null,
                null,
                imageUrl = imageUrl,
            ),
        )
        return id
    }
}
