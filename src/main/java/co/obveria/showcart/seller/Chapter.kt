/*
 * Lists the tutorial chapters, each with a short label and a one-line blurb. Declaration order is
 * the tutorial order, running from Intro, which the blurb calls required before hosting, to Outro.
 */
package co.obveria.showcart.seller

/**
 * Tutorial chapters, in order, each with a one-line blurb.
 */
enum class Chapter(val label: String, val blurb: String) {
    Intro("Before you start", "This tutorial is required before you can host a live show."),
    NeedToKnow("Need-to-know info", "Fees, the rules, and the promotions worth using. The nitty-gritty, quickly."),
    CreatingShow("Creating a show", "It's quick, and a few choices here make a real difference to who turns up."),
    AddingProducts("Adding products", "Before you go live, load a few products into your shop. Here's how."),
    Outro("You're done", "You can revisit Seller 101 any time from your profile settings."),
}
