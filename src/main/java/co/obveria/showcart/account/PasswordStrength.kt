package co.obveria.showcart.account

/** Ranked password strength with its display label. */
enum class PasswordStrength(val label: String) { Weak("Weak"), Fair("Fair"), Strong("Strong") }
