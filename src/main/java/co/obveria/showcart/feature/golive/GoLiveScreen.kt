package co.obveria.showcart.feature.golive

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.LiveBadge
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.rtc.CameraPreview
import co.obveria.showcart.rtc.LocalRtcProvider
import co.obveria.showcart.rtc.RtcProvider
import co.obveria.showcart.rtc.RtmpBroadcastStage
import co.obveria.showcart.rtc.RtmpBroadcaster
import co.obveria.showcart.rtc.WebRtcBroadcastStage
import co.obveria.showcart.rtc.WebRtcBroadcaster

/**
 * The go-live studio. With a server and a signed-in seller the camera is published over WebRTC
 * (WHIP) to the show the controller opens; otherwise the local demo runs on [LocalRtcProvider]
 * behind a plain camera preview. [showId] opens a scheduled show; blank creates a new one.
 */
@Composable
fun GoLiveScreen(
    serverBaseUrl: String?,
    authToken: String?,
    defaultTitle: String,
    defaultHandle: String,
    showId: String,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val controller = remember {
        val rtc: RtcProvider =
            if (serverBaseUrl != null && authToken != null) WebRtcBroadcaster(scope, context.applicationContext)
            else LocalRtcProvider(scope)
        BroadcastController(
            scope = scope,
            showTitle = defaultTitle,
            rtc = rtc,
            api = serverBaseUrl?.let { ShowCartApi(it) },
            token = authToken,
            serverBaseUrl = serverBaseUrl,
            apiHandle = defaultHandle,
            existingShowId = showId.ifBlank { null },
        ).also { it.start() }
    }
    val ui by controller.uiState.collectAsState()
    val facing by controller.rtc.facing.collectAsState()
    val micMuted by controller.rtc.muted.collectAsState()

    Column(Modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            GlyphIcon(Glyph.ChevronLeft, ShowCartTheme.color.contentPrimary, Modifier.clickable(onClick = onBack), sizeDp = 24)
            ThemedText(ui.showTitle, ShowCartTheme.type.headline, Modifier.weight(1f), maxLines = 1)
            when {
                ui.onAir -> LiveBadge("LIVE ${clock(ui.elapsedMillis)}")
                ui.connecting -> ThemedText("Connecting…", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
            }
        }

        Box(Modifier.fillMaxWidth().height(260.dp).background(Color.Black)) {
            when (val rtc = controller.rtc) {
                is WebRtcBroadcaster -> WebRtcBroadcastStage(rtc, Modifier.fillMaxSize())
                is RtmpBroadcaster -> RtmpBroadcastStage(rtc, Modifier.fillMaxSize())
                else -> CameraPreview(facing, Modifier.fillMaxSize())
            }
            Column(Modifier.align(Alignment.TopStart).padding(10.dp)) {
                Caption("${ui.viewers} watching", onMedia = true)
                if (ui.onAir && ui.bitrateKbps > 0) Caption("${ui.bitrateKbps} kbps", onMedia = true)
                if (ui.qualityLabel.isNotBlank()) Caption("%s · %.1f Mbps".format(ui.qualityLabel, ui.uplinkMbps), onMedia = true)
            }
            Row(Modifier.align(Alignment.BottomEnd).padding(10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Chip("Flip") { controller.rtc.flipCamera() }
                Chip(if (micMuted) "Unmute mic" else "Mute mic") { controller.rtc.setMuted(!micMuted) }
            }
        }

        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                ui.error?.let { ThemedText(it, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger) }
                if (ui.onAir) SecondaryButton("End show", onClick = controller::endShow, modifier = Modifier.fillMaxWidth())
                else PrimaryButton(if (ui.connecting) "Connecting…" else "Go live", onClick = controller::goLive, modifier = Modifier.fillMaxWidth(), enabled = !ui.connecting)
                ui.shareUrl?.let { Caption("Watch link: $it") }
            }
            item { LotStrip(ui, onNext = controller::startNextLot, onClose = controller::endLotNow) }
            if (ui.queue.isNotEmpty()) {
                item { Section("Up next") }
                items(ui.queue) { Caption("${it.title} · opens at ${it.startingBid}") }
            }
            item { PinPanel(ui, onPin = controller::pin, onUnpin = controller::unpin) }
            item { GiveawayPanel(ui, onStart = controller::startGiveaway, onEnd = controller::endGiveaway) }
            item { ChatPanel(ui.chat, defaultHandle, onSay = controller::say, onMute = controller::mute) }
            if (ui.feed.isNotEmpty()) {
                item { Section("Show log") }
                items(ui.feed.reversed()) { Caption(it) }
            }
        }
    }
}

@Composable
private fun LotStrip(ui: BroadcastUiState, onNext: () -> Unit, onClose: () -> Unit) {
    Panel {
        Section("On the block")
        val lot = ui.currentLot
        if (lot == null) Caption("No lot open.")
        else {
            ThemedText(lot, ShowCartTheme.type.bodyStrong)
            ThemedText("${ui.price} · ${ui.bidCount} bid${if (ui.bidCount == 1) "" else "s"}" + (ui.leader?.let { " · @$it leads" } ?: ""), ShowCartTheme.type.body)
            if (ui.auctionRunning) Caption("${clock(ui.millisRemaining)} left")
        }
        ui.soldLine?.let { ThemedText(it, ShowCartTheme.type.bodyStrong, color = ShowCartTheme.color.statusSuccess) }
        Caption("Takings ${ui.takings}")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Chip("Next lot", onNext)
            if (ui.auctionRunning) Chip("Close lot", onClose)
        }
    }
}

@Composable
private fun PinPanel(ui: BroadcastUiState, onPin: (String, Long) -> Unit, onUnpin: () -> Unit) {
    Panel {
        Section("Pinned item")
        val title = ui.pinnedTitle
        if (title != null) {
            ThemedText("$title · ${ui.pinnedPrice} · ${ui.pinnedRemaining} left", ShowCartTheme.type.body)
            Chip("Unpin", onUnpin)
        } else Caption("Nothing pinned.")
        ui.stock.filter { it.ready }.forEach { item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Caption("${item.title} · ${Money(item.openingMinor)}", Modifier.weight(1f))
                Chip("Pin") { onPin(item.id, item.openingMinor) }
            }
        }
    }
}

@Composable
private fun GiveawayPanel(ui: BroadcastUiState, onStart: (String, Boolean, Long) -> Unit, onEnd: () -> Unit) {
    var prize by remember { mutableStateOf("") }
    var followersOnly by remember { mutableStateOf(false) }
    Panel {
        Section("Giveaway")
        val running = ui.giveawayPrize
        if (running != null) {
            ThemedText("$running · ${ui.giveawayEntries} entries", ShowCartTheme.type.body)
            Chip("End giveaway", onEnd)
        } else {
            Field(prize, { prize = it.take(60) }, "Prize")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Chip(if (followersOnly) "Followers only" else "Anyone watching") { followersOnly = !followersOnly }
                Chip("Start giveaway") { if (prize.isNotBlank()) onStart(prize.trim(), followersOnly, 60_000L) }
            }
        }
        ui.giveawayWinner?.let { ThemedText("Winner: @$it", ShowCartTheme.type.bodyStrong) }
    }
}

@Composable
private fun ChatPanel(chat: List<HostChatLine>, me: String, onSay: (String) -> Unit, onMute: (String) -> Unit) {
    var draft by remember { mutableStateOf("") }
    Panel {
        Section("Chat")
        chat.takeLast(30).forEach { line ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (line.system) Caption(line.text, Modifier.weight(1f))
                else {
                    ThemedText("@${line.handle}: ${line.text}", ShowCartTheme.type.body, Modifier.weight(1f))
                    if (line.handle != me) Chip("Mute") { onMute(line.handle) }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Field(draft, { draft = it.take(200) }, "Say something", Modifier.weight(1f))
            Chip("Send") { onSay(draft); draft = "" }
        }
    }
}

@Composable
private fun Panel(content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

@Composable
private fun Section(text: String) = ThemedText(text, ShowCartTheme.type.label, color = ShowCartTheme.color.contentSecondary)

@Composable
private fun Caption(text: String, modifier: Modifier = Modifier, onMedia: Boolean = false) =
    ThemedText(
        text, ShowCartTheme.type.caption, modifier,
        color = if (onMedia) ShowCartTheme.color.contentOnMedia else ShowCartTheme.color.contentSecondary,
    )

@Composable
private fun Chip(text: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(ShowCartTheme.shape.pill)
    ThemedText(
        text, ShowCartTheme.type.captionStrong,
        Modifier.clip(shape).background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, ShowCartTheme.color.borderSubtle, shape)
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp),
        maxLines = 1,
    )
}

@Composable
private fun Field(value: String, onValue: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier) {
    Box(
        modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.sm))
            .background(ShowCartTheme.color.surfaceSunken).padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        if (value.isEmpty()) Caption(placeholder)
        BasicTextField(
            value = value,
            onValueChange = onValue,
            textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
            singleLine = true,
            cursorBrush = SolidColor(ShowCartTheme.color.actionPrimary),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** m:ss of [millis]. */
private fun clock(millis: Long): String {
    val s = millis / 1000
    return "%d:%02d".format(s / 60, s % 60)
}
