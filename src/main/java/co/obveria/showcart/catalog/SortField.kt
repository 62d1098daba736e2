/*
 * Sort orders a StoreQuery can request, each with a display label.
 */
package co.obveria.showcart.catalog

enum class SortField(val label: String) {
    Recent("Most recent"),
    PriceLowHigh("Price: low to high"),
    PriceHighLow("Price: high to low"),
    Popular("Most popular"),
    EndingSoon("Ending soon"),
}
