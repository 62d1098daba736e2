package co.obveria.showcart.feature.live

import co.obveria.showcart.auction.LocalAuctionTransport
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.catalog.Show
import co.obveria.showcart.catalog.ShowLots
import co.obveria.showcart.network.RemoteAuctionTransport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Builds and starts the controller for one opened show. With a server ([baseUrl]) the room runs
 * over the auction websocket ([RemoteAuctionTransport]) and takes its chat, pin, rating and watch
 * URLs from it; without one it runs the [LocalAuctionTransport] simulator over the show's
 * [ShowLots].
 */
fun createLiveShowController(
    scope: CoroutineScope,
    showId: ShowId,
    baseUrl: String?,
    me: UserId,
    show: Show?,
): LiveShowController {
    val category = show?.category?.id ?: "sneakers"
    val controller = if (baseUrl != null) {
        val remote = RemoteAuctionTransport(scope, baseUrl, showId.value)
        remote.start()
        // The socket's client lives as long as the session's scope.
        scope.coroutineContext[Job]?.invokeOnCompletion { runCatching { remote.close() } }
        LiveShowController(
            scope = scope,
            transport = remote,
            me = me,
            showTitle = show?.title.orEmpty(),
            hostHandle = show?.seller?.handle.orEmpty(),
            showId = showId,
            connection = remote.connected,
            sellerRating = show?.seller?.rating ?: 0.0,
            shipDays = show?.seller?.shipDays ?: 1,
            flag = show?.flag.orEmpty(),
            catalogue = ShowLots.byCategory(category),
            chatter = ShowLots.chatterFor(category),
            hlsUrl = remote.hlsUrl,
            serverChat = remote.chat,
            sendChat = remote::postChat,
            myHandle = me.value,
            serverCondition = remote.condition,
            roomStatus = remote.status,
            lotImageUrl = remote.lotImageUrl,
            hostAvatarUrl = remote.sellerAvatarUrl,
            scheduledAt = remote.scheduledAt,
            pinned = remote.pinned,
            serverRating = remote.sellerRating,
            whepUrl = remote.whepUrl,
        )
    } else {
        LiveShowController(
            scope = scope,
            transport = LocalAuctionTransport(scope),
            me = me,
            showTitle = show?.title.orEmpty(),
            hostHandle = show?.seller?.handle.orEmpty(),
            showId = showId,
            sellerRating = show?.seller?.rating ?: 0.0,
            shipDays = show?.seller?.shipDays ?: 1,
            flag = show?.flag.orEmpty(),
            catalogue = ShowLots.byCategory(category),
            chatter = ShowLots.chatterFor(category),
            myHandle = me.value,
        )
    }
    controller.start()
    return controller
}
