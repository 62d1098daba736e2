/*
 * Three time buckets, each carrying the label shown for it.
 */
package co.obveria.showcart.activity

enum class TimeGroup(val label: String) { Today("Today"), ThisWeek("This week"), Earlier("Earlier") }
