/*
 * Runs a seller application as a step-by-step wizard in Compose. The current step is held in local
 * state and moved by ApplicationFlow's next and previous functions. Answers leave the screen
 * through onApplication as new SellerApplication values built with with or copy. The screen shows
 * whatever application it is given, so recorded answers appear only once the caller passes the new
 * value back in. A top bar with animated progress sits above a sliding content area that picks a
 * composable per ApplicationStep, with a footer whose action branches on step kind; two dialog
 * flags hold back advancement for skipped boost steps and for notifications not yet allowed.
 */
package co.obveria.showcart.feature.sell

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import co.obveria.showcart.seller.ApplicationFlow
import co.obveria.showcart.seller.ApplicationStep
import co.obveria.showcart.seller.SellerApplication
import co.obveria.showcart.seller.StepKind

// Optional steps that warn once before being skipped.
private val boostSteps = setOf(ApplicationStep.SocialMedia, ApplicationStep.WebsiteEntry)

/**
 * Renders one step at a time and routes navigation: system back and the top bar's back both step
 * to ApplicationFlow.previous, or call onExit when that is null, while every forward move, whether
 * from a step callback, the footer or a dialog, goes through advance.
 */
@Composable
@kotlin.OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
fun SellerApplicationScreen(
    application: SellerApplication,
    onApplication: (SellerApplication) -> Unit,
    onDone: () -> Unit,
    onExit: () -> Unit,
    onOpenTerms: () -> Unit = {},
    onOpenPrivacy: () -> Unit = {},
    notificationsAllowed: Boolean = false,
    onRequestNotifications: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Remembered without a key, so the screen keeps its own position after the first composition;
    // a later change to application.current does not move it.
    var step by remember { mutableStateOf(application.current) }

    // These two flags live only in this composable and are never written into the application, so
    // they reset if the screen leaves composition.
    var addressSaved by remember { mutableStateOf(false) }
    var rulesAccepted by remember { mutableStateOf(false) }

    // Dialog visibility flags; each dialog's buttons set its own flag back to false.
    var showSkipWarning by remember { mutableStateOf(false) }
    var showNotificationWarning by remember { mutableStateOf(false) }

    fun advance() {
        // ApplicationFlow.next is given the application as passed in this composition together
        // with the step currently held in state.
        step = ApplicationFlow.next(application, step)
    }

    // The bar's fraction glides to ApplicationFlow.progress(step) over 280 ms, the same length as
    // the step slide, so the bar and the content move together.
    val progress by
        animateFloatAsState(
            targetValue = ApplicationFlow.progress(step),
            animationSpec = tween(durationMillis = 280),
            label = "sellProgress",
        )

    // Enabled unconditionally, so system back never leaves the screen directly; it walks back
    // through ApplicationFlow.previous and calls onExit only when that returns null.
    BackHandler(enabled = true) {
        val prev = ApplicationFlow.previous(application, step)
        if (prev == null) onExit() else step = prev
    }

    Column(modifier = modifier.fillMaxSize()) {
        // The back button repeats the BackHandler logic, while close calls onExit at once from any
        // step.
        TopBar(
            step = step,
            progress = progress,
            showBack = true, // back at the first question exits
            onBack = {
                val prev = ApplicationFlow.previous(application, step)
                if (prev == null) onExit() else step = prev
            },
            onClose = onExit,
        )

        // Keyed on step: each change of step slides the old content out and the new content in
        // toward the left over 280 ms, whether the move was forward or back.
        AnimatedContent(
            targetState = step,
            transitionSpec = {
                val tween = tween<IntOffset>(durationMillis = 280)
                (slideIntoContainer(SlideDirection.Left, tween) togetherWith
                        slideOutOfContainer(SlideDirection.Left, tween))
            },
            label = "stepSwap",
            modifier = Modifier.weight(1f).fillMaxWidth(),
        ) { current ->
            when (current) {
                // Step callbacks record answers with application.with(step, value), using the step
                // held in state, and hand the result to onApplication; some of them also call
                // advance themselves.
                ApplicationStep.Intro -> IntroStep(onContinue = { advance() })
                ApplicationStep.RulesPanel ->
                    RulesPanel(
                        accepted = rulesAccepted,
                        onAcceptedChange = { rulesAccepted = it },
                        onContinue = { advance() },
                    )
                // Saving only flips the local addressSaved flag; nothing goes through
                // onApplication here.
                ApplicationStep.AddressForm ->
                    AddressStep(saved = addressSaved, onSave = { addressSaved = true })
                // Steps given the whole application and onApplication build their own updated
                // values.
                ApplicationStep.ProofConfirm -> ProofStep(application = application, onApplication = onApplication)
                ApplicationStep.EarningsSplit -> EarningsSplitStep()
                ApplicationStep.EarningsTimeline -> EarningsTimelineStep()
                ApplicationStep.TopNota -> TopNotaStep()
                ApplicationStep.Platforms ->
                    PlatformsStep(application = application, onApplication = onApplication)
                ApplicationStep.SocialMedia ->
                    SocialStep(application = application, onApplication = onApplication)
                // The step's answer and the hasWebsite and websiteUrl fields are all set in one
                // new application, so they change together.
                ApplicationStep.WebsiteChoice ->
                    WebsiteChoiceStep(
                        hasWebsite = application.hasWebsite,
                        website = application.websiteUrl.orEmpty(),
                        onUpdate = { hasWebsite, website ->
                            onApplication(
                                application.with(step, hasWebsite).copy(hasWebsite = hasWebsite,
                                    websiteUrl = website))
                        },
                    )
                // Each URL edit first pins step to WebsiteEntry so the following with call records
                // the URL under this step, even while this content is still on screen during a
                // slide after step has changed.
                ApplicationStep.WebsiteEntry ->
                    WebsiteEntryStep(
                        url = application.websiteUrl.orEmpty(),
                        onUrlChange = { url ->
                            step = ApplicationStep.WebsiteEntry
                            // record the url into websiteUrl as well as the answer
                            onApplication(application.copy(websiteUrl = url).with(step, url))
                        },
                    )
                ApplicationStep.RulesGate -> RulesGateStep(application = application, onApplication = onApplication)
                ApplicationStep.FblinkIntro -> FblinkIntroStep()
                ApplicationStep.FblinkStart -> FblinkStartStep()
                ApplicationStep.FblinkPasteLink ->
                    PasteLinkStep(application = application, onApplication = onApplication)
                ApplicationStep.FblinkEditDescription ->
                    EditDescriptionStep(application = application,
                        onApplication = onApplication)
                ApplicationStep.FblinkGoLive -> GoLiveStep()
                // The caption counts title characters but stops at 80: a 95-character title shows
                // "80", a 12-character one shows "12".
                ApplicationStep.Title ->
                    TextStep(
                        title = "What should we call your listing?",
                        value = application.listingTitle,
                        placeholder = "iPhone 17 Pro Max 256GB Silver",
                        multiline = false,
                        reassurance = "This will be displayed to everyone",
                        caption = application.listingTitle.length.coerceAtMost(80).toString(),
                        onChange = { onApplication(application.with(step, it)) },
                    )
                ApplicationStep.Description ->
                    TextStep(
                        title = "How would you describe this item?",
                        value = application.description,
                        placeholder = "e.g., Condition, what's included, and anything else we need to know",
                        multiline = true,
                        note = "This is how it begins. After that, you're chatting with the buyer.",
                        reassurance = "Anything here that isn't on your list will be removed",
                        onChange = { onApplication(application.with(step, it)) },
                    )
                // Typing a price only records it; choosing gold records the choice and then calls
                // advance in the same tap.
                ApplicationStep.Price ->
                    PriceStep(
                        price = application.price,
                        gold = application.gold,
                        onPrice = { onApplication(application.with(step, it)) },
                        onGold = {
                            // Choosing gold also moves on to the next step.
                            onApplication(application.with(step, it)).also { advance() }
                        },
                    )
                ApplicationStep.Video ->
                    VideoStep(
                        recorded = application.videoRecorded,
                        onRecord = { onApplication(application.with(step, true)) },
                        onContinue = { advance() },
                    )
                // Continue here records true for the photos answer but does not advance; moving on
                // is left to the footer.
                ApplicationStep.Photos ->
                    PhotosStep(
                        count = application.photoCount,
                        onContinue = { onApplication(application.with(step, true)) },
                    )
                // Each add calls addFaq with the current step; the count shown is the size of the
                // application's addedFaqs.
                ApplicationStep.QnA ->
                    QnAStep(
                        faqs = application.faqs,
                        addedCount = application.addedFaqs.size,
                        onAdd = { onApplication(application.addFaq(step)) },
                    )
                ApplicationStep.Blueprint -> BlueprintStep(application = application)
                ApplicationStep.Connect -> ConnectStep(onEnable = { advance() })
                // Enabling calls onRequestNotifications and advances straight away without waiting
                // for the permission result; the signals shown come from the application's
                // category.
                ApplicationStep.Notifications ->
                    NotificationsStep(
                        allowed = notificationsAllowed,
                        signals = NotificationSignals.bundle(application.categoryOf()),
                        onEnable = {
                            onRequestNotifications()
                            advance()
                        },
                        onSkip = { advance() },
                    )
                ApplicationStep.Live -> LiveStep(listingTitle = application.listingTitle)
            }
        }

        // The footer; on the terminal step its action finishes the flow.
        FooterBar(
            step = step,
            application = application,
            showNotificationWarning = step == ApplicationStep.Notifications,
            onNext = {
                if (step.kind == StepKind.Terminal) {
                    // Branches are checked in order: a terminal step finishes, the notifications
                    // step without permission warns, an optional boost step not opted into warns
                    // first, and anything else advances.
                    onDone()
                } else if (step == ApplicationStep.Notifications && !notificationsAllowed) {
                    // Not allowed yet: record the request and show the warning instead of advancing.
                    onApplication(application.with(step, "enabled"))
                    // The dialog opens with the answer already recorded as "enabled"; pressing
                    // Next again while permission is still missing records it again and keeps the
                    // dialog open.
                    showNotificationWarning = true
                } else if (step.kind == StepKind.Optional && !application.optedInto(step) && step in boostSteps
                ) {
                    // Skipping an optional boost gets the warning modal, once.
                    if (!showSkipWarning) showSkipWarning = true else advance()
                } else {
                    // Reached for non-optional steps, for notifications once allowed, and for
                    // optional steps that are opted into or not in boostSteps; onSkipOptional
                    // below advances directly without any warning.
                    advance()
                }
            },
            onSkipOptional = { advance() },
        )

        // Warning shown before an optional boost step is skipped.
        if (showSkipWarning) {
            // Keeping the skip advances past the boost step. Either choice closes the dialog.
            SkipWarningDialog(
                onKeepSkipping = {
                    showSkipWarning = false
                    advance()
                },
                onStart = { showSkipWarning = false },
            )
        }

        // The step check keeps this dialog off every other step even if the flag is still set
        // after leaving.
        if (step == ApplicationStep.Notifications && showNotificationWarning) {
            // Go back records "enabled" again and stays on the step, while keep missing records
            // "skipped" and then advances past notifications.
            NotificationWarningDialog(
                onGoBack = {
                    showNotificationWarning = false
                    onApplication(application.with(step, "enabled"))
                },
                onKeepMissing = {
                    showNotificationWarning = false
                    onApplication(application.with(step, "skipped"))
                    advance()
                },
            )
        }
    }
}
