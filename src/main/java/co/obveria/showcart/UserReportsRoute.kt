package co.obveria.showcart

import kotlinx.serialization.Serializable

/** Type-safe route for user reports. */
@Serializable
internal data object UserReportsRoute
