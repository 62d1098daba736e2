package co.obveria.showcart.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.live.BoostContribution
import co.obveria.showcart.live.Boosts
import co.obveria.showcart.live.Clips
import co.obveria.showcart.live.CommunityBoost
import co.obveria.showcart.live.ShareTarget
import co.obveria.showcart.live.Sharing
import co.obveria.showcart.live.WalletSummary

/**
 * One rail sheet: a title, a body line, a note, an action button labelled [fourthText] that runs
 * [action], with the sheet's own [content] between the note and the button.
 */
@Composable
fun RailSheet(
    firstText: String,
    secondText: String,
    thirdText: String,
    fourthText: String,
    action: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 22.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ThemedText(firstText, ShowCartTheme.type.headline)
        if (secondText.isNotBlank()) ThemedText(secondText, ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
        if (thirdText.isNotBlank()) ThemedText(thirdText, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary)
        content()
        PrimaryButton(fourthText, action, Modifier.fillMaxWidth())
    }
}

/**
 * The sheet behind each [Rail] entry except More (the ⋮ panel): wallet, share, clip and
 * community boost. Tapping the backdrop dismisses it.
 */
@Composable
fun RailSheets(
    rail: Rail?,
    state: LiveShowUiState,
    showId: String,
    myHandle: String,
    summary: WalletSummary,
    onDismiss: () -> Unit,
    onManagePayments: () -> Unit,
    onManageAddresses: () -> Unit,
    onShareTo: (ShareTarget) -> Unit,
    onClip: (name: String, seconds: Int) -> Unit,
    onNotice: (String) -> Unit,
) {
    // The boost is kept for the room's lifetime on screen, not per opening of the sheet.
    var boost by remember(showId) { mutableStateOf(CommunityBoost()) }
    if (rail == null || rail == Rail.More) return
    BottomSheetFrame(onDismiss, verticalPadding = 20.dp) {
        when (rail) {
            Rail.Wallet -> RailSheet(
                "Wallet",
                if (summary.readyToBid) "You're ready to bid." else summary.blockers.joinToString(" · "),
                listOf(
                    summary.paymentLabel.ifBlank { "No payment method" },
                    "Credit ${Money(summary.creditCents).format()}",
                ).joinToString(" · "),
                "Payment methods",
                onManagePayments,
            ) { SecondaryButton("Addresses", onManageAddresses, Modifier.fillMaxWidth()) }

            Rail.Share -> RailSheet(
                "Share this show",
                Sharing.previewSubtitle(state.hostHandle),
                Sharing.linkFor(showId),
                ShareTarget.CopyLink.label,
                { onShareTo(ShareTarget.CopyLink) },
            ) {
                ShareTarget.entries.filter { it != ShareTarget.CopyLink }.forEach { target ->
                    Column(Modifier.fillMaxWidth().clickable { onShareTo(target) }.padding(vertical = 6.dp)) {
                        ThemedText(target.label, ShowCartTheme.type.bodyStrong)
                        val line = if (target == ShareTarget.InstagramStory) Sharing.INSTAGRAM_HINT else target.description
                        ThemedText(line, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                    }
                }
            }

            Rail.Clip -> {
                var name by remember { mutableStateOf(Clips.suggestedName(state.hostHandle, state.lotTitle)) }
                var seconds by remember { mutableIntStateOf(Clips.DEFAULT_SECONDS) }
                val available = Clips.availableSeconds(state.elapsedSeconds)
                RailSheet(
                    "Clip this moment",
                    Clips.cannotClipReason(state.elapsedSeconds) ?: Clips.PERMISSION_NOTE,
                    "${seconds}s · ${Clips.DEFAULT_VISIBILITY.label}",
                    "Save clip",
                    {
                        val problem = Clips.problem(name, seconds)
                        when {
                            !Clips.canClip(state.elapsedSeconds) -> onNotice(Clips.cannotClipReason(state.elapsedSeconds).orEmpty())
                            problem != null -> onNotice(problem.message)
                            else -> onClip(name.trim(), seconds.coerceAtMost(available))
                        }
                    },
                ) {
                    BasicTextField(
                        value = name,
                        onValueChange = { name = it },
                        singleLine = true,
                        textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                            .background(ShowCartTheme.color.surfaceSunken)
                            .padding(12.dp),
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        SecondaryButton("−5s", { seconds = (seconds - 5).coerceAtLeast(Clips.MIN_SECONDS) }, Modifier.weight(1f))
                        SecondaryButton("+5s", { seconds = (seconds + 5).coerceAtMost(Clips.MAX_SECONDS) }, Modifier.weight(1f))
                    }
                }
            }

            Rail.Boost -> {
                var tier by remember { mutableStateOf(BoostContribution.Medium) }
                val now = System.currentTimeMillis()
                RailSheet(
                    Boosts.ACTIVE_BANNER.takeIf { boost.isActive(now) } ?: "Community Boost",
                    Boosts.EXPLAINER,
                    Boosts.statusLine(boost, now) { Money(it).format() },
                    "Chip in ${tier.label}",
                    {
                        val blocked = Boosts.blocked(summary.hasPaymentMethod, isHost = state.hostHandle == myHandle)
                        if (blocked != null) onNotice(blocked)
                        else boost = Boosts.contribute(boost, myHandle, tier, System.currentTimeMillis())
                    },
                ) {
                    Box(
                        Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .background(ShowCartTheme.color.surfaceSunken),
                    ) {
                        Box(
                            Modifier.fillMaxWidth(boost.progress).height(6.dp)
                                .background(ShowCartTheme.color.rewardAccent),
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        BoostContribution.entries.forEach { option ->
                            val picked = option == tier
                            Box(
                                Modifier.weight(1f).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                                    .background(if (picked) ShowCartTheme.color.contentPrimary else ShowCartTheme.color.surfaceSunken)
                                    .clickable { tier = option }.padding(vertical = 10.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                ThemedText(
                                    option.label,
                                    ShowCartTheme.type.bodyStrong,
                                    color = if (picked) ShowCartTheme.color.contentInverse else ShowCartTheme.color.contentPrimary,
                                )
                            }
                        }
                    }
                    Boosts.leaderboard(boost).forEach { booster ->
                        ThemedText(
                            "@${booster.handle} · ${Money(booster.cents).format()}" +
                                if (booster.handle == myHandle) " · ${Boosts.CHAT_BADGE}" else "",
                            ShowCartTheme.type.caption,
                            color = ShowCartTheme.color.contentSecondary,
                        )
                    }
                }
            }

            Rail.More -> Unit
        }
    }
}

/** A bottom sheet over a dimmed room: a tap on the dim dismisses it, taps on the sheet don't. */
@Composable
internal fun BottomSheetFrame(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    verticalPadding: Dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0x8A000000))
            .clickable(remember { MutableInteractionSource() }, indication = null, onClick = onDismiss),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(ShowCartTheme.color.surfaceGround)
                .clickable(onClick = {})
                .navigationBarsPadding()
                .padding(vertical = verticalPadding),
            content = content,
        )
    }
}
