/*
 * Connects a LiveShowController to the room UI and holds the screen-level state the content does
 * not: the open rail sheet, the buyer gate, and the last won lot already reported. Bids and pinned
 * purchases first pass through cleared, which asks BuyerGates whether a setup gate must show. The
 * bid lambda then parses an optional ceiling and launches the controller call. Menu actions, share
 * targets and clips become controller notices, share intents or caller callbacks.
 */
package co.obveria.showcart.feature.live

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.obveria.showcart.account.AccountControls
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.design.stageBrush
import co.obveria.showcart.live.BuyerGates
import co.obveria.showcart.live.BuyerReadiness
import co.obveria.showcart.live.BidBlocker
import co.obveria.showcart.live.Clip
import co.obveria.showcart.live.Clips
import co.obveria.showcart.live.GateContent
import co.obveria.showcart.live.GateTrigger
import co.obveria.showcart.live.ShareTarget
import co.obveria.showcart.live.Sharing
import co.obveria.showcart.live.ShowMenuAction
import co.obveria.showcart.live.VerifiedBuyerStep
import co.obveria.showcart.live.WalletSummary
import co.obveria.showcart.network.RoomPin
import co.obveria.showcart.rtc.LiveVideoStage
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 * A buyer's live show room for [showId], driven by [controller]: the video stage, the lot and its
 * countdown, bidding (swipe or a maximum), chat, the pinned item, and the rail's sheets. The buyer
 * gates open before a bid or a purchase where [BuyerGates] says. A lot this buyer wins is handed
 * to [onLotWon] once. Chat lines with a word muted in [controls] are hidden.
 */
@Composable
fun LiveShowScreen(
    showId: ShowId,
    controller: LiveShowController,
    onBack: () -> Unit,
    onLotWon: (lotTitle: String, price: Money, seller: String) -> Unit,
    onWatchStore: () -> Unit,
    onOpenStore: (String) -> Unit,
    onOpenSeller: (String) -> Unit,
    walletSummary: WalletSummary,
    controls: AccountControls,
    onManagePayments: () -> Unit,
    onManageAddresses: () -> Unit,
    onBlockAndClose: (String) -> Unit,
    onReportAndClose: (String) -> Unit,
    onClipProduct: (Clip) -> Unit,
    onNextShow: () -> Unit,
    onPreviousShow: () -> Unit,
    onLeaveShow: () -> Unit,
    onJoinRoom: (RoomPin) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by controller.uiState.collectAsStateWithLifecycle()
    val hlsUrl by controller.hlsUrl.collectAsStateWithLifecycle()
    val whepUrl by controller.whepUrl.collectAsStateWithLifecycle()
    // Bids are launched in this scope, which is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val feedback = rememberBidFeedback()
    val context = LocalContext.current
    val myHandle = controller.me.value
    // Keyed on the show, so swiping to another show closes any open sheet.
    var rail by remember(showId) { mutableStateOf<Rail?>(null) }
    // Held only in memory, so an open gate is lost if the activity is recreated. gateDismissed
    // below is saved.
    var gate by remember { mutableStateOf<GateContent?>(null) }
    // Once the buyer dismisses a gate, this stays true and is passed to every later
    // BuyerGates.shouldOpen check.
    var gateDismissed by rememberSaveable { mutableStateOf(false) }
    // The last lot handed to onLotWon; saved so coming back from checkout doesn't hand it again.
    var wonLot by rememberSaveable(showId.value) { mutableIntStateOf(-1) }
    // Lets the win effect call the latest callback without restarting when the caller passes a new
    // lambda.
    val lotWon by rememberUpdatedState(onLotWon)

    BackHandler(onBack = onBack)

    // Rebuilt on every recomposition, so once the wallet summary reports a new card or address,
    // the next check sees it.
    val readiness = BuyerReadiness(walletSummary.hasPaymentMethod, walletSummary.hasAddress)

    // True when the buyer may go ahead; otherwise the gate opens.
    fun cleared(trigger: GateTrigger): Boolean {
        if (!BuyerGates.shouldOpen(readiness, trigger, gateDismissed)) return true
        // The gate always starts at the Intro step. The amount passed along is fixed here, not
        // taken from the lot.
        gate = BuyerGates.gateFor(readiness, VerifiedBuyerStep.Intro, Money.dollars(1).format())
        // The blocked feedback fires whenever a gate should open, even if gateFor then returns no
        // content.
        feedback.blocked()
        // A null gate means there is nothing to show, so the action is allowed to go ahead.
        return gate == null
    }

    // Returns whether the bid was sent, so BidControls knows when to close and clear the max
    // field.
    val bid: (String) -> Boolean = bid@{ typed ->
        if (!cleared(GateTrigger.BidAttempt)) return@bid false
        val ceiling = dollars(typed)
        // Blank input means a plain minimum bid. Typed text that dollars rejects, such as "abc" or
        // "0", posts a notice and returns false, so the text stays for editing. "$25.50" becomes
        // Money(2550), and extra decimals are cut off: "25.555" becomes Money(2555).
        if (typed.isNotBlank() && ceiling == null) {
            controller.notice("Enter an amount like 25 or 25.50")
            return@bid false
        }
        // The bid runs asynchronously, so true here means the request was started, not that the
        // controller accepted it. The placed feedback also fires at once.
        scope.launch { if (ceiling == null) controller.bid() else controller.bidMax(ceiling) }
        feedback.bidPlaced()
        true
    }

    LaunchedEffect(state.youWon, state.lotNumber) {
        // Reports each won lot number once. Winning lot 3 sets wonLot to 3 and calls back. Later
        // recompositions, or a return from checkout with wonLot still 3, do nothing. A win on lot
        // 4 fires again.
        if (state.youWon && state.lotNumber != wonLot) {
            // Recorded before the callback, so a callback that navigates away still leaves the lot
            // marked.
            wonLot = state.lotNumber
            lotWon(state.lotTitle, state.price, state.hostHandle)
        }
    }

    fun share(target: ShareTarget) {
        val link = Sharing.linkFor(showId.value)
        when (target) {
            // Both targets copy the same link to the clipboard; only the notice text differs.
            ShareTarget.CopyLink, ShareTarget.InstagramStory -> {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("ShowCart show", link))
                controller.notice(if (target == ShareTarget.CopyLink) "Link copied" else Sharing.INSTAGRAM_HINT)
            }
            // Both targets open the system share chooser with the host preview line followed by
            // the link.
            ShareTarget.Message, ShareTarget.More -> {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "${Sharing.previewSubtitle(state.hostHandle)} $link")
                context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        rail = null
    }

    // Children draw in order, so the menu panel, the rail sheets and the gate sheet sit above the
    // room, with the gate on top.
    Box(modifier.fillMaxSize()) {
        // onSelect opens the seller for the host's handle, and a store for any other non-blank
        // handle except the viewer's own. A pinned buy must clear the purchase gate before
        // onJoinRoom runs.
        LiveShowScreenContent(
            title = state.showTitle,
            controller = controller,
            onBack = onBack,
            content = {
                // A vertical swipe on the stage steps to the next or previous live show.
                var drag by remember { mutableStateOf(0f) }
                Box(
                    Modifier.fillMaxSize().background(stageBrush(showId.value.hashCode()))
                        .pointerInput(Unit) {
                            // dy is summed in pixels from the start of the drag, with upward
                            // negative. A net -250 steps to the next show, +250 to the previous
                            // one, and anything within 200 either way does nothing.
                            detectVerticalDragGestures(
                                onDragStart = { drag = 0f },
                                onDragEnd = { if (drag < -200f) onNextShow() else if (drag > 200f) onPreviousShow() },
                            ) { _, dy -> drag += dy }
                        },
                ) { LiveVideoStage(hlsUrl = hlsUrl, modifier = Modifier.fillMaxSize(), whepUrl = whepUrl) }
            },
            onSelect = { handle ->
                if (handle == state.hostHandle) onOpenSeller(handle)
                else if (handle.isNotBlank() && handle != myHandle) onOpenStore(handle)
            },
            summary = walletSummary,
            controls = controls,
            onShare = { rail = Rail.Share },
            onFollow = controller::toggleFollow,
            onSend = controller::say,
            onBid = bid,
            onLeave = onLeaveShow,
            onRail = { rail = it },
            onShop = onWatchStore,
            onBuyPinned = { pin -> if (cleared(GateTrigger.BuyAttempt)) onJoinRoom(pin) },
        )
        // onAction clears the rail first, so every action closes the panel before it runs.
        LiveShowPanel(
            state = state,
            isOpen = rail == Rail.More,
            onDismiss = { rail = null },
            onAction = { action ->
                rail = null
                when (action) {
                    // Reopens the rail straight away as the share sheet, replacing the null set
                    // just above.
                    ShowMenuAction.Share -> rail = Rail.Share
                    ShowMenuAction.SellerProfile -> onOpenSeller(state.hostHandle)
                    ShowMenuAction.Viewers -> controller.notice("${state.viewers} watching now")
                    ShowMenuAction.CopyLink -> share(ShareTarget.CopyLink)
                    // Both actions only echo the action's description as a notice.
                    ShowMenuAction.MoreLikeThis, ShowMenuAction.LessLikeThis -> controller.notice(action.description)
                    ShowMenuAction.Report -> onReportAndClose(state.hostHandle)
                    ShowMenuAction.BlockSeller -> onBlockAndClose(state.hostHandle)
                }
            },
        )
        // onClip builds the Clip here. Its id comes from the current millisecond, and the chosen
        // seconds feed both startSecondsAgo and durationSeconds.
        RailSheets(
            rail = rail,
            state = state,
            showId = showId.value,
            myHandle = myHandle,
            summary = walletSummary,
            onDismiss = { rail = null },
            onManagePayments = onManagePayments,
            onManageAddresses = onManageAddresses,
            onShareTo = ::share,
            onClip = { name, seconds ->
                val now = System.currentTimeMillis()
                onClipProduct(
                    Clip(
                        id = "clip-$now",
                        name = name,
                        showId = showId.value,
                        sellerHandle = state.hostHandle,
                        clippedBy = myHandle,
                        startSecondsAgo = seconds,
                        durationSeconds = seconds,
                        visibility = Clips.DEFAULT_VISIBILITY,
                        createdAt = now,
                    ),
                )
                controller.notice(Clips.SAVED_MESSAGE)
                rail = null
            },
            onNotice = controller::notice,
        )
        // onPrimary closes the gate and sends the buyer to manage payments or addresses, whichever
        // BuyerGates.setupDestination names. Any other blocker just closes it. Dismissing the gate
        // also sets gateDismissed.
        gate?.let { content ->
            BuyerGateSheet(
                content = content,
                onPrimary = {
                    gate = null
                    when (BuyerGates.setupDestination(readiness)) {
                        BidBlocker.Payment -> onManagePayments()
                        BidBlocker.Address -> onManageAddresses()
                        else -> Unit
                    }
                },
                onDismiss = { gate = null; gateDismissed = true },
            )
        }
    }
}

/** "25", "$25.50" → Money; null when [text] is blank or not an amount. */
private fun dollars(text: String): Money? =
    text.trim().removePrefix("$").toBigDecimalOrNull()
        ?.takeIf { it > BigDecimal.ZERO }
        ?.movePointRight(2)?.toLong()?.let(::Money)
