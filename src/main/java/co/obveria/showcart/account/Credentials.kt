package co.obveria.showcart.account

/**
 * The rules for sign-in credentials: email changes, password changes and passkeys.
 */
object Credentials {

    /** The shortest password accepted. */
    const val MIN_PASSWORD_LENGTH = 10

    /** Nothing changes until the person opens the link. */
    const val EMAIL_VERIFY_NOTICE =
        "We'll send a link to the new address. Your email only changes once you open it — " +
            "until then, sign in with the old one."

    /** What a passkey is for, stated where they are choosing whether to use one. */
    const val PASSKEY_SUBTITLE =
        "The fastest and safest way to sign in."

    /** The benefits, as facts rather than selling. */
    val passkeyBenefits = listOf(
        "Sign in with your face, fingerprint or device passcode",
        "Nothing to remember, and nothing that can be stolen in a breach",
        "Syncs securely across your devices",
    )

    /** Shown before a passkey is removed. */
    const val PASSKEY_DELETE_WARNING =
        "You won't be able to sign in with this passkey again. " +
            "You can create a new one at any time."

    /** Whether an address has the shape of an email address. */
    fun emailLooksRight(value: String): Boolean {
        // Deliberately a check of shape, not a complete implementation of RFC 5322. It stops a typo
        // reaching the server; whether the address is real is checked by receiving mail at it.
        val candidate = value.trim()
        val at = candidate.indexOf('@')
        // Rejects a missing '@', an '@' in first position, and more than one '@'.
        if (at <= 0 || at != candidate.lastIndexOf('@')) return false
        val domain = candidate.substring(at + 1)
        return domain.contains('.') &&
            !domain.startsWith('.') &&
            !domain.endsWith('.') &&
            domain.substringAfterLast('.').length >= 2 &&
            candidate.none { it.isWhitespace() }
    }

    /**
     * The first matching problem wins, so a blank address reports Empty rather than Malformed.
     */
    fun problem(change: EmailChange): EmailProblem? = when {
        change.next.isBlank() -> EmailProblem.Empty
        !emailLooksRight(change.next) -> EmailProblem.Malformed
        change.next.trim().equals(change.current.trim(), ignoreCase = true) -> EmailProblem.Unchanged
        change.password.isEmpty() -> EmailProblem.PasswordMissing
        else -> null
    }

    /**
     * A handful of passwords that satisfy the length rule while offering nothing.
     */
    private val commonPasswords = setOf(
        "password", "password1", "12345678", "123456789", "1234567890",
        "qwertyuiop", "letmein123", "iloveyou1", "adminadmin", "welcome123", "password123",
    )

    fun problem(change: PasswordChange): PasswordProblem? = when {
        change.current.isEmpty() -> PasswordProblem.CurrentMissing
        change.next.length < MIN_PASSWORD_LENGTH -> PasswordProblem.TooShort
        // Length alone still admits a password made of letters only, such as "aaaaaaaaaa".
        change.next.none { it.isDigit() || !it.isLetterOrDigit() } -> PasswordProblem.NoVariety
        // Lowercased first, so "Password123" is caught too.
        change.next.lowercase() in commonPasswords -> PasswordProblem.TooCommon
        // Sameness and confirmation are checked only after the strength rules pass.
        change.next == change.current -> PasswordProblem.SameAsOld
        change.confirm != change.next -> PasswordProblem.Mismatch
        else -> null
    }

    /**
     * A passkey can be removed unless doing so would leave the account with no way to sign in at
     * all.
     *
     * The rule is *not* simply "you always keep one passkey": with a password set as well, removing
     * the only passkey is allowed, since the account can still be reached with the password.
     */
    fun blockedFromDeleting(
        keys: List<Passkey>,
        id: String,
        hasPassword: Boolean,
    ): String? {
        // An id not in the list blocks nothing.
        if (keys.none { it.id == id }) return null
        return when {
            // One passkey and no password gives the message. One passkey plus a password, or two
            // passkeys, gives null.
            hasPassword || keys.size > 1 -> null
            else -> "This is the only way to sign in to your account. Set a password first."
        }
    }

    /** A rough strength rating from length and the kinds of characters used. */
    fun strength(password: String): PasswordStrength {
        // Anything under 10 characters, or on the common list, is Weak whatever its mix.
        if (password.length < MIN_PASSWORD_LENGTH) return PasswordStrength.Weak
        if (password.lowercase() in commonPasswords) return PasswordStrength.Weak
        // Score runs 0 to 5. "abcdefghijkl" scores 1 and is Weak. "Abcdefghij1!" scores 4 (length
        // 12, digit, symbol, mixed case) and is Strong.
        var score = 0
        if (password.length >= 12) score++
        if (password.length >= 16) score++
        if (password.any { it.isDigit() }) score++
        if (password.any { !it.isLetterOrDigit() }) score++
        if (password.any { it.isUpperCase() } && password.any { it.isLowerCase() }) score++
        return when {
            score >= 4 -> PasswordStrength.Strong
            score >= 2 -> PasswordStrength.Fair
            else -> PasswordStrength.Weak
        }
    }
}
