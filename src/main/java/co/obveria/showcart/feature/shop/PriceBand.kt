/*
 * Price filter choices, each a label with min and max bounds; Any sets both to 0.
 */
package co.obveria.showcart.feature.shop

enum class PriceBand(val label: String, val min: Long, val max: Long) {
    Any("Any price", 0, 0),
    Under25("Under $25", 0, 2500),
    To100("$25 – $100", 2500, 10000),
    To500("$100 – $500", 10000, 50000),
    Over500("$500+", 50000, 0),
}
