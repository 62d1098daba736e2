/*
 * Defines the Seller 101 course as an ordered list of lessons and derives everything else from
 * that list: chapter order, per-chapter lesson lists, lesson positions, the resume point, progress
 * and completion. Callers hold progress as a set of lesson ids and every query takes that set, so
 * the object itself keeps no progress state. Ids in the set that match no lesson are ignored by
 * each query. The order of the list is the reading order that resumeAt and chapters follow.
 */
package co.obveria.showcart.seller

/**
 * Seller 101 — the training course a seller works through before they
 * can go live.
 *
 * This file is pure data plus pure functions, with no platform or
 * compose dependencies.
 */
object SellerTraining {

    /** Lessons in the order the creator reads them, grouped by [Chapter]. */
    val lessons: List<Lesson> = listOf(
        Lesson(
            id = "welcome",
            chapter = Chapter.Intro,
            title = "Welcome to Seller 101",
            body = "Ten minutes, fifteen short lessons. We save your progress if you need " +
                "to stop, and you can come back to any of it later from your profile.",
        ),
        Lesson(
            id = "fees",
            chapter = Chapter.NeedToKnow,
            title = "Paying the bills",
            body = "We take a commission on each sale plus the card processing fee. " +
                "Everything else — the stream, the auction tools, the buyer protection — costs you nothing.",
            tipTitle = "See it on a real sale",
            tipBody = "Your payout is shown before you confirm any listing, with the fees broken " +
                "out. Nothing is deducted that you haven't seen first.",
        ),
        Lesson(
            id = "rules",
            chapter = Chapter.NeedToKnow,
            title = "Safety and policies",
            body = "Ship within three business days. Describe items honestly, flaws included. " +
                "No counterfeits, no off-platform deals, no reselling other people's photos.",
            tipTitle = "Why off-platform deals cost you",
            tipBody = "Buyer protection, payment disputes and delivery cover all run through " +
                "ShowCart. A deal taken off the app has none of it — for either side.",
        ),
        Lesson(
            id = "giveaways",
            chapter = Chapter.NeedToKnow,
            title = "Running giveaways",
            body = "Buyers love them, and they're the cheapest way to hold an audience. Even a " +
                "low-cost item run early keeps people in the room for the lots that matter.",
            tipTitle = "You cover the shipping",
            tipBody = "Giveaway shipping comes out of your balance, so factor it in. A £3 item " +
                "with £4 postage is still the cheapest advertising you'll buy.",
        ),
        Lesson(
            id = "referrals",
            chapter = Chapter.NeedToKnow,
            title = "Bringing new buyers with you",
            body = "Share your referral link before you go live and new buyers arrive with credit " +
                "to spend in your show. It costs you nothing — we fund the credit.",
        ),
        Lesson(
            id = "schedule",
            chapter = Chapter.CreatingShow,
            title = "Scheduling your show",
            body = "Tap + in the nav bar and choose Schedule a show. Pick a time, write a title, " +
                "set the category. Scheduled shows get promoted to buyers who follow that category.",
            tipTitle = "Writing a title that works",
            tipBody = "Say what's in the show, not how you feel about it. \"Vintage Levi's — 30 " +
                "pairs, all sizes\" beats \"HUGE DROP \uD83D\uDD25\" every time.",
        ),
        Lesson(
            id = "thumbnail",
            chapter = Chapter.CreatingShow,
            title = "Choosing a thumbnail",
            body = "This is the one image buyers see before they decide to come in. Photo or video, " +
                "both work — it's the display case for your show.",
            tipTitle = "What good thumbnails do",
            tipBody = "Show the actual products, lit clearly, filling the frame. Buyers are " +
                "scrolling a grid of these at thumbnail size, so detail is wasted and clarity isn't.",
        ),
        Lesson(
            id = "shipping",
            chapter = Chapter.CreatingShow,
            title = "Selecting shipping settings",
            body = "Set the rates that match what you actually sell. Buyers see the shipping cost " +
                "before they bid, so getting this right avoids abandoned carts later.",
            tipTitle = "Weigh the packaging too",
            tipBody = "Rates are banded by weight, and the box counts. Under-declaring means you " +
                "pay the difference out of your payout.",
        ),
        Lesson(
            id = "listings",
            chapter = Chapter.AddingProducts,
            title = "Adding listings",
            body = "Open your live shop from the side menu and add products with the + button. " +
                "This is where you pre-load everything you plan to sell.",
            tipTitle = "Load at least three before you go live",
            tipBody = "Sellers with items already in the shop hold buyers for longer — there's " +
                "something to look at between lots, and you're not scrambling on camera.",
        ),
        Lesson(
            id = "formats",
            chapter = Chapter.AddingProducts,
            title = "Choosing a sales format",
            body = "Every product is one of three: an auction, a buy-it-now at a fixed price, or a " +
                "giveaway. You can mix all three in one show.",
            tipTitle = "Which to use when",
            tipBody = "Auction anything whose value you're unsure of — the room will tell you. " +
                "Buy-it-now for stock you have a lot of, where bidding just slows you down.",
        ),
        Lesson(
            id = "sellerhub",
            chapter = Chapter.AddingProducts,
            title = "Using the Seller Hub",
            body = "The Hub is where you print labels, manage orders and track payouts after a show. " +
                "Reach it from your profile, or on desktop where it has more tools.",
            tipTitle = "Print labels the same day",
            tipBody = "Orders are grouped by buyer automatically, so someone who won four lots " +
                "gets one parcel and one label. Ship within three days to keep your rating.",
        ),
        Lesson(
            id = "done",
            chapter = Chapter.Outro,
            title = "That's Seller 101",
            body = "You can schedule your first show now. Everything here stays available in your " +
                "profile settings if you want to check something later.",
        ),
    )

    /**
     * Chapter order comes from the first appearance of each chapter in lessons, not from the
     * Chapter declaration order, because distinct keeps first occurrences. As written this yields
     * Intro, NeedToKnow, CreatingShow, AddingProducts, Outro. A chapter with no lessons never
     * appears. If a chapter's lessons were not contiguous, chapters would still list it once, at
     * its first lesson, while inChapter would gather lessons from both places.
     */
    val chapters: List<Chapter> = lessons.map { it.chapter }.distinct()

    /**
     * A linear filter over lessons on each call, keeping course order within the chapter. For
     * example, NeedToKnow gives fees, rules, giveaways and referrals. A chapter with no lessons
     * gives an empty list rather than an error.
     */
    fun inChapter(chapter: Chapter): List<Lesson> = lessons.filter { it.chapter == chapter }

    /**
     * Zero-based position in lessons, or -1 when no lesson has this id, so callers must check the
     * result before indexing. Ids are matched exactly and the first match wins. Example:
     * indexOf("fees") is 1 and indexOf("done") is 11.
     */
    fun indexOf(lessonId: String): Int = lessons.indexOfFirst { it.id == lessonId }

    /**
     * Where Seller 101 opens, and where "Continue" lands.
     *
     * The first incomplete lesson in course order. If everything is
     * complete, the last lesson.
     */
    fun resumeAt(completed: Set<String>): Lesson =
        lessons.firstOrNull { it.id !in completed } ?: lessons.last()

    /** Fraction of lessons complete. */
    fun progress(completed: Set<String>): Float =
        if (lessons.isEmpty()) 1f
        else lessons.count { it.id in completed }.toFloat() / lessons.size.toFloat()

    /**
     * all returns true on an empty list, matching progress returning 1f when there are no lessons.
     * resumeAt has no such guard and needs a non-empty list, since last() throws on an empty one.
     * Completion needs every lesson id, welcome and done included, and then resumeAt finds nothing
     * incomplete and falls back to the last lesson. Example: with 12 lessons and {welcome, fees,
     * rules, stale} completed, progress is 3/12 = 0.25 because the stale id is not counted,
     * resumeAt returns giveaways, and isComplete is false.
     */
    fun isComplete(completed: Set<String>): Boolean = lessons.all { it.id in completed }
}
