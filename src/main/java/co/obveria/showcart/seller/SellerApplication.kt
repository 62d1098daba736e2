package co.obveria.showcart.seller

data class SellerApplication(
    val track: SellerTrack = SellerTrack.Live,
    val answers: Map<ApplicationStep, Answer> = emptyMap(),
) {
    operator fun get(step: ApplicationStep): Answer? = answers[step]

    /** A step counts as answered when it has an answer that passes validation. */
    fun answered(step: ApplicationStep): Boolean =
        answers[step]?.let { ApplicationFlow.problem(step, it) } == null && answers[step] != null

    /**
     * Replaces any earlier answer for this step in a new application; the receiver stays
     * unchanged.
     */
    fun with(step: ApplicationStep, answer: Answer) = copy(answers = answers + (step to answer))
    fun with(step: ApplicationStep, value: String) = with(step, Answer.of(value))
}
