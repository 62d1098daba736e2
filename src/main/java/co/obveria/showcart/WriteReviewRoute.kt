package co.obveria.showcart

import kotlinx.serialization.Serializable

/** Writes (or edits) the review of one order. */
@Serializable
data class WriteReviewRoute(val orderId: String)
