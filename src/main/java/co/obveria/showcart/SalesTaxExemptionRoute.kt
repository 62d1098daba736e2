/*
 * Declares a field-less serializable singleton; every encoded copy decodes to this one object.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SalesTaxExemptionRoute
