package co.obveria.showcart.session

/** Where the person stands: signed out, part-way through onboarding, or in the shop. */
sealed interface SessionState {
    data object Anonymous : SessionState
    data class Onboarding(val account: Account, val step: OnboardingStep) : SessionState
    data class Active(val account: Account) : SessionState
}
