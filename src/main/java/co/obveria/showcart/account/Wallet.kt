package co.obveria.showcart.account

/**
 * Wallet operations. Every mutation keeps exactly one default method.
 */
object Wallet {

    /**
     * Validate a card (Luhn checksum, brand length, expiry window). Returns
     * null when the entry is sound, or the problem to show the shopper.
     */
    fun problem(entry: CardEntry, nowYear: Int, nowMonth: Int): CardProblem? {
        val digits = entry.digits
        val brand = entry.brand
        return when {
            entry.name.isBlank() -> CardProblem.NameMissing
            // Only lengths below the brand's shortest allowed length count as too short. Longer
            // lengths that aren't listed fall through to NumberInvalid.
            digits.length < brand.lengths.min() -> CardProblem.NumberTooShort
            digits.length !in brand.lengths -> CardProblem.NumberInvalid
            !luhn(digits) -> CardProblem.NumberInvalid
            // A zero month or year means the field wasn't entered. It is checked before the range
            // test, so 0 never reports ExpiryMonth.
            entry.expiryMonth == 0 || entry.expiryYear == 0 -> CardProblem.ExpiryMissing
            entry.expiryMonth !in 1..12 -> CardProblem.ExpiryMonth
            // A card expiring in the current month still passes.
            entry.expiryYear < nowYear ||
                (entry.expiryYear == nowYear && entry.expiryMonth < nowMonth) -> CardProblem.ExpiryPast
            entry.cvc.length != brand.cvcLength -> CardProblem.CvcLength
            else -> null
        }
    }

    /**
     * Month and year from up to four typed digits, MMYY: "1227" gives (12, 2027), "123" gives
     * (12, 0) since the year counts only once both its digits are in, and "" gives (0, 0).
     */
    fun parseExpiry(digits: String): Pair<Int, Int> {
        val month = digits.take(2).toIntOrNull() ?: 0
        val year = digits.drop(2).takeIf { it.length == 2 }?.toIntOrNull()?.plus(2000) ?: 0
        return month to year
    }

    /** Luhn mod-10 check on a digit string; false for empty or non-digits. */
    fun luhn(digits: String): Boolean {
        if (digits.isEmpty()) return false
        if (!digits.all { it.isDigit() }) return false
        var sum = 0
        for ((i, c) in digits.reversed().withIndex()) {
            var d = c - '0'
            // Every second digit from the right is doubled. For example, "59" gives 9 + (10 − 9) =
            // 10, which passes.
            if (i % 2 == 1) {
                d *= 2
                // Subtracting 9 equals summing the digits, so 14 becomes 5.
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    /**
     * Add a method (the caller assigns the id). Keeps exactly one default:
     * when the incoming method is marked default it becomes the default and
     * the rest are demoted; if no method ends up default, the first one
     * becomes the default.
     */
    fun add(methods: List<PaymentMethod>, method: PaymentMethod): List<PaymentMethod> {
        val replacing = methods.indexOfFirst { it.id == method.id }
        val wantsDefault =
            method.isDefault || methods.isEmpty() || (replacing >= 0 && methods[replacing].isDefault)
        val incoming = method.copy(isDefault = wantsDefault)

        val without = methods.filterNot { it.id == method.id }
        val base = if (wantsDefault) {
            without.map { it.copy(isDefault = false) }
        } else {
            without
        }

        val next = if (replacing >= 0) {
            // Reinserts at the replaced entry's old position so the list order is kept. The index
            // is capped because filterNot may drop several entries sharing this id.
            base.toMutableList().apply { add(replacing.coerceAtMost(size), incoming) }
        } else {
            base + incoming
        }
        return if (next.none { it.isDefault }) {
            next.mapIndexed { i, m -> m.copy(isDefault = i == 0) }
        } else {
            next
        }
    }

    /** Set the default method. The id must exist; otherwise the wallet is unchanged. */
    fun setDefault(methods: List<PaymentMethod>, id: String): List<PaymentMethod> {
        if (methods.none { it.id == id }) return methods
        return methods.map { it.copy(isDefault = it.id == id) }
    }

    /**
     * Remove a method, promoting a new default if the removed one held it. The
     * caller gates this with [blockedFromRemoving].
     */
    fun remove(methods: List<PaymentMethod>, id: String): List<PaymentMethod> {
        val target = methods.firstOrNull { it.id == id } ?: return methods
        val rest = methods.filterNot { it.id == id }
        // Removing the only method leaves an empty list with no default.
        return if (target.isDefault && rest.isNotEmpty()) {
            rest.mapIndexed { i, m -> m.copy(isDefault = i == 0) }
        } else {
            rest
        }
    }

    /**
     * Why [id] cannot be removed right now, or null when it can. You may remove
     * a method only while you have another one, or while nothing is awaiting
     * payment — so a pending order is never stranded without a way to pay.
     */
    fun blockedFromRemoving(
        methods: List<PaymentMethod>,
        id: String,
        unpaidOrders: Int,
    ): String? {
        // An unknown id is not blocked, and remove then leaves the list unchanged.
        val target = methods.firstOrNull { it.id == id } ?: return null
        if (methods.size > 1 || unpaidOrders == 0) return null
        val orders = if (unpaidOrders == 1) "an order" else "$unpaidOrders orders"
        return "You have $orders awaiting payment. Add another method before " +
            "removing your ${target.display.lowercase()}."
    }

    /** The default method, or null when none is marked default. */
    fun default_(methods: List<PaymentMethod>): PaymentMethod? = methods.firstOrNull { it.isDefault }
}
