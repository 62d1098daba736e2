/*
 * Declares every step a seller can meet, each with a title, the question text shown under it and a
 * StepKind. ApplicationFlow.steps filters these entries in declaration order, so that order drives
 * next, previous, positionOf and resumeAt; moving a constant moves it in the flow.
 * ApplicationFlow.problem switches on kind to choose a validation rule, and Submitted is where
 * navigation ends.
 */
package co.obveria.showcart.seller

/**
 * Every step a seller can meet, in flow order.
 *
 * The whole application is just these in order; validation switches on [StepKind].
 */
enum class ApplicationStep(val title: String, val question: String, val kind: StepKind) {

    /**
     * Info kind, so problem always returns null here. required() also drops Intro by name, so it
     * never blocks submitting, yet it still counts in positionOf's total.
     */
    Intro(
        title = "Sell live on ShowCart",
        question = "A few questions about what you sell, then identity and payout. Most people finish in five minutes.",
        kind = StepKind.Info,
    ),

    // -- About your business ---------------------------------------------------
    PrimaryCategory(
        title = "Which category will you sell in most often?",
        question = "This decides who sees your shows first, so pick where most of your stock sits.",
        kind = StepKind.SingleChoice,
    ),
    /**
     * Optional: a blank answer returns null from problem, and canSubmit ignores this step. Any
     * non-blank single choice is accepted.
     */
    SecondaryCategory(
        title = "Anything else you sell?",
        question = "Add a second category if you sell across two. Buyers browsing it will find you too.",
        kind = StepKind.SingleChoice,
    ),
    /**
     * A required SingleChoice step. An empty answer gives "Required"; any chosen value passes.
     */
    InventorySize(
        title = "How many items do you have to sell?",
        question = "A rough estimate. It tells us which selling tools to switch on for you.",
        kind = StepKind.SingleChoice,
    ),
    Sales(
        title = "How much have you sold in the last year?",
        question = "Across every channel, not just live. There's no wrong answer here.",
        kind = StepKind.SingleChoice,
    ),
    /**
     * Required on every track, since it is neither live-only nor optional.
     */
    EntityType(
        title = "What best describes you?",
        question = "This decides which tax details we need from you, and nothing else.",
        kind = StepKind.SingleChoice,
    ),

    // -- About your audience ---------------------------------------------------
    SellerPresence(
        title = "Where do you sell or promote today?",
        question = "Select all that apply. We'll match the tools and support to how you already work.",
        kind = StepKind.MultiChoice,
    ),
    /**
     * Optional MultiChoiceDetail. Each picked option that Options.isExclusive does not mark needs
     * a non-blank detail keyed by its label. For example, picking A and B with a detail only for A
     * gives "Add your" plus B's lowercased detail label, or "B details" when that label is blank.
     */
    SellingPlatform(
        title = "Where else do you sell?",
        question = "Select all that apply and add a link to your store.",
        kind = StepKind.MultiChoiceDetail,
    ),
    /**
     * Same detail rule as SellingPlatform, and also optional.
     */
    SocialMedia(
        title = "How do you promote your items?",
        question = "Select all that apply and add your usernames, so we can help your existing audience find you here.",
        kind = StepKind.MultiChoiceDetail,
    ),
    WebsiteEntry(
        title = "What's your website?",
        question = "If you run a shop online, add it. Our team uses it to fast-track review.",
        kind = StepKind.Text,
    ),
    TeamSize(
        title = "How big is your team?",
        question = "How many people work on this full or part time? Solo sellers and teams get different tools.",
        kind = StepKind.SingleChoice,
    ),
    /**
     * Live-only, with PhoneNumber, VerifyCode and Identity. Other tracks skip all four, so their
     * positionOf total is four smaller.
     */
    WeeklyCommitment(
        title = "How much time could you go live each week?",
        question = "Once in a while or every day — both work. You can change this whenever you like.",
        kind = StepKind.SingleChoice,
    ),

    // -- Verification ----------------------------------------------------------
    PhoneNumber(
        title = "What's your phone number?",
        question = "We verify every seller by phone. It keeps buyers safe and it's the fastest way to reach you about a show.",
        kind = StepKind.Phone,
    ),
    /**
     * Only digits are counted and must equal CODE_LENGTH, so "123 456" passes and "12345" gives
     * "Enter all 6 digits". The question text states 6 as well.
     */
    VerifyCode(
        title = "Enter your verification code",
        question = "We sent a 6-digit code to your phone.",
        kind = StepKind.Code,
    ),

    // -- Payouts ---------------------------------------------------------------
    Address(
        title = "Where should we send purchases and returns?",
        question = "Use your legal name exactly as it appears on your ID — a mismatch holds up your payouts.",
        kind = StepKind.Address,
    ),
    /**
     * Optional. A non-empty value must be at least 5 characters after trimming, so " AB12 " (4
     * after trim) is too short.
     */
    VatNumber(
        title = "Add your tax number",
        question = "VAT, GST or JCT, if you're registered for one. Skip it if you're not.",
        kind = StepKind.Text,
    ),
    /**
     * Payout kind: any non-empty answer is accepted, but the step is still required on every
     * track.
     */
    Payment(
        title = "Where should we send your money?",
        question = "Payouts land here 48–72 hours after each buyer receives their order.",
        kind = StepKind.Payout,
    ),

    // -- Identity --------------------------------------------------------------
    Identity(
        title = "Verify your identity",
        question = "A photo of your ID and a quick selfie. Required before you can go live or take a payout.",
        kind = StepKind.Identity,
    ),

    // -- Terms -----------------------------------------------------------------
    Terms(
        title = "The seller rules",
        question = "Short, and all of them matter. Read them before you agree.",
        kind = StepKind.Consent,
    ),
    /**
     * Notifications kind falls to problem's else branch, so it never fails validation. It comes
     * after Terms, the submit step, so next from Terms lands here. notificationsEnabled reads it
     * as "enabled".
     */
    NotificationOptIn(
        title = "Turn on notifications for seller cash bonuses",
        question = "You'll be notified when new cash incentives, bonuses and seller rewards become available to you.",
        kind = StepKind.Notifications,
    ),

    // -- Terminal --------------------------------------------------------------
    // Never a validation target.
    Submitted(
        title = "Application sent",
        question = "We'll review it and come back to you.",
        kind = StepKind.Terminal,
    );

    /**
     * Only Submitted is terminal. required() filters it out, and next() returns it once it runs
     * past the last step.
     */
    val isTerminal: Boolean get() = this == Submitted
}
