/*
 * Empty serializable singleton; its serializer is generated by kotlinx.serialization.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerTrainingRoute
