package co.obveria.showcart.auction

/**
 * The read model for the auction UI, produced from the internal state with [toSnapshot].
 * Carries [lotNumber] and [viewers], which the internal state does not.
 */
data class AuctionSnapshot(
    val phase: AuctionPhase = AuctionPhase.Idle,
    val lotTitle: String = "",
    val lotNumber: Int = 0,
    val price: Money = Money.ZERO,
    val minimumNextBid: Money = Money.ZERO,
    val leader: UserId? = null,
    val winner: UserId? = null,
    val bidCount: Int = 0,
    /** Epoch millis the lot's window closes; `0` once settled. */
    val endsAt: Long = 0L,
    /** How many times [endsAt] has been pushed out. */
    val extensions: Int = 0,
    val viewers: Int = 0,
) {
    /**
     * True only in the Running phase. Settled snapshots leave endsAt at 0, so millisRemaining then
     * reports 0 whatever now is.
     */
    val running: Boolean get() = phase == AuctionPhase.Running

    /** Milliseconds left on the clock at [now] (never negative). Only meaningful while [running]. */
    fun millisRemaining(now: Long): Long = (endsAt - now).coerceAtLeast(0L)
}
