package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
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
) {
    @Composable
    operator fun invoke() {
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
                // Each callback is remembered under the line's own key, which keeps the
                // remembered slots separate on every loop pass.
                key(l.item.id) {
                // The open callback is rebuilt only when onOpenItem or the line instance changes.
                val l_onOpen: () -> Unit = remember(onOpenItem, l) { { onOpenItem.invoke(l.item.id) } }
                // busy and cart are not keys here. A remembered callback keeps the state
                // holders it was built with until one of the listed inputs changes.
                // q is the quantity requested by CartLineView. It is forwarded unchanged with
                // this line to setQuantity.
                val l_onQuantity: (Int) -> Unit = remember(token, api, scope, onCartChanged, toast, l) {
                    { q -> setQuantity(token, api, scope, busy, onCartChanged, toast, cart, l, q) }
                }
                // Removing a line is setQuantity with quantity 0 and the message "Removed",
                // not a separate request.
                val l_onRemove: () -> Unit = remember(token, api, scope, onCartChanged, toast, l) {
                    { setQuantity(token, api, scope, busy, onCartChanged, toast, cart, l, 0, "Removed") }
                }
                val l_onSave: () -> Unit = remember(token, api, scope, onCartChanged, toast, l) {
                    { saveForLater(token, api, scope, toast, busy, onCartChanged, cart, l) }
                }
                // The row receives the remembered callbacks. These stay the same instances across
                // recompositions while their inputs are unchanged.
                CartLineView(line = l, onOpenItem = l_onOpen, onQuantity = l_onQuantity, onRemove = l_onRemove, onSaveForLater = l_onSave)
                }
            }
    }
}
