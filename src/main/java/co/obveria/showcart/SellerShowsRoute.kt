/*
 * Field-free serializable object, so encoding it carries no payload.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerShowsRoute
