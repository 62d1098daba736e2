package co.obveria.showcart

import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.catalog.Show
import co.obveria.showcart.feature.live.LiveShowController
import co.obveria.showcart.feature.live.createLiveShowController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * One opened live show: its [LiveShowController] plus everything static the
 * player needs, resolved ONCE at open time. [end] tears it down by cancelling
 * the session's scope.
 */
public class LiveSession(
    public val showId: ShowId,
    parent: CoroutineScope,
    serverBaseUrl: String?,
) {
    /**
     * Child of the parent's Job, so cancelling the parent ends the session; supervision stops one
     * failing child from cancelling the rest.
     */
    private val job = SupervisorJob(parent.coroutineContext[Job])
    private val scope = CoroutineScope(parent.coroutineContext + job)

    /**
     * Resolved ONCE at open. Null when the show isn't in [LiveFeed]; the seed
     * and handle then fall back to 0 and empty.
     */
    private val show: Show? = LiveFeed.byId(showId)
    public val seed: Int = show?.thumbnailSeed ?: 0
    /** The seller's handle. Empty when the show is unknown. */
    public val sellerHandle: String = show?.seller?.handle.orEmpty()

    /**
     * Gets the open-time show snapshot, not later feed updates.
     */
    public val controller: LiveShowController = createLiveShowController(scope, showId, serverBaseUrl, AppGraph.me, show)

    public fun end() {
        // Cancels only this session's job; the parent scope keeps running.
        scope.cancel()
    }
}
