/*
 * The four outcomes that MetricResult.status chooses between for a metric.
 */
package co.obveria.showcart.account

enum class MetricStatus { NotEnoughData, Meeting, AtRisk, Failing }
