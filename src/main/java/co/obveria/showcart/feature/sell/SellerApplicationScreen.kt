/*
 * Runs seller onboarding in Compose: a rules gate, then a one-question-per-screen application,
 * plus separate status, Seller 101 training and FAQ screens. SellerApplicationScreen keeps only UI
 * state (the step on screen and two dialog flags). The application comes in as a parameter, and
 * every edit leaves through onApplication, so a new answer appears only once the caller passes the
 * updated application back. Step order, validation, progress and submit checks come from
 * ApplicationFlow. StepBody picks an input layout from the step's kind. The private helpers
 * handleBack, onAnswer, advance, onNext and the two notification actions move the step or record
 * answers through MutableState handles. The other screens share FlowTopBar, StatusBlock, Note and
 * NextButton.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.catalog.Categories
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.orders.FeeSchedule
import co.obveria.showcart.seller.AddressField
import co.obveria.showcart.seller.Answer
import co.obveria.showcart.seller.ApplicationFlow
import co.obveria.showcart.seller.ApplicationStep
import co.obveria.showcart.seller.IdentityState
import co.obveria.showcart.seller.IncentiveKind
import co.obveria.showcart.seller.Options
import co.obveria.showcart.seller.SellerApplication
import co.obveria.showcart.seller.SellerIncentives
import co.obveria.showcart.seller.StepKind
import co.obveria.showcart.seller.Faq
import co.obveria.showcart.seller.SellerFaq
import co.obveria.showcart.seller.SellerTraining
import co.obveria.showcart.seller.StatusTone
import co.obveria.showcart.seller.SellerStatus
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription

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
    // While the rules are not accepted, only SellerRulesScreen is composed. Accepting flips
    // rulesAccepted, and the next composition falls through to the step flow.
    if (!rulesAccepted) {
        SellerRulesScreen(
            fees = fees,
            onAccept = { rulesAccepted = true },
            onClose = onExit,
            modifier = modifier,
        )
        // Returning early means none of the step or dialog state below is created until the rules
        // are accepted, so the starting step is picked from the application as it stands at that
        // moment.
        return
    }

    // The step is chosen once, by ApplicationFlow.resumeAt, when this state is first created.
    // Later changes to the application do not move it; only the handlers below do. The
    // MutableState object is kept alongside the delegated var so that plain, non-composable
    // helpers can read and write it.
    val stepState = remember { mutableStateOf(ApplicationFlow.resumeAt(application)) }
    var step by stepState
    // The dialog flags are also kept as state objects, so onNext and the notification actions can
    // set or clear them from outside this function.
    val showSkipWarningState = remember { mutableStateOf(false) }
    var showSkipWarning by showSkipWarningState
    val showNotificationWarningState = remember { mutableStateOf(false) }
    var showNotificationWarning by showNotificationWarningState
    // The bar animates toward the flow's progress each time a new application arrives, rather than
    // jumping to it.
    val progress by animateFloatAsState(
        targetValue = ApplicationFlow.progress(application),
        label = "applicationProgress",
    )

    // Every value derived below reads this one snapshot of the step, so header, body and bottom
    // bar always agree within a composition.
    val current = step
    val ans = application.get(current)
    val canProceed = application.answered(current)
    val optional = current in ApplicationFlow.optional
    // An answer counts only if at least one of its values has a non-blank character. A missing
    // answer, or values such as "" and " ", leaves hasAnswer false.
    val hasAnswer = ans?.values?.any { it.isNotBlank() } == true
    // Validation runs only on a non-blank answer, so an untouched field shows no error. The extra
    // null check lets the compiler treat ans as non-null, which hasAnswer alone cannot do.
    val problem = if (hasAnswer && ans != null) ApplicationFlow.problem(current, ans) else null
    val isInfo = current.kind == StepKind.Info
    val isNotifStep = current.kind == StepKind.Notifications
    // notifOn tests the literal "enabled", the same string StepBody passes to
    // NotificationOptInBody, so the header, body and buttons switch together.
    val notifOn = ans?.value == "enabled"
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
            // Tapping does nothing on a committed step, and the chevron below is hidden under the
            // same condition, so a disabled control is never shown.
            Box(
                Modifier
                    .size(36.dp)
                    .clickable(enabled = !committed) { handleBack(application, onExit, stepState) },
                contentAlignment = Alignment.CenterStart,
            ) {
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
            // On the notifications step, both the title and the subtitle come from
            // SellerIncentives and change with notifOn. The seller sees the enabled wording as
            // soon as the caller returns the updated application.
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

        // weight(1f) hands the body all the height left between the question header and the bottom
        // bar, so the scrolling and lazy bodies have a bounded space to fill.
        Box(Modifier.weight(1f)) {
            // The lambda closes over this composition's application. Each edit builds a new
            // application from it with the on-screen step and hands that to the caller.
            StepBody(current, application, ans, fees, onAnswer = { onAnswer(onApplication, application, stepState, it) }, problem)
        }

        // Progress + primary action.
        Box(
            Modifier
                .fillMaxWidth()
                .height(4.dp)
                .background(ShowCartTheme.color.surfacePanel),
        ) {
            // The fill width is a fraction of the track. coerceIn keeps whatever
            // ApplicationFlow.progress yields, and the animation toward it, within 0 to 1.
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
                // The text Skip link appears only on the notifications step. With notifications
                // already on it just advances and records nothing. With them off it opens the
                // warning dialog instead of moving on.
                if (isNotifStep) {
                    ThemedText(
                        "Skip",
                        ShowCartTheme.type.body.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                        color = ShowCartTheme.color.contentSecondary,
                        modifier = Modifier
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .clickable {
                                if (notifOn) {
                                    advance(application, stepState)
                                } else {
                                    showNotificationWarning = true
                                }
                            }
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                    )
                }
                // A validation error takes the caption slot ahead of the Optional hint. The hint
                // shows only on an optional step the application does not yet count as answered.
                if (problem != null) {
                    ThemedText(problem, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger)
                } else if (optional && !canProceed) {
                    ThemedText("Optional", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary)
                }
                // While submission is blocked, the Terms step lists the titles of the other
                // missing steps. Terms itself is filtered out because it is the step on screen;
                // for example, missing PhoneNumber and Terms shows only the phone step's title.
                if (current == ApplicationStep.Terms && !ApplicationFlow.canSubmit(application)) {
                    val gaps = ApplicationFlow.missing(application).filter { it != ApplicationStep.Terms }
                    ThemedText(
                        "Still needed: ${gaps.joinToString { it.title }}",
                        ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.statusWarning,
                        maxLines = 2,
                    )
                }
            }
            // Info and Terminal steps can always continue. Any other step needs an accepted
            // answer, or must be optional and empty, in which case the button reads Skip. An
            // optional step holding non-blank text that the application does not count as answered
            // stays disabled.
            val enabled = when (current.kind) {
                StepKind.Info, StepKind.Terminal -> true
                else -> canProceed || (optional && !hasAnswer)
            }
            // The first matching branch wins, so Terms always reads Submit. The notifications step
            // reads Enable notifications until notifOn is true, and Continue after that.
            val label = when {
                current.kind == StepKind.Terminal -> "Done"
                isInfo -> "Get started"
                isNotifStep -> if (notifOn) "Continue" else "Enable notifications"
                current == ApplicationStep.Terms -> "Submit"
                optional && !hasAnswer -> "Skip"
                else -> "Next"
            }
            // onNext gets the flags computed in this composition and reads the step itself from
            // stepState at click time.
            NextButton(label, enabled) {
                onNext(onDone, isNotifStep, notifOn, onApplication, application, optional, hasAnswer, stepState, showSkipWarningState)
            }
        }
    }

    // Provide info only closes the dialog and leaves the seller on the boost step to fill it in.
    // Skip anyway closes it and advances without recording any answer for the step.
    if (showSkipWarning) {
        FunnelDialog(
            title = "Don't miss out",
            body = "Sellers who add a website or a social account can be boosted by our " +
                "team — extra viewers on your first shows, cash bonuses, and faster support.",
            primary = "Provide info",
            secondary = "Skip anyway",
            onPrimary = { showSkipWarning = false },
            onSecondary = { showSkipWarning = false; advance(application, stepState) },
        )
    }
    // The primary action records notifications as on and stays on the step. The secondary action
    // records them as off and moves to the next step.
    if (showNotificationWarning) {
        FunnelDialog(
            title = "Don't miss a bonus",
            body = "Cash incentives and seller rewards are time-limited. With notifications off " +
                "you'll usually find out about one after it has expired.",
            primary = "Enable notifications",
            secondary = "Skip, I'll miss out",
            onPrimary = { enableNotifications(onApplication, application, showNotificationWarningState, stepState) },
            onSecondary = { skipNotifications(onApplication, application, showNotificationWarningState, stepState) },
        )
    }
}

/** Boost steps: the social and web info steps. */
private val boostSteps = setOf(ApplicationStep.SocialMedia, ApplicationStep.WebsiteEntry)

/** Back one step, or out of the application from its first step. */
private fun handleBack(application: SellerApplication, onExit: () -> Unit, stepState: MutableState<ApplicationStep>) {
    // A null from ApplicationFlow.previous marks the first step; backing out of it leaves the
    // application through onExit instead of changing the step.
    val previous = ApplicationFlow.previous(application, stepState.value)
    if (previous == null) onExit() else stepState.value = previous
}

/** Records [answer] for the step on screen; the application itself stays with the caller. */
private fun onAnswer(
    onApplication: (SellerApplication) -> Unit,
    application: SellerApplication,
    stepState: MutableState<ApplicationStep>,
    answer: Answer,
) = onApplication(application.with(stepState.value, answer))

/**
 * The next step is worked out from the application passed in and the step currently held in
 * stepState. The new value then recomposes the screen on that step.
 */
private fun advance(application: SellerApplication, stepState: MutableState<ApplicationStep>) {
    stepState.value = ApplicationFlow.next(application, stepState.value)
}

/** The primary button: finish, turn notifications on, submit, skip (warning first on a boost step) or go on. */
private fun onNext(
    onDone: () -> Unit,
    isNotifStep: Boolean,
    notifOn: Boolean,
    onApplication: (SellerApplication) -> Unit,
    application: SellerApplication,
    optional: Boolean,
    hasAnswer: Boolean,
    stepState: MutableState<ApplicationStep>,
    showSkipWarningState: MutableState<Boolean>,
) {
    // The step is read from state at click time rather than captured, so the branches below test
    // the step actually on screen.
    val step = stepState.value
    when {
        // Branches are tried in order. On a terminal step the flow ends. On the notifications step
        // with notifications off, the press records NOTIFICATIONS_ON and stays put; once the
        // caller returns that answer, the label reads Continue and the next press reaches the else
        // branch and advances.
        step.isTerminal -> onDone()
        isNotifStep && !notifOn -> onApplication(application.with(step, ApplicationFlow.NOTIFICATIONS_ON))
        // Submitting with required steps still open goes back to the first of them.
        step == ApplicationFlow.submitStep && !ApplicationFlow.canSubmit(application) ->
            stepState.value = ApplicationFlow.resumeAt(application)
        // Only the social and website steps warn before an empty skip. Any other optional step
        // left empty goes straight to the else branch and advances.
        optional && !hasAnswer && step in boostSteps -> showSkipWarningState.value = true
        else -> advance(application, stepState)
    }
}

/** The notification warning's primary action: turn them on and stay to see it took. */
private fun enableNotifications(
    onApplication: (SellerApplication) -> Unit,
    application: SellerApplication,
    warningState: MutableState<Boolean>,
    stepState: MutableState<ApplicationStep>,
) {
    // The flag is cleared first so the dialog goes away. The step is left unchanged, so the seller
    // stays on the notifications step and continues with the primary button.
    warningState.value = false
    onApplication(application.with(stepState.value, ApplicationFlow.NOTIFICATIONS_ON))
}

/** The notification warning's secondary action: record the skip and move on. */
private fun skipNotifications(
    onApplication: (SellerApplication) -> Unit,
    application: SellerApplication,
    warningState: MutableState<Boolean>,
    stepState: MutableState<ApplicationStep>,
) {
    // The skip is recorded before advancing, so the notifications step holds an explicit answer
    // rather than none.
    warningState.value = false
    onApplication(application.with(stepState.value, ApplicationFlow.NOTIFICATIONS_OFF))
    advance(application, stepState)
}

// Lays out the input for one application step.
@Composable
private fun StepBody(
    step: ApplicationStep,
    application: SellerApplication,
    answer: Answer?,
    fees: FeeSchedule,
    onAnswer: (Answer) -> Unit,
    problem: String?,
) {
    // One padding value is shared by every list-style body, so their content lines up with the
    // 20dp question header above.
    val pad = PaddingValues(horizontal = 20.dp, vertical = 2.dp)
    // Each StepKind maps to exactly one body. The when is exhaustive, so adding a kind will not
    // compile until a body is chosen for it.
    when (step.kind) {
        StepKind.Info -> IntroBody()
        StepKind.Terminal -> SubmittedBody()
        // The two category steps store the picked category's id, while every other single-choice
        // step stores the chosen option's label.
        StepKind.SingleChoice -> if (step == ApplicationStep.PrimaryCategory || step == ApplicationStep.SecondaryCategory) {
            CategoryPicker(selected = answer?.value, onPick = { onAnswer(Answer.of(it)) })
        } else {
            LazyColumn(contentPadding = pad, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Options are keyed by label, and LazyColumn requires keys to be unique, so labels
                // must not repeat within a step. Selection is a plain label-to-value comparison.
                items(Options.forStep(step), key = { it.label }) { opt -> OptionCard(opt, opt.label == answer?.value, multi = false, onPick = { onAnswer(Answer.of(opt.label)) }) }
            }
        }
        StepKind.MultiChoice -> {
            // A step with no answer yet starts from an empty Answer, so the first tap toggles a
            // single label on.
            val current = answer ?: Answer()
            LazyColumn(contentPadding = pad, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each tap sends the whole new answer, built by toggling this label on the current
                // one. Options.isExclusive tells toggled whether this label is an exclusive
                // choice.
                items(Options.forStep(step), key = { it.label }) { opt -> OptionCard(opt, opt.label in current.values, multi = true, onPick = { onAnswer(current.toggled(opt.label, Options.isExclusive(opt.label))) }) }
            }
        }
        // This body scrolls a plain Column rather than a LazyColumn, and the trailing spacer keeps
        // the last item clear of the bottom bar.
        StepKind.MultiChoiceDetail -> Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(pad),
        ) {
            val produces = answer ?: Answer()
            MultiChoiceDetailList(Options.forStep(step), produces, onAnswer)
            Spacer(Modifier.height(20.dp))
        }
        // The website step gets website wording and a URI keyboard. Every other Text step gets the
        // tax number wording.
        StepKind.Text -> Column(modifier = Modifier.padding(pad)) {
            Field(
                label = if (step == ApplicationStep.WebsiteEntry) "Website" else "Tax number",
                value = answer?.value ?: "",
                onValue = { onAnswer(Answer.of(it)) },
                placeholder = if (step == ApplicationStep.WebsiteEntry) "yourshop.com" else "GB123456789",
                keyboard = if (step == ApplicationStep.WebsiteEntry) KeyboardType.Uri else KeyboardType.Text,
                error = problem,
            )
        }
        StepKind.Phone -> Column(modifier = Modifier.padding(pad), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // Only digits and spaces are kept as the seller types. For example, "+44 (7700)-900"
            // is stored as "44 7700900". The +44 is shown as a separate prefix and is never part
            // of the stored value.
            Field("Phone number", answer?.value ?: "", { onAnswer(Answer.of(it.filter { c -> c.isDigit() || c == ' ' })) },
                placeholder = "7700 900123", keyboard = KeyboardType.Phone, prefix = "+44", error = problem)
            Note("We'll send a 6-digit code to this number. Standard message rates apply.")
        }
        StepKind.Code -> Column(modifier = Modifier.padding(pad), verticalArrangement = Arrangement.spacedBy(18.dp)) {
            // The code screen echoes the number stored on the PhoneNumber step. If that step is
            // blank, the "Sent to" line is left out.
            val sent = application.get(ApplicationStep.PhoneNumber)?.value ?: ""
            if (sent.isNotBlank()) ThemedText(text = "Sent to +44 $sent", style = ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary)
            // The last argument sets the code length at six, matching the note shown on the phone
            // step.
            CodeEntry(code = answer?.value ?: "", onCode = { onAnswer(Answer.of(it)) }, 6)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                ThemedText(text = "Didn't get it?", style = ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary)
                ThemedText(text = "Resend code", style = ShowCartTheme.type.body.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold), modifier = Modifier.clickable { }, color = ShowCartTheme.color.contentLink)
            }
        }
        StepKind.Address -> {
            // Each field edit goes through withDetail on the current answer, so the other address
            // fields keep their values.
            val a = answer ?: Answer()
            // Fields are keyed by AddressField.key, and each field reads its value from the
            // answer's details under that same key. An unset field shows as empty.
            LazyColumn(contentPadding = pad, verticalArrangement = Arrangement.spacedBy(14.dp)) {
                items(AddressField.entries, key = { it.key }) { field ->
                    Field(field.label, a.details[field.key] ?: "", { onAnswer(a.withDetail(field.key, it)) }, error = null)
                }
                item { Note("This is where payouts will be sent and our team can reach you. It's private and never shown to buyers.") }
            }
        }
        // Payout choices come from the fixed Options.Payout list rather than Options.forStep, and
        // the chosen label is stored as the answer's value.
        StepKind.Payout -> LazyColumn(contentPadding = pad, verticalArrangement = Arrangement.spacedBy(10.dp)) {
            items(Options.Payout, key = { it.label }) { opt -> OptionCard(opt, opt.label == answer?.value, multi = false, onPick = { onAnswer(Answer.of(opt.label)) }) }
            item { Note("You'll complete a secure verification in Stripe to add your bank account. This is what you actually get paid into.") }
        }
        // The state is stored as its enum name by onState, and valueOf reads that name back, so
        // the answer and the on-screen state stay in step.
        StepKind.Identity -> IdentityBody(
            // Parse the stored value back to a state; fall back to Unstarted for anything unknown.
            state = runCatching { IdentityState.valueOf(answer?.value ?: "") }.getOrDefault(IdentityState.Unstarted),
            onState = { onAnswer(Answer.of(it.name)) },
        )
        // The box counts as ticked only when the value is "agreed". Unticking stores an empty
        // Answer rather than a negative value, so the step reads as unanswered again.
        StepKind.Consent -> ConsentBody(
            fees = fees,
            agreed = answer?.value == "agreed",
            onAgree = { onAnswer(if (it) Answer.AGREED else Answer()) },
        )
        // The body only displays the status. Turning notifications on is done by the bottom button
        // and the warning dialog in SellerApplicationScreen.
        StepKind.Notifications -> NotificationOptInBody(enabled = answer?.value == "enabled")
    }
}

// Opt-in body for seller notifications: a scrollable column with a status
// block, a heading, the incentive cards and a closing note.
@Composable
private fun NotificationOptInBody(enabled: Boolean) {
    // The content can run longer than the space left by the header and the bottom bar, hence the
    // vertical scroll.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The confirmation block shows only after the caller returns an answer whose value is
        // "enabled".
        if (enabled) {
            StatusBlock(
                Glyph.Check,
                ShowCartTheme.color.statusSuccess,
                "You're all set",
                "We'll only use this for incentives and anything urgent about your shows.",
            )
        }
        ThemedText(
            "Your seller incentives".uppercase(),
            ShowCartTheme.type.label,
            color = ShowCartTheme.color.contentTertiary,
        )
        // Each offer from SellerIncentives becomes one card, in the order that list returns them.
        SellerIncentives.offers().forEach { offer ->
            Row(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                    .background(ShowCartTheme.color.surfacePanel)
                    .border(1.dp, ShowCartTheme.color.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md))
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    Modifier.size(42.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                        .background(ShowCartTheme.color.rewardAccent),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon is chosen by offer kind. The when is exhaustive, so a new
                    // IncentiveKind needs an icon here before it compiles.
                    GlyphIcon(
                        when (offer.kind) {
                            IncentiveKind.CashBack -> Glyph.DollarCircle
                            IncentiveKind.SalesMatch -> Glyph.TrendUp
                            IncentiveKind.ComingSoon -> Glyph.Bell
                        },
                        tint = ShowCartTheme.color.rewardOnAccent,
                        sizeDp = 21,
                    )
                }
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    ThemedText(offer.title, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
                    ThemedText(offer.body, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
                }
            }
        }
        Note("You can change this any time in Settings. We never use seller notifications to advertise other people's shows.")
        Spacer(Modifier.height(20.dp))
    }
}

// Intro body: a column of rows, each with a glyph badge, a title and a short description.
@Composable
private fun IntroBody() {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Each row is a Triple of glyph, title and body, which the loop below takes apart by
        // destructuring.
        val rows =
            listOf(
                Triple(Glyph.Stopwatch, "About five minutes", "We save your progress, so you can stop and pick it up later."),
                Triple(Glyph.ShieldCheck, "You'll need ID and a payout account", "Both are checked before your first live show, not before you apply."),
                Triple(Glyph.Check, "Usually decided the same day", "You can list on the marketplace while you wait for the decision."),
            )
        // All rows share one layout: a 42dp round badge and a two-line text column.
        rows.forEach { (glyph, title, body) ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier =
                        Modifier.size(42.dp)
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .background(ShowCartTheme.color.surfacePanel),
                    contentAlignment = Alignment.Center,
                ) { GlyphIcon(glyph, tint = ShowCartTheme.color.actionPrimary, sizeDp = 21) }
                Column(
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    ThemedText(title, style = ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
                    ThemedText(body, style = ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
                }
            }
        }
    }
}

// Confirmation view shown after a seller application has been submitted.
@Composable
private fun SubmittedBody() {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The top spacer moves the success badge down from the question header.
        Spacer(Modifier.height(24.dp))
        Box(
            Modifier.size(84.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(ShowCartTheme.color.statusSuccess),
            contentAlignment = Alignment.Center,
        ) { GlyphIcon(Glyph.Check, tint = ShowCartTheme.color.contentInverse, sizeDp = 44) }
        ThemedText("We've got your application", style = ShowCartTheme.type.title.copy(fontSize = 22.sp, fontWeight = FontWeight.Bold))
        ThemedText(
            "Most are reviewed the same day. We'll notify you the moment it's decided — and you can start listing on the marketplace right now.",
            style = ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary,
        )
    }
}

/**
 * Checklist row for SellerStatusScreen. A filled check badge marks something the seller can
 * already do, and a muted badge marks something still pending.
 */
@Composable
private fun BenefitRow(title: String, body: String, pending: Boolean) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        Box(
            Modifier.size(28.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(if (pending) ShowCartTheme.color.surfaceSubtle else ShowCartTheme.color.sellSteel),
            contentAlignment = Alignment.Center,
        ) {
            GlyphIcon(
                Glyph.Check, tint = if (pending) ShowCartTheme.color.contentTertiary else ShowCartTheme.color.contentInverse, sizeDp = 13,
            )
        }
        Column(Modifier.weight(1f)) {
            ThemedText(title, style = ShowCartTheme.type.bodyStrong, color = ShowCartTheme.color.contentPrimary)
            ThemedText(body, style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
    }
}

/**
 * Numbered row for SellerStatusScreen. Its badge is sellSteel when active, muted when pending and
 * the success colour when done. The step number is shown only while pending; active and done rows
 * both show a check mark.
 */
@Composable
private fun StepRow(n: String, title: String, body: String, active: Boolean, pending: Boolean) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        Box(
            Modifier.size(28.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(
                when { active -> ShowCartTheme.color.sellSteel; pending -> ShowCartTheme.color.surfaceSubtle; else -> ShowCartTheme.color.statusSuccess },
            ),
            contentAlignment = Alignment.Center,
        ) {
            ThemedText(
                if (pending) n else "\u2713",
                style = ShowCartTheme.type.micro.copy(fontWeight = FontWeight.Bold),
                color = if (pending) ShowCartTheme.color.contentTertiary else ShowCartTheme.color.contentInverse,
            )
        }
        Column(Modifier.weight(1f)) {
            ThemedText(title, style = ShowCartTheme.type.bodyStrong, color = ShowCartTheme.color.contentPrimary)
            ThemedText(body, style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
    }
}

// Identity step: shows what is needed, the pending/verified status, or a retry after a failure.
@Composable
private fun IdentityBody(state: IdentityState, onState: (IdentityState) -> Unit) {
    // Short aliases for the theme's type and colour sets used throughout this body.
    val t = ShowCartTheme.type
    val c = ShowCartTheme.color

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Exactly one layout is shown for each identity state, and the Failed layout offers the
        // only route back to Unstarted.
        when (state) {
            IdentityState.Unstarted -> {
                // Each requirement is a title-to-body pair, drawn with the same badge layout as
                // the intro rows.
                listOf(
                    "A government-issued photo ID" to "Passport, driving licence or national ID card. Both sides.",
                    "A selfie" to "Taken now, so we can match it to the document.",
                ).forEach { (title, body) ->
                    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                        Box(
                            modifier = Modifier
                                .size(42.dp)
                                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                                .background(c.surfacePanel),
                            contentAlignment = Alignment.Center,
                        ) { GlyphIcon(Glyph.Document, c.actionPrimary, sizeDp = 20) }
                        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                            ThemedText(
                                title,
                                style = t.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                            )
                            ThemedText(
                                body,
                                style = t.body.copy(fontSize = 14.sp),
                                color = c.contentSecondary,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(4.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                        .background(c.actionPrimary)
                        .clickable { onState(IdentityState.Verified) }
                        .padding(vertical = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    ThemedText(
                        "Scan my ID",
                        style = t.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                        color = c.actionOnPrimary,
                    )
                }
                Note("Your documents are used for verification only. They're never shown to buyers and never appear on your profile.")
            }
            IdentityState.Pending -> StatusBlock(
                Glyph.Stopwatch,
                c.statusWarning,
                "Checking your documents",
                "This usually takes under a minute. You can carry on and we'll notify you.",
            )
            IdentityState.Verified -> StatusBlock(
                Glyph.ShieldCheck,
                c.statusSuccess,
                "Identity verified",
                "You're clear to go live and to take payouts.",
            )
            IdentityState.Failed -> {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    StatusBlock(
                        Glyph.Warning,
                        c.statusDanger,
                        "We couldn't verify that",
                        "The photo wasn't clear enough to read, or the details didn't match the name on your account. Try again with a different document.",
                    )
                    // Try again sets the state back to Unstarted, which redraws the list of
                    // requirements and the scan button.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .background(c.actionPrimary)
                            .clickable { onState(IdentityState.Unstarted) }
                            .padding(vertical = 16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        ThemedText(
                            "Try again",
                            style = t.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                            color = c.actionOnPrimary,
                        )
                    }
                }
            }
        }
    }
}

/** Seller-rules consent: the rules list and the agreement checkbox row. */
@Composable
private fun ConsentBody(fees: FeeSchedule, agreed: Boolean, onAgree: (Boolean) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Every rule is a title-to-body pair. The fee rule takes the commission percentage from
        // the fee schedule passed in, so the text follows the caller's schedule.
        val rules = listOf(
            "Ship within three business days" to "Late shipping is the top reason buyers stop following a seller.",
            "Describe items honestly" to "Flaws included. A disclosed flaw costs you a few pounds; an undisclosed one costs you the order and the rating.",
            "No counterfeits" to "One confirmed counterfeit ends the account. There's no warning.",
            "Keep deals on ShowCart" to "Buyer protection, disputes and delivery cover only apply here.",
            "Fees come out of the sale" to "${fees.commissionPercent}% commission plus card processing. You see your payout before you confirm any listing.",
        )
        for ((title, body) in rules) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                    .background(ShowCartTheme.color.surfacePanel)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                ThemedText(title, ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold))
                ThemedText(
                    body,
                    ShowCartTheme.type.body.copy(fontSize = 14.sp),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }

        // The whole row is the tap target, and each tap sends the opposite of the current agreed
        // value.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .clickable { onAgree(!agreed) }
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When agreed, the box is filled with the action colour and has no border. When not
            // agreed, it shows a 2dp outline on the panel colour.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                    .background(if (agreed) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.surfacePanel)
                    .border(if (agreed) 0.dp else 2.dp, ShowCartTheme.color.contentTertiary, RoundedCornerShape(ShowCartTheme.shape.sm)),
                contentAlignment = Alignment.Center,
            ) {
                if (agreed) {
                    GlyphIcon(Glyph.Check, ShowCartTheme.color.actionOnPrimary, sizeDp = 15)
                }
            }
            ThemedText(
                "I agree to the seller rules, and to ShowCart texting my number about this application.",
                ShowCartTheme.type.body.copy(fontSize = 14.sp),
                Modifier.weight(1f),
            )
        }
        Spacer(Modifier.height(20.dp))
    }
}

// Panel with a tinted round icon next to a title and a body text.
@Composable
private fun StatusBlock(
    glyph: Glyph,
    tint: Color,
    title: String,
    body: String,
) {
    // Shared panel for status messages: the caller picks the glyph and the tint of the round
    // badge, while the glyph itself is always drawn in the inverse content colour.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(tint),
            contentAlignment = Alignment.Center,
        ) {
            GlyphIcon(glyph, ShowCartTheme.color.contentInverse, sizeDp = 21)
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            ThemedText(title, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
            ThemedText(body, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
        }
    }
}

/**
 * Small tertiary-coloured caption used for the fine print under steps and screens.
 */
@Composable
private fun Note(text: String) {
    ThemedText(
        text = text,
        style = ShowCartTheme.type.caption.copy(fontSize = 13.sp),
        color = ShowCartTheme.color.contentTertiary,
    )
}

/**
 * When disabled, the button changes to panel and tertiary colours, and the clickable is switched
 * off, so a press does nothing.
 */
@Composable
private fun NextButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(ShowCartTheme.shape.pill)
    val background =
        if (enabled) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.surfacePanel
    Box(
        modifier =
        Modifier.clip(shape)
            .background(background)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 34.dp, vertical = 15.dp),
        contentAlignment = Alignment.Center,
    ) {
        ThemedText(
            text = label,
            style = ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            color =
            if (enabled) {
                ShowCartTheme.color.actionOnPrimary
            } else {
                ShowCartTheme.color.contentTertiary
            },
        )
    }
}

@Composable
private fun CloseGlyph() {
    val strokeColor = ShowCartTheme.color.contentPrimary
    Canvas(modifier = Modifier.size(22.dp)) {
        // Inset and stroke width scale with the smaller side of the canvas. At 22dp, that is an
        // inset of about 3.96dp and a stroke of about 2.2dp, drawn as two rounded diagonals.
        val inset = size.minDimension * 0.18f
        val stroke = Stroke(width = size.minDimension * 0.10f, cap = StrokeCap.Round)
        drawLine(
            strokeColor,
            Offset(inset, inset),
            Offset(size.width - inset, size.height - inset),
            stroke.width,
            StrokeCap.Round,
        )
        drawLine(
            strokeColor,
            Offset(size.width - inset, inset),
            Offset(inset, size.height - inset),
            stroke.width,
            StrokeCap.Round,
        )
    }
}

// Full-screen dialog that shows a title, a body and two action buttons,
// each of which calls its callback when clicked.
@Composable
fun FunnelDialog(
    title: String,
    body: String,
    primary: String,
    secondary: String,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
) {
    // The dialog has no dismiss of its own. It goes away only when one of the two callbacks clears
    // the flag in the caller that shows it.
    Box(
        Modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceSunken.copy(alpha = 0.72f))
            .clickable(enabled = false) {},
        contentAlignment = Alignment.Center,
    ) {
        // Outer padding keeps the card 28dp from the screen edges, and inner padding spaces its
        // content 22dp from the card's rounded border.
        Column(
            modifier = Modifier
                .padding(28.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
                .background(ShowCartTheme.color.surfaceGround)
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ThemedText(
                title,
                ShowCartTheme.type.title.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
            )
            ThemedText(
                body,
                ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
            Spacer(Modifier.height(4.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.actionPrimary)
                    .clickable(onClick = onPrimary)
                    .padding(vertical = 15.dp),
                contentAlignment = Alignment.Center,
            ) {
                ThemedText(
                    primary,
                    ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                    color = ShowCartTheme.color.actionOnPrimary,
                )
            }
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .clickable(onClick = onSecondary)
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                ThemedText(
                    secondary,
                    ShowCartTheme.type.body.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
    }
}

@Composable
internal fun CategoryPicker(selected: String?, onPick: (String) -> Unit) {
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Categories are keyed by id. A chip is active when its id equals the selected value, and
        // picking one reports the id, not the label.
        items(Categories.all, key = { it.id }) { c ->
            val active = c.id == selected
            Surface(
                shape = RoundedCornerShape(percent = 50),
                color = if (active) ShowCartTheme.color.surfaceSubtle else ShowCartTheme.color.surfaceMuted,
                border = BorderStroke(1.25.dp, if (active) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.borderSubtle),
                modifier = Modifier.clickable { onPick(c.id) },
            ) {
                Text(
                    text = c.label,
                    style = ShowCartTheme.type.headline,
                    color = if (active) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.contentPrimary,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(horizontal = 22.dp, vertical = 16.dp),
                )
            }
        }
    }
}

/** Back chevron on the left; an optional FAQ button and close on the right. */
@Composable
private fun FlowTopBar(onBack: () -> Unit, onFaq: (() -> Unit)? = null, onClose: (() -> Unit)? = null) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(36.dp).clickable(onClick = onBack), contentAlignment = Alignment.CenterStart) {
            GlyphIcon(Glyph.ChevronLeft, sizeDp = 26, tint = ShowCartTheme.color.contentPrimary)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // The back chevron is always shown, while FAQ and close appear only when their
            // callbacks are given. The status screen passes no close action, and the training
            // screen passes no FAQ action.
            if (onFaq != null) {
                Box(Modifier.size(36.dp).semantics { contentDescription = "Seller FAQ" }.clickable(onClick = onFaq), contentAlignment = Alignment.Center) {
                    GlyphIcon(Glyph.Question, sizeDp = 22, tint = ShowCartTheme.color.contentSecondary)
                }
            }
            if (onClose != null) {
                Box(Modifier.size(36.dp).clickable(onClick = onClose), contentAlignment = Alignment.CenterEnd) { CloseGlyph() }
            }
        }
    }
}

/**
 * Where a submitted application stands: the status itself, the road to the first show and what
 * the seller can already do. The status's button, when it has one, is [onPrimaryAction].
 */
@Composable
fun SellerStatusScreen(
    status: SellerStatus,
    onPrimaryAction: () -> Unit,
    onBack: () -> Unit,
    onFaq: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = ShowCartTheme.color
    // Each tone picks a badge glyph and tint. Action and Blocked share the warning glyph and
    // differ only in colour.
    val (glyph, tint) = when (status.tone) {
        StatusTone.Positive -> Glyph.Check to c.statusSuccess
        StatusTone.Waiting -> Glyph.Stopwatch to c.sellSteel
        StatusTone.Action -> Glyph.Warning to c.statusWarning
        StatusTone.Blocked -> Glyph.Warning to c.statusDanger
    }
    // Steps already behind the seller: applying, then review, then Seller 101.
    val passed = when (status) {
        // With passed as the count of steps done, row index passed is the active one. For example,
        // Approved gives 2, so Apply and Review show as done, Seller 101 as active and Go live as
        // pending.
        SellerStatus.LiveAccessGranted -> 3
        SellerStatus.Approved -> 2
        else -> 1
    }
    // Selling live opens only for Approved and LiveAccessGranted. For every other status, that
    // benefit row is shown as pending.
    val liveOpen = status == SellerStatus.Approved || status == SellerStatus.LiveAccessGranted
    Column(modifier.fillMaxSize().background(c.surfaceGround).statusBarsPadding()) {
        FlowTopBar(onBack = onBack, onFaq = onFaq)
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            StatusBlock(glyph, tint, status.title, status.body)
            ThemedText("What happens next".uppercase(), ShowCartTheme.type.label, color = c.contentTertiary)
            // The row index sets each row's state. Rows before passed are done, the row at passed
            // is active, and rows after it are pending.
            listOf(
                "Apply" to "Tell us what you sell and how you'll get paid.",
                "Review" to "Our team checks every application, usually the same day.",
                "Seller 101" to "Ten minutes on fees, shipping and running a show.",
                "Go live" to "Set up your first show and start selling.",
            ).forEachIndexed { i, (title, body) ->
                StepRow("${i + 1}", title, body, active = i == passed, pending = i > passed)
            }
            ThemedText("What you can do".uppercase(), ShowCartTheme.type.label, color = c.contentTertiary)
            BenefitRow("List on the marketplace", "Fixed-price listings can go up while you wait.", pending = false)
            BenefitRow("Sell live", "Auctions and live shows open once you're approved.", pending = !liveOpen)
            Note("Questions about fees, payouts or approval? The FAQ has the answers.")
        }
        // A status with no call to action shows no bottom button at all.
        val cta = status.cta
        if (cta != null) {
            Box(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 14.dp), contentAlignment = Alignment.Center) {
                NextButton(cta, enabled = true, onClick = onPrimaryAction)
            }
        }
    }
}

/**
 * Seller 101, one lesson at a time from the first one not yet read. Each lesson read is reported
 * through [onTrainingCompleted]; [onFinish] runs once every lesson is done.
 */
@Composable
fun SellerTrainingScreen(
    initialCompleted: Set<String>,
    onTrainingCompleted: (Set<String>) -> Unit,
    onFinish: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The completed set is seeded once from initialCompleted and then kept locally. Later changes
    // to the parameter do not reach this screen.
    var completed by remember { mutableStateOf(initialCompleted) }
    // The first lesson shown is whichever one SellerTraining.resumeAt picks for the set already
    // read.
    var lesson by remember { mutableStateOf(SellerTraining.resumeAt(initialCompleted)) }
    val lessons = SellerTraining.lessons
    // The lesson's position comes from its id, and it drives the back button, the "Lesson n of m"
    // caption and the choice of next lesson.
    val index = SellerTraining.indexOf(lesson.id)
    val last = index == lessons.lastIndex
    val c = ShowCartTheme.color
    Column(modifier.fillMaxSize().background(c.surfaceGround).statusBarsPadding()) {
        // Back moves to the previous lesson and leaves the screen only from the first one. Close
        // always leaves.
        FlowTopBar(
            onBack = { if (index > 0) lesson = lessons[index - 1] else onBack() },
            onClose = onBack,
        )
        Box(Modifier.fillMaxWidth().height(4.dp).background(c.surfacePanel)) {
            // Progress follows the completed set, not the lesson index, so stepping back to reread
            // a lesson does not shrink the bar.
            Box(Modifier.fillMaxWidth(SellerTraining.progress(completed)).fillMaxHeight().background(c.actionPrimary))
        }
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ThemedText(lesson.chapter.label.uppercase(), ShowCartTheme.type.label, color = c.contentTertiary)
            ThemedText(lesson.title, ShowCartTheme.type.title.copy(fontSize = 27.sp, fontWeight = FontWeight.Bold))
            ThemedText(lesson.body, ShowCartTheme.type.body.copy(fontSize = 15.sp), color = c.contentSecondary)
            if (lesson.hasTip) StatusBlock(Glyph.Star, c.rewardAccent, lesson.tipTitle, lesson.tipBody)
            Note(lesson.chapter.blurb)
        }
        Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ThemedText("Lesson ${index + 1} of ${lessons.size}", ShowCartTheme.type.caption, color = c.contentTertiary)
            // Each press marks the current lesson as read and reports the whole set. Adding to a
            // set ignores duplicates, so rereading a lesson leaves the set and its progress
            // unchanged.
            NextButton(if (last) "Finish" else "Next", enabled = true) {
                completed = completed + lesson.id
                onTrainingCompleted(completed)
                // Before the last lesson, the press moves to the next one. On the last lesson, it
                // finishes if every lesson is read; otherwise it jumps to the lesson
                // SellerTraining.resumeAt picks for the updated set.
                when {
                    !last -> lesson = lessons[index + 1]
                    SellerTraining.isComplete(completed) -> onFinish()
                    else -> lesson = SellerTraining.resumeAt(completed)
                }
            }
        }
    }
}

/** The questions first-time sellers ask; tapping one shows its answer. */
@Composable
fun SellerFaqScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // At most one entry is open at a time, and null means all answers are collapsed.
    var open by remember { mutableStateOf<Faq?>(null) }
    val c = ShowCartTheme.color
    Column(modifier.fillMaxSize().background(c.surfaceGround).statusBarsPadding()) {
        FlowTopBar(onBack = onBack)
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                ThemedText(
                    "Seller FAQ",
                    ShowCartTheme.type.title.copy(fontSize = 27.sp, fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
            // Entries are keyed by question text, so questions must be unique. Tapping the open
            // entry closes it, and tapping another one switches the open answer to that entry.
            items(SellerFaq.entries, key = { it.question }) { faq ->
                Column(
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                        .background(c.surfacePanel)
                        .clickable { open = if (open == faq) null else faq }
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The question takes the remaining width, so the chevron stays at the
                        // right edge however long the text is.
                        ThemedText(faq.question, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold), Modifier.weight(1f))
                        GlyphIcon(if (open == faq) Glyph.ChevronDown else Glyph.ChevronRight, tint = c.contentTertiary, sizeDp = 16)
                    }
                    if (open == faq) {
                        ThemedText(faq.answer, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = c.contentSecondary)
                    }
                }
            }
        }
    }
}
