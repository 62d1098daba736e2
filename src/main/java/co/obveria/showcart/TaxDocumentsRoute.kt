package co.obveria.showcart

import kotlinx.serialization.Serializable

/** Type-safe route for tax documents. */
@Serializable
internal data object TaxDocumentsRoute
