package co.obveria.showcart.account

/** Payout logic: schedule, what blocks a withdrawal, and fees per rail. */
object Payouts {

    const val SCHEDULE_SUMMARY = "Payouts leave us 48–72 hours after each buyer receives their order. " +
        "Early payout, if you have it, releases them as soon as the parcel is scanned."

    /** Why a seller can't cash out right now. An empty list means they may withdraw. */
    fun blockers(
        account: PayoutAccount?,
        balance: SellerBalance,
        identityVerified: Boolean,
    ): List<String> = buildList {
        // A missing account yields only the add-account blocker, since the verification notice
        // needs an account. Blockers accumulate rather than stopping at the first.
        if (account == null) add("Add a payout account")
        else if (!account.verified) add("Your ${account.rail.label.lowercase()} is still being verified")
        if (!identityVerified) add("Verify your identity")
        if (balance.availableCents <= 0) add("Nothing has cleared for payout yet")
    }

    /** Append [account] to [accounts]; the first one ever added becomes the default. */
    fun add(accounts: List<PayoutAccount>, account: PayoutAccount): List<PayoutAccount> {
        // Adding a default, or the first account, clears every other default flag, so at most one
        // stays default.
        val makeDefault = account.isDefault || accounts.isEmpty()
        val existing =
            if (makeDefault) accounts.map { it.copy(isDefault = false) } else accounts
        return existing + account.copy(isDefault = makeDefault)
    }

    /** Make [id] the default payout account; unknown ids leave the list unchanged. */
    fun setDefault(accounts: List<PayoutAccount>, id: String): List<PayoutAccount> {
        // The early return keeps the current default when nothing matches. Mapping would clear
        // every flag.
        if (accounts.none { it.id == id }) return accounts
        return accounts.map { it.copy(isDefault = it.id == id) }
    }

    /** Why removing the account with [id] would strand money, or null if it's safe to remove. */
    fun blockedFromRemoving(
        accounts: List<PayoutAccount>,
        id: String,
        inFlightCents: Long,
    ): String? {
        // An unknown id is not blocked and reports null.
        val target = accounts.find { it.id == id } ?: return null
        return if (target.isDefault && inFlightCents > 0) {
            "A payout of ${Cents.format(inFlightCents)} is on its way to this account. " +
                "Removing it now would bounce the transfer."
        } else {
            null
        }
    }

    /** Platform fee for moving [amountCents] over [rail]. Bank and PayPal are free; debit costs 1%. */
    fun feeFor(rail: PayoutRail, amountCents: Long): Long = amountCents * rail.feeBps / 10_000
}
