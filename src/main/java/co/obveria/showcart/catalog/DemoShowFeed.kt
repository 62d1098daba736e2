package co.obveria.showcart.catalog

import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId

/**
 * In-memory live-show feed.
 */
object DemoShowFeed : ShowFeed {

    /**
     * Resolved once, when the object first initialises: an unknown handle throws, so the whole
     * feed fails to load. The shows below pick sellers by position, so reordering this list
     * reassigns them.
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
     * have no minimum bid and zero viewers.
     */
    private val shows: List<Show> = listOf(
        // ── Live now ─────────────────────────────────────────────────────────
        Show(
            id = ShowId("show-1"),
            title = "Friday Night Sneaker Vault",
            seller = sellers[0],
            category = Categories.sneakers,
            status = ShowStatus.Live,
            viewers = 1204,
            minimumBid = Money.dollars(32),
            heldBids = 14,
            acceptsOffers = 0,
            buyItNow = Money.dollars(1),
            region = "🇬🇧",
        ),
        Show(
            id = ShowId("show-2"),
            title = "PSA Slab Breaks — Football",
            seller = sellers[1],
            category = Categories.sportsCards,
            status = ShowStatus.Live,
            viewers = 3871,
            minimumBid = Money.dollars(145),
            heldBids = 22,
            acceptsOffers = 1,
            buyItNow = Money.dollars(5),
            region = "🇺🇸",
        ),
        Show(
            id = ShowId("show-3"),
            title = "90s Denim & Band Tees",
            seller = sellers[2],
            category = Categories.vintage,
            status = ShowStatus.Live,
            viewers = 642,
            minimumBid = Money.dollars(18),
            heldBids = 31,
            acceptsOffers = 2,
            buyItNow = Money.dollars(1),
            region = "🇬🇧",
        ),
        Show(
            id = ShowId("show-4"),
            title = "Bronze Age Key Issues",
            seller = sellers[3],
            category = Categories.comics,
            status = ShowStatus.Live,
            viewers = 918,
            minimumBid = Money.dollars(76),
            heldBids = 9,
            acceptsOffers = 3,
            buyItNow = Money.dollars(10),
            region = "🇺🇸",
        ),
        Show(
            id = ShowId("show-5"),
            title = "Sealed Minifig Mystery",
            seller = sellers[4],
            category = Categories.toys,
            status = ShowStatus.Live,
            viewers = 455,
            minimumBid = Money.dollars(11),
            heldBids = 40,
            acceptsOffers = 4,
            buyItNow = Money.dollars(1),
            region = "🇫🇷",
        ),

        // ── Upcoming ─────────────────────────────────────────────────────────
        Show(
            id = ShowId("show-6"),
            title = "Morgan Dollars & Silver",
            seller = sellers[5],
            category = Categories.coins,
            status = ShowStatus.StartingSoon,
            viewers = 0,
            minimumBid = null,
            heldBids = 18,
            startsInMinutes = 12,
            acceptsOffers = 5,
        ),
        Show(
            id = ShowId("show-7"),
            title = "Jordan Retro Restock",
            seller = sellers[0],
            category = Categories.sneakers,
            status = ShowStatus.Scheduled,
            viewers = 0,
            minimumBid = null,
            heldBids = 25,
            startsInMinutes = 95,
            acceptsOffers = 6,
        ),
        Show(
            id = ShowId("show-8"),
            title = "Pokémon Vintage Packs",
            seller = sellers[1],
            category = Categories.sportsCards,
            status = ShowStatus.Scheduled,
            viewers = 0,
            minimumBid = null,
            heldBids = 30,
            startsInMinutes = 180,
            acceptsOffers = 7,
        ),
    )

    /**
     * Categories.all matches every show. With all, the order is show-2 (3871), show-1 (1204),
     * show-4 (918), show-3 (642), show-5 (455). A category with no live shows yields an empty
     * list.
     */
    override fun live(category: Category): List<Show> =
        shows
            .filter { it.status == ShowStatus.Live }
            .filter { category == Categories.all || it.category == category }
            .sortedByDescending { it.viewers }

    /**
     * StartingSoon and Scheduled both count as upcoming, earliest start first: show-6 (12), show-7
     * (95), show-8 (180).
     */
    override fun upcoming(): List<Show> =
        shows
            .filter { it.status == ShowStatus.StartingSoon || it.status == ShowStatus.Scheduled }
            .sortedBy { it.startsInMinutes }

    /**
     * Returns null for an unknown id. If ids ever repeat, the first declared show wins.
     */
    override fun byId(id: ShowId): Show? = shows.firstOrNull { it.id == id }
}
