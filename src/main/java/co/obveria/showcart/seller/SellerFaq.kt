/*
 * Holds a fixed list of question-and-answer pairs for first-time sellers, built once when the
 * object is first accessed. Nothing here computes, filters or reorders the list; callers read
 * entries directly and get the questions in the order written below.
 */
package co.obveria.showcart.seller

/**
 * Questions first-time sellers ask, with their answers.
 */
object SellerFaq {
    /**
     * Seven entries, each built with question and answer passed by name. Long answers are split
     * with + so each source line stays short, and every piece but the last carries its own
     * trailing space, so dropping one would run two sentences together in the shown text.
     */
    val entries: List<Faq> = listOf(
        Faq(
            question = "How and when do I get paid?",
            answer = "48\u201372 hours after the buyer receives their order. " +
                "Before your first payout you'll verify your identity, which takes a couple of minutes.",
        ),
        Faq(
            question = "What does it cost?",
            answer = "A commission on each sale plus the card processing fee. " +
                "Listing, streaming and the auction tools are free. Your payout is shown " +
                "before you confirm anything.",
        ),
        Faq(
            question = "Do I have to show my face?",
            answer = "No. Plenty of sellers only show the products. " +
                "Your hands and a clear table are enough.",
        ),
        Faq(
            question = "How long does approval take?",
            answer = "Most applications are decided the same day. " +
                "If we need anything else, we'll email you.",
        ),
        Faq(
            question = "Can I sell on the marketplace while I wait?",
            answer = "Yes. Marketplace listings need far less from you " +
                "and you can start as soon as the application is in.",
        ),
        Faq(
            question = "What if I've never sold anything before?",
            answer = "That's fine, and it's an option on the form. " +
                "Seller 101 covers everything from scheduling a show to printing a label.",
        ),
        Faq(
            question = "What do I need before I can go live?",
            answer = "A verified phone number, a return address, a payout account and a verified ID. " +
                "Then Seller 101, which takes about ten minutes.",
        ),
    )
}
