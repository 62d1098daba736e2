/*
 * Lists the application and access states a seller can be shown, each with its own headline, body
 * copy, optional button label and tone, so a screen can render a state from the enum value alone.
 * The tone groups states for styling, and isTerminal derives from the tone plus one waitlist
 * state.
 */
package co.obveria.showcart.seller

/**
 * cta is null for UnderReview and both waitlist states, so callers need a null check before
 * drawing a button.
 */
enum class SellerStatus(
    val title: String,
    val body: String,
    val cta: String?,
    val tone: StatusTone,
) {
    // On-platform
    Submitted(
        "We've got your application",
        "Most are reviewed the same day. We'll notify you the moment it's decided, and you can start listing on the marketplace right away.",
        "Start listing",
        StatusTone.Positive,
    ),
    /**
     * Waiting with no button; UnderReviewPostTraining shares the tone but has a CTA, so tone alone
     * does not tell whether a button appears.
     */
    UnderReview(
        "Your application is being reviewed",
        "Thanks for your interest in selling on ShowCart. Our team is looking at it now — we appreciate your patience and will be in touch soon.",
        null,
        StatusTone.Waiting,
    ),

    /**
     * The application is under review but the creator has already finished
     * Seller 101. Offers a way back into the training.
     */
    UnderReviewPostTraining(
        "Nice work finishing Seller 101",
        "Your application still needs a final look from our team. Keep an eye on your email for the decision.",
        "Revisit Seller 101",
        StatusTone.Waiting,
    ),
    /**
     * NeedsMoreInfo and IdentityFailed use Action tone, so isTerminal is false for both: the
     * seller can move on by acting.
     */
    NeedsMoreInfo(
        "We need a bit more from you",
        "Our applications team has emailed you asking for more information. Reply to that email and we'll pick your application back up.",
        "Open email",
        StatusTone.Action,
    ),
    /**
     * Waiting tone despite a Contact support button, so this state is not terminal even though its
     * CTA matches the Blocked states.
     */
    SuspiciousUnderReview(
        "Your application is on hold",
        "Something in your application needs a manual check before we can continue. This usually clears within two business days.",
        "Contact support",
        StatusTone.Waiting,
    ),
    IdentityFailed(
        "We couldn't verify your identity",
        "The ID you sent didn't match, or the photo wasn't clear enough to read. You can try again with a different document.",
        "Try again",
        StatusTone.Action,
    ),
    /**
     * RejectedPolicy, RejectedRelatedAccount and TeenRestricted are the three Blocked states; each
     * is terminal and each offers Contact support.
     */
    RejectedPolicy(
        "We can't approve this application",
        "It doesn't meet our seller policies. If you think that's a mistake, support can look at it again.",
        "Contact support",
        StatusTone.Blocked,
    ),
    RejectedRelatedAccount(
        "This application is linked to a restricted account",
        "We found another seller account connected to yours that's currently restricted. Support can explain what's needed.",
        "Contact support",
        StatusTone.Blocked,
    ),

    // Market availability
    WaitlistLaunchedCountry(
        "You're on the waitlist",
        "Live selling is open in your country but we're onboarding sellers in batches. You'll be notified as soon as a place opens up.",
        null,
        StatusTone.Waiting,
    ),
    /**
     * Waiting tone, but isTerminal names this state directly, making it the one terminal state
     * that is not Blocked. WaitlistLaunchedCountry, also Waiting, stays non-terminal.
     */
    WaitlistUnsupportedCountry(
        "Live selling isn't in your country yet",
        "We've added you to the waitlist and we'll email you the day it launches where you are. You can still buy in the meantime.",
        null,
        StatusTone.Waiting,
    ),

    // Teen
    TeenPermissionRequired(
        "We need a parent or guardian",
        "Sellers aged 13–17 can sell with a parent or legal guardian's permission. Ask them to approve this from their own account.",
        "Send request",
        StatusTone.Action,
    ),
    /**
     * Blocked, unlike TeenPermissionRequired (Action), so a teen awaiting permission is not
     * terminal but a restricted teen account is.
     */
    TeenRestricted(
        "This account can't sell",
        "Sellers aged 13–17 can only sell from a parent or guardian's account. To change this, contact seller support.",
        "Contact support",
        StatusTone.Blocked,
    ),

    // Access decision. `Approved` is the pre-training access notice.
    Approved(
        "You're approved to sell live",
        "Finish Seller 101 and you can schedule your first show. It takes about ten minutes.",
        "Start Seller 101",
        StatusTone.Positive,
    ),

    /**
     * Access to the live-selling surface once Seller 101 is complete,
     * distinct from the pre-training [Approved] notice. Its CTA leads to
     * the seller checklist.
     */
    LiveAccessGranted(
        "You're approved to go live",
        "There are a few things left to set up before your first show — products, a time, and somebody to sell to.",
        "Get ready to go live",
        StatusTone.Positive,
    );

    /**
     * Worked out on each read. Example: TeenRestricted has Blocked tone, so true;
     * WaitlistUnsupportedCountry is Waiting but matched by identity, so true;
     * SuspiciousUnderReview is Waiting and not matched, so false.
     */
    val isTerminal: Boolean get() = tone == StatusTone.Blocked || this == WaitlistUnsupportedCountry
}
