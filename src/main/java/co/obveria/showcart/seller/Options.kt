/*
 * Holds the fixed choice lists for each application step and tells callers which labels rule out
 * other selections. forStep picks a list by ApplicationStep, and isExclusive checks a chosen label
 * against a private set. Lists built from plain strings carry no description or detail.
 */
package co.obveria.showcart.seller

/** Fixed option sets for each step. */
object Options {

    /** Labels that exclude any other selection. */
    private val exclusive = setOf(
        "None of the above",
        "Nowhere; I'm just getting started",
    )

    val InventorySize = listOf(
        "Less than 10 items", "10–50 items", "50–200 items",
        "200–1,000 items", "1,000+ items",
    ).map { Option(it) }

    val Sales = listOf(
        "None — I'm just getting started", "Under $1,000", "$1,000–$10,000",
        "$10,000–$100,000", "$100,000+",
    ).map { Option(it) }

    val EntityType = listOf(
        Option("I'm an Individual", "I'm selling under my name, not as a registered business."),
        Option("I'm a Registered Business", "I own or work for an officially registered business."),
    )

    val Presence = listOf(
        Option("My store or warehouse", "A physical location"),
        Option("Other platforms", "Etsy, Amazon, eBay etc."),
        Option("Social media", "Instagram, YouTube, TikTok, etc."),
        Option("Website", "Personal or company website"),
        Option("Nowhere; I'm just getting started", "That's exciting — we're here to help."),
    )

    /**
     * Each platform's detail label comes from its name, e.g. "Etsy" gives "Etsy store URL". The
     * appended "None of the above" has no detail field and is exclusive under isExclusive.
     */
    val Platforms = listOf(
        "eBay", "Etsy", "Amazon", "Depop", "Poshmark", "Mercari",
        "Vinted", "Shopify", "TikTok Shop",
    ).map { Option(it, detail = "$it store URL") } + Option("None of the above")

    /**
     * Same shape as Platforms but with a username detail, e.g. "X" gives "X username". The last
     * entry again has no detail.
     */
    val Socials = listOf(
        "Instagram", "TikTok", "YouTube", "Facebook", "X", "Twitch", "Discord",
    ).map { Option(it, detail = "$it username") } + Option("None of the above")

    val TeamSize = listOf(
        "It's just me", "2–5 people", "6–20 people", "21–50 people", "50+ people",
    ).map { Option(it) }

    val Commitment = listOf(
        "Less than 5 hours", "5–10 hours", "10–20 hours", "20–40 hours", "40+ hours",
    ).map { Option(it) }

    val Payout = listOf(
        Option("Bank account", "Free. Arrives in 2–3 business days."),
        Option("Debit card", "1% fee. Arrives within 30 minutes."),
        Option("PayPal", "Free. Arrives same day."),
    )

    /**
     * The match is exact and case-sensitive, so a label with any change in wording or spacing is
     * not exclusive.
     */
    fun isExclusive(label: String) = label in exclusive

    /** The option set for a given step (empty for other steps). */
    fun forStep(step: ApplicationStep): List<Option> = when (step) {
        ApplicationStep.InventorySize -> InventorySize
        ApplicationStep.Sales -> Sales
        ApplicationStep.EntityType -> EntityType
        ApplicationStep.SellerPresence -> Presence
        ApplicationStep.SellingPlatform -> Platforms
        ApplicationStep.SocialMedia -> Socials
        ApplicationStep.TeamSize -> TeamSize
        ApplicationStep.WeeklyCommitment -> Commitment
        // Steps not matched above fall to else and get an empty list. Because else exists, the
        // compiler will not flag a step left out.
        ApplicationStep.Payment -> Payout
        else -> emptyList()
    }
}
