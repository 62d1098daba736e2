package co.obveria.showcart.catalog

/**
 * The demo catalog of sellers.
 *
 * `sales` is a proxy for popularity; `categories` are category ids from [Categories].
 */
object Sellers {

    /**
     * Sorting here is stable, so equal scores keep this list order.
     */
    val all: List<Seller> = listOf(
        // Cards, grading & memorabilia
        Seller("cardvault", "The Card Vault", 4.8, 8205, listOf("sports-cards", "slabs"), "PSA breaks nightly"),
        Seller("slabcity", "Slab City", 4.9, 5412, listOf("slabs", "sports-cards"), "Graded only, no raw"),
        Seller("pokeprof", "Pok\u00e9 Professor", 4.9, 11930, listOf("pokemon", "tcg"), "Vintage packs and singles"),
        Seller("tcgtitan", "TCG Titan", 4.7, 3866, listOf("tcg", "pokemon"), "Magic, Yu-Gi-Oh, Lorcana"),
        Seller("gamewornco", "Game Worn Co", 4.8, 2204, listOf("memorabilia", "sports-cards"), "Match-worn and signed"),

        // Streetwear, sneakers & vintage
        Seller("kickscollective", "Kicks Collective", 4.9, 12480, listOf("sneakers", "streetwear"), "DS pairs, every size"),
        Seller("solehunter", "Sole Hunter", 4.7, 6051, listOf("sneakers"), "Grails and beaters"),
        Seller("archivefits", "Archive Fits", 4.8, 4402, listOf("streetwear", "mens"), "90s and 00s archive"),
        Seller("atticfinds", "Attic Finds", 5.0, 2140, listOf("vintage", "womens"), "One-of-one vintage"),
        Seller("thriftroyalty", "Thrift Royalty", 4.8, 9318, listOf("womens", "vintage"), "Curated womenswear"),

        // Bags, watches & jewelry
        Seller("baglab", "The Bag Lab", 4.9, 1744, listOf("bags", "womens"), "Authenticated designer"),
        Seller("timepiececo", "Timepiece Co", 4.9, 980, listOf("watches", "jewelry"), "Serviced and boxed"),
        Seller("goldrushjewels", "Gold Rush Jewels", 4.7, 3115, listOf("jewelry"), "14k and estate pieces"),

        // Comics, manga & books
        Seller("panelpushers", "Panel Pushers", 4.7, 5602, listOf("comics", "manga"), "Bronze age keys"),
        Seller("inkandpaper", "Ink & Paper", 4.8, 1902, listOf("manga", "comics"), "First print manga"),

        // Toys, Funko, LEGO & hobby
        Seller("popvault", "Pop Vault", 4.6, 7240, listOf("funko", "toys"), "Grails and exclusives"),
        Seller("bricktoybox", "Brick Toybox", 4.9, 3318, listOf("lego", "toys"), "Sealed sets and minifigs"),

        // Antiques & collectibles
        Seller("attic1890", "Attic 1890", 4.9, 812, listOf("antiques", "stamps"), "Estate lots weekly"),
        Seller("deeptimefinds", "Deep Time Finds", 5.0, 640, listOf("fossils", "crystals"), "Fossils and specimens"),

        // Games, vinyl & media
        Seller("cartridgeclub", "Cartridge Club", 4.8, 4980, listOf("video-games"), "Retro, CIB and loose"),
        Seller("grooveroom", "Groove Room", 4.9, 2770, listOf("vinyl"), "Jazz, soul, hip hop"),
        Seller("presshouse", "Press House", 4.7, 1120, listOf("art", "books"), "Prints and rare editions"),

        // Tools, knives & outdoor gear
        Seller("edcforge", "EDC Forge", 4.8, 2401, listOf("knives"), "Customs and production"),

        // Collectibles, plants & more
        Seller("greenhousehq", "Greenhouse HQ", 4.9, 5130, listOf("plants"), "Rare aroids and cuttings"),
        Seller("mintmarks", "Mint Marks", 4.8, 1907, listOf("coins"), "Morgans and silver"),
        Seller("glowlab", "Glow Lab", 4.7, 8660, listOf("beauty"), "Sealed, in-date stock"),
        Seller("circuitbay", "Circuit Bay", 4.6, 3044, listOf("electronics"), "Tested and warrantied"),
        Seller("garagegold", "Garage Gold", 4.7, 1588, listOf("cars", "tools"), "Parts, tools, memorabilia"),
    )

    /**
     * Returns the first match in list order, or null for an unknown handle.
     */
    fun byHandle(handle: String): Seller? = all.firstOrNull { it.handle == handle }

    /** Sellers in a category, best (rating + popularity) first. */
    fun inCategory(categoryId: String): List<Seller> =
        all.filter { categoryId in it.categories }
            .sortedByDescending { it.rating * 1000 + it.sales / 100.0 }

    /**
     * Suggestions based on a customer's picked interests: a top-seller shelf per interest, then a
     * de-duplicated "Also popular" shelf when any popular sellers remain. With no interests, just
     * the "Popular on ShowCart" shelf.
     */
    fun suggestionsFor(interests: Set<String>): List<Pair<String, List<Seller>>> {
        // An empty set gets a single popular shelf and never an "Also popular" shelf.
        if (interests.isEmpty()) return listOf("Popular on ShowCart" to popular())
        // Ids that Categories.byId does not know, and categories with no sellers, are dropped.
        // Sellers are ranked by rating*1000 + sales/100, so 4.9 with 11930 sales scores 5019.3. A
        // 0.1 rating gap outweighs 10,000 sales.
        val perInterest = interests
            .mapNotNull { id -> Categories.byId(id)?.let { it to inCategory(id) } }
            .filter { it.second.isNotEmpty() }
            .map { (category, sellers) -> "Top in ${category.label}" to sellers.take(4) }
        // Handles already shown on any interest shelf, so "Also popular" never repeats them.
        // Interest shelves can still share a seller with each other, such as the slabs and
        // sports-cards shelves.
        val used = perInterest.flatMap { it.second }.map { it.handle }.toSet()
        // popular() holds only the top 8 sellers by sales, so this shelf can shrink or vanish when
        // the interest shelves already show most of them; it never has more than 5.
        val more = popular().filterNot { it.handle in used }.take(5)
        // The shelf is left out entirely when empty, not sent as a titled empty list.
        return if (more.isEmpty()) perInterest else perInterest + ("Also popular" to more)
    }

    /** A small default follow set: the top seller of each interest, at most [limit] in total. */
    fun defaultFollows(interests: Set<String>, limit: Int = 4): Set<String> =
        interests.flatMap { id -> inCategory(id).take(1).map { it.handle } }.take(limit).toSet()

    /**
     * The 8 highest sales counts; ties keep list order.
     */
    private fun popular(): List<Seller> = all.sortedByDescending { it.sales }.take(8)
}
