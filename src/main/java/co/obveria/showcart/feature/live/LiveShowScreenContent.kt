/*
 * Lays out the live room as an overlay on a full-screen stage. The overlay has a header row, a
 * flexible middle with the filtered chat and the action rail, and a bottom stack. The stack holds
 * the pinned item, the lot card, the chat input and the bid controls. It reads the controller's UI
 * state, pin and lot image itself and sends every user action out through the callbacks. It keeps
 * only small local state: the chat draft, and the open flag and text of the max-bid field.
 */
package co.obveria.showcart.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.obveria.showcart.account.AccountControls
import co.obveria.showcart.account.Controls
import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.live.WalletSummary
import co.obveria.showcart.network.RoomPin

/**
 * The room itself: the stage ([content]) behind everything, the host header, the rail, then the
 * chat, the pinned item, the lot card, the chat input and the bid controls at the bottom.
 *
 * [onBid] takes the typed ceiling ("" bids the minimum next bid) and says whether the bid went
 * through.
 */
@Composable
fun LiveShowScreenContent(
    title: String,
    controller: LiveShowController,
    onBack: () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
    summary: WalletSummary,
    controls: AccountControls,
    onShare: () -> Unit,
    onFollow: () -> Unit,
    onSend: (String) -> Unit,
    onBid: (String) -> Boolean,
    onLeave: () -> Unit,
    onRail: (Rail) -> Unit,
    onShop: () -> Unit,
    onBuyPinned: (RoomPin) -> Unit,
) {
    val state by controller.uiState.collectAsStateWithLifecycle()
    // The pin and lot image come from their own flows, not from the UI state.
    val pinned by controller.pinned.collectAsStateWithLifecycle()
    val lotImage by controller.lotImageUrl.collectAsStateWithLifecycle()
    // The black fill shows wherever the stage draws nothing.
    Box(modifier.fillMaxSize().background(Color.Black)) {
        content(PaddingValues(0.dp))
        // Only the overlay is inset for the system bars. The stage gets zero padding and runs edge
        // to edge.
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The chevron calls onBack, so it minimises. Leaving is the close button at the
                // end of the row.
                RoundGlyph(Glyph.ChevronDown, "Minimise", onBack)
                // Falls back to the show title when the host handle is blank, and the title then
                // appears on both lines. A tap always reports the host handle, blank or not.
                LiveShowHeader(
                    title = state.hostHandle.ifBlank { title },
                    subtitle = title,
                    amount = state.viewers.toLong(),
                    onClick = { onSelect(state.hostHandle) },
                )
                Pill(if (state.following) "Following" else "Follow", onFollow)
                Box(Modifier.weight(1f))
                RoundGlyph(Glyph.Close, "Leave", onLeave)
            }
            // The room's socket is down (it redials on its own).
            if (state.connected == false) {
                // Shown only while connected is exactly false.
                ThemedText("Reconnecting…", ShowCartTheme.type.caption, Modifier.padding(horizontal = 14.dp), color = ShowCartTheme.color.statusWarning)
            }
            // Takes all the height left between the header and the bottom stack, so the chat
            // shrinks when the pinned card or the max field appears.
            Row(Modifier.weight(1f).fillMaxWidth()) {
                // Lines whose text Controls.hidden matches are removed before ChatStream sees
                // them. The list it indexes and scrolls to the end of is therefore the filtered
                // one.
                ChatStream(
                    state.feed.filterNot { Controls.hidden(controls, it.text) },
                    onAuthor = onSelect,
                    modifier = Modifier.weight(1f).fillMaxSize().padding(start = 14.dp, top = 80.dp, end = 8.dp),
                )
                // The rail hugs the bottom of the middle area, next to the newest chat lines.
                Column(
                    Modifier.align(Alignment.Bottom).padding(end = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    RailButton(Glyph.Cart, "Shop", state.shopCount, onShop)
                    // One button per Rail entry, in declaration order, after Shop. The when must
                    // give every entry a glyph.
                    Rail.entries.forEach { rail ->
                        val glyph = when (rail) {
                            Rail.More -> Glyph.More
                            Rail.Boost -> Glyph.Boost
                            Rail.Clip -> Glyph.Clip
                            Rail.Share -> Glyph.Share
                            Rail.Wallet -> Glyph.Wallet
                        }
                        // Only Share shows a count. The others pass 0, so RailButton shows their
                        // upper-cased name instead.
                        val count = if (rail == Rail.Share) state.shareCount else 0
                        // Share goes through onShare and the rest through onRail. In
                        // LiveShowScreen both end up setting the rail.
                        RailButton(glyph, rail.name, count) { if (rail == Rail.Share) onShare() else onRail(rail) }
                    }
                }
            }
            Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                pinned?.let { pin -> PinnedCard(pin) { onBuyPinned(pin) } }
                LotCard(state, lotImage)
                ChatInput(onSend)
                BidControls(state, onBid)
            }
        }
    }
}

/**
 * Shows the current lot. The left side holds the image, title, a details line and a standing line;
 * the right side holds the price, plus a countdown while the lot runs.
 */
@Composable
private fun LotCard(state: LiveShowUiState, imageUrl: String?) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(Color(0xCC000000)).padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // imageUrl comes from the controller's lot image flow and can be null.
        RemoteImage(imageUrl, Modifier.size(52.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm)), fallbackSeed = state.lotNumber)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            ThemedText(state.lotTitle, ShowCartTheme.type.bodyStrong, color = Color.White, maxLines = 1)
            // Parts that are null drop out. Lot 3, condition "New" and 5 bids give "Lot 3 · New ·
            // 5 bids", while lot 0 with no condition gives "0 bids".
            ThemedText(
                listOfNotNull(if (state.lotNumber > 0) "Lot ${state.lotNumber}" else null, state.condition, "${state.bidCount} bids")
                    .joinToString(" · "),
                ShowCartTheme.type.caption,
                color = Color(0xFFCBD2DE),
                maxLines = 1,
            )
            // A settled line wins over everything. Otherwise the buyer's own lead comes first,
            // then another bidder's lead, then the shipping line.
            val standing = state.settledLine ?: when {
                state.youLead -> "You're winning"
                state.winning.isNotBlank() -> "@${state.winning} is winning"
                else -> state.shippingLine
            }
            // Drawn in the reward colour while this buyer leads or has won.
            ThemedText(
                standing,
                ShowCartTheme.type.caption.copy(fontWeight = FontWeight.Bold),
                color = if (state.youLead || state.youWon) ShowCartTheme.color.rewardAccent else Color.White,
                maxLines = 1,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            ThemedText(state.price.format(), ShowCartTheme.type.title.copy(fontSize = 22.sp), color = Color.White)
            if (state.running) {
                // Whole seconds come from integer division. 65,400 ms gives 65 and shows "1:05".
                // 9,999 ms gives 9 and turns the time to the live colour, which covers the last
                // ten seconds, 9 down to 0.
                val s = state.millisRemaining / 1000
                ThemedText(
                    "%d:%02d".format(s / 60, s % 60),
                    ShowCartTheme.type.numeric,
                    color = if (s in 0L..9L) ShowCartTheme.color.liveIndicator else Color.White,
                )
            }
        }
    }
}

/**
 * Shows the pinned item with its stock and a buy button. Only the button reacts to taps, not the
 * card.
 */
@Composable
private fun PinnedCard(pin: RoomPin, onBuy: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfaceGround).padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RemoteImage(pin.imageUrl, Modifier.size(40.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm)))
        Column(Modifier.weight(1f)) {
            ThemedText(pin.title, ShowCartTheme.type.bodyStrong, maxLines = 1)
            ThemedText("Pinned · ${pin.remaining} left", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
        Box(
            Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(ShowCartTheme.color.contentPrimary)
                .clickable(onClick = onBuy).padding(horizontal = 14.dp, vertical = 8.dp),
        ) {
            ThemedText("Buy ${Money(pin.priceMinor).format()}", ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.contentInverse)
        }
    }
}

/**
 * Holds the draft locally, so it is forgotten if the input leaves composition.
 */
@Composable
private fun ChatInput(onSend: (String) -> Unit) {
    var text by remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Box(
            Modifier.weight(1f).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(Color(0x66000000))
                .padding(horizontal = 14.dp, vertical = 10.dp),
        ) {
            // The placeholder sits under the field in the same box and disappears as soon as
            // anything is typed.
            if (text.isEmpty()) ThemedText("Say something…", ShowCartTheme.type.body, color = Color(0xFFCBD2DE))
            BasicTextField(
                value = text,
                onValueChange = { text = it },
                singleLine = true,
                textStyle = ShowCartTheme.type.body.copy(color = Color.White),
                modifier = Modifier.fillMaxWidth().testTag("chat-input"),
            )
        }
        // Send passes the draft as it stands, empty or not, and then clears the field either way.
        RoundGlyph(Glyph.Message, "Send") { onSend(text); text = "" }
    }
}

/**
 * Offers two ways to bid. The main button bids the minimum next bid, and Bid max opens a field for
 * a ceiling.
 */
@Composable
private fun BidControls(state: LiveShowUiState, onBid: (String) -> Boolean) {
    var maxOpen by remember { mutableStateOf(false) }
    var ceiling by remember { mutableStateOf("") }
    if (maxOpen) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(Color(0x66000000))
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                // The hint quotes the current minimum next bid as the floor.
                if (ceiling.isEmpty()) ThemedText("Your max, at least ${state.minimumNextBid}", ShowCartTheme.type.body, color = Color(0xFFCBD2DE))
                BasicTextField(
                    value = ceiling,
                    onValueChange = { ceiling = it },
                    singleLine = true,
                    textStyle = ShowCartTheme.type.body.copy(color = Color.White),
                    modifier = Modifier.fillMaxWidth().testTag("bid-max-input"),
                )
            }
            // The field closes and clears only when onBid reports the bid was sent. A gate or a
            // rejected amount leaves the text in place.
            Pill("Set max") { if (onBid(ceiling)) { maxOpen = false; ceiling = "" } }
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Cancel only hides the field. The typed ceiling is kept and shows again when the field
        // reopens.
        Pill(if (maxOpen) "Cancel" else "Bid max") { maxOpen = !maxOpen }
        // Disabled between lots. A committed press sends "", which the caller treats as a minimum
        // bid.
        BidButton(
            label = if (state.running) "Bid ${state.minimumNextBid}" else "Waiting for the next lot",
            enabled = state.running,
            onCommit = { onBid("") },
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * A tappable icon with a caption below it. The whole column, caption included, is the tap target.
 */
@Composable
private fun RailButton(glyph: Glyph, label: String, count: Int, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable(onClick = onClick)) {
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(Color(0x66000000)),
            contentAlignment = Alignment.Center,
        ) { GlyphIcon(glyph, tint = Color.White) }
        // A positive count replaces the label: Share with 12 shows "12", and with 0 shows "SHARE".
        ThemedText(
            if (count > 0) "$count" else label.uppercase(),
            ShowCartTheme.type.micro.copy(fontSize = 9.sp),
            color = Color.White,
        )
    }
}

/**
 * The label serves only as the click's accessibility label; nothing visible shows it.
 */
@Composable
private fun RoundGlyph(glyph: Glyph, label: String, onClick: () -> Unit) {
    Box(
        Modifier.size(36.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(Color(0x66000000))
            .clickable(onClickLabel = label, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { GlyphIcon(glyph, tint = Color.White, sizeDp = 18) }
}

/**
 * A rounded button of fixed 32 dp height, sized to its single line of text.
 */
@Composable
private fun Pill(text: String, onClick: () -> Unit) {
    Box(
        Modifier.height(32.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(Color(0x66000000))
            .clickable(onClick = onClick).padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) { ThemedText(text, ShowCartTheme.type.captionStrong, color = Color.White, maxLines = 1) }
}
