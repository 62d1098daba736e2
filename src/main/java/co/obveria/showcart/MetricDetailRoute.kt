/*
 * Serializable route key for one metric's detail screen, keyed by metricId.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data class MetricDetailRoute(val metricId: String)
