/*
 * Shows the cart and runs its changes and checkout. One effect loads the cart and the saved items
 * and reruns whenever the reload counter goes up. A second effect, keyed on the loaded cart, asks
 * the server for a new quote after each change. setQuantity and saveForLater write the server's
 * answer into the shared cart state and then call onCartChanged. That calls the host and bumps
 * reload, so the cart and saved list are fetched again. When checkout is tapped while some lines
 * have a problem, CartCheckoutContent replaces the button and runs those helpers on each such
 * line. busy is shared by all these actions.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.background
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiCart
import co.obveria.showcart.network.ApiCartLine
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ApiQuote
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.CheckoutLine
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.cart
import co.obveria.showcart.network.quote
import co.obveria.showcart.network.setCartQuantity
import co.obveria.showcart.network.toggleSaved
import co.obveria.showcart.network.wishlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The cart: one group per seller (CartLinesContent), the server's quote of the lines that can be
 * bought (CartTotals), and checkout of those lines. Lines with a problem (sold out, too few left)
 * stay in the cart but are left out of checkout; checking out with such lines asks first.
 */
@Composable
fun CartScreen(
    api: ShowCartApi?,
    authToken: String?,
    onBack: () -> Unit,
    onNavigateListing: (String) -> Unit,
    onShowCart: (List<CheckoutLine>) -> Unit,
    onShopNow: () -> Unit,
    onShowSaved: () -> Unit,
    onChanged: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    // Held as a MutableState object because setQuantity and saveForLater take the state itself and
    // write the server's cart into it.
    val cart = remember { mutableStateOf<ApiCart?>(null) }
    val busy = remember { mutableStateOf(false) }
    var saved by remember { mutableStateOf<List<ApiItemCard>>(emptyList()) }
    var quote by remember { mutableStateOf<ApiQuote?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    // True while the panel for problem lines stands in place of the checkout button.
    var asking by remember { mutableStateOf(false) }
    // Increased to make the load effect run again.
    var reload by remember { mutableIntStateOf(0) }
    // Empty when there is no token. The loaders below are given authToken itself, null included.
    val token = authToken.orEmpty()

    LaunchedEffect(api, authToken, reload) {
        val client = api ?: return@LaunchedEffect
        // A failure keeps the previous cart on screen, so the error page only shows when no cart
        // was ever loaded.
        when (val r = client.cart(authToken)) {
            is ApiResult.Ok -> { cart.value = r.value; problem = null }
            is ApiResult.Failed -> problem = r.message
        }
        (client.wishlist(authToken) as? ApiResult.Ok)?.let { saved = it.value }
    }
    val current = cart.value
    // The totals are the server's quote of the lines that can be bought, asked again on every
    // change of the cart.
    LaunchedEffect(current) {
        val client = api ?: return@LaunchedEffect
        val lines = current?.buyable.orEmpty().map { CheckoutLine(it.item.id, it.quantity) }
        // Set to null when nothing is buyable or the quote call fails, and null hides the totals.
        quote = if (lines.isEmpty()) null else (client.quote(authToken, lines) as? ApiResult.Ok)?.value
    }
    // Remembered per onChanged; reload++ writes through to the remembered state.
    val onCartChanged: () -> Unit = remember(onChanged) { { onChanged(); reload++ } }
    // Built from the cart as of this recomposition, and sends only the buyable lines.
    val checkout = { onShowCart(current?.buyable.orEmpty().map { CheckoutLine(it.item.id, it.quantity) }) }

    ShopPage("Cart", onBack, toast) {
        when {
            // Order matters: no api, or an error with no cart ever loaded, takes priority over
            // loading and the empty cart.
            api == null || (current == null && problem != null) -> Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                SecondaryButton("Try again", { reload++ })
            }
            current == null -> Loading()
            current.lines.isEmpty() -> Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                ThemedText("Your cart is empty.", ShowCartTheme.type.headline)
                ThemedText("Buy-now items you add from the shop land here.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                PrimaryButton("Shop now", onShopNow, Modifier.fillMaxWidth())
                if (saved.isNotEmpty()) SecondaryButton("Saved items (${saved.size})", onShowSaved, Modifier.fillMaxWidth())
            }
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Groups are keyed by seller handle, so each seller must appear in only one group.
                items(ApiSellerGroup.of(current.lines), key = { it.sellerHandle }) { group ->
                    Column(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md))
                            .background(ShowCartTheme.color.surfacePanel).padding(12.dp),
                    ) {
                        // CartLinesContent returns a composable function that the trailing ()
                        // calls at once.
                        CartLinesContent(group.lines, group.first, onNavigateListing, token, api, scope, onCartChanged, toast, busy, cart)()
                    }
                }
                item {
                    Column(Modifier.padding(top = 8.dp)) {
                        quote?.let { CartTotals(it) }
                        // Lines whose problem text is not empty; these stay in the cart but are
                        // left out of buyable.
                        val stuck = current.lines.filter { it.problem.isNotEmpty() }
                        // The panel shows only while asking is true and problem lines remain. Once
                        // they are gone, the checkout button comes back.
                        if (asking && stuck.isNotEmpty()) {
                            CartCheckoutContent(
                                api, token, stuck, busy.value, saved, ApiSellerGroup.of(current.buyable), onCartChanged,
                                onDismiss = { asking = false },
                                onRetry = { asking = false; reload++ },
                                onOpenItem = onNavigateListing,
                                onApply = { asking = false; checkout() },
                                onRemove = { stuck.forEach { l -> setQuantity(token, api, scope, busy, onCartChanged, toast, cart, l, 0, "Removed") } },
                                onSave = { stuck.forEach { l -> saveForLater(token, api, scope, toast, busy, onCartChanged, cart, l) } },
                            )
                        } else {
                            // The label counts units, not lines: buyable lines with quantities 1
                            // and 3 show "Check out (4)". The button is disabled when nothing is
                            // buyable or an action is running.
                            PrimaryButton(
                                "Check out (${current.buyable.sumOf { it.quantity }})",
                                { if (stuck.isNotEmpty()) asking = true else checkout() },
                                Modifier.fillMaxWidth().padding(top = 12.dp),
                                enabled = current.buyable.isNotEmpty() && !busy.value,
                            )
                        }
                        if (saved.isNotEmpty()) {
                            LinkText("Saved for later (${saved.size})", Modifier.padding(top = 8.dp), action = onShowSaved)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Asked before checking out a cart with lines that can't be bought: shows those [lines] with their
 * problem, what still goes ahead ([others]), and lets the buyer remove or save them, look again, or
 * check out the rest. Saved-for-later [items] are listed so the buyer sees where saved lines go.
 */
@Composable
internal fun CartCheckoutContent(
    api: ShowCartApi,
    token: String,
    lines: List<ApiCartLine>,
    busy: Boolean,
    items: List<ApiItemCard>,
    others: List<ApiSellerGroup>,
    onCartChanged: () -> Unit,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
    onOpenItem: (String) -> Unit,
    onApply: () -> Unit,
    onRemove: () -> Unit,
    onSave: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().padding(top = 12.dp).clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Uses the singular only when exactly one line has a problem.
        ThemedText(
            if (lines.size == 1) "1 item can't be bought" else "${lines.size} items can't be bought",
            ShowCartTheme.type.headline,
        )
        lines.forEach { l ->
            ItemRow(l.item.coverUrl, l.item.title, l.problem, l.item.id.hashCode(), size = 40, modifier = Modifier.clickable { onOpenItem(l.item.id) })
        }
        // Units across the groups that can go ahead: groups with quantities [2] and [1, 1] give 4
        // from 2 sellers.
        val count = others.sumOf { g -> g.lines.sumOf { it.quantity } }
        ThemedText(
            if (count == 0) "Nothing else in your cart can be bought right now."
            else "The rest — $count from ${others.size} ${if (others.size == 1) "seller" else "sellers"} — can go ahead.",
            ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
        )
        if (items.isNotEmpty()) {
            ThemedText("${items.size} saved for later.", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            LinkText("Remove them", action = onRemove)
            LinkText("Save for later", action = onSave)
            LinkText("Check again", action = onRetry)
            LinkText("Not now", action = onDismiss)
        }
        // Disabled when nothing else can be bought or an action is running.
        PrimaryButton("Check out the rest", onApply, Modifier.fillMaxWidth(), enabled = count > 0 && !busy)
    }
}

/**
 * Sets [line]'s quantity on the server (0 removes it). The returned cart replaces [cart]; the toast
 * says [message] when one is given, or the server's problem.
 */
internal fun setQuantity(
    token: String,
    api: ShowCartApi,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    onCartChanged: () -> Unit,
    toast: Toast,
    cart: MutableState<ApiCart?>,
    line: ApiCartLine,
    quantity: Int,
    message: String? = null,
) {
    // Set before the launch, so the buttons are disabled at once.
    busy.value = true
    scope.launch {
        // A negative quantity is raised to 0, which removes the line.
        when (val r = api.setCartQuantity(token, line.item.id, quantity.coerceAtLeast(0))) {
            is ApiResult.Ok -> {
                // The cart the server returns replaces the local one; onCartChanged then also
                // triggers a full reload.
                cart.value = r.value
                onCartChanged()
                // Without a message, a change that succeeds shows no toast.
                if (message != null) toast.show(message)
            }
            is ApiResult.Failed -> toast.show(r.message, true)
        }
        // Cleared after either outcome.
        busy.value = false
    }
}

/** Moves [line] to the saved items and out of the cart. */
internal fun saveForLater(
    token: String,
    api: ShowCartApi,
    scope: CoroutineScope,
    toast: Toast,
    busy: MutableState<Boolean>,
    onCartChanged: () -> Unit,
    cart: MutableState<ApiCart?>,
    line: ApiCartLine,
) {
    busy.value = true
    scope.launch {
        // The server toggles: an item that was already saved comes back unsaved, so it is
        // toggled once more.
        var saved = api.toggleSaved(token, line.item.id)
        // Ok(false) means the first toggle removed an existing save, so a second toggle saves it
        // again. Ok(true) is left as it is.
        if (saved is ApiResult.Ok && !saved.value) saved = api.toggleSaved(token, line.item.id)
        // If either toggle call fails, the function stops before touching the cart, so the line
        // stays in it.
        if (saved is ApiResult.Failed) {
            toast.show(saved.message, true)
            busy.value = false
            return@launch
        }
        // Quantity 0 takes the line out of the cart once it has been saved.
        when (val r = api.setCartQuantity(token, line.item.id, 0)) {
            is ApiResult.Ok -> {
                cart.value = r.value
                onCartChanged()
                toast.show("Saved for later")
            }
            is ApiResult.Failed -> toast.show(r.message, true)
        }
        busy.value = false
    }
}
