/*
 * Checks the account rule objects with plain JUnit and no Android. Each test builds values
 * directly and compares what the rules return. Expected lists are compared whole, so message
 * wording and order are part of each rule.
 */
package co.obveria.showcart.account

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rules under the seller and account settings: health standing and metric status, payout
 * blockers, early-payout requirements, deletion blockers and profile problems.
 */
class AccountRulesTest {

    /**
     * Only id and status vary between the violations these tests need.
     */
    private fun violation(id: String, status: ViolationStatus) =
        Violation(id, "Late shipping", "Warning", "None", occurredAt = 0L, status = status)

    @Test
    fun standingCountsOnlyActiveAndAppealedViolations() {
        // Every metric has zero samples, so the standing cases below differ only in their
        // violations.
        val metrics = HealthMetric.entries.map { MetricResult(it, 0, 0) }
        // An overturned violation counts for nothing and leaves Excellent. One under appeal still
        // counts, giving Good; two active give Fair, and three give Poor.
        assertEquals(PolicyStanding.Excellent, AccountHealthReport(metrics, listOf(violation("a", ViolationStatus.Overturned)), true).standing)
        assertEquals(PolicyStanding.Good, AccountHealthReport(metrics, listOf(violation("a", ViolationStatus.UnderAppeal)), true).standing)
        val three = listOf("a", "b", "c").map { violation(it, ViolationStatus.Active) }
        assertEquals(PolicyStanding.Fair, AccountHealthReport(metrics, three.take(2), true).standing)
        assertEquals(PolicyStanding.Poor, AccountHealthReport(metrics, three, true).standing)
    }

    @Test
    fun metricStatusFollowsTheRateAgainstTheStandard() {
        // Picks whichever metric has a 95% standard. 94/100 falls below it and is Failing, 96/100
        // is above it but AtRisk, and 100/100 is Meeting; 9 samples are too few.
        val metric = HealthMetric.entries.first { it.standardPercent == 95.0 }
        assertEquals(MetricStatus.NotEnoughData, MetricResult(metric, 9, 0).status)
        assertEquals(MetricStatus.Failing, MetricResult(metric, 100, 94).status)
        assertEquals(MetricStatus.AtRisk, MetricResult(metric, 100, 96).status)
        assertEquals(MetricStatus.Meeting, MetricResult(metric, 100, 100).status)
        // Failing and at-risk rates are the report's problems, so the account isn't healthy.
        val report = AccountHealthReport(listOf(MetricResult(metric, 100, 94), MetricResult(metric, 100, 100)), emptyList(), true)
        // Only the failing 94/100 result counts as a problem; the 100/100 result does not.
        assertEquals(1, report.problems.size)
        assertFalse(report.healthy)
    }

    @Test
    fun payoutBlockers() {
        val bank = PayoutAccount("pa-1", PayoutRail.Bank, "6789", "Ada", isDefault = true, verified = true)
        val funded = SellerBalance(availableCents = 5_000)
        // With nothing missing the list is empty. Otherwise the messages come in a fixed order:
        // account, identity, cleared balance.
        assertEquals(emptyList<String>(), Payouts.blockers(bank, funded, identityVerified = true))
        assertEquals(
            listOf("Add a payout account", "Verify your identity", "Nothing has cleared for payout yet"),
            Payouts.blockers(null, SellerBalance(), identityVerified = false),
        )
        // An unverified account gives one message about verification instead of the
        // missing-account one.
        assertTrue(Payouts.blockers(bank.copy(verified = false), funded, true).single().contains("still being verified"))
    }

    @Test
    fun earlyPayoutNeedsSalesOrOrdersPlusShowsAndRating() {
        // Default criteria. 100 orders, 10 shows and a 4.8 rating meet them with no sales at all.
        val criteria = EarlyPayoutCriteria()
        val byOrders = SellerStats(lifetimeSalesCents = 0, lifetimeOrders = 100, shows = 10, rating = 4.8)
        assertEquals(EarlyPayoutStatus.Eligible, EarlyPayout.status(byOrders, criteria))
        // The sales and orders lines are alternatives: either one meets both.
        assertTrue(EarlyPayout.requirements(byOrders, criteria).all { it.met })
        val lowRating = byOrders.copy(rating = 4.6)
        // A 4.6 rating fails that line alone, and one unmet line makes the status Ineligible.
        assertEquals(listOf("Seller rating"), EarlyPayout.requirements(lowRating, criteria).filterNot { it.met }.map { it.label })
        assertEquals(EarlyPayoutStatus.Ineligible, EarlyPayout.status(lowRating, criteria))
        // paused gives Paused even though every requirement is met.
        assertEquals(EarlyPayoutStatus.Paused, EarlyPayout.status(byOrders, criteria, paused = true))
    }

    @Test
    fun deletionBlockers() {
        // All-zero counts block nothing. Each count above zero adds one message, in this order,
        // with the count in the text and a plural above one.
        assertEquals(emptyList<String>(), Controls.deletionBlockers(0, 0, 0L, 0))
        assertEquals(
            listOf("1 order awaiting payment", "2 orders not yet delivered", "A payout still on its way to you", "3 active listings"),
            Controls.deletionBlockers(unpaidOrders = 1, undeliveredOrders = 2, pendingPayoutCents = 100L, activeListings = 3),
        )
    }

    @Test
    fun profileProblemsInOrder() {
        // Each call changes one or two fields from a profile that passes; the taken set stays
        // fixed.
        fun problem(handle: String = "ada_l", name: String = "Ada", bio: String = "") =
            Profiles.problem(handle, name, bio, taken = setOf("Grace"))
        assertEquals(null, problem())
        // With both name and handle blank, the name problem is reported first.
        assertEquals(ProfileFieldProblem.NameEmpty, problem(name = " ", handle = ""))
        assertEquals(ProfileFieldProblem.HandleEmpty, problem(handle = " "))
        // 2 characters is too short, 25 too long, and a space is not an allowed character. A
        // 161-character bio is over the limit.
        assertEquals(ProfileFieldProblem.HandleTooShort, problem(handle = "ad"))
        assertEquals(ProfileFieldProblem.HandleTooLong, problem(handle = "a".repeat(25)))
        assertEquals(ProfileFieldProblem.HandleCharset, problem(handle = "ada lovelace"))
        assertEquals(ProfileFieldProblem.BioTooLong, problem(bio = "x".repeat(161)))
        // Taken handles are matched without regard to case.
        assertEquals(ProfileFieldProblem.HandleTaken, problem(handle = "grace"))
    }
}
