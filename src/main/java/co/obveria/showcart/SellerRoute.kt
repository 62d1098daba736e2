package co.obveria.showcart

import kotlinx.serialization.Serializable

/**
 * Seller route, addressed by the seller's handle.
 */
@Serializable
data class SellerRoute(val handle: String)
