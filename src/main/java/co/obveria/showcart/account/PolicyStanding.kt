/*
 * Maps each policy standing level to a display label and a shopper-facing explanation. Only Poor
 * varies its wording by isSeller, warning sellers about losing selling access and others about
 * losing account access.
 */
package co.obveria.showcart.account

enum class PolicyStanding(val label: String) {
    Excellent("Excellent"),
    Good("Good"),
    Fair("Fair"),
    Poor("Poor"),
    /**
     * The semicolon ends the entry list, which Kotlin requires before the member function below.
     */
    ;

    fun explanation(isSeller: Boolean): String = when (this) {
        Excellent -> "You're in Excellent policy standing. Keep it up."
        Good -> "You're in Good policy standing. Further violations may bring warnings. Review the issues below."
        Fair -> "You're in Fair policy standing. Further violations may bring warnings or stronger penalties. Review the issues below."
        Poor -> if (isSeller) {
            "You're in Poor policy standing. Further violations may mean suspension, losing access to selling, or a ban. Review the issues below."
        } else {
            "You're in Poor policy standing. Further violations may mean suspension or losing access to your account. Review the issues below."
        }
    }
}
