package co.obveria.showcart.live

/** Why the gate is asking. */
enum class GateTrigger {
    EnteredShow,
    /**
     * BidAttempt and BuyAttempt are the only triggers where commitsMoney is true.
     */
    BidAttempt,
    BuyAttempt,
    Manual,
    ;

    /** True when someone is about to commit to spending money. */
    val commitsMoney get() = this == BidAttempt || this == BuyAttempt
}
