/*
 * Holds the fixed text of three agreements as enum constants, each with a title, a one-line
 * summary and an ordered list of headed sections. Each section is a Pair whose first value is the
 * heading and whose second is the body text. Sections keep the order they are declared in. Long
 * bodies are split into several literals joined with +, which concatenate into one string. No
 * logic runs here, so changing any wording means editing these literals directly.
 */
package co.obveria.showcart.account

/**
 * The platform's own agreements.
 */
enum class LegalDocument(
    val title: String,
    val summary: String,
    /** Headed sections, in order. */
    val sections: List<Pair<String, String>>,
) {
    /**
     * Five sections covering eligibility, buying, selling, content and ending the agreement. The
     * commission and card processing charges in the Selling section exist here only as wording,
     * with no figures or calculation attached.
     */
    Terms(
        title = "Terms & Conditions",
        summary = "What you agree to by using ShowCart.",
        sections = listOf(
            "Using ShowCart" to
                "You need to be 18, or 13–17 with a parent or guardian's permission. One account " +
                "per person unless we've agreed otherwise in writing.",
            "Buying" to
                "A winning bid is a binding commitment to pay. Bids can't be retracted once a lot " +
                "closes, and unpaid orders affect your standing.",
            "Selling" to
                "You must own what you list and describe it accurately. We take commission on each " +
                "sale plus card processing, deducted before payout.",
            "Content" to
                "You keep ownership of what you post, and give us a licence to show it on the " +
                "platform while your account is active.",
            "Ending the agreement" to
                "You can close your account at any time. We can suspend one that breaks these " +
                "terms, and we'll tell you why.",
        ),
    ),
    /**
     * The Your rights body names Account Controls as plain literal text. If that screen is
     * renamed, this string does not follow and has to be edited by hand.
     */
    Privacy(
        title = "Privacy Policy",
        summary = "What we collect, why, and what you can ask us to delete.",
        sections = listOf(
            "What we collect" to
                "Your account details, what you buy and sell, your addresses, messages and chat, " +
                "and technical data about the device you use.",
            "Why we collect it" to
                "To run the marketplace, take payments, ship parcels, prevent fraud, and meet our " +
                "tax and legal obligations.",
            "Who we share it with" to
                "Payment processors, carriers, and identity verification providers — only what " +
                "each one needs. We don't sell personal data.",
            "How long we keep it" to
                "Order and tax records for as long as the law requires. Everything else goes when " +
                "you delete your account.",
            "Your rights" to
                "You can download everything we hold on you, correct it, or ask us to delete it. " +
                "Both are in Account Controls.",
        ),
    ),
    /**
     * Five sections, like the other two documents. Figures in them, such as shipping within two
     * business days, are wording only and are not checked or enforced by this enum.
     */
    Community(
        title = "Community Guidelines",
        summary = "What gets an account warned, suspended or removed.",
        sections = listOf(
            "Describe things honestly" to
                "Flaws included. An undisclosed flaw costs the order and the rating; a disclosed " +
                "one costs a few pounds.",
            "No counterfeits" to
                "One confirmed counterfeit ends the account, without a warning first.",
            "Ship on time" to
                "Within two business days, scanned at drop-off. Late shipping is the top reason " +
                "buyers stop following a seller.",
            "Treat people decently" to
                "Harassment, hate speech and threats are removed on sight, in chat and in direct " +
                "messages alike.",
            "Keep deals on ShowCart" to
                "Buyer protection, disputes and delivery cover only apply to orders placed here. " +
                "Off-platform deals have none of it.",
        ),
    ),
}
