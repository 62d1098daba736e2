/*
 * Drives AuctionEngine.reduce as a state machine. Each call takes a state, a command and a clock
 * time in milliseconds, and returns a Transition holding the next state and the events emitted.
 * Every test opens one lot at t=0 that starts at $10 and runs to 60,000. The rules give a
 * 10-second snipe window, 15-second extensions and at most one extension. The tests cover proxy
 * bidding, the increment ladder, anti-snipe timing and how closing settles against a reserve.
 */
package co.obveria.showcart.auction

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AuctionEngineTest {

    private val alice = UserId("alice")
    private val bob = UserId("bob")
    private val rules = AuctionRules(snipeWindowMillis = 10_000, snipeExtensionMillis = 15_000, maxExtensions = 1)

    private fun lot(reserve: Money? = null) =
        Lot(LotId("l1"), ShowId("s1"), "Card", startingBid = Money.dollars(10), reserve = reserve, durationMillis = 60_000)

    /** Opens at t=0 (ends at 60 000) and applies the bids, all at t=1000 unless given. */
    private fun run(reserve: Money? = null, vararg bids: Pair<UserId, Long>): Transition {
        var t = AuctionEngine.reduce(AuctionState.Idle, AuctionCommand.OpenLot(lot(reserve), rules), 0)
        // Each bid reduces from the previous transition's state, so the returned Transition holds
        // only the last bid's events.
        bids.forEach { (who, dollars) ->
            t = AuctionEngine.reduce(t.state, AuctionCommand.PlaceBid(who, Money.dollars(dollars)), 1_000)
        }
        return t
    }

    private fun running(t: Transition) = t.state as AuctionState.Running

    // --- proxy bidding ---

    @Test fun `a covered bid is accepted but trails, and the leader pays one step over it`() {
        // Alice's $20 ceiling covers Bob's $15. The price moves to $15 plus the $2 step for that
        // tier, $17, and Bob's acceptance reports leads = false.
        val t = run(null, alice to 20, bob to 15)
        assertEquals(AuctionEvent.BidAccepted(bob, Money.dollars(17), leads = false), t.events.single())
        assertEquals(alice, running(t).standing.leader?.bidder)
    }

    @Test fun `a higher ceiling takes the lead capped at its own max and outbids the leader`() {
        // Bob's $21 beats Alice's $20. The price stops at Bob's own $21 ceiling rather than $20 +
        // $2 = $22.
        val t = run(null, alice to 20, bob to 21)
        assertEquals(
            listOf(
                AuctionEvent.BidAccepted(bob, Money.dollars(21), leads = true),
                AuctionEvent.Outbid(alice, bob, Money.dollars(21)),
            ),
            t.events,
        )
    }

    @Test fun `equal ceilings go to the earlier bid`() {
        // The later equal bid only lifts the price to $20. It does not take the lead.
        val t = run(null, alice to 20, bob to 20)
        assertEquals(alice, running(t).standing.leader?.bidder)
        assertEquals(Money.dollars(20), running(t).standing.price)
    }

    @Test fun `bids below the minimum or not above your own max are rejected`() {
        // The first rejection reports the $10 starting bid as the minimum. The second reports
        // Alice's existing $20 ceiling.
        assertEquals(
            AuctionEvent.BidRejected(alice, RejectReason.BelowMinimum, Money.dollars(10)),
            run(null, alice to 9).events.single(),
        )
        assertEquals(
            AuctionEvent.BidRejected(alice, RejectReason.NotAboveYourMax, Money.dollars(20)),
            run(null, alice to 20, alice to 20).events.single(),
        )
    }

    @Test fun `a bid with no lot running is rejected`() {
        val t = AuctionEngine.reduce(AuctionState.Idle, AuctionCommand.PlaceBid(alice, Money.dollars(5)), 0)
        assertEquals(RejectReason.NoLotRunning, (t.events.single() as AuctionEvent.BidRejected).reason)
    }

    // --- bid ladder ---

    @Test fun `the ladder switches tier at each bound and keeps the last tier above all bounds`() {
        val ladder = BidLadder.DEFAULT
        // Money(999) is one minor unit short of $10, so it still gets the $1 step. Exactly $10
        // already gets $2.
        assertEquals(Money.dollars(1), ladder.incrementAt(Money(999)))
        assertEquals(Money.dollars(2), ladder.incrementAt(Money.dollars(10)))
        assertEquals(Money.dollars(50), ladder.incrementAt(Money.dollars(5_000)))
    }

    @Test fun `the minimum next bid is the starting bid, then one step over the price`() {
        assertEquals(Money.dollars(10), running(run()).minimumNextBid)
        // Alice at $50 over Bob at $15 stands at $17, so the next bid must be $17 + $2 = $19.
        assertEquals(Money.dollars(19), running(run(null, alice to 50, bob to 15)).minimumNextBid)
    }

    // --- anti-snipe ---

    @Test fun `a bid inside the window extends the end from now, up to the cap`() {
        val open = run()
        // 55,000 is within 10,000 of the 60,000 end. The new end is counted from the bid time,
        // 55,000 + 15,000 = 70,000, not from the old end.
        val first = AuctionEngine.reduce(open.state, AuctionCommand.PlaceBid(alice, Money.dollars(10)), 55_000)
        assertEquals(AuctionEvent.Extended(70_000, extension = 1), first.events.last())
        assertEquals(70_000, running(first).endsAt)

        // maxExtensions = 1: the next late bid is accepted without moving the end.
        val second = AuctionEngine.reduce(first.state, AuctionCommand.PlaceBid(bob, Money.dollars(20)), 65_000)
        assertEquals(70_000, running(second).endsAt)
        assertTrue(second.events.none { it is AuctionEvent.Extended })
    }

    @Test fun `a bid outside the window leaves the end alone and one at the end is too late`() {
        val early = run(null, alice to 10)
        assertEquals(60_000, running(early).endsAt)
        // A bid exactly at endsAt is LotClosed, so bids are taken only while the time is before
        // the end.
        val late = AuctionEngine.reduce(early.state, AuctionCommand.PlaceBid(bob, Money.dollars(50)), 60_000)
        assertEquals(RejectReason.LotClosed, (late.events.single() as AuctionEvent.BidRejected).reason)
    }

    // --- reserve and unsold ---

    @Test fun `closing with no bids is unsold`() {
        val t = AuctionEngine.reduce(run().state, AuctionCommand.CloseLot, 61_000)
        // With no bids, the lot settles with no winner and a zero price.
        assertEquals(AuctionState.Settled(lot(), null, Money.ZERO, UnsoldReason.NoBids), t.state)
    }

    @Test fun `a lone bidder whose ceiling covers the reserve wins at the reserve`() {
        // A lone bidder with a $100 ceiling stands at the $10 start, below the $50 reserve.
        val t = AuctionEngine.reduce(run(Money.dollars(50), alice to 100).state, AuctionCommand.CloseLot, 61_000)
        // On close, the lone bidder's price is raised to the $50 reserve because the $100 ceiling
        // allows it. A $40 ceiling cannot reach the reserve, and the lot goes unsold.
        assertEquals(AuctionEvent.Sold(lot(Money.dollars(50)), alice, Money.dollars(50)), t.events.single())
        val short = AuctionEngine.reduce(run(Money.dollars(50), alice to 40).state, AuctionCommand.CloseLot, 61_000)
        assertEquals(AuctionEvent.Unsold(lot(Money.dollars(50)), UnsoldReason.ReserveNotMet), short.events.single())
    }

    @Test fun `a met reserve sells to the leader at the standing price, and closing again does nothing`() {
        val sold = AuctionEngine.reduce(run(Money.dollars(50), alice to 100, bob to 60).state, AuctionCommand.CloseLot, 61_000)
        // Alice's $100 covers Bob's $60, so she pays one step over it, $65, which already clears
        // the reserve.
        assertEquals(AuctionEvent.Sold(lot(Money.dollars(50)), alice, Money.dollars(65)), sold.events.single())
        // Closing a settled lot leaves the state unchanged and emits nothing.
        val again = AuctionEngine.reduce(sold.state, AuctionCommand.CloseLot, 62_000)
        assertEquals(sold.state, again.state)
        assertTrue(again.events.isEmpty())
        assertNull((again.state as AuctionState.Settled).unsoldReason)
    }
}
