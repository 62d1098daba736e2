/*
 * Checks PreBidBook, which keeps pre-bids per listing id. place returns a PreBidResult, and an
 * accepted result carries the next book. The local book() helper casts to Accepted, so any refusal
 * while chaining fails the test. The tests cover which refusal wins, raising an existing max, the
 * queue seeded for the auction engine, and clearing one listing.
 */
package co.obveria.showcart.auction

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PreBidBookTest {

    private val alice = UserId("alice")
    private val bob = UserId("bob")
    private val min = Money.dollars(5)

    private fun PreBidResult.book() = (this as PreBidResult.Accepted).book

    @Test fun `a pre-bid below the minimum is refused before the existing max is checked`() {
        val book = PreBidBook().place(alice, "x", Money.dollars(20), min, now = 1).book()
        // $4 is below both the $5 minimum and Alice's $20. The minimum is the refusal reported.
        assertEquals(PreBidResult.BelowMinimum(min), book.place(alice, "x", Money.dollars(4), min, now = 2))
    }

    @Test fun `a pre-bid must raise the bidder's existing max`() {
        val book = PreBidBook().place(alice, "x", Money.dollars(20), min, now = 1).book()
        assertEquals(
            PreBidResult.NotAboveExisting(Money.dollars(20)),
            book.place(alice, "x", Money.dollars(20), min, now = 2),
        )
    }

    @Test fun `raising replaces the entry and keeps its place in the queue`() {
        val book = PreBidBook()
            .place(alice, "x", Money.dollars(10), min, now = 1).book()
            .place(bob, "x", Money.dollars(15), min, now = 2).book()
        // Alice raises $10 to $30 after Bob's $15. The count stays 2, and seedFor still lists
        // Alice first as PlaceBid commands.
        val raised = book.place(alice, "x", Money.dollars(30), min, now = 3) as PreBidResult.Accepted
        assertTrue(raised.raised)
        assertEquals(2, raised.book.countFor("x"))
        assertEquals(
            listOf(AuctionCommand.PlaceBid(alice, Money.dollars(30)), AuctionCommand.PlaceBid(bob, Money.dollars(15))),
            raised.book.seedFor("x"),
        )
    }

    @Test fun `clearing a listing leaves the others`() {
        val book = PreBidBook()
            .place(alice, "x", Money.dollars(10), min, now = 1).book()
            .place(alice, "y", Money.dollars(10), min, now = 2).book()
            .clearListing("x")
        assertEquals(0, book.countFor("x"))
        assertEquals(1, book.countFor("y"))
    }
}
