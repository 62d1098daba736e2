package co.obveria.showcart

import co.obveria.showcart.network.ApiSellerCard

/**
 * Usable directly as an onClick; hands the callback only the seller's handle.
 */
internal class SellerOpenAction(
    private val onOpenSeller: (String) -> Unit,
    private val seller: ApiSellerCard,
) : () -> Unit {
    override fun invoke() {
        onOpenSeller(seller.handle)
    }
}
