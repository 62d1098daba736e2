/*
 * Builds test applications by folding a valid answer into each required step of the track,
 * skipping only the step given as the exception, so a test can leave exactly that one step open.
 */
package co.obveria.showcart.seller

/** Test data: an application with a valid answer for every required step of [track] but [except]. */
fun answeredApplication(track: SellerTrack = SellerTrack.Live, except: ApplicationStep? = null): SellerApplication =
    ApplicationFlow.required(track).filter { it != except }.fold(SellerApplication(track)) { app, step ->
        when (step) {
            ApplicationStep.PrimaryCategory -> app.with(step, "sneakers")
            ApplicationStep.PhoneNumber -> app.with(step, "7700 900123")
            ApplicationStep.VerifyCode -> app.with(step, "123456")
            ApplicationStep.Address -> app.with(step, Answer(details = AddressField.entries.filter { it.required }.associate { it.key to "x" }))
            // Only the Verified identity state counts as answered, so a Pending value here would
            // leave the identity step unanswered.
            ApplicationStep.Identity -> app.with(step, IdentityState.Verified.name)
            ApplicationStep.Terms -> app.with(step, Answer.AGREED)
            else -> app.with(step, Options.forStep(step).first().label)
        }
    }
