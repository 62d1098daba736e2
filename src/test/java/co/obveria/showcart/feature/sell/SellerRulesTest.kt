/*
 * Checks the seller screens' pure helpers without any UI: price text to and from minor units,
 * which orders each OrderFilter selects, and the order in which stockOrder lists items.
 */
package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiInventoryItem
import co.obveria.showcart.network.ApiOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SellerRulesTest {

    @Test
    fun pricesParseToMinorUnitsAndRejectMalformedInput() {
        // Blank input counts as zero, not an error; only malformed text or more than two decimals
        // gives null.
        assertEquals(0L, parseMoneyMinor("  "))
        assertEquals(2000L, parseMoneyMinor("20"))
        assertEquals(2050L, parseMoneyMinor("20.5"))
        // A leading point is allowed: .05 is 5 minor units.
        assertEquals(5L, parseMoneyMinor(".05"))
        assertNull(parseMoneyMinor("20.505"))
        assertNull(parseMoneyMinor("1.2.3"))
        assertNull(parseMoneyMinor("."))
    }

    @Test
    fun pricesFormatBackForTheEditorFields() {
        // Zero formats as empty, so an unset price leaves the field blank, and whole amounts drop
        // their decimals; the last check proves that a formatted value parses back unchanged.
        assertEquals("", moneyText(0))
        assertEquals("20", moneyText(2000))
        assertEquals("20.05", moneyText(2005))
        assertEquals(2005L, parseMoneyMinor(moneyText(2005)))
    }

    /**
     * The amounts are fixed; only the status and the return status vary between orders.
     */
    private fun order(status: String, returnStatus: String = "None") =
        ApiOrder("o", "buyer", "seller", "s", "Lot", 1000, 500, 1500, 1300, status, 1L, returnStatus = returnStatus)

    @Test
    fun orderFiltersSliceByStatusAndReturnsOverlap() {
        val orders = listOf(
            order("AwaitingPayment"), order("Paid"), order("Shipped"),
            order("Delivered", returnStatus = "Requested"), order("Cancelled"),
        )
        fun count(f: OrderFilter) = orders.count(f.matches)
        assertEquals(5, count(OrderFilter.All))
        assertEquals(1, count(OrderFilter.ToShip))
        assertEquals(1, count(OrderFilter.Unpaid))
        assertEquals(1, count(OrderFilter.Shipped))
        assertEquals(2, count(OrderFilter.Done))
        // A delivered order with a return request is both Done and under Returns.
        assertEquals(1, count(OrderFilter.Returns))
    }

    private fun item(id: String, state: String, sortOrder: Long) =
        ApiInventoryItem(id, id, 1000, "Brand New", 1, 0, 1, 40_000, state, sortOrder = sortOrder)

    @Test
    fun stockKeepsTheSellersOrderWithSoldItemsLast() {
        val items = listOf(item("a", "Sold", 0), item("b", "Ready", 3), item("c", "Ready", 1), item("d", "Sold", 2))
        // Ready items come first by sortOrder (c at 1 before b at 3), then Sold items, also by
        // sortOrder (a at 0 before d at 2).
        assertEquals(listOf("c", "b", "a", "d"), stockOrder(items).map { it.id })
    }
}
