/*
 * Renders the seller onboarding checklist as a full-screen Compose column: a back row, then one
 * lazy list holding a header, one row per step and an identity footer. The screen keeps no state
 * of its own except the animated progress value. On each composition it asks SellerChecklist for
 * progress, the active step, which steps are blocked and their titles, using the completed ids and
 * identity state the caller passes in. ChecklistRow turns the flags computed here into its look
 * and picks which callback its button fires, so a tap either opens the step or goes to identity
 * verification.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.seller.ChecklistStep
import co.obveria.showcart.seller.IdentityState
import co.obveria.showcart.seller.SellerChecklist

/**
 * The seller checklist: a progress header, one row per step and a note on identity
 * verification. Progress, the next step and the step titles come from [SellerChecklist].
 *
 * @param completed ids of the steps already done.
 * @param identity the seller's current identity-verification state.
 * @param onStep opens a step.
 * @param onVerifyIdentity opens identity verification.
 */
@Composable
fun SellerChecklistScreen(
    completed: Set<String>,
    identity: IdentityState,
    onStep: (ChecklistStep) -> Unit,
    onVerifyIdentity: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This is recomputed on every recomposition from the inputs. Only the step equal to this value
    // is drawn as active, so at most one row carries the call-to-action button.
    val next = SellerChecklist.nextStep(completed, identity)
    // animateFloatAsState shows the first target with no animation. After that it eases from the
    // value on screen to each new target, so the bar slides rather than jumps when completed
    // changes.
    val progress by animateFloatAsState(SellerChecklist.progress(completed), label = "checklistProgress")

    Column(
        modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding(),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 36dp box, not the glyph, is the tap target, and a tap calls onClose. It aligns
            // to the start so the chevron lines up with the row's padding edge.
            Box(Modifier.size(36.dp).clickable(onClick = onClose), contentAlignment = Alignment.CenterStart) {
                GlyphIcon(Glyph.ChevronLeft, tint = ShowCartTheme.color.contentPrimary, sizeDp = 26)
            }
        }

        // The header, the step rows and the footer are items of one lazy list, so they scroll
        // together.
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    ThemedText(
                        "Set up your seller account",
                        ShowCartTheme.type.headline,
                        color = ShowCartTheme.color.contentPrimary,
                    )
                    ThemedText(
                        "Finish these steps, then post your first look.",
                        ShowCartTheme.type.body.copy(fontSize = 14.sp),
                        color = ShowCartTheme.color.contentSecondary,
                    )
                    Spacer(Modifier.height(6.dp))
                    // Progress is read inside the lambda, so the indicator takes the current
                    // animated value whenever it uses it, rather than a value captured once here.
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                        color = ShowCartTheme.color.actionPrimary,
                        trackColor = ShowCartTheme.color.surfaceSunken,
                    )
                    // This counts the ids in completed against the total number of steps. For
                    // example, two ids and four steps read "2 of 4 complete".
                    ThemedText(
                        "${completed.size} of ${SellerChecklist.steps.size} complete",
                        ShowCartTheme.type.headline,
                        color = ShowCartTheme.color.contentPrimary,
                    )
                }
            }
            // Keying by step id ties each row's composition to its step when the list changes.
            // LazyColumn requires keys to be unique, so step ids must not repeat.
            items(SellerChecklist.steps, key = { it.id }) { step ->
                val isActive = next == step
                // blocked is computed for every row, but ChecklistRow only acts on it in the
                // active row, where it switches the button to identity verification.
                ChecklistRow(
                    step = step,
                    done = step.id in completed,
                    active = isActive,
                    blocked = SellerChecklist.blockedBy(step, identity),
                    identity = identity,
                    onOpen = { onStep(step) },
                    onVerify = onVerifyIdentity,
                )
            }
            item {
                // This is a local alias for the theme colours, used by both footer texts.
                val CL = ShowCartTheme.color
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // else covers every identity state other than Verified and Pending, so any
                    // such state shows the go-live requirement.
                    ThemedText(
                        when (identity) {
                            IdentityState.Verified -> "You're verified and ready to sell."
                            IdentityState.Pending -> "Verification submitted. We'll notify you when it's approved."
                            else -> "Identity verification must complete before you can go live."
                        },
                        ShowCartTheme.type.body.copy(fontSize = 13.sp),
                        color = CL.contentSecondary,
                    )
                    // This line shows in the tertiary colour whatever the identity state is.
                    ThemedText(
                        "Need a human? Call us at +1 555 010 0199.",
                        ShowCartTheme.type.body.copy(fontSize = 13.sp),
                        color = CL.contentTertiary,
                    )
                }
            }
        }
    }
}

@Composable
private fun ChecklistRow(
    step: ChecklistStep,
    done: Boolean,
    active: Boolean,
    blocked: Boolean,
    identity: IdentityState,
    onOpen: () -> Unit,
    onVerify: () -> Unit,
) {
    val CL = ShowCartTheme.color
    // An active row gets a 2dp primary-colour border on the panel background. Every other row gets
    // a 1dp subtle border on the ground colour.
    val borderColor = if (active) CL.actionPrimary else CL.borderSubtle
    val container = if (active) CL.surfacePanel else CL.surfaceGround

    // Clipping comes before the background and border, so all three follow the same rounded
    // corners.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(container)
            .border(if (active) 2.dp else 1.dp, borderColor, RoundedCornerShape(ShowCartTheme.shape.md))
            .padding(16.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Status disc: success colour and a check when done, a ring when pending.
        Box(
            Modifier
                .size(26.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(if (done) CL.statusSuccess else CL.surfaceSunken)
                .border(if (done) 0.dp else 2.dp, CL.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.pill)),
            contentAlignment = Alignment.Center,
        ) {
            // A row that is not done draws no glyph, which leaves only the 2dp ring on the sunken
            // fill.
            if (done) GlyphIcon(Glyph.Check, tint = CL.contentInverse, sizeDp = 15)
        }

        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            // The title depends on identity as well as the step, so the same step can read
            // differently as verification moves from one state to another.
            val title = SellerChecklist.titleFor(step, identity)
            ThemedText(
                title,
                ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                color = if (done) CL.contentTertiary else CL.contentPrimary,
            )
            // A done row collapses to its dimmed title only, and its body text is dropped.
            if (!done) {
                ThemedText(
                    step.body,
                    ShowCartTheme.type.body.copy(fontSize = 14.sp),
                    color = CL.contentSecondary,
                )
            }
            // The active step exposes its call-to-action inline.
            if (active) {
                Spacer(Modifier.height(4.dp))
                // When the step is blocked, the button ignores the step's own label and callback:
                // a tap calls onVerify, and the label reads "Verify account" with a shield glyph.
                // Otherwise the button shows step.cta and calls onOpen, which the caller bound to
                // this step.
                Row(
                    Modifier
                        .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                        .background(CL.actionPrimary)
                        .clickable(onClick = if (blocked) onVerify else onOpen)
                        .padding(horizontal = 22.dp, vertical = 11.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    if (blocked) GlyphIcon(Glyph.ShieldCheck, tint = CL.actionOnPrimary, sizeDp = 16)
                    ThemedText(
                        if (blocked) "Verify account" else step.cta,
                        ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                        color = CL.actionOnPrimary,
                    )
                }
            }
        }

        // Pending rows that aren't active show a chevron.
        if (!active && !done) {
            // This spacer adds 2dp on top of the row's 14dp spacing before the chevron, which sits
            // at the far end of the row because the text column takes all the remaining width.
            Spacer(Modifier.width(2.dp))
            GlyphIcon(Glyph.ChevronDown, tint = CL.contentTertiary, sizeDp = 16)
        }
    }
}
