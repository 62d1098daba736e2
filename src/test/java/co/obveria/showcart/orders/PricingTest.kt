/*
 * Unit checks of fee and amount rules: Pricing.quote under the default and under a custom
 * FeeSchedule, Money's basis-point rounding, DemoWallet's four-part split, and an order whose
 * discount is bigger than its total.
 */
package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.UserId
import org.junit.Assert.assertEquals
import org.junit.Test

class PricingTest {

    @Test fun `the default schedule takes commission and processing from the seller and adds shipping for the buyer`() {
        val q = Pricing.quote(Money.dollars(100))
        assertEquals(Money.dollars(100), q.itemTotal)
        // $100 + $6 default shipping = $106 for the buyer. The seller gets 100 − 8 commission −
        // 3.20 processing = 88.80, which is Money(8_880).
        assertEquals(Money.dollars(106), q.buyerTotal)
        assertEquals(Money.ZERO, q.buyerProtection)
        assertEquals(Money.dollars(8), q.commission)
        assertEquals(Money(320), q.processing)
        assertEquals(Money(8_880), q.sellerPayout)
    }

    @Test fun `explicit zero shipping overrides the default`() {
        // Passing ZERO shipping counts as a choice, so the buyer pays the item price alone.
        assertEquals(Money.dollars(100), Pricing.quote(Money.dollars(100), shipping = Money.ZERO).buyerTotal)
    }

    @Test fun `buyer protection is charged to the buyer only`() {
        val schedule = FeeSchedule(buyerProtectionBps = 500, buyerProtectionFixed = Money.dollars(1))
        val q = Pricing.quote(Money.dollars(100), shipping = Money.ZERO, schedule = schedule)
        // 5% of $100 plus the $1 fixed part is $6, which goes on the buyer's total. The seller
        // payout stays at 8,880.
        assertEquals(Money.dollars(6), q.buyerProtection)
        assertEquals(Money.dollars(106), q.buyerTotal)
        assertEquals(Money(8_880), q.sellerPayout)
    }

    @Test fun `basis points round half away from zero`() {
        // 5,000 bps is one half: 3 × 0.5 = 1.5 rounds to 2, and −1.5 rounds to −2.
        assertEquals(Money(2), Money(3).bps(5_000))
        assertEquals(Money(-2), Money(-3).bps(5_000))
    }

    @Test fun `pay in 4 puts the remainder on the first instalment`() {
        // 1,001 split four ways is 250 each with 1 left over, and that 1 goes on the first
        // instalment.
        assertEquals(Money(251) to Money(250), DemoWallet.instalments(Money(1_001)))
    }

    @Test fun `a discount larger than the total charges nothing`() {
        val order = Order(
            OrderId("o1"), ShowId("s1"), "Lot", "seller", UserId("me"),
            Pricing.quote(Money(400), shipping = Money(100)), OrderStatus.Paid, placedAt = 0, shipTo = null, paidWith = null, discount = Money(700),
        )
        // The order totals 400 + 100 = 500, less than the 700 discount, so charged stops at zero
        // instead of going negative.
        assertEquals(Money.ZERO, order.charged)
    }
}
