/*
 * Turns the buyer's orders and offers into Activity events and shows them as a feed that can be
 * filtered, with a link for each row. activityEvents builds one event per order and one per offer,
 * and gives each an id with an "order:" or "offers:" prefix. The screen rebuilds those same ids to
 * find the order or offer behind a row when it picks the row's action link. ActivityFeedScreen
 * loads the account handle, the orders and the offers in one effect. It rebuilds the events on
 * every recomposition against the current clock, and passes the handle to Activity.describe for
 * each row.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.activity.Activity
import co.obveria.showcart.activity.ActivityEvent
import co.obveria.showcart.activity.ActivityFilter
import co.obveria.showcart.activity.ActivityKind
import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOffer
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

/**
 * The buyer's orders and offers as Activity events. Each event's id is the link it opens (`order:id`,
 * `offers:id`); the actor is whoever did it.
 */
internal fun activityEvents(orders: List<ApiOrder>, offers: List<ApiOffer>, now: Long): List<ActivityEvent> {
    // Whole minutes between at and now, cut toward zero: now - at = 150_000 ms gives 2. A time
    // after now gives zero or a negative count.
    fun ago(at: Long) = ((now - at) / 60_000).toInt()
    // Orders come first and offers after them, each in input order; this function does no sorting.
    return orders.map { o ->
        ActivityEvent(
            "order:${o.id}", if (o.source == "auction") ActivityKind.AuctionWon else ActivityKind.Purchased,
            o.buyerHandle, ago(o.placedAt), Money(o.totalMinor), o.lotTitle,
        )
    } + offers.map { f ->
        val kind = when {
            // The checks run in order, so an offer with several flags takes the first match:
            // pending beats countered, and countered beats accepted. An offer with no flag and a
            // state other than "Withdrawn" counts as rejected.
            f.pending -> ActivityKind.OfferMade
            f.countered -> ActivityKind.OfferCountered
            f.accepted -> ActivityKind.OfferAccepted
            f.state == "Withdrawn" -> ActivityKind.OfferCancelled
            else -> ActivityKind.OfferRejected
        }
        // Made and cancelled offers are the buyer's own acts, so the buyer is the actor;
        // countered, accepted and rejected offers name the seller.
        val mine = kind == ActivityKind.OfferMade || kind == ActivityKind.OfferCancelled
        ActivityEvent(
            "offers:${f.id}", kind, if (mine) f.buyerHandle else f.sellerHandle, ago(f.createdAt),
            Money(f.agreedMinor), "${f.itemTitle} · ${money(f.agreedMinor)}",
        )
    }
}

/**
 * The Activity tab: the buyer's orders and offers as events, filtered by segment and grouped into Today,
 * This week and Earlier. A row opens its link; unpaid orders can be paid, delivered ones reviewed, and
 * counter-offers answered. A change in the [notifications] count reloads the feed.
 */
@Composable
fun ActivityFeedScreen(
    api: ShowCartApi?,
    authToken: String?,
    notifications: Int,
    onActivityLink: (String, String) -> Unit,
    onPay: (String) -> Unit,
    onOpenOrder: (String) -> Unit,
    onWriteReview: (String) -> Unit,
    onOpenOffers: () -> Unit,
    onRefreshBadge: () -> Unit,
) {
    // Each load replaces the lists whole. A failed call leaves the previous list in place.
    var orders by remember { mutableStateOf<List<ApiOrder>>(emptyList()) }
    var offers by remember { mutableStateOf<List<ApiOffer>>(emptyList()) }
    // Stays blank if the me() call fails, and that failure is not reported as a problem.
    var me by remember { mutableStateOf("") }
    var loaded by remember { mutableStateOf(false) }
    var problem by remember { mutableStateOf<String?>(null) }
    var filter by remember { mutableStateOf(ActivityFilter.All) }
    // Keying on notifications makes a new count rerun the load; a key change cancels a load that
    // is still running.
    LaunchedEffect(api, authToken, notifications) {
        // With no api or token the effect returns at once and loaded stays false. The first branch
        // of the when below then shows the server message.
        val client = api ?: return@LaunchedEffect
        val token = authToken ?: return@LaunchedEffect
        // Cleared first so that a reload that succeeds removes an earlier error.
        problem = null
        (client.me(token) as? ApiResult.Ok)?.let { me = it.value.handle }
        when (val r = client.myOrders(token)) {
            is ApiResult.Ok -> orders = r.value
            is ApiResult.Failed -> problem = r.message
        }
        // If both calls fail, the orders message is kept; an offers failure only fills problem
        // while it is still null.
        when (val o = client.myOffers(token)) {
            is ApiResult.Ok -> offers = o.value
            is ApiResult.Failed -> problem = problem ?: o.message
        }
        // Set even after a failure. The problem branch below is checked before !loaded, so the
        // error still shows.
        loaded = true
        // Runs after every finished load, whether or not it succeeded.
        onRefreshBadge()
    }
    val events = activityEvents(orders, offers, System.currentTimeMillis())
    Column(Modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding()) {
        ThemedText("Activity", ShowCartTheme.type.title, Modifier.padding(horizontal = 16.dp, vertical = 12.dp))
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ActivityFilter.entries.forEach { f -> Pill(f.label, f == filter) { filter = f } }
        }
        // Counted over all events, not the filtered ones, so the open-offers link shows under
        // every segment.
        val waiting = Activity.needsReply(events).size
        if (waiting > 0) LinkText("$waiting ${if (waiting == 1) "offer" else "offers"} still open · see offers", Modifier.padding(horizontal = 10.dp), onOpenOffers)
        val shown = Activity.filter(events, filter)
        when {
            // Branch order matters: a missing api or token, or any problem, hides the feed even
            // when older data is loaded.
            api == null || authToken == null || problem != null ->
                ThemedText(problem ?: "Activity needs the server.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            !loaded -> Loading()
            shown.isEmpty() -> ThemedText(
                if (filter == ActivityFilter.All) "Nothing yet. Wins, purchases and offers show up here." else "Nothing under ${filter.label}.",
                ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary,
            )
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Group names and event ids serve as lazy-list keys, so two events must never
                // share an id.
                Activity.grouped(shown).forEach { (group, rows) ->
                    item(key = group.name) { Overline(group.label) }
                    items(rows, key = { it.id }) { e ->
                        val order = orders.firstOrNull { "order:${it.id}" == e.id }
                        val offer = offers.firstOrNull { "offers:${it.id}" == e.id }
                        Row(
                            Modifier.fillMaxWidth().clickable { onActivityLink(e.id, e.actor) },
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Avatar(e.actor, "", 40)
                            Column(Modifier.weight(1f)) {
                                ThemedText(Activity.describe(e, me), ShowCartTheme.type.bodyStrong, maxLines = 2)
                                val sub = Activity.subtitle(e)
                                if (sub.isNotBlank()) ThemedText(sub, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary, maxLines = 2)
                            }
                            Column(horizontalAlignment = Alignment.End) {
                                ThemedText(Activity.relativeTime(e.minutesAgo), ShowCartTheme.type.micro, color = ShowCartTheme.color.contentTertiary)
                                Box {
                                    // At most one link shows, and the first matching case wins: an
                                    // unpaid order shows Pay even if it could also be reviewed.
                                    when {
                                        order?.awaitingPayment == true -> LinkText("Pay") { onPay(order.id) }
                                        // Review shows only while the order's rating is still 0.
                                        order?.canReview == true && order.rating == 0 -> LinkText("Review") { onWriteReview(order.id) }
                                        offer?.countered == true -> LinkText("Answer", action = onOpenOffers)
                                        // An accepted offer links to its order only when it
                                        // carries an order id.
                                        offer?.accepted == true && offer.orderId.isNotBlank() -> LinkText("Order") { onOpenOrder(offer.orderId) }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
