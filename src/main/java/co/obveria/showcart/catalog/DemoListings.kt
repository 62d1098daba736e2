/*
 * Serves a fixed in-memory catalogue of twelve demo listings and answers every query by scanning
 * that one immutable list, so results always come back in declaration order unless a sort is
 * applied. Lookups by id, category and seller are plain scans. The storefront query narrows a
 * seller's listings through several filters and then applies one sort. The category page pairs
 * live shows from DemoShowFeed with that category's listings. Seller reviews are built from a hash
 * of the handle rather than stored data, so no mutable state is shared between calls.
 */
package co.obveria.showcart.catalog

import co.obveria.showcart.auction.Money
import kotlin.math.absoluteValue

/**
 * A small fixed catalogue of demo listings.
 */
object DemoListings {

    /**
     * Declaration order here is the order every lookup and filter returns, and it also breaks ties
     * in the stable sorts used by store. Ids must stay unique because byId returns only the first
     * match, and store's Recent sort compares these id strings.
     */
    val all: List<Listing> = listOf(
        Listing(
            id = "l-1",
            title = "Jordan 1 Retro High OG 'Chicago' — 2022",
            price = Money.dollars(384),
            condition = "New with box",
            sellerHandle = "kickscollective",
            categoryId = "sneakers",
            format = ListingFormat.BuyNow,
            shipping = Money.dollars(9),
            description = "Deadstock pair, never worn. Original box included with all inserts. " +
                "Purchased on release and stored in a climate-controlled room.",
            specs = listOf("Size" to "UK 9 / US 10", "Colourway" to "White/Black/Red", "Style code" to "DZ5485-612", "Year" to "2022"),
            stock = 3,
        ),
        Listing(
            id = "l-2",
            title = "Nike Dunk Low Panda — DS",
            price = Money.dollars(128),
            condition = "New with box",
            sellerHandle = "solehunter",
            categoryId = "sneakers",
            format = ListingFormat.MakeOffer,
            shipping = Money.dollars(8),
            description = "Deadstock, tags attached. Open to sensible offers — no lowballs please.",
            specs = listOf("Size" to "UK 8", "Colourway" to "Black/White", "Year" to "2023"),
            stock = 11,
        ),
        Listing(
            id = "l-3",
            title = "PSA 10 Rookie Auto — 2019 Prizm",
            price = Money.dollars(1450),
            condition = "Graded PSA 10",
            sellerHandle = "cardvault",
            categoryId = "sports-cards",
            format = ListingFormat.Auction,
            shipping = Money.dollars(12),
            description = "Freshly graded, straight from a sealed box break. Cert verified on PSA's " +
                "site. Shipped in a semi-rigid holder inside a bubble mailer, signature on delivery.",
            specs = listOf("Grade" to "PSA 10", "Set" to "Panini Prizm", "Year" to "2019", "Population" to "412"),
            stock = 7,
        ),
        Listing(
            id = "l-4",
            title = "Charizard Base Set — Shadowless",
            price = Money.dollars(2800),
            condition = "Graded PSA 8",
            sellerHandle = "pokeprof",
            categoryId = "pokemon",
            format = ListingFormat.Auction,
            shipping = Money.dollars(15),
            description = "Shadowless base set Charizard, PSA 8. Centring is excellent for the grade.",
            specs = listOf("Grade" to "PSA 8", "Set" to "Base Set", "Year" to "1999", "Variant" to "Shadowless"),
            stock = 1,
        ),
        Listing(
            id = "l-5",
            title = "90s Levi's 501 — dark wash",
            price = Money.dollars(74),
            condition = "Used — excellent",
            sellerHandle = "atticfinds",
            categoryId = "vintage",
            format = ListingFormat.BuyNow,
            shipping = Money.dollars(7),
            description = "Made in USA, single stitch. No repairs, no fading beyond honest wear. " +
                "Measured flat: waist 34, inseam 32.",
            specs = listOf("Waist" to "34in", "Inseam" to "32in", "Era" to "1990s", "Made in" to "USA"),
            stock = 5,
        ),
        Listing(
            id = "l-6",
            title = "Amazing Spider-Man #300 — newsstand",
            price = Money.dollars(640),
            condition = "Raw — VF",
            sellerHandle = "panelpushers",
            categoryId = "comics",
            format = ListingFormat.MakeOffer,
            shipping = Money.dollars(10),
            description = "First full Venom. Newsstand variant. Spine is tight, colours are strong.",
            specs = listOf("Issue" to "#300", "Year" to "1988", "Variant" to "Newsstand", "Grade" to "Raw VF"),
            stock = 2,
        ),
        Listing(
            id = "l-7",
            title = "Sealed LEGO 10265 Ford Mustang",
            price = Money.dollars(178),
            condition = "New sealed",
            sellerHandle = "bricktoybox",
            categoryId = "lego",
            format = ListingFormat.BuyNow,
            shipping = Money.dollars(11),
            description = "Factory sealed, retired set. Box corners are sharp, no shelf wear.",
            specs = listOf("Set" to "10265", "Pieces" to "1471", "Status" to "Retired"),
            stock = 9,
        ),
        Listing(
            id = "l-8",
            title = "1921 Morgan Silver Dollar",
            price = Money.dollars(58),
            condition = "Uncirculated",
            sellerHandle = "mintmarks",
            categoryId = "coins",
            format = ListingFormat.Auction,
            shipping = Money.dollars(5),
            description = "Nice lustre, no cleaning. Shipped in a capsule inside a padded mailer.",
            specs = listOf("Year" to "1921", "Mint" to "Philadelphia", "Metal" to "90% silver"),
            stock = 4,
        ),
        Listing(
            id = "l-9",
            title = "Omega Seamaster 300M — serviced",
            price = Money.dollars(3150),
            condition = "Used — excellent",
            sellerHandle = "timepiececo",
            categoryId = "watches",
            format = ListingFormat.MakeOffer,
            shipping = Money.dollars(0),
            description = "Full service in March, box and papers present. Bracelet has two spare links.",
            specs = listOf("Reference" to "210.30.42", "Movement" to "8800 Co-Axial", "Box & papers" to "Yes", "Serviced" to "This year"),
            stock = 6,
        ),
        Listing(
            id = "l-10",
            title = "Monstera Albo — 3 node cutting",
            price = Money.dollars(96),
            condition = "Rooted",
            sellerHandle = "greenhousehq",
            categoryId = "plants",
            format = ListingFormat.BuyNow,
            shipping = Money.dollars(9),
            description = "Well-rooted cutting with strong variegation on every leaf. Ships priority.",
            specs = listOf("Nodes" to "3", "Rooted" to "Yes", "Variegation" to "High"),
            stock = 8,
        ),
        Listing(
            id = "l-11",
            title = "Zelda: Ocarina of Time — N64 CIB",
            price = Money.dollars(214),
            condition = "Complete in box",
            sellerHandle = "cartridgeclub",
            categoryId = "video-games",
            format = ListingFormat.Auction,
            shipping = Money.dollars(8),
            description = "Cart, box and manual. Tested and saves correctly. Box has light shelf wear.",
            specs = listOf("Platform" to "N64", "Region" to "PAL", "Complete" to "Yes"),
            stock = 10,
        ),
        Listing(
            id = "l-12",
            title = "Blue Note first pressing — Blue Train",
            price = Money.dollars(420),
            condition = "VG+",
            sellerHandle = "grooveroom",
            categoryId = "vinyl",
            format = ListingFormat.MakeOffer,
            shipping = Money.dollars(12),
            description = "Original pressing, deep groove. Plays clean throughout with light surface noise.",
            specs = listOf("Label" to "Blue Note", "Year" to "1958", "Grade" to "VG+"),
            stock = 0,
        ),
    )

    /**
     * Returns the first listing whose id matches exactly, or null when none does, so an id that is
     * duplicated would hide every later listing that uses it.
     */
    fun byId(id: String): Listing? = all.find { it.id == id }

    /**
     * Matching is exact and case-sensitive, and an unknown category yields an empty list rather
     * than null.
     */
    fun inCategory(categoryId: String): List<Listing> = all.filter { it.categoryId == categoryId }

    /**
     * Store uses this as its starting set, so an unknown handle gives an empty storefront and not
     * an error.
     */
    fun bySeller(handle: String): List<Listing> = all.filter { it.sellerHandle == handle }

    /** Filter and order a seller's storefront by [query]. */
    fun store(handle: String, query: StoreQuery): List<Listing> {
        // Each filter is skipped when its criterion is blank, false or null. A blank search
        // matches every title, and any other search is a case-insensitive substring match. The
        // sold filter has no "either" setting, so one query returns sold listings or unsold ones,
        // never both. The maxPrice check uses Money's own comparison.
        val inStore = bySeller(handle)
            .filter { query.search.isBlank() || it.title.contains(query.search, ignoreCase = true) }
            .filter { !query.auctionOnly || it.format == ListingFormat.Auction }
            .filter { if (query.soldOnly) it.sold else !it.sold }
            .filter { query.categoryId == null || it.categoryId == query.categoryId }
            .filter { query.maxPrice == null || it.price <= query.maxPrice }
        // The when has no else branch, so each new SortField value will need a branch here before
        // this compiles.
        return when (query.sort) {
            // Ids are compared as strings, so l-10, l-11 and l-12 come before l-2.
            SortField.Recent -> inStore.sortedBy { it.id }
            // Money values are compared directly, and listings with the same price keep their
            // catalogue order because sortedBy is stable.
            SortField.PriceLowHigh -> inStore.sortedBy { it.price }
            // Sorts from highest price to lowest, and listings with equal prices stay in catalogue
            // order.
            SortField.PriceHighLow -> inStore.sortedByDescending { it.price }
            // Stock count stands in for popularity.
            SortField.Popular -> inStore.sortedByDescending { it.stock }
            // Sorting on a Boolean puts false before true, so auctions come first and everything
            // else follows. Within each group the catalogue order is kept, because no end time is
            // compared.
            SortField.EndingSoon -> inStore.sortedBy { it.format != ListingFormat.Auction }
        }
    }

    /**
     * Everything a category page shows: the live shows from [DemoShowFeed] and the category's
     * listings.
     */
    fun forCategory(category: Category): Pair<List<Show>, List<Listing>> =
        DemoShowFeed.live(category) to inCategory(category.id)

    /**
     * A deterministic review block per handle, so the same seller shows the same reviews every
     * visit without any backing data.
     */
    fun reviewsFor(handle: String): List<Review> {
        // Starts at 3 and multiplies by 31 before adding each character code, with Int overflow
        // wrapping around. For example, the handle "a" gives 3 * 31 + 97 = 190, and the same
        // handle always gives the same seed.
        val seed = handle.fold(3) { acc, c -> acc * 31 + c.code }
        // The body index moves on by 7 for each review. Since 7 % 6 is 1, the five reviews take
        // five consecutive, distinct entries out of the six bodies. For seed 190 the indexes are
        // 4, 5, 0, 1 and 2.
        return List(5) { i ->
            val (body, rating) = reviewBodies[(seed.absoluteValue + i * 7) % reviewBodies.size]
            // The author number comes from seed / (i + 1) % 900 + 100, which gives buyer290 and
            // then buyer195 for seed 190. daysAgo rises by 3 with each review plus a shared offset
            // of seed % 4, so seed 190 gives 5, 8, 11, 14 and 17 days.
            Review(
                author = "buyer${(seed / (i + 1)).absoluteValue % 900 + 100}",
                rating = rating,
                body = body,
                daysAgo = 3 * (i + 1) + seed.absoluteValue % 4,
            )
        }
    }

    /**
     * Each entry pairs a review body with its star rating. Object properties are initialised in
     * declaration order, so this list is only filled after all, and reviewsFor must be called once
     * the object is fully set up.
     */
    private val reviewBodies = listOf(
        "Shipped next day, packed properly. Exactly as described." to 5,
        "Great communication, would buy from again." to 5,
        "Item was as shown. Took a few days to post." to 4,
        "Perfect condition, better than the photos." to 5,
        "Good seller, fair price." to 4,
        "Fast dispatch and a handwritten note. Lovely." to 5,
    )
}
