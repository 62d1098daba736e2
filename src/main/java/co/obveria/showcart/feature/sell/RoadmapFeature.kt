/*
 * Lists features that are not yet built as fixed display text. Each entry has a title, a one-line
 * summary and a longer detail paragraph.
 */
package co.obveria.showcart.feature.sell

/** A feature that isn't built yet. */
internal enum class RoadmapFeature(val title: String, val summary: String, val detail: String) {
    /**
     * The detail pieces are concatenated with +, and each piece except the last ends with a space
     * so the sentences don't run together.
     */
    Breaks(
        "Breaks",
        "Pick Your Team, personals and randoms",
        "Sell spots in a sealed box before you open it. Buyers claim a team or get randomly assigned, " +
            "you open the box live, and whatever comes out belongs to whoever holds that spot. " +
            "Three stages — filling, breaking, completed — with automatic refunds if a break never fills. " +
            "Big in US sports cards; tell us if your market wants it.",
    ),
    Promote(
        "Promote your show",
        "Paid placement at the top of a category",
        "Bid an hourly budget to sit at the top of your category feed while you're live, marked Sponsored. " +
            "Needs a real ad auction and billing behind it, which is why it's not in the demo — " +
            "Community Boost, where viewers chip in to push your show up, already works.",
    ),
}
