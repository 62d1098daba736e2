package co.obveria.showcart.feature.shop

import androidx.compose.runtime.Composable
import co.obveria.showcart.network.ApiCartLine
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ShowCartApi

// Runs the checkout content with its captured arguments.
class CartCheckoutLambda4(
    val api: ShowCartApi,
    val token: String,
    val lines: List<ApiCartLine>,
    val busy: Boolean,
    val items: List<ApiItemCard>,
    val others: List<ApiSellerGroup>,
    val onCartChanged: () -> Unit,
    val onDismiss: () -> Unit,
    val onRetry: () -> Unit,
    val onOpenItem: (String) -> Unit,
    val onApply: () -> Unit,
    val onRemove: () -> Unit,
    val onSave: () -> Unit,
) {
    /**
     * Same positional contract as CartCheckoutLambda3.
     * Reordering or dropping a captured field here shifts every later argument.
     */
    @Composable
    operator fun invoke() {
        CartCheckoutContent(
            api, token, lines, busy, items, others, onCartChanged,
            onDismiss, onRetry, onOpenItem, onApply, onRemove, onSave,
        )
    }
}
