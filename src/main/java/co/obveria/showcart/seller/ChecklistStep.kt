/*
 * Defines the onboarding checklist tasks. Each task has a string id, a title, body text and a
 * call-to-action button label. They are declared in their intended order, with Seller101 first, as
 * its own body asks.
 */
package co.obveria.showcart.seller

/**
 * The five onboarding tasks, in order, each with a call-to-action label.
 */
enum class ChecklistStep(
    val id: String,
    val title: String,
    val body: String,
    val cta: String,
) {
    /**
     * Each id is the constant's name with its first letter lowercased. It is kept as a separate
     * string, so renaming a constant leaves its id unchanged.
     */
    Seller101(
        id = "seller101",
        title = "Finish Seller 101",
        body = "Ten minutes on fees, shipping and what makes a show sell. Do this one first — the rest of the list makes more sense afterwards.",
        cta = "Start",
    ),
    AddProducts(
        id = "addProducts",
        title = "Add products to your shop",
        body = "Anything you list stays up between shows, so buyers who find you at 2am can still buy.",
        cta = "Add products",
    ),
    ScheduleShow(
        id = "scheduleShow",
        title = "Create your show",
        body = "Pick a time and a title. You can edit or reschedule it any time before you start.",
        cta = "Create show",
    ),
    BringInBuyers(
        id = "bringInBuyers",
        title = "Bring in buyers",
        body = "Share your show before it starts. A show with no viewers has no bidders, and the first few minutes decide the rest.",
        cta = "See how",
    ),
    GoLive(
        id = "goLive",
        title = "Go live!",
        body = "Start with smaller items to build momentum — golf balls, not golf clubs.",
        cta = "Go live",
    ),
}
