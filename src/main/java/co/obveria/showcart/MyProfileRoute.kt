package co.obveria.showcart

import kotlinx.serialization.Serializable

/** Edit-own-profile screen. */
@Serializable data object MyProfileRoute
