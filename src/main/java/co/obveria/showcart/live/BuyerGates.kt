package co.obveria.showcart.live

object BuyerGates {
    /**
     * Works out what is missing from the buyer's set-up, and where to send them first.
     */
    fun setupDestination(readiness: BuyerReadiness): BidBlocker = when {
        // Unlike BuyerReadiness.blocker, a buyer missing both is sent to Payment first.
        // Verification is never returned here, so None means only that set-up is complete.
        !readiness.hasPaymentMethod -> BidBlocker.Payment
        !readiness.hasAddress -> BidBlocker.Address
        else -> BidBlocker.None
    }

    /**
     * The set-up gate. The copy is one task, payment and shipping together.
     */
    fun setupGate(): GateContent = GateContent(
        title = "To buy in a show we need your payment and shipping details",
        body = "To bid on auctions you need a payment method and a delivery address on file. " +
            "All bids and purchases are final.",
        highlight = "You won't be charged until you buy something.",
        primary = "Add info",
    )

    /**
     * The payment hold releases in full after this many days. Placing the hold is not charging.
     */
    const val HOLD_RELEASE_DAYS = 7

    /**
     * The copy for each step of the verified-buyer flow.
     */
    fun verifiedBuyerGate(step: VerifiedBuyerStep, holdAmount: String): GateContent = when (step) {
        VerifiedBuyerStep.Intro -> GateContent(
            title = "Become a verified buyer to bid in this show",
            body = "This seller only takes bids from verified buyers. It keeps their auctions " +
                "clean and it protects you from bidding against people who never pay.",
            primary = "Get verified",
            secondary = "Another time",
        )
        // Both texts use HOLD_RELEASE_DAYS, so the body and footnote always give the same number
        // of days.
        VerifiedBuyerStep.AuthorizeHold -> GateContent(
            title = "Verify your payment information",
            body = "We'll place a temporary hold of $holdAmount on your card to confirm the " +
                "funds are there. This isn't a charge, and we release it in full after " +
                HOLD_RELEASE_DAYS.let { "$it days" } + ".",
            primary = "Authorize",
            secondary = "Another time",
            fineprint = "You agree we may take this charge if you place a misleading or troll " +
                "bid against our terms. Otherwise the hold is released after " +
                HOLD_RELEASE_DAYS.let { "$it days" } + ", and your bank may take a few more to " +
                "show it.",
        )
        VerifiedBuyerStep.Authorized -> GateContent(
            title = "You're verified",
            body = "You're free to bid in this show and any other. Happy bidding.",
            primary = "Start bidding",
        )
        VerifiedBuyerStep.SubmitId -> GateContent(
            title = "Send a photo of your ID",
            body = "A passport, driving licence or national ID card. Checks usually finish " +
                "in one to three minutes.",
            primary = "Take photo",
            secondary = "Another time",
        )
        VerifiedBuyerStep.Submitted -> GateContent(
            title = "Thanks — that's with us",
            body = "We'll let you know as soon as your ID check is approved. You can keep " +
                "watching in the meantime.",
            primary = "Watch live",
        )
        VerifiedBuyerStep.Pending -> GateContent(
            title = "Awaiting approval",
            body = "Your ID check is still with us. We'll notify you the moment it's decided.",
            primary = "Watch live",
            secondary = "Send it again",
        )
        VerifiedBuyerStep.Failed -> GateContent(
            title = "We couldn't verify that",
            body = "The photo wasn't clear enough to read, or the details didn't match your " +
                "account. Try again with a different document.",
            primary = "Try again",
            secondary = "Another time",
        )
    }

    /** The gate that would block this buyer from bidding right now, if there is one. */
    fun gateFor(
        readiness: BuyerReadiness,
        step: VerifiedBuyerStep,
        holdAmount: String,
    ): GateContent? = when (readiness.blocker) {
        BidBlocker.None -> null
        // The step is read only for verification. Every set-up blocker shares one gate, whichever
        // detail is missing.
        BidBlocker.Verification -> verifiedBuyerGate(step, holdAmount)
        else -> setupGate()
    }

    /**
     * Whether a gate should open.
     *
     * A trigger that commits money always opens it while the buyer cannot bid. A manual trigger
     * opens it only if the buyer has not dismissed it this session; any other trigger never does.
     */
    fun shouldOpen(
        readiness: BuyerReadiness,
        trigger: GateTrigger,
        dismissedThisSession: Boolean,
    ): Boolean = when {
        // A buyer who can bid never sees a gate, not even from a money trigger.
        readiness.canBid -> false
        // This comes before the dismissal check, so a money trigger reopens a gate dismissed this
        // session.
        trigger.commitsMoney -> true
        // A trigger that is neither manual nor money-committing never opens the gate.
        trigger != GateTrigger.Manual -> false
        dismissedThisSession -> false
        else -> true
    }
}
