package co.obveria.showcart.rewards

/** Demo referral programme and invite link. */
object DemoRewards {
    val program: ReferralProgram = ReferralProgram.default

    /**
     * The handle goes into the ref query parameter exactly as passed.
     */
    fun inviteLink(handle: String): String =
        "https://demo.example/app/download/App.apk?ref=$handle"
}
