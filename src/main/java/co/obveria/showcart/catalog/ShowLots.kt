/*
 * Supplies fixed seed lots and chat lines, chosen by a category id string. forShow passes the
 * show's category id to byCategory. byCategory maps six known ids to five-lot lists and falls back
 * to the sneakers list for any other id. chatterFor always starts with the shared general lines
 * and then adds lines for the category, adding none when the id is unknown. All lists are built
 * once when the object is first used and are returned as-is on every call.
 */
package co.obveria.showcart.catalog

import co.obveria.showcart.auction.Money

/**
 * Seed lots and chat lines for a show, picked by category.
 */
object ShowLots {

    /**
     * Only the category id matters here, so a Category whose id is not listed in byCategory still
     * gets the sneakers lots.
     */
    fun forShow(show: Show): List<LotSeed> = byCategory(show.category.id)

    /**
     * Ids are matched exactly and are case-sensitive: "Comics", "" or any new id fall to else and
     * return sneakers, so callers never get an empty list.
     */
    fun byCategory(categoryId: String): List<LotSeed> = when (categoryId) {
        "sneakers" -> sneakers
        "sports-cards" -> sportsCards
        "vintage" -> vintage
        "comics" -> comics
        "toys" -> toys
        "coins" -> coins
        else -> sneakers
    }

    /**
     * Each LotSeed pairs a title, a Money.dollars starting amount, a Long value and a condition
     * label; here the amounts run from 10 to 30 dollars and the Long values from 35_000 to 45_000.
     */
    private val sneakers = listOf(
        LotSeed("Jordan 1 Retro High OG 'Chicago'", Money.dollars(20), 45_000L, "Deadstock"),
        LotSeed("Nike Dunk Low Panda — size 10", Money.dollars(15), 40_000L, "Deadstock"),
        LotSeed("Yeezy Boost 350 V2 'Zebra'", Money.dollars(25), 40_000L, "Used — excellent"),
        LotSeed("New Balance 990v5 Grey — worn twice", Money.dollars(10), 35_000L, "Used — good"),
        LotSeed("Air Max 1 'Patta Waves' — size 9", Money.dollars(30), 45_000L, "Deadstock"),
    )

    /**
     * The Long value rises with the amount across these lots: 5 dollars pairs with 30_000 and 60
     * dollars with 50_000.
     */
    private val sportsCards = listOf(
        LotSeed("PSA 10 Rookie Auto — 2019 Panini", Money.dollars(25), 45_000L, "PSA 10"),
        LotSeed("Prizm Silver /25 — numbered", Money.dollars(40), 50_000L, "Raw — near mint"),
        LotSeed("Sealed Hobby Box break — one slot", Money.dollars(5), 30_000L, "Sealed"),
        LotSeed("BGS 9.5 Patch Auto /99", Money.dollars(60), 50_000L, "BGS 9.5"),
        LotSeed("Vintage 1986 Set — complete", Money.dollars(15), 40_000L, "Used — good"),
    )

    private val vintage = listOf(
        LotSeed("90s Levi's 501 — dark wash, 34x32", Money.dollars(10), 40_000L, "Used — excellent"),
        LotSeed("Single stitch band tee — 1994 tour", Money.dollars(12), 40_000L, "Used — good"),
        LotSeed("Champion reverse weave hoodie — XL", Money.dollars(8), 35_000L, "Used — excellent"),
        LotSeed("Harrington jacket — made in England", Money.dollars(20), 45_000L, "Used — good"),
        LotSeed("Carhartt chore coat — faded black", Money.dollars(15), 40_000L, "Used — well worn"),
    )

    /**
     * Comics carry the largest amounts of all the lists, up to 75 dollars with 60_000.
     */
    private val comics = listOf(
        LotSeed("Amazing Spider-Man #129 — 1st Punisher", Money.dollars(50), 55_000L, "CGC 6.5"),
        LotSeed("Incredible Hulk #181 — 1st Wolverine", Money.dollars(75), 60_000L, "Raw — VG"),
        LotSeed("Giant-Size X-Men #1 — reader copy", Money.dollars(30), 45_000L, "Raw — GD"),
        LotSeed("Swamp Thing #1 — Bernie Wrightson", Money.dollars(20), 40_000L, "Raw — FN"),
        LotSeed("Teenage Mutant Ninja Turtles #1 — 3rd", Money.dollars(25), 45_000L, "CGC 8.0"),
    )

    private val toys = listOf(
        LotSeed("Sealed minifig series — full box", Money.dollars(10), 40_000L, "Sealed"),
        LotSeed("Retired modular set — box only opened", Money.dollars(35), 50_000L, "Used — complete"),
        LotSeed("Vintage figure — 1984, loose", Money.dollars(8), 35_000L, "Used — good"),
        LotSeed("Mystery bundle — 5 sealed packs", Money.dollars(5), 30_000L, "Sealed"),
        LotSeed("Space set 1979 — with instructions", Money.dollars(40), 50_000L, "Used — complete"),
    )

    private val coins = listOf(
        LotSeed("Morgan Dollar 1889-O — key date", Money.dollars(30), 50_000L, "AU-55"),
        LotSeed("Silver Eagle 2021 — Type 2", Money.dollars(15), 40_000L, "BU"),
        LotSeed("Walking Liberty Half — 1943", Money.dollars(10), 35_000L, "XF-45"),
        LotSeed("Proof Set 1964 — original packaging", Money.dollars(25), 45_000L, "Proof"),
        LotSeed("Peace Dollar 1922 — toned", Money.dollars(20), 40_000L, "MS-63"),
    )

    /**
     * The general lines always come first, so a category line's index is shifted by their count.
     * For example, "coins" gives 9 + 3 = 12 strings, "sneakers" gives 13, and an unknown id gives
     * only the 9.
     */
    fun chatterFor(categoryId: String): List<String> = generalChatter + when (categoryId) {
        "sneakers" -> listOf("what size?", "are these DS?", "size 10 please", "box included?")
        "sports-cards" -> listOf("what's the pop count?", "PSA or BGS?", "centering looks clean")
        "vintage" -> listOf("what are the measurements?", "any holes?", "single stitch?")
        "comics" -> listOf("is it CGC?", "any spine ticks?", "white pages?")
        "toys" -> listOf("still sealed?", "which series?", "retired set?")
        "coins" -> listOf("what's the grade?", "any toning?", "mint mark?")
        else -> emptyList()
    }

    /**
     * These lines are shared by every category, including unknown ids.
     */
    private val generalChatter = listOf(
        "let's go", "GLWS", "in for 2", "that's clean", "been waiting for this one",
        "first time here", "take my money", "grail", "ships to UK?",
    )
}
