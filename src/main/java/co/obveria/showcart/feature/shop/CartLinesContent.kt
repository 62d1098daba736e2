package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiCart
import co.obveria.showcart.network.ApiCartLine
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ShowCartApi
import kotlinx.coroutines.CoroutineScope

// One seller's group in the cart: seller header, shipping note, then a view per cart line.
internal class CartLinesContent(
    private val lines: List<ApiCartLine>,
    private val first: ApiItemCard,
    private val onOpenItem: (String) -> Unit,
    private val token: String,
    private val api: ShowCartApi,
    private val scope: CoroutineScope,
    private val onCartChanged: () -> Unit,
    private val toast: Toast,
    private val busy: MutableState<Boolean>,
    private val cart: MutableState<ApiCart?>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer,
            "C150@6310L552,160@7070L4,161@7138L5,158@6891L300,*164@7276L9,167@7426L28,168@7505L29,169@7583L35,170@7673L22,165@7318L412:CartCheckout.kt#8ubyoe")
        // The body is skipped only when the low two bits of changed equal 2 and the composer is
        // skipping. Any other value, such as 0 or 1, forces the group to run.
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // This start event is paired with traceEventEnd below. Both ends use the same
                // isTraceInProgress check, so an early return between them would leave the trace
                // open.
                traceEventStart(-139791458, changed, -1,
                    "co.obveria.showcart.feature.shop.CartScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CartCheckout.kt:150)")
            }
            Row(
               verticalAlignment = Alignment.CenterVertically,
               horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
               Avatar(handle = first.sellerHandle, url = first.sellerAvatarUrl, size = 24)
               ThemedText(text = "Ships from " + first.sellerName, style = ShowCartTheme.type.body.copy(fontWeight = FontWeight.SemiBold), modifier = Modifier.weight(1f))
            }
            ThemedText(text = "One parcel — shipping is charged once for everything from this seller.", color = ShowCartTheme.color.contentSecondary, style = ShowCartTheme.type.caption)
            // A Divider is drawn before every line, including the first, so the shipping note is
            // always separated from the first line. An empty list shows only the header and the
            // note.
            for (l in lines) {
                Divider()
                // Each callback gets its own replace group with a distinct key. This keeps the
                // four remembered slots separate on every loop pass.
                composer.startReplaceGroup(-1360964385)
                sourceInformation(composer, "CC(remember):CartCheckout.kt#9igjgp")
                // The open callback is rebuilt only when onOpenItem or the line instance changes.
                // Composer.Empty means nothing has been stored yet, as on first composition.
                val openInvalid = composer.changed(onOpenItem) or composer.changedInstance(l)
                val openRemembered = composer.rememberedValue()
                val l_onOpen: () -> Unit = if (openInvalid || openRemembered === Composer.Empty) {
                    val onOpen: () -> Unit = { onOpenItem.invoke(l.item.id) }
                    composer.updateRememberedValue(onOpen)
                    onOpen
                } else openRemembered as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1360961856)
                sourceInformation(composer, "CC(remember):CartCheckout.kt#9igjgp")
                // busy and cart are not checked here. A remembered callback keeps the state
                // holders it was built with until one of the listed inputs changes.
                val quantityInvalid = composer.changed(token) or composer.changedInstance(api) or
                        composer.changedInstance(scope) or composer.changed(onCartChanged) or
                        composer.changed(toast) or composer.changedInstance(l)
                val quantityRemembered = composer.rememberedValue()
                val l_onQuantity: (Int) -> Unit = if (quantityInvalid || quantityRemembered === Composer.Empty) {
                    // q is the quantity requested by CartLineView. It is forwarded unchanged with
                    // this line to setQuantity.
                    val onQuantity: (Int) -> Unit = { q ->
                        setQuantity(token, api, scope, busy, onCartChanged, toast, cart, l, q)
                        Unit
                    }
                    composer.updateRememberedValue(onQuantity)
                    onQuantity
                } else quantityRemembered as (Int) -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1360959354)
                sourceInformation(composer, "CC(remember):CartCheckout.kt#9igjgp")
                val removeInvalid = composer.changed(token) or composer.changedInstance(api) or
                        composer.changedInstance(scope) or composer.changed(onCartChanged) or
                        composer.changed(toast) or composer.changedInstance(l)
                val removeRemembered = composer.rememberedValue()
                val l_onRemove: () -> Unit = if (removeInvalid || removeRemembered === Composer.Empty) {
                    // Removing a line is setQuantity with quantity 0 and the message "Removed",
                    // not a separate request.
                    val onRemove: () -> Unit = { setQuantity(token, api, scope, busy, onCartChanged, toast, cart, l, 0, "Removed") }
                    composer.updateRememberedValue(onRemove)
                    onRemove
                } else removeRemembered as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1360956487)
                sourceInformation(composer, "CC(remember):CartCheckout.kt#9igjgp")
                val saveInvalid = composer.changed(token) or composer.changedInstance(api) or
                        composer.changedInstance(scope) or composer.changed(onCartChanged) or
                        composer.changed(toast) or composer.changedInstance(l)
                val saveRemembered = composer.rememberedValue()
                val l_onSave: () -> Unit = if (saveInvalid || saveRemembered === Composer.Empty) {
                    val onSave: () -> Unit = { saveForLater(token, api, scope, toast, busy, onCartChanged, cart, l) }
                    composer.updateRememberedValue(onSave)
                    onSave
                } else saveRemembered as () -> Unit
                composer.endReplaceGroup()
                // The row receives the remembered callbacks. These stay the same instances across
                // recompositions while their inputs are unchanged.
                CartLineView(line = l, onOpenItem = l_onOpen, onQuantity = l_onQuantity, onRemove = l_onRemove, onSaveForLater = l_onSave)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
