/*
 * Holds a fixed in-memory catalog of shop categories, each grouped under one of five sections,
 * plus a list of trending tags. Everything is built once when the object initialises, and the
 * lookup, sort and search functions all read from the canonical list `all`. The catch-all `All`
 * record is deliberately left out of that list, so it is reachable only through `ordered` and
 * `byId`. Nothing here is mutable, so callers can share the lists freely.
 */
package co.obveria.showcart.catalog

/**
 * The section strings passed to each record must match the names used by `groups` exactly,
 * otherwise that record drops out of every section.
 */
object Categories {

    // ── Category records ──────────────────────────────────────────────────────

    val All = Category("all", "All", "", 222f)

    // Trading Cards
    val SportsCards = Category("sports-cards", "Sports Cards", "Trading Cards", 8f, 5600, 1)
    val Pokemon = Category("pokemon", "Pokémon", "Trading Cards", 48f, 8900, 5)
    val Tcg = Category("tcg", "Trading Card Games", "Trading Cards", 268f, 10500, 1)
    val Memorabilia = Category("memorabilia", "Sports Memorabilia", "Trading Cards", 24f, 1400, 0)
    val Slabs = Category("slabs", "Graded Slabs", "Trading Cards", 200f, 2100, 4)

    // Fashion
    val Sneakers = Category("sneakers", "Sneakers & Shoes", "Fashion", 222f, 4300, 3)
    val Streetwear = Category("streetwear", "Streetwear", "Fashion", 340f, 2800, 3)
    val WomensFashion = Category("womens", "Women's Fashion", "Fashion", 322f, 6700, 4)
    val MensFashion = Category("mens", "Men's Fashion", "Fashion", 196f, 1600, 3)
    val Vintage = Category("vintage", "Vintage Clothing", "Fashion", 32f, 3100, 2)
    val Bags = Category("bags", "Bags & Purses", "Fashion", 350f, 940, 0)
    val Jewelry = Category("jewelry", "Jewelry & Watches", "Fashion", 44f, 1200, 5)
    val Watches = Category("watches", "Luxury Watches", "Fashion", 172f, 610, 2)

    // Collectibles
    val Comics = Category("comics", "Comics & Manga", "Collectibles", 12f, 1900, 1)
    /**
     * Search looks only at label and group, never id, so the query "manga" finds Comics ("Comics &
     * Manga") and not this record.
     */
    val Manga = Category("manga", "Anime", "Collectibles", 288f, 2400, 5)
    val Funko = Category("funko", "Funko & Vinyl Figures", "Collectibles", 162f, 1100, 1)
    val Toys = Category("toys", "Toys & Hobbies", "Collectibles", 128f, 1900, 5)
    val Lego = Category("lego", "Building Sets", "Collectibles", 56f, 780, 4)
    /**
     * For the same reason, the query "antiques" matches no category at all.
     */
    val Antiques = Category("antiques", "Estate Sales & Storage Units", "Collectibles", 30f, 3400, 4)
    val Fossils = Category("fossils", "Fossils & Minerals", "Collectibles", 148f, 420, 4)
    val Stamps = Category("stamps", "Stamps", "Collectibles", 246f, 88, 0)

    // Hobbies
    val VideoGames = Category("video-games", "Video Games", "Hobbies", 258f, 2600, 4)
    val Vinyl = Category("vinyl", "Vinyl & Music", "Hobbies", 10f, 540, 5)
    val Art = Category("art", "Art & Prints", "Hobbies", 178f, 310, 3)
    val Books = Category("books", "Books & Movies", "Hobbies", 20f, 16, 2)
    val Crystals = Category("crystals", "Crystals", "Hobbies", 280f, 870, 5)
    val Plants = Category("plants", "Plants", "Hobbies", 138f, 1050, 0)
    val Knives = Category("knives", "Knives & EDC", "Hobbies", 210f, 660, 3)
    val Fishing = Category("fishing", "Fishing & Outdoors", "Hobbies", 186f, 290, 0)

    // Lifestyle
    val Coins = Category("coins", "Coins & Money", "Lifestyle", 42f, 2300, 0)
    val Beauty = Category("beauty", "Beauty", "Lifestyle", 330f, 1800, 5)
    val Electronics = Category("electronics", "Electronics", "Lifestyle", 214f, 3300, 4)
    val Home = Category("home", "Home & Garden", "Lifestyle", 120f, 374, 0)
    val Kids = Category("kids", "Kids & Baby", "Lifestyle", 96f, 520, 1)
    val Pets = Category("pets", "Pet Supplies", "Lifestyle", 158f, 240, 3)
    val Cars = Category("cars", "Cars & Parts", "Lifestyle", 4f, 700, 2)
    val Tools = Category("tools", "Tools & Hardware", "Lifestyle", 36f, 190, 1)

    // ── Canonical list (excludes the catch‑all "All") ─────────────────────────

    val all: List<Category> = listOf(
        // Trading Cards
        SportsCards, Pokemon, Tcg, Memorabilia, Slabs,
        // Fashion
        Sneakers, Streetwear, WomensFashion, MensFashion, Vintage, Bags, Jewelry, Watches,
        // Collectibles
        Comics, Manga, Funko, Toys, Lego, Antiques, Fossils, Stamps,
        // Hobbies
        VideoGames, Vinyl, Art, Books, Crystals, Plants, Knives, Fishing,
        // Lifestyle
        Coins, Beauty, Electronics, Home, Kids, Pets, Cars, Tools,
    )

    // Categories grouped by section, in section order
    val groups: List<Pair<String, List<Category>>> =
        listOf("Trading Cards", "Fashion", "Collectibles", "Hobbies", "Lifestyle").map { name ->
            name to all.filter { it.group == name }
        }

    /** Quick subset of categories, starting with [All]. */
    val ordered: List<Category> = listOf(
        All, SportsCards, Sneakers, Pokemon, Vintage, Comics, Toys, Coins,
        WomensFashion, Streetwear, VideoGames, Funko, Watches, Bags,
    )

    // ── Trending tags ─────────────────────────────────────────────────────────

    val trending: List<TrendingTag> = listOf(
        TrendingTag("Pins", 28, 268f),
        TrendingTag("Nike", 486, 222f),
        TrendingTag("Golf Clubs", 71, 138f),
        TrendingTag("Jerseys", 133, 8f),
        TrendingTag("Halloween", 47, 30f),
        TrendingTag("Coach", 2, 350f),
        TrendingTag("Jellycat", 64, 322f),
        TrendingTag("Controllers", 92, 258f),
        TrendingTag("Slabs", 210, 200f),
        TrendingTag("Charizard", 318, 44f),
        TrendingTag("Air Max", 154, 222f),
        TrendingTag("Silver", 86, 190f),
        TrendingTag("Y2K", 240, 322f),
        TrendingTag("First Edition", 61, 12f),
        TrendingTag("Grails", 129, 280f),
    )

    /** Category ids placed first, in this order, by the Recommended sort. */
    private val recommendedOrder = listOf(
        "electronics", "mens", "jewelry", "home", "tcg", "books",
        "sports-cards", "toys", "coins", "antiques", "memorabilia", "sneakers",
    )

    /**
     * Each branch builds a new list from `all`, so `All` never appears in the result.
     */
    fun sorted(sort: CategorySort): List<Category> = when (sort) {
        // Listed ids come first in `recommendedOrder`'s order, and `mapNotNull` silently drops any
        // id that is not in `all`. The remaining categories then follow in their canonical order,
        // for example Pokemon and Slabs after the twelve listed ones.
        CategorySort.Recommended -> recommendedOrder.mapNotNull { id -> all.firstOrNull { it.id == id } } +
            all.filter { it.id !in recommendedOrder }
        // The sort is stable, so categories with equal viewer counts keep their canonical order.
        CategorySort.Popular -> all.sortedByDescending { it.viewers }
        // Labels compare by plain string order with no locale collation, so accented letters such
        // as the "é" in "Pokémon" sort by their code value.
        CategorySort.Alphabetical -> all.sortedBy { it.label }
    }

    /**
     * The id "all" is not in `all`, so it misses the first search and falls back to `All`. Any
     * other unknown id returns null.
     */
    fun byId(id: String): Category? = all.firstOrNull { it.id == id } ?: (if (id == "all") All else null)

    /**
     * The decimal is truncated, not rounded. For example, 5600 gives "5.6K", 1999 gives "1.9K",
     * 1050 gives "1.0K" and 12345 gives "12.3K". Anything below 1000, including negative values,
     * is printed as is.
     */
    fun formatViewers(count: Int): String =
        if (count >= 1000) "${count / 1000}.${(count % 1000) / 100}K" else count.toString()

    fun search(query: String): List<Category> {
        // Kotlin's `lowercase()` is locale-invariant, so matching does not depend on the device
        // language.
        val q = query.trim().lowercase()
        // A blank or whitespace-only query returns the full canonical list rather than nothing.
        if (q.isEmpty()) return all
        return all.filter {
            // A match on the group counts as well, so "card" returns all five Trading Cards
            // categories even where the label lacks the word.
            it.label.lowercase().contains(q) || it.group.lowercase().contains(q)
        }
    }
}
