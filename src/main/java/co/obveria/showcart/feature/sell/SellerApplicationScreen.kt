package co.obveria.showcart.feature.sell

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.orders.FeeSchedule
import co.obveria.showcart.seller.ApplicationFlow
import co.obveria.showcart.seller.ApplicationStep
import co.obveria.showcart.seller.SellerApplication
import co.obveria.showcart.seller.SellerIncentives
import co.obveria.showcart.seller.StepKind

/**
 * Seller application: one question per screen, with validation and soft incentives.
 *
 * @param onExit Called on explicit close.
 */
@Composable
fun SellerApplicationScreen(
    application: SellerApplication,
    fees: FeeSchedule,
    onApplication: (SellerApplication) -> Unit,
    onDone: () -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier,
    onOpenFaq: () -> Unit = {},
) {
    // Rules gate: shown before any application data is collected.
    // An answered application means the seller already accepted them.
    var rulesAccepted by remember { mutableStateOf(application.answers.isNotEmpty()) }
    if (!rulesAccepted) {
        SellerRulesScreen(
            fees = fees,
            onAccept = { rulesAccepted = true },
            onClose = onExit,
            modifier = modifier,
        )
        // Returning here skips every remember below, so the step and warning states are first
        // created when the rules are accepted, not when the screen opens.
        return
    }

    // Without a key, resumeAt runs only once for this composition, so later changes to application
    // do not move the current step.
    val stepState = remember { mutableStateOf(ApplicationFlow.resumeAt(application)) }
    var step by stepState
    // The State objects are kept as well as the delegates so helper functions outside this
    // composable can read and write them.
    val showSkipWarningState = remember { mutableStateOf(false) }
    var showSkipWarning by showSkipWarningState
    val showNotificationWarningState = remember { mutableStateOf(false) }
    var showNotificationWarning by showNotificationWarningState
    val progress by animateFloatAsState(
        targetValue = ApplicationFlow.progress(application),
        label = "applicationProgress",
    )

    val current = step
    val ans = application.get(current)
    val canProceed = application.answered(current)
    val optional = current in ApplicationFlow.optional
    // A null answer, or one whose values are all blank, counts as no answer.
    val hasAnswer = ans?.values?.any { it.isNotBlank() } == true
    // Validation only runs on a non-blank answer, so an empty field never shows an error. The ans
    // != null test gives the compiler the smart cast that hasAnswer cannot.
    val problem = if (hasAnswer && ans != null) ApplicationFlow.problem(current, ans) else null
    val isInfo = current.kind == StepKind.Info
    val isNotifStep = current.kind == StepKind.Notifications
    val notifOn = ans?.value == "enabled"
    // On these steps back is both hidden and disabled. Close and the FAQ button stay available.
    val committed = isNotifStep || current.isTerminal  // no going back from here

    Column(
        modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding(),
    ) {
        // Back + close.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(36.dp)
                    .clickable(enabled = !committed) { handleBack(application, onExit, stepState) },
                contentAlignment = Alignment.CenterStart,
            ) {
                // The empty 36dp box still takes up its space, so the close and FAQ buttons do not
                // shift when the chevron is hidden.
                if (!committed) {
                    GlyphIcon(Glyph.ChevronLeft, sizeDp = 26, tint = ShowCartTheme.color.contentPrimary)
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Opens the seller FAQ.
                Box(
                    Modifier
                        .size(36.dp)
                        .clickable(onClick = onOpenFaq),
                    contentAlignment = Alignment.Center,
                ) {
                    GlyphIcon(Glyph.Question, sizeDp = 22, tint = ShowCartTheme.color.contentSecondary)
                }
                Box(
                    Modifier
                        .size(36.dp)
                        .clickable(onClick = onExit),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    CloseGlyph()
                }
            }
        }

        // Question.
        Column(
            Modifier.padding(horizontal = 20.dp).padding(top = 6.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val title = if (isNotifStep) SellerIncentives.title(notifOn) else current.title
            ThemedText(
                title,
                ShowCartTheme.type.title.copy(fontSize = 27.sp, fontWeight = FontWeight.Bold),
            )
            ThemedText(
                if (isNotifStep) SellerIncentives.subtitle(notifOn) else current.question,
                ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
        }

        Box(Modifier.weight(1f)) {
            StepBody(current, application, ans, fees, onAnswer = { onAnswer(onApplication, application, stepState, it) }, problem)
        }

        // Progress + primary action.
        Box(
            Modifier
                .fillMaxWidth()
                .height(4.dp)
                .background(ShowCartTheme.color.surfacePanel),
        ) {
            // fillMaxWidth needs a fraction between 0 and 1, so any progress value or animation
            // frame outside that range is clamped first.
            Box(
                Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).fillMaxHeight()
                    .background(ShowCartTheme.color.actionPrimary),
            )
        }
        Row(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                if (isNotifStep) {
                    ThemedText(
                        "Skip",
                        ShowCartTheme.type.body.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                        color = ShowCartTheme.color.contentSecondary,
                        modifier = Modifier
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .clickable {
                                // If notifications are already on, Skip just advances. If they are
                                // off, the warning dialog appears and the step does not change
                                // yet.
                                if (notifOn) {
                                    advance(application, stepState)
                                } else {
                                    showNotificationWarning = true
                                }
                            }
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                    )
                }
                // A validation problem replaces the "Optional" hint, so at most one of the two
                // captions is shown.
                if (problem != null) {
                    ThemedText(problem, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger)
                } else if (optional && !canProceed) {
                    ThemedText("Optional", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary)
                }
                if (current == ApplicationStep.Terms && !ApplicationFlow.canSubmit(application)) {
                    // Terms is the step being shown, so it is left out of the list of missing
                    // steps.
                    val gaps = ApplicationFlow.missing(application).filter { it != ApplicationStep.Terms }
                    ThemedText(
                        "Still needed: ${gaps.joinToString { it.title }}",
                        ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.statusWarning,
                        maxLines = 2,
                    )
                }
            }
            // An optional step with no answer is enabled so it can be skipped. An optional step
            // with a non-blank answer that does not count as answered stays disabled until it is
            // fixed.
            val enabled = when (current.kind) {
                StepKind.Info, StepKind.Terminal -> true
                else -> canProceed || (optional && !hasAnswer)
            }
            // The first matching branch wins. A terminal step always reads "Done", and "Skip" is
            // only reached when none of the earlier cases apply.
            val label = when {
                current.kind == StepKind.Terminal -> "Done"
                isInfo -> "Get started"
                isNotifStep -> if (notifOn) "Continue" else "Enable notifications"
                current == ApplicationStep.Terms -> "Submit"
                optional && !hasAnswer -> "Skip"
                else -> "Next"
            }
            NextButton(label, enabled) {
                onNext(onDone, isNotifStep, notifOn, onApplication, application, optional, hasAnswer, stepState, showSkipWarningState)
            }
        }
    }

    // "Provide info" only closes the dialog and leaves the user on the current step. "Skip anyway"
    // closes it and advances.
    if (showSkipWarning) {
        FunnelDialog(
            title = "Don't miss out",
            body = "Sellers who add a website or a social account can be boosted by our " +
                "team — extra viewers on your first shows, cash bonuses, and faster support.",
            primaryLabel = "Provide info",
            secondaryLabel = "Skip anyway",
            onPrimary = { showSkipWarning = false },
            onSecondary = { showSkipWarning = false; advance(application, stepState) },
        )
    }
    // Both choices are handled by the helpers, which receive the dialog and step states so they
    // can close the dialog and move on.
    if (showNotificationWarning) {
        FunnelDialog(
            title = "Don't miss a bonus",
            body = "Cash incentives and seller rewards are time-limited. With notifications off " +
                "you'll usually find out about one after it has expired.",
            primaryLabel = "Enable notifications",
            secondaryLabel = "Skip, I'll miss out",
            onPrimary = { enableNotifications(onApplication, application, showNotificationWarningState, stepState) },
            onSecondary = { skipNotifications(onApplication, application, showNotificationWarningState, stepState) },
        )
    }
}

/** Boost steps: the social and web info steps. */
private val boostSteps = setOf(ApplicationStep.SocialMedia, ApplicationStep.WebsiteEntry)
