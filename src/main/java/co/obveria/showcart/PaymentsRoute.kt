package co.obveria.showcart

import kotlinx.serialization.Serializable

/** Viewer payment history. */
@Serializable data object PaymentsRoute
