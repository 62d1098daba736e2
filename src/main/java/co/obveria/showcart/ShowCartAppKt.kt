package co.obveria.showcart

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch
import co.obveria.showcart.account.Address as AccountAddress
import co.obveria.showcart.account.PaymentKind
import co.obveria.showcart.account.PaymentMethod as AccountPaymentMethod
import co.obveria.showcart.feature.shop.ShopAddress
import co.obveria.showcart.network.CheckoutLine
import co.obveria.showcart.orders.Address as CheckoutAddress
import co.obveria.showcart.orders.PaymentKind as CheckoutPaymentKind
import co.obveria.showcart.orders.PaymentMethod as CheckoutPaymentMethod

// Small state accessors and the helpers that navigate, open links and launch background work.

private fun showCartAppEntry(entry: State<NavBackStackEntry?>): NavBackStackEntry? = entry.value

private fun sellPitchValue(sellPitch: State<Boolean>): Boolean = sellPitch.value

@Suppress("NOTHING_TO_INLINE")
internal inline fun setSellPitch(sellPitch: MutableState<Boolean>, value: Boolean) {
    sellPitch.value = value
}

private fun showReminderValue(showReminder: State<Boolean>): Boolean = showReminder.value

private inline fun setShowReminder(showReminder: MutableState<Boolean>, value: Boolean) {
    showReminder.value = value
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun pay(scope: kotlinx.coroutines.CoroutineScope, nav: androidx.navigation.NavHostController, orderId: String) {
    // Navigation runs only after syncOrders returns, in the same coroutine; the caller itself
    // returns at once.
    scope.launch {
        AppGraph.syncOrders()
        nav.navigate(CheckoutRoute(AppGraph.attachedOrders[orderId]?.value ?: orderId))
    }
}

internal fun openLink(nav: NavHostController, link: String, actor: String) {
    // Only the first colon splits the link, so any later colons stay in the value.
    val kind = link.substringBefore(':')
    // With no colon the value is empty rather than the whole link, so bare kinds like "offers"
    // still match, and "item" alone navigates with an empty id.
    val value = link.substringAfter(':', "")
    when (kind) {
        "order" -> nav.navigate(BuyerOrderRoute(value))
        "seller" -> nav.navigate(StoreRoute(value))
        "thread" -> nav.navigate(ChatRoute(value))
        "offers" -> nav.navigate(OffersRoute)
        "item" -> nav.navigate(ListingRoute(value))
        "show" -> nav.navigate(LiveRoute(value))
        "sellerorder" -> nav.navigate(SellerOrderRoute(value))
        "selleroffers" -> nav.navigate(SellRoute)
        "reviews" -> nav.navigate(SellerReviewsRoute)
        // Unknown kinds fall back to the actor's storefront, unless this account sells.
        else -> if (actor.isNotBlank() && !AppGraph.sellsOnThisAccount()) nav.navigate(StoreRoute(actor))
    }
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun refreshBadges(scope: kotlinx.coroutines.CoroutineScope) {
    scope.launch { AppGraph.refreshBadges() }
}

/** True when this destination is the one of [route] (a route object or instance). */
internal fun NavDestination.matches(route: Any): Boolean = hasRoute(route::class)

/** "Get started" on the upsell sheet: hides the sheet and opens the seller application. */
internal fun sellerUpsellStart(nav: NavHostController, setPitch: (Boolean) -> Unit) {
    setPitch(false)
    nav.navigate(SellerApplicationRoute)
}

/** "Continue" on the abandoned-application reminder: hides it and resumes the application. */
internal fun reminderStart(nav: NavHostController, setShowReminder: (Boolean) -> Unit) {
    setShowReminder(false)
    nav.navigate(SellerApplicationRoute)
}

fun AccountPaymentMethod.toCheckoutMethod(): CheckoutPaymentMethod {
    val paymentKind = when (kind) {
        PaymentKind.Card -> CheckoutPaymentKind.Card
        PaymentKind.PayPal -> CheckoutPaymentKind.PayPal
        PaymentKind.GooglePay -> CheckoutPaymentKind.GooglePay
        // Checkout has no Apple Pay or bank kinds: both pay in place without a redirect, like a
        // device wallet and a card.
        PaymentKind.ApplePay -> CheckoutPaymentKind.GooglePay
        PaymentKind.BankAccount -> CheckoutPaymentKind.Card
    }
    // Cards show the brand label with the last four digits; other kinds show their display text
    // with a blank detail.
    val name = if (kind == PaymentKind.Card) brand.label else display
    val detail = if (kind == PaymentKind.Card) "\u00b7\u00b7\u00b7\u00b7$last4" else ""
    return CheckoutPaymentMethod(id = id, kind = paymentKind, label = name, detail = detail)
}

fun AccountAddress.toCheckoutAddress(): CheckoutAddress = CheckoutAddress(
    name = name,
    line1 = line1,
    line2 = line2,
    city = city,
    region = region,
    postcode = postcode,
    country = country.label,
)

/**
 * The output only reads back correctly through decodeLines when no item id contains ',' or ':'.
 */
fun List<CheckoutLine>.encode(): String = joinToString(",") { "${it.itemId}:${it.quantity}" }

// Parses comma-separated "id:qty" pairs; a missing or invalid quantity counts as 1, blank ids are skipped.
fun decodeLines(text: String): List<CheckoutLine> = text.split(',').mapNotNull { part ->
    val id = part.substringBefore(':').trim()
    // The number is not trimmed, so "a: 2" counts as 1, as do "a:2:3" and values too large for an
    // Int.
    val qty = part.substringAfter(':', "1").toIntOrNull() ?: 1
    // A zero or negative quantity becomes 1, so "a:0" decodes to quantity 1.
    if (id.isEmpty()) null else CheckoutLine(id, qty.coerceAtLeast(1))
}

internal fun AccountAddress.toShopAddress(): ShopAddress = ShopAddress(
    id = id,
    name = name,
    line1 = line1,
    line2 = line2,
    city = city,
    region = region,
    postcode = postcode,
    country = country.label,
    phone = phone,
    isDefault = isDefault,
)
