package co.obveria.showcart

import kotlinx.serialization.Serializable

/** Account Controls' list of blocked accounts. */
@Serializable data object BlockedAccountsRoute
