/*
 * Builds the checkout flow from a server quote rather than from the lines passed in. An effect
 * asks for that quote again whenever the api, token, lines or applied coupon change, and the whole
 * page is drawn from the answer. The buyer picks an address and a card, each preset to the entry
 * marked default or else the first one. The buyer may also apply or clear a coupon, then place the
 * order in a coroutine. A successful order stores the returned orders in `placed`, which swaps the
 * screen for OrderPlaced on the next composition.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiQuote
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.CheckoutLine
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.checkout
import co.obveria.showcart.network.quote
import kotlinx.coroutines.launch

/**
 * Checkout of shop items: the server's quote of [lines] (with a coupon when one is applied), the
 * ship-to address and the card, then the order. Once placed, the orders are listed with the ways
 * on: the order itself, purchases, or home.
 */
@Composable
internal fun ShopCheckoutScreen(
    api: ShowCartApi?,
    token: String?,
    lines: List<CheckoutLine>,
    fromCart: Boolean,
    addresses: List<ShopAddress>,
    cards: List<ShopCard>,
    onAddAddress: () -> Unit,
    onAddCard: () -> Unit,
    onBack: () -> Unit,
    onOrdered: (String) -> Unit,
    onPurchases: () -> Unit,
    onHome: () -> Unit,
    onCountsChanged: () -> Unit,
) {
    // Tied to this composition, so a checkout still running when the screen leaves composition is
    // cancelled along with it.
    val scope = rememberCoroutineScope()
    // Handed to ShopPage, so a failed checkout shows its message at the foot of the page.
    val toast = remember { Toast() }
    // Null until the first successful quote. A later failure only sets `problem`, so the previous
    // quote stays on screen.
    var quote by remember { mutableStateOf<ApiQuote?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    // Saved with the route, so a coupon stays applied while the buyer adds an address or a card.
    var couponInput by rememberSaveable { mutableStateOf("") }
    // The coupon the shown quote was asked with.
    var coupon by rememberSaveable { mutableStateOf("") }
    // Keyed on `addresses`, so a changed list resets the choice to the default address, or else
    // the first. For example, adding an address brings back the default pick. With an empty list
    // the id is null, which keeps Place order disabled.
    var addressId by remember(addresses) { mutableStateOf((addresses.firstOrNull { it.isDefault } ?: addresses.firstOrNull())?.id) }
    // Same rule as the address: a new card list resets the choice to its default card, or else its
    // first; an empty list gives null.
    var cardId by remember(cards) { mutableStateOf((cards.firstOrNull { it.isDefault } ?: cards.firstOrNull())?.id) }
    // True from the tap until checkout answers; it disables the button and swaps its label.
    var placing by remember { mutableStateOf(false) }
    // Non-null once checkout succeeds; from then on only OrderPlaced is composed.
    var placed by remember { mutableStateOf<List<ApiOrder>?>(null) }

    // Apply and Clear change `coupon`, which restarts this effect and cancels any quote still in
    // flight. With no api nothing is requested, and the page shows the offline text.
    LaunchedEffect(api, token, lines, coupon) {
        val client = api ?: return@LaunchedEffect
        // Ok replaces the quote and clears the problem. Failed leaves the old quote in place.
        when (val r = client.quote(token, lines, coupon)) {
            is ApiResult.Ok -> { quote = r.value; problem = null }
            is ApiResult.Failed -> problem = r.message
        }
    }

    // Copied to a local val so the delegated state can be smart-cast to non-null.
    val orders = placed
    if (orders != null) {
        // Returns straight after, so none of the checkout page is composed once orders exist.
        OrderPlaced(orders, onOrdered, onPurchases, onHome)
        return
    }
    ShopPage("Checkout", onBack, toast) {
        // Local copy for the same smart cast as `orders`.
        val q = quote
        // No api shows the offline text. An error before any quote shows that error. Otherwise the
        // page is still waiting for the first quote.
        if (api == null || q == null) {
            if (problem != null || api == null) ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            else Loading()
            return@ShopPage
        }
        // Looked up again on each composition; null when nothing is chosen or the chosen id has
        // left the list.
        val address = addresses.firstOrNull { it.id == addressId }
        val card = cards.firstOrNull { it.id == cardId }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows come from the quote's lines, so prices and quantities are the server's.
            // `itemId` must be unique within them, since LazyColumn rejects duplicate keys.
            items(q.lines, key = { it.itemId }) { l ->
                ItemRow(l.coverUrl, l.title, "${l.quantity} × ${money(l.unitMinor)} · ${l.sellerName}", l.itemId.hashCode(), size = 48) {
                    ThemedText(money(l.lineMinor), ShowCartTheme.type.bodyStrong)
                }
            }
            // Any problem here also disables Place order.
            if (q.problems.isNotEmpty()) {
                items(q.problems) { p -> ThemedText(p, ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.statusDanger) }
            }
            item {
                Overline("Coupon")
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Typing changes only `couponInput`; a new quote is asked for only when Apply
                    // is tapped.
                    ShopField(couponInput, { couponInput = it }, "Coupon code", Modifier.weight(1f))
                    // Trims the text first. Applying the same code twice leaves `coupon`
                    // unchanged, so the effect does not run again.
                    LinkText("Apply", action = { coupon = couponInput.trim() })
                    // Offered only while a coupon is applied; it empties both the field and the
                    // applied code.
                    if (coupon.isNotEmpty()) LinkText("Clear", action = { coupon = ""; couponInput = "" })
                }
                // A coupon problem takes precedence, so its label is hidden whenever the quote
                // turned the code down.
                if (q.couponProblem.isNotBlank()) {
                    ThemedText(q.couponProblem, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger)
                } else if (q.couponLabel.isNotBlank()) {
                    ThemedText(q.couponLabel, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusSuccess)
                }
            }
            item {
                Overline("Ship to")
                // Every address is offered, and a tap only changes which id is chosen.
                addresses.forEach { a ->
                    Choice(a.id == addressId, a.name, a.oneLine) { addressId = a.id }
                }
                LinkText("Add an address", action = onAddAddress)
            }
            item {
                Overline("Pay with")
                // Only the default card gets a subtitle; Choice hides the blank one.
                cards.forEach { c -> Choice(c.id == cardId, c.label, if (c.isDefault) "Default" else "") { cardId = c.id } }
                LinkText("Add a card", action = onAddCard)
            }
            item {
                Column(Modifier.padding(top = 8.dp)) {
                    CartTotals(q)
                    PrimaryButton(
                        if (placing) "Placing order…" else "Place order · ${money(q.totalMinor)}",
                        {
                            placing = true
                            // A coupon the quote turned down is left off, so the order matches the
                            // total shown.
                            val code = if (q.couponProblem.isBlank()) coupon else ""
                            scope.launch {
                                // Sends the original `lines`, not `q.lines`. Address and card are
                                // non-null here, because the button is enabled only when both are
                                // chosen.
                                when (val r = api.checkout(token, lines, code, address?.toShipTo(), card?.label.orEmpty(), fromCart)) {
                                    is ApiResult.Ok -> { placed = r.value; onCountsChanged() }
                                    is ApiResult.Failed -> toast.show(r.message, true)
                                }
                                // Reached after either result. On success `placed` has already
                                // switched the screen.
                                placing = false
                            }
                        },
                        Modifier.fillMaxWidth().padding(top = 12.dp),
                        enabled = !placing && address != null && card != null && q.lines.isNotEmpty() && q.problems.isEmpty(),
                    )
                    // When both are missing, the address hint wins.
                    if (address == null || card == null) {
                        ThemedText(
                            if (address == null) "Add where to ship it." else "Add a card to pay with.",
                            ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The chosen entry gets a 2 dp border in the primary colour, and the others get 1 dp in the subtle
 * colour. The clip comes before background and clickable, so both follow the rounded shape.
 */
@Composable
private fun Choice(selected: Boolean, title: String, subtitle: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(ShowCartTheme.shape.md)
    Column(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).clip(shape)
            .background(ShowCartTheme.color.surfacePanel)
            .border(if (selected) 2.dp else 1.dp, if (selected) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.borderSubtle, shape)
            .clickable(onClick = onClick).padding(12.dp),
    ) {
        ThemedText(title, ShowCartTheme.type.bodyStrong)
        // A blank subtitle draws nothing, so non-default cards show only their label.
        if (subtitle.isNotBlank()) ThemedText(subtitle, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
    }
}

/** After the order is placed: each order, then the ways on. */
@Composable
private fun OrderPlaced(orders: List<ApiOrder>, onOrdered: (String) -> Unit, onPurchases: () -> Unit, onHome: () -> Unit) {
    // Back goes home rather than to the finished checkout.
    ShopPage("Order placed", onHome) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // With three orders this reads "Thanks — 3 orders are in, one per seller."
            ThemedText(
                if (orders.size == 1) "Thanks — your order is in." else "Thanks — ${orders.size} orders are in, one per seller.",
                ShowCartTheme.type.headline,
            )
            // Each order's row opens that order.
            orders.forEach { o -> Row(Modifier.clickable { onOrdered(o.id) }) { OrderPlacedRow(o)() } }
            // Only with exactly one order; with several, the rows above are the way in.
            if (orders.size == 1) PrimaryButton("View order", { onOrdered(orders.first().id) }, Modifier.fillMaxWidth())
            SecondaryButton("See purchases", onPurchases, Modifier.fillMaxWidth())
            LinkText("Keep shopping", action = onHome)
        }
    }
}
