package co.obveria.showcart.feature.shop

import androidx.compose.runtime.Composer
import co.obveria.showcart.network.ApiCartLine
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ShowCartApi

// Re-runs the checkout content with its captured arguments when its group recomposes.
class CartCheckoutLambda3(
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
    val changedFlags: Int,
    val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The arguments are passed by position, so their order must match cartCheckoutContent3's
     * parameters. Only the composer and force value come from this call; everything else is fixed
     * when the instance is created.
     */
    override fun invoke(composer: Composer, force: Int) {
        cartCheckoutContent3(
            api, token, lines, busy, items, others, onCartChanged,
            onDismiss, onRetry, onOpenItem, onApply, onRemove, onSave,
            changedFlags, defaultFlags, composer, force,
        )
    }
}
