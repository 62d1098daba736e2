package co.obveria.showcart

import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.catalog.Categories
import co.obveria.showcart.catalog.DemoShowFeed
import co.obveria.showcart.catalog.Seller
import co.obveria.showcart.catalog.Show
import co.obveria.showcart.catalog.ShowStatus
import co.obveria.showcart.network.ApiShow
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The shows the app plays. Refreshed from the API while [start]ed; the feed
 * renders whatever is last known here.
 */
public object LiveFeed {

    /**
     * SupervisorJob keeps the two refresh loops independent, so one failing does not cancel the
     * other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var started = false

    private val _shows = MutableStateFlow<List<Show>>(emptyList())
    /** The current live set, in backend order. */
    public val shows: StateFlow<List<Show>> = _shows.asStateFlow()

    private val _loaded = MutableStateFlow(false)
    /** Flips true the first time the live list lands. */
    public val loaded: StateFlow<Boolean> = _loaded.asStateFlow()

    private val _upcoming = MutableStateFlow<List<Show>>(emptyList())
    /**
     * Shows scheduled for the future. Refreshed on a slow cadence; empty until
     * the first response lands, and keeps its prior value when a refresh fails.
     */
    public val upcoming: StateFlow<List<Show>> = _upcoming.asStateFlow()

    /** The show with [id] from the live set, else from the upcoming set, else null. */
    public fun byId(id: ShowId): Show? = _shows.value.firstOrNull { it.id == id }
        ?: _upcoming.value.firstOrNull { it.id == id }

    /** Begins refreshing the live set. Idempotent; no-op without an API. */
    public fun start() {
        // Set before the API check, so a call made without an API still uses up the single start.
        if (started) return
        started = true
        val api = AppGraph.api ?: return
        // Upcoming shows refresh every 20 seconds, the live set every 3.
        scope.launch {
            while (isActive) {
                // A failed request keeps the prior list; a successful empty response clears it.
                _upcoming.value = api.upcomingShows().valueOrNull()
                    ?.map(::toShow) ?: _upcoming.value
                delay(20_000)
            }
        }
        scope.launch {
            while (isActive) {
                // A failed request changes neither the list nor loaded. An empty successful list
                // still sets loaded, which never returns to false.
                api.liveShows().valueOrNull()?.let { list ->
                    _shows.value = list.map(::toShow)
                    _loaded.value = true
                }
                // The delay follows the request, so each cycle is 3 seconds plus request time.
                delay(3_000)
            }
        }
    }

    /**
     * A wire [ApiShow] as the app's [Show]. Rating, sales, lots, starting price
     * and flag come from the demo seed with the same id, when there is one.
     */
    private fun toShow(api: ApiShow): Show {
        // Without a seed: rating 4.9, sales and lots 0, starting price one dollar, empty flag.
        val seed = DemoShowFeed.byId(ShowId(api.id))
        // A blank seller name falls back to the handle, an unknown category to Categories.All, and
        // a price of zero or less gives no current bid.
        return Show(
            id = ShowId(api.id),
            title = api.title,
            seller = Seller(
                handle = api.sellerHandle,
                displayName = api.sellerName.ifBlank { api.sellerHandle },
                rating = seed?.seller?.rating ?: 4.9,
                sales = seed?.seller?.sales ?: 0,
                categories = listOf(api.categoryId),
                avatarUrl = api.sellerAvatarUrl,
            ),
            category = Categories.byId(api.categoryId) ?: Categories.All,
            status = if (api.live) ShowStatus.Live else ShowStatus.Scheduled,
            viewers = api.viewers,
            currentBid = api.priceMinor.takeIf { it > 0 }?.let(::Money),
            lotsRemaining = seed?.lotsRemaining ?: 0,
            thumbnailSeed = api.thumbnailSeed,
            startingPrice = seed?.startingPrice ?: Money.dollars(1),
            flag = seed?.flag ?: "",
            coverUrl = api.coverUrl,
            scheduledAt = api.scheduledAt,
        )
    }
}
