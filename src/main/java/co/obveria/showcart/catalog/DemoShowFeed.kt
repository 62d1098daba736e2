/*
 * Serves a fixed, in-memory set of eight shows through the ShowFeed interface. Sellers are looked
 * up once by handle when the object is first used, and each show picks its seller by index into
 * that list. live() and upcoming() both split the same list by status and re-sort it. byId()
 * searches the list without filtering, so a show added here is seen by all three methods. The list
 * is built once and never changed here.
 */
package co.obveria.showcart.catalog

import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId

/**
 * In-memory live-show feed.
 */
object DemoShowFeed : ShowFeed {

    /**
     * When a handle lookup returns null, requireNotNull throws IllegalArgumentException and the
     * object fails to initialise on first use. Order matters: shows use sellers[0] to sellers[5],
     * so reordering this list silently reassigns shows, for example show-1 and show-7 both belong
     * to index 0.
     */
    private val sellers = listOf(
        "kickscollective",
        "cardvault",
        "atticfinds",
        "panelpushers",
        "bricktoybox",
        "mintmarks",
    ).map { handle -> requireNotNull(Sellers.byHandle(handle)) { "unknown seller: $handle" } }

    /**
     * Declaration order only breaks ties, since live() and upcoming() both re-sort. Upcoming shows
     * have no current bid and zero viewers.
     */
    private val shows: List<Show> = listOf(
        // ── Live now ─────────────────────────────────────────────────────────
        Show(
            id = ShowId("show-1"),
            title = "Friday Night Sneaker Vault",
            seller = sellers[0],
            category = Categories.Sneakers,
            status = ShowStatus.Live,
            viewers = 1204,
            currentBid = Money.dollars(32),
            lotsRemaining = 14,
            thumbnailSeed = 0,
            startingPrice = Money.dollars(1),
            flag = "🇬🇧",
        ),
        Show(
            id = ShowId("show-2"),
            title = "PSA Slab Breaks — Football",
            seller = sellers[1],
            category = Categories.SportsCards,
            status = ShowStatus.Live,
            viewers = 3871,
            currentBid = Money.dollars(145),
            lotsRemaining = 22,
            thumbnailSeed = 1,
            startingPrice = Money.dollars(5),
            flag = "🇺🇸",
        ),
        Show(
            id = ShowId("show-3"),
            title = "90s Denim & Band Tees",
            seller = sellers[2],
            category = Categories.Vintage,
            status = ShowStatus.Live,
            viewers = 642,
            currentBid = Money.dollars(18),
            lotsRemaining = 31,
            thumbnailSeed = 2,
            startingPrice = Money.dollars(1),
            flag = "🇬🇧",
        ),
        Show(
            id = ShowId("show-4"),
            title = "Bronze Age Key Issues",
            seller = sellers[3],
            category = Categories.Comics,
            status = ShowStatus.Live,
            viewers = 918,
            currentBid = Money.dollars(76),
            lotsRemaining = 9,
            thumbnailSeed = 3,
            startingPrice = Money.dollars(10),
            flag = "🇺🇸",
        ),
        Show(
            id = ShowId("show-5"),
            title = "Sealed Minifig Mystery",
            seller = sellers[4],
            category = Categories.Toys,
            status = ShowStatus.Live,
            viewers = 455,
            currentBid = Money.dollars(11),
            lotsRemaining = 40,
            thumbnailSeed = 4,
            startingPrice = Money.dollars(1),
            flag = "🇫🇷",
        ),

        // ── Upcoming ─────────────────────────────────────────────────────────
        Show(
            id = ShowId("show-6"),
            title = "Morgan Dollars & Silver",
            seller = sellers[5],
            category = Categories.Coins,
            status = ShowStatus.StartingSoon,
            viewers = 0,
            currentBid = null,
            lotsRemaining = 18,
            startsInMinutes = 12,
            thumbnailSeed = 5,
        ),
        Show(
            id = ShowId("show-7"),
            title = "Jordan Retro Restock",
            seller = sellers[0],
            category = Categories.Sneakers,
            status = ShowStatus.Scheduled,
            viewers = 0,
            currentBid = null,
            lotsRemaining = 25,
            startsInMinutes = 95,
            thumbnailSeed = 6,
        ),
        Show(
            id = ShowId("show-8"),
            title = "Pokémon Vintage Packs",
            seller = sellers[1],
            category = Categories.SportsCards,
            status = ShowStatus.Scheduled,
            viewers = 0,
            currentBid = null,
            lotsRemaining = 30,
            startsInMinutes = 180,
            thumbnailSeed = 7,
        ),
    )

    /**
     * Categories.All matches every show. With All, the order is show-2 (3871), show-1 (1204),
     * show-4 (918), show-3 (642), show-5 (455). A category with no live shows yields an empty
     * list.
     */
    override fun live(category: Category): List<Show> =
        shows
            .filter { it.status == ShowStatus.Live }
            .filter { category == Categories.All || it.category == category }
            .sortedByDescending { it.viewers }

    /**
     * Takes both StartingSoon and Scheduled shows with no category filter, unlike live(), and
     * orders them soonest first: show-6 (12), show-7 (95), show-8 (180). Live shows never appear
     * here.
     */
    override fun upcoming(): List<Show> =
        shows
            .filter { it.status == ShowStatus.StartingSoon || it.status == ShowStatus.Scheduled }
            .sortedBy { it.startsInMinutes }

    /**
     * Linear scan over every show whatever its status, returning null for an unknown id; ids here
     * are unique, so the first match is the only one.
     */
    override fun byId(id: ShowId): Show? = shows.firstOrNull { it.id == id }
}
