package co.obveria.showcart

import kotlinx.serialization.Serializable

/** The signed-in user's reviews. */
@Serializable data object MyReviewsRoute
