package co.obveria.showcart.session

/**
 * The steps that stand between "code verified" and the shop, in fixed order.
 */
enum class OnboardingStep {
    PickInterests,
    FollowSellers,
    Notifications,
    ;

    /**
     * Null after the last entry, so declaration order is the flow order.
     */
    fun next(): OnboardingStep? = entries.getOrNull(ordinal + 1)
}
