/*
 * Unit checks of the rewards rules. Rewards.stateOf ranks a coupon's states, balance adds up the
 * coupons that can be spent, and countdown and expiryNotice format the time left. The referral
 * helpers total what was earned and word the programme headline. Coupons are built by c() relative
 * to a fixed now.
 */
package co.obveria.showcart.rewards

import co.obveria.showcart.auction.Money
import org.junit.Assert.assertEquals
import org.junit.Test

/** Coupon states, the spendable balance, countdowns and referral totals. */
class RewardsRulesTest {
    private val now = 1_000_000L
    /**
     * Expiry defaults to one past now, so a coupon is live unless a test sets expiresAt = now,
     * which already counts as expired.
     */
    private fun c(amount: Long, expiresAt: Long = now + 1, redeemed: Boolean = false, applied: Boolean = false) =
        Coupon("C$amount", Money.dollars(amount), expiresAt = expiresAt, redeemedThisWeek = redeemed, applied = applied)

    @Test fun `expiry outranks everything, then a weekly redemption, then the wallet, then applied`() {
        // Traced from the cases below: with both flags false a payment method is needed; with only
        // the first true an address is needed; with both true an applied coupon reads Applied.
        assertEquals(CouponState.Expired, Rewards.stateOf(c(5, expiresAt = now, redeemed = true), now, true, true))
        assertEquals(CouponState.RedeemedThisWeek, Rewards.stateOf(c(5, redeemed = true), now, false, false))
        assertEquals(CouponState.NeedsPaymentMethod, Rewards.stateOf(c(5, applied = true), now, false, false))
        assertEquals(CouponState.NeedsAddress, Rewards.stateOf(c(5, applied = true), now, true, false))
        assertEquals(CouponState.Applied, Rewards.stateOf(c(5, applied = true), now, true, true))
    }

    @Test fun `the balance counts only spendable credits`() {
        val coupons = listOf(c(5), c(7, applied = true), c(11, expiresAt = now), c(13, redeemed = true))
        // c(5) and the applied c(7) count, for $12. c(11) has expired and c(13) was redeemed this
        // week.
        assertEquals(Money.dollars(12), Rewards.balance(coupons, now, true, true))
        // With the first flag false, nothing can be spent.
        assertEquals(Money.ZERO, Rewards.balance(coupons, now, false, true))
    }

    @Test fun `countdowns fold days into hours and notices read today for no days left`() {
        // 90,061,999 ms is 1 day 1 h 1 min 1.999 s. The day folds into 25 hours and the fraction
        // is dropped. A negative value shows as zero.
        assertEquals("25h:01m:01s", Rewards.countdown(90_061_999))
        assertEquals("0h:00m:00s", Rewards.countdown(-5))
        // 0 days reads "today", and 1 day takes the singular.
        assertEquals(listOf("Credits expire today!", "Credits expire in 1 day", "Credits expire in 3 days"), listOf(0, 1, 3).map(Rewards::expiryNotice))
    }

    @Test fun `only complete referrals are earned and the programme words a random reward as up to`() {
        val referrals = listOf(Referral("a", ReferralStatus.Complete, Money.dollars(20), 1), Referral("b", ReferralStatus.Pending, Money.dollars(50), 2))
        // Only the complete referral counts, so $20 is earned; the pending one counts as 1
        // pending.
        assertEquals(Money.dollars(20), Rewards.earned(referrals))
        assertEquals(1, Rewards.pending(referrals))
        assertEquals("Bring a friend, earn up to $200.00", ReferralProgram.default.headline)
        // The "up to" wording comes only from randomised, and turning it off drops those words.
        assertEquals("Bring a friend, earn $200.00", ReferralProgram.default.copy(randomised = false).headline)
        assertEquals("https://demo.example/app/download/App.apk?ref=demobuyer", DemoRewards.inviteLink("demobuyer"))
    }
}
