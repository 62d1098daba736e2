/*
 * Sorts orders by placedAt, largest first, by swapping the arguments to compareValues.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiOrder

/** Newest orders first. */
class NewestOrderFirst : Comparator<ApiOrder> {
    override fun compare(a: ApiOrder, b: ApiOrder): Int = compareValues(b.placedAt, a.placedAt)
}
