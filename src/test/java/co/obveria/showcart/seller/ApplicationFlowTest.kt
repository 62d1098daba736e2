package co.obveria.showcart.seller

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** ApplicationFlow: resume point, required steps, the live and marketplace tracks, validation, identity state. */
class ApplicationFlowTest {

    private val address = Answer(details = AddressField.entries.filter { it.required }.associate { it.key to "x" })

    private fun complete(track: SellerTrack) = answeredApplication(track)

    @Test
    fun resumesAtFirstRequiredStepNotValidlyAnswered() {
        val fresh = SellerApplication()
        assertEquals(ApplicationStep.PrimaryCategory, ApplicationFlow.resumeAt(fresh))
        // The optional SecondaryCategory is passed over.
        assertEquals(ApplicationStep.InventorySize, ApplicationFlow.resumeAt(fresh.with(ApplicationStep.PrimaryCategory, "plants")))
        // A refused answer does not count: a short phone number leaves the seller on that step.
        val live = complete(SellerTrack.Live).with(ApplicationStep.PhoneNumber, "12 34")
        assertEquals(ApplicationStep.PhoneNumber, ApplicationFlow.resumeAt(live))
        assertFalse(ApplicationFlow.canSubmit(live))
        assertEquals(ApplicationStep.Submitted, ApplicationFlow.resumeAt(complete(SellerTrack.Live)))
    }

    @Test
    fun requiredStepsLeaveOutOptionalIntroAndSubmitted() {
        val required = ApplicationFlow.required(SellerTrack.Live)
        assertTrue(required.none { it in ApplicationFlow.optional })
        assertFalse(ApplicationStep.Intro in required || ApplicationStep.Submitted in required)
        // Optional steps are never missing, so a complete application can be sent without them.
        assertTrue(ApplicationFlow.canSubmit(complete(SellerTrack.Live)))
        assertEquals(1f, ApplicationFlow.progress(complete(SellerTrack.Live)))
    }

    @Test
    fun marketplaceTrackSkipsTheLiveOnlySteps() {
        val liveOnly = listOf(ApplicationStep.WeeklyCommitment, ApplicationStep.PhoneNumber, ApplicationStep.VerifyCode, ApplicationStep.Identity)
        assertTrue(ApplicationFlow.steps(SellerTrack.Live).containsAll(liveOnly))
        assertTrue(ApplicationFlow.steps(SellerTrack.Marketplace).none { it in liveOnly })
        val market = SellerApplication(SellerTrack.Marketplace)
        assertEquals(ApplicationStep.Address, ApplicationFlow.next(market, ApplicationStep.TeamSize))
        assertEquals(ApplicationStep.WeeklyCommitment, ApplicationFlow.next(SellerApplication(), ApplicationStep.TeamSize))
        // A marketplace seller can submit with no phone or identity at all.
        assertTrue(ApplicationFlow.canSubmit(complete(SellerTrack.Marketplace)))
        assertNull(ApplicationFlow.previous(market, ApplicationStep.Intro))
    }

    @Test
    fun refusedAnswers() {
        assertEquals("Enter all 6 digits", ApplicationFlow.problem(ApplicationStep.VerifyCode, Answer.of("12345")))
        assertEquals("Add your city", ApplicationFlow.problem(ApplicationStep.Address, address.withDetail("city", " ")))
        assertEquals("Enter a valid website address", ApplicationFlow.problem(ApplicationStep.WebsiteEntry, Answer.of("my shop")))
        assertEquals("Add your ebay store url",
            ApplicationFlow.problem(ApplicationStep.SellingPlatform, Answer().toggled("eBay", exclusive = false)))
        // Empty is fine on an optional step, not on a required one.
        assertNull(ApplicationFlow.problem(ApplicationStep.VatNumber, null))
        assertEquals("Required", ApplicationFlow.problem(ApplicationStep.Terms, Answer()))
    }

    @Test
    fun identityState() {
        val app = SellerApplication()
        assertEquals(IdentityState.Unstarted, ApplicationFlow.identityState(app))
        assertEquals(IdentityState.Unstarted, ApplicationFlow.identityState(app.with(ApplicationStep.Identity, "verified")))
        val pending = app.with(ApplicationStep.Identity, IdentityState.Pending.name)
        assertEquals(IdentityState.Pending, ApplicationFlow.identityState(pending))
        // Only Verified lets the seller past the identity step.
        assertFalse(pending.answered(ApplicationStep.Identity))
        assertTrue(app.with(ApplicationStep.Identity, IdentityState.Verified.name).answered(ApplicationStep.Identity))
    }
}
