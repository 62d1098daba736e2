package co.obveria.showcart

import kotlinx.serialization.Serializable

/**
 * A serializable singleton route that carries no arguments and has exactly one instance.
 */
@Serializable data object PurchasesRoute
