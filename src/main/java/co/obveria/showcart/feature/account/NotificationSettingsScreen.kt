/*
 * Renders the notification-preferences screen as one scrolling list driven by an immutable
 * NotificationSettings value. Each change leaves through onSettings as a new value, built by
 * settings.toggled or by turnAllInGroup, so the caller must pass the updated settings back before
 * any switch or summary moves. The only local state is which single topic is expanded. It lives in
 * the top-level composable and reaches each TopicRow as a Boolean plus an onExpand callback. The
 * list is built in a fixed order: an optional system-permission banner, then for each group in
 * NotificationGroup.entries order, a header, its topics from NotificationTopic.inGroup and an
 * optional footer.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.GroupState
import co.obveria.showcart.account.NotificationChannel
import co.obveria.showcart.account.NotificationGroup
import co.obveria.showcart.account.NotificationSettings
import co.obveria.showcart.account.NotificationTopic
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * Notification preferences. Topics are listed by group and each is a progressive‑disclosure row:
 * closed = title + a summary of the ON channels + a chevron; tap to expand one toggle per channel
 * (tinted container, label + description, switch). A group header has a "Mute all ↔ Turn all on" action.
 *
 * When push is not allowed at the system level, a banner leads to the system notification settings.
 */
@Composable
fun NotificationSettingsScreen(
    settings: NotificationSettings,
    onSettings: (NotificationSettings) -> Unit,
    onBack: () -> Unit,
    onOpenSystemSettings: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only one topic expanded at a time; null = all collapsed.
    var expanded by remember { mutableStateOf<NotificationTopic?>(null) }
    // SettingsScaffold receives the title, onBack and the caller's modifier, and the list is its
    // content.
    SettingsScaffold("Notifications", onBack, modifier) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            // The banner is the first list item and exists only while systemPushAllowed is false;
            // the screen itself never changes that flag, it only calls onOpenSystemSettings.
            if (!settings.systemPushAllowed) {
                item {
                    // Modifier order matters: the first padding is an outer margin, clip comes
                    // before background and clickable so the fill and the touch ripple follow the
                    // rounded shape, and the last padding is the inner spacing.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 10.dp)
                            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                            .background(ShowCartTheme.color.surfacePanel)
                            .clickable(onClick = onOpenSystemSettings)
                            .padding(14.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        GlyphIcon(Glyph.Bell, tint = ShowCartTheme.color.statusWarning)
                        // weight(1f) gives the message all width left over by the two icons,
                        // keeping the chevron pinned to the end.
                        ThemedText(
                            "Push notifications aren't allowed at the system level. Tap to enable them in settings.",
                            style = ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                            modifier = Modifier.weight(1f),
                            color = ShowCartTheme.color.contentSecondary,
                        )
                        GlyphIcon(Glyph.ChevronRight, tint = ShowCartTheme.color.contentTertiary)
                    }
                }
            }
            // LazyColumn rejects duplicate keys, so topic.id values must be unique and must not
            // collide with the "h-" and "f-" strings built from group names.
            NotificationGroup.entries.forEach { group ->
                item(key = "h-${group.name}") { GroupHeader(group, settings.groupState(group)) { turnAllInGroup(settings, group, onSettings) } }
                NotificationTopic.inGroup(group).forEach { topic ->
                    item(key = topic.id) {
                        // expanded == topic makes the open state exclusive: with topic A open,
                        // tapping B sets expanded to B and closes A, while tapping A again sets it
                        // back to null.
                        TopicRow(
                            topic = topic,
                            settings = settings,
                            expanded = expanded == topic,
                            onExpand = { expanded = if (expanded == topic) null else topic },
                            onToggle = { channel -> onSettings(settings.toggled(topic, channel)) },
                        )
                    }
                }
                // Group footer copy — hidden when blank so no empty gap renders.
                if (group.footer.isNotBlank()) item(key = "f-${group.name}") {
                    // Footer text uses the same 20dp horizontal inset as the rows and headers, so
                    // it lines up with them.
                    ThemedText(group.footer, style = ShowCartTheme.type.caption.copy(fontSize = 12.sp), modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp), color = ShowCartTheme.color.contentTertiary)
                }
            }
            // Bottom breathing room so the last group isn't flush with the screen edge.
            item { Spacer(Modifier.size(4f.dp)) }
        }
    }
}

/**
 * Group header with a bulk action; the row and its Boolean are driven only by the GroupState
 * passed in.
 */
@Composable
private fun GroupHeader(group: NotificationGroup, state: GroupState, onSetAll: (Boolean) -> Unit) {
    // Asymmetric padding: the 22dp top gap separates groups and the 14dp end allows for the pill's
    // own 12dp inner padding.
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 14.dp, top = 22.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ThemedText(
            group.label.uppercase(),
            style = ShowCartTheme.type.label,
            modifier = Modifier.weight(1f),
            color = ShowCartTheme.color.contentTertiary,
        )
        // Bulk action: turns the whole group on, or mutes it when everything is already on.
        Box(
            modifier = Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.pill)).clickable { onSetAll(state != GroupState.AllOn) }.padding(horizontal = 12.dp, vertical = 6.dp),
        ) {
            // Label and onSetAll argument test the same condition: AllOn shows "Mute all" and
            // sends false, and any other state shows "Turn all on" and sends true.
            ThemedText(if (state == GroupState.AllOn) "Mute all" else "Turn all on", style = ShowCartTheme.type.caption.copy(fontSize = 13.sp, fontWeight = FontWeight.Bold), color = ShowCartTheme.color.contentLink)
        }
    }
}

/**
 * Topic row whose collapsed summary and expanded toggles both read from settings; it keeps no
 * state of its own and reports taps through onExpand and onToggle.
 */
@Composable
private fun TopicRow(
    topic: NotificationTopic,
    settings: NotificationSettings,
    expanded: Boolean,
    onExpand: () -> Unit,
    onToggle: (NotificationChannel) -> Unit,
) {
    // Computed once per composition and used for both the summary text and its colour.
    val on = settings.channelsOn(topic)
    Column(modifier = Modifier.fillMaxWidth()) {
        // Collapsed summary row — the whole row toggles expansion (no per-row master switch).
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onExpand).padding(horizontal = 20.dp, vertical = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                // Title and optional "Important" tag share a row; the tag shows only when
                // topic.essential is true.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    ThemedText(topic.label, style = ShowCartTheme.type.body.copy(fontSize = 16.sp))
                    if (topic.essential) ThemedText("Important", style = ShowCartTheme.type.caption.copy(fontSize = 11.sp), color = ShowCartTheme.color.statusWarning)
                }
                // Example: if channelsOn returns Email and Sms, the summary reads "Email, SMS" in
                // that order; an empty result reads "Off" and uses the dimmer tertiary colour.
                val summary = if (on.isEmpty()) "Off" else on.joinToString(", ") { channelShort(it) }
                ThemedText(summary, style = ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = if (on.isEmpty()) ShowCartTheme.color.contentTertiary else ShowCartTheme.color.contentSecondary)
            }
            GlyphIcon(Glyph.ChevronDown, tint = ShowCartTheme.color.contentTertiary, sizeDp = 16)
        }
        // Revealed channel rows — one toggle per channel of the topic, each with its description
        // beneath the label.
        if (expanded) {
            // Topic description appears only inside the expanded area, and only when it is not
            // blank.
            if (topic.description.isNotBlank()) {
                ThemedText(topic.description, style = ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = ShowCartTheme.color.contentTertiary, modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 4.dp))
            }
            // Same padding-then-clip-then-background order as the banner, so the channel toggles
            // sit in one rounded tinted panel.
            Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp).fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel),
            ) {
                // Each switch reads its own state from settings.isOn rather than from the summary
                // list, and onToggle passes only the channel; the top level builds the new
                // settings from it.
                topic.channels.toList().forEach { channel ->
                    ToggleRow(
                        title = channel.label,
                        checked = settings.isOn(topic, channel),
                        onCheckedChange = { onToggle(channel) },
                        subtitle = channel.description,
                        lockedReason = settings.lockedReason(topic, channel),
                    )
                }
            }
            // Added only when expanded, separating the open panel from the next topic row.
            Spacer(Modifier.height(6.dp))
        }
    }
}

/**
 * An expression with no else branch, so the when must cover every NotificationChannel; a new
 * channel will not compile until it gets a short label here.
 */
private fun channelShort(channel: NotificationChannel): String =
    when (channel) {
        NotificationChannel.Push -> "Push"
        NotificationChannel.Email -> "Email"
        NotificationChannel.Sms -> "SMS"
        NotificationChannel.InApp -> "In-app"
    }
