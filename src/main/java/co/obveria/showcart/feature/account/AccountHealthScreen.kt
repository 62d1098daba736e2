/*
 * Renders an account-health report as three screens: a scrolling summary, a detail page for one
 * metric, and a static page of explanations. The screens do no loading. The caller passes an
 * AccountHealthReport or MetricResult, plus the clock value now, and every user action goes back
 * up through a callback: back, open a metric, appeal, learn more. Small mapping helpers at the
 * bottom turn metric, standing and violation statuses into theme colours and labels, so the
 * summary rows, the detail page and the violation cards colour each status the same way. The only
 * UI state is a per-card flag that keeps an appeal confirmation open.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.account.AccountHealthReport
import co.obveria.showcart.account.HealthMetric
import co.obveria.showcart.account.MetricResult
import co.obveria.showcart.account.MetricStatus
import co.obveria.showcart.account.PolicyStanding
import co.obveria.showcart.account.Violation
import co.obveria.showcart.account.ViolationStatus
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * Account Health: the account's policy standing, its performance rates and
 * any policy decisions, with a way to appeal them. Every metric opens
 * through [onOpenMetric].
 */
@Composable
fun AccountHealthScreen(
    report: AccountHealthReport,
    now: Long,
    onBack: () -> Unit,
    onOpenMetric: (HealthMetric) -> Unit,
    onAppeal: (Violation) -> Unit,
    onLearnMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The trailing slot wraps the 22 dp question glyph in a 40 dp clickable box, which makes the
    // help target larger than the icon. It calls the same onLearnMore as the education block at
    // the end of the list.
    SettingsScaffold(
        title = "Account Health",
        onBack = onBack,
        trailing = {
            Box(
                Modifier.size(40.dp).clickable(onClick = onLearnMore),
                contentAlignment = Alignment.Center,
            ) {
                GlyphIcon(Glyph.Question, tint = ShowCartTheme.color.contentSecondary, sizeDp = 22)
            }
        },
        modifier = modifier,
    ) {
        // Sections appear in a fixed order: standing card, rates needing attention (only when
        // there are any), all rates with the minimum-orders note, policy decisions, then
        // education. The bottom content padding keeps the last block clear of the screen edge.
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item { StandingCard(report) }

            // The attention section is skipped whole, heading and caption included, when problems
            // is empty, so a report with no problems shows no empty header.
            if (report.problems.isNotEmpty()) {
                item {
                    Column(
                        Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        ThemedText("Needs attention", ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                            color = ShowCartTheme.color.statusDanger)
                        ThemedText("Rates past the standard sit here until they recover. Three or more put the account in Needs Improvement.",
                            ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = ShowCartTheme.color.contentTertiary)
                    }
                }
                // A metric can appear both here and in the all-rates list, which keys by the bare
                // id. The "p-" prefix keeps the two keys apart, because a LazyColumn throws on
                // duplicate keys. These rows pass urgent = true to get the thicker,
                // status-coloured border.
                items(report.problems, key = { "p-" + it.metric.id }) { result ->
                    MetricRow(result, onClick = { onOpenMetric(result.metric) }, urgent = true)
                }
            }

            item {
                ThemedText(
                    "All rates",
                    ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 16.dp),
                )
            }
            // Only this caption changes with isSeller; the rows below are drawn the same way for
            // both kinds of account.
            item {
                ThemedText(
                    if (report.isSeller) "All of the rates that measure your shop's orders."
                    else "The rates that measure your orders as a buyer.",
                    ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                    color = ShowCartTheme.color.contentTertiary,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                )
            }
            // Keyed by metric id, so each id may appear at most once in report.metrics. These rows
            // take the default urgent = false, with a thin neutral border.
            items(report.metrics, key = { it.metric.id }) { result ->
                MetricRow(result, onClick = { onOpenMetric(result.metric) })
            }

            // The 10-order figure is literal text that also appears in MetricRow's NotEnoughData
            // message. It is not read from data, so the two strings have to be kept in step by
            // hand.
            item {
                ThemedText(
                    "Rates need 10 orders before they are reported on, so your account is not judged " +
                        "on a single bad week.",
                    ShowCartTheme.type.caption.copy(fontSize = 12.sp),
                    color = ShowCartTheme.color.contentTertiary,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                )
            }

            item {
                Column(
                    Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    ThemedText("Policy decisions", ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold))
                    ThemedText(
                        "Unlike a rate, which recovers, a violation sits on the record and can halt " +
                            "your listings regardless of your metrics. You appeal these deliberately and once.",
                        ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                        color = ShowCartTheme.color.contentTertiary,
                    )
                }
            }
            // With no violations, a single reassurance block stands in for the list. Otherwise
            // each violation gets its own card keyed by id, so a card's remembered confirm flag
            // stays attached to the same violation when the list changes.
            if (report.violations.isEmpty()) {
                item {
                    EmptyBlock(
                        Glyph.ShieldCheck,
                        "No open policy violations",
                        "When one is raised, you will see what was done, the impact on your account, " +
                            "and a 30-day window to appeal it. You can only appeal a decision once.",
                    )
                }
            } else {
                // now is forwarded unchanged. The card asks the violation whether it can still be
                // appealed at that instant, so this screen applies no time window of its own.
                items(report.violations, key = { it.id }) { violation ->
                    ViolationCard(violation, now, onAppeal = { onAppeal(violation) })
                }
            }

            // The education block receives the same onLearnMore callback as the help icon in the
            // top bar.
            item { Education(onLearnMore) }
        }
    }
}

/* ----------------------------------------- top card */

@Composable
private fun StandingCard(report: AccountHealthReport) {
    // The standing drives the card's colour, its heading label and its explanation text. The icon
    // is chosen separately, below.
    val standing = report.standing
    // One tone colours both the 1 dp card border and the filled disc behind the icon. For example,
    // Poor gives the danger colour to both.
    val tone = standingColor(standing)
    Column(
        Modifier.padding(horizontal = 20.dp, vertical = 12.dp).fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, tone, RoundedCornerShape(ShowCartTheme.shape.lg))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(52.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(tone),
                contentAlignment = Alignment.Center,
            ) {
                // The glyph follows report.healthy, not standing, so the icon and the colour come
                // from two different fields of the report.
                GlyphIcon(
                    if (report.healthy) Glyph.ShieldCheck else Glyph.Warning,
                    tint = ShowCartTheme.color.contentInverse,
                    sizeDp = 26,
                )
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                ThemedText(
                    standing.label + " policy standing",
                    ShowCartTheme.type.title.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
                )
                // Builds the count line from problems.size. For example, 1 gives "1 rate needs
                // attention." and 3 gives "3 rates need attention."; an empty list gives the
                // on-target sentence instead.
                ThemedText(
                    when {
                        report.problems.isEmpty() -> "All performance rates are on target."
                        else -> report.problems.size.toString() + " " +
                            (if (report.problems.size == 1) "rate needs" else "rates need") + " attention."
                    },
                    ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
        // The explanation comes from the standing itself and varies with isSeller, so buyer and
        // seller accounts can read different text under the same label.
        ThemedText(
            standing.explanation(report.isSeller),
            ShowCartTheme.type.body.copy(fontSize = 14.sp),
            color = ShowCartTheme.color.contentSecondary,
        )
    }
}

/* ----------------------------------------- metric rows */

@Composable
private fun MetricRow(result: MetricResult, onClick: () -> Unit, urgent: Boolean = false) {
    // One status colour is reused for the urgent border, the big number, the bar and the status
    // caption, so every part of a row agrees.
    val tone = statusColor(result.status)
    // Urgent rows get a 2 dp border in the status colour; others get a 1 dp subtle border. The
    // whole card, padding included, is the click target for opening the metric.
    Column(
        Modifier.padding(horizontal = 20.dp, vertical = 5.dp).fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .border(
                width = if (urgent) 2.dp else 1.dp,
                color = if (urgent) tone else ShowCartTheme.color.borderSubtle,
                shape = RoundedCornerShape(ShowCartTheme.shape.md),
            )
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                ThemedText(result.metric.title, ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold))
                ThemedText(result.metric.summary, ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = ShowCartTheme.color.contentSecondary)
            }
            // display is shown exactly as the result provides it; this row does no number
            // formatting of its own.
            ThemedText(
                result.display,
                ShowCartTheme.type.numeric.copy(fontSize = 22.sp, fontWeight = FontWeight.Bold),
                color = tone,
            )
        }

        // Without enough data, the bar, the target and the flagged counts are all hidden, and only
        // the order count so far is shown.
        if (result.status == MetricStatus.NotEnoughData) {
            ThemedText(
                "Not enough orders yet — we start reporting this at 10 orders. You have ${result.orders}.",
                ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                color = ShowCartTheme.color.contentTertiary,
            )
        } else {
            // Rate and standard are percentages scaled to fractions for the bar. For example, rate
            // 4.5 and standard 5.0 become 0.045 and 0.05. A null rate draws as 0.
            RateBar(((result.rate ?: 0.0).toFloat() / 100f), result.metric.standardPercent.toFloat() / 100f, tone)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // Joins the status label and the trimmed target. For example, AtRisk with a
                // standard of 5.0 reads "Close to the line · target 5%".
                ThemedText(
                    statusLabel(result.status) + "  ·  target " + trimTrailingZero(result.metric.standardPercent) + "%",
                    ShowCartTheme.type.caption.copy(fontSize = 12.sp),
                    color = tone,
                )
                // For example, flagged 0 with 120 orders reads "120 orders, none flagged", and
                // flagged 3 reads "3 of 120 flagged".
                ThemedText(
                    if (result.flagged == 0) "${result.orders} orders, none flagged"
                    else "${result.flagged} of ${result.orders} flagged",
                    ShowCartTheme.type.caption.copy(fontSize = 12.sp),
                    color = ShowCartTheme.color.contentTertiary,
                )
            }
        }
    }
}

/* ----------------------------------------- detail */

@Composable
fun MetricDetailScreen(result: MetricResult, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The detail page uses the same status colour mapping as MetricRow, so a metric keeps its
    // colour when it is opened.
    val tone = statusColor(result.status)
    SettingsScaffold(result.metric.title, onBack, modifier = modifier) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item {
                Column(
                    Modifier.padding(horizontal = 20.dp, vertical = 8.dp).fillMaxWidth()
                        .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
                        .background(ShowCartTheme.color.surfacePanel)
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    ThemedText(result.metric.description, ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                    // For NotEnoughData, the header card shows only the description: no number,
                    // bar or status note.
                    if (result.status != MetricStatus.NotEnoughData) {
                        Spacer(Modifier.size(4.dp))
                        ThemedText(
                            result.display,
                            ShowCartTheme.type.numeric.copy(fontSize = 30.sp, fontWeight = FontWeight.Bold),
                            color = tone,
                        )
                        // Uses the same percent-to-fraction scaling as MetricRow, so the row and
                        // the detail page draw the same bar for the same result.
                        RateBar(((result.rate ?: 0.0).toFloat() / 100f), result.metric.standardPercent.toFloat() / 100f, tone)
                        // The else branch covers NotEnoughData, which the enclosing if has already
                        // excluded, so nothing is drawn for it.
                        when (result.status) {
                            MetricStatus.Meeting ->
                                ThemedText("You're past the standard and above it. This is what holding a good account looks like.",
                                    ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = ShowCartTheme.color.contentTertiary)
                            // The AtRisk wording depends on the metric's direction. Metrics where
                            // higher is better speak of misses; the others speak of flagged
                            // orders.
                            MetricStatus.AtRisk ->
                                ThemedText("This is where warnings start. One or two more ${if (result.metric.higherIsBetter) "misses" else "flagged orders"} " +
                                    "moves this out of good standing — it's worth making changes now, not after the next review.",
                                    ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = ShowCartTheme.color.contentTertiary)
                            MetricStatus.Failing ->
                                ThemedText("This rate fell past the standard in the current window. Accounts that keep getting " +
                                    "flagged, and accounts carrying policy violations, become unable to list at all.",
                                    ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = ShowCartTheme.color.contentTertiary)
                            else -> Unit
                        }
                    }
                }
            }

            item { SectionTitle("How it's measured") }
            // The sentence is assembled from the metric's rateTerm, the order count and the
            // trimmed standard. The standard appears twice, so a standard of 2.5 reads "Target
            // 2.5%" and "standard of 2.5%".
            item {
                ThemedText(
                    "Target ${trimTrailingZero(result.metric.standardPercent)}%. " +
                        "Flagged orders ${result.metric.rateTerm} ${result.orders} orders this window, " +
                        "against the standard of ${trimTrailingZero(result.metric.standardPercent)}%.",
                    ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                    color = ShowCartTheme.color.contentSecondary,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                )
            }

            // The title and its caption are two composables inside one item, so they scroll in and
            // out of view together.
            item {
                SectionTitle("Ways to bring this up")
                ThemedText(
                    "What tends to move this one, from what sellers who have held a strong score do.",
                    ShowCartTheme.type.caption.copy(fontSize = 12.sp),
                    color = ShowCartTheme.color.contentTertiary,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                )
            }
            // Suggestions are added without a key, so their rows are identified only by position
            // in the list.
            items(result.metric.suggestions) { suggestion ->
                SuggestionRow(suggestion)
            }

            // The flagged-orders section appears only when at least one order is flagged. A zero
            // count leaves out both the title and the caption.
            if (result.flagged > 0) {
                item { SectionTitle("Flagged orders") }
                item {
                    ThemedText(
                        "${result.flagged} of ${result.orders} orders are counted against this metric. " +
                            "This affects your account directly — if a flag looks wrong, you can appeal.",
                        ShowCartTheme.type.caption.copy(fontSize = 12.sp),
                        color = ShowCartTheme.color.contentTertiary,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    )
                }
            }
        }
    }
}

/* ----------------------------------------- education */

@Composable
fun AccountHealthEducationScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    SettingsScaffold("How account health works", onBack, modifier = modifier) {
        // The content is a fixed set of five pieces, so a plain Column with verticalScroll is used
        // here instead of a lazy list.
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(ShowCartTheme.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Piece(
                "What it means",
                "Account health is a summary of how smoothly your orders are going from the " +
                    "buyer's side. It is not an average of everything — each rate is measured on " +
                    "its own, and the number that matters is whether it is past the standard.",
            )
            Piece(
                "Why it affects you",
                "Your standing decides what you can do. Good and Fair stand put. Accounts with " +
                    "three or more rates past their standard are warned. Accounts under Poor " +
                    "standing — by those three rates, or by an open policy violation — cannot " +
                    "list at all until it is corrected.",
            )
            Piece(
                "Returns are not failures",
                "A return is a buyer protection, and most are recovered without it costing " +
                    "you a refund. What actually hurts this score is whether the buyer was made " +
                    "whole and kept the item. Accounts that fix blurry photos and honest sizing " +
                    "carry very low flagged return rates.",
            )
            Piece(
                "What a rate does not cover",
                "Policy violations — counterfeits, misleading photos, undeliverable orders — are " +
                    "separate and heavier. Unlike a rate, which can recover, a violation can halt " +
                    "your listings regardless of your metrics.",
            )
            Piece(
                "Seeing it clearly",
                "Every metric is graded against the same public standard. There is no hidden score, " +
                    "no comparison to other accounts, and no reward or penalty given out of sight.",
            )
        }
    }
}

/* ----------------------------------------- violations */

@Composable
private fun ViolationCard(violation: Violation, now: Long, onAppeal: () -> Unit) {
    // The flag starts false and only opens the confirmation dialog. The appeal itself is never
    // sent from this state alone.
    var confirming by remember { mutableStateOf(false) }
    // Checked on every composition against the now passed in, so the button only changes when the
    // caller recomposes with a new clock value.
    val appealable = violation.appealable(now)

    Column(
        Modifier.padding(horizontal = 20.dp, vertical = 5.dp).fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, ShowCartTheme.color.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            ThemedText(
                violation.title,
                ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                modifier = Modifier.weight(1f),
            )
            StatusPill(violationLabel(violation.status), violationColor(violation.status))
        }
        LabelledLine("Action", violation.action)
        LabelledLine("Impact", violation.impact)

        // The first true branch wins: an open appeal window shows the button whatever the status,
        // UnderAppeal shows the response-time note, and an Active violation past its window shows
        // the closed notice. Overturned or Expired violations outside the window show nothing
        // here.
        when {
            appealable -> {
                // Tapping only sets confirming. onAppeal runs after the user confirms in the
                // dialog below.
                Box(
                    Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                        .background(ShowCartTheme.color.surfaceSunken)
                        .clickable { confirming = true }
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                ) {
                    ThemedText("Appeal this decision",
                        ShowCartTheme.type.body.copy(fontSize = 14.sp, fontWeight = FontWeight.Bold),
                        color = ShowCartTheme.color.contentLink)
                }
            }
            violation.status == ViolationStatus.UnderAppeal -> {
                ThemedText(
                    "We'll review and respond within 48 hours.",
                    ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                    color = ShowCartTheme.color.contentTertiary,
                )
            }
            violation.status == ViolationStatus.Active -> {
                ThemedText(
                    "The 30-day window to appeal this has closed.",
                    ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                    color = ShowCartTheme.color.contentTertiary,
                )
            }
        }
    }

    // The dialog is emitted from inside the card's own composition, after its Column. Confirming
    // clears the flag before calling onAppeal, so the dialog closes as the appeal starts.
    // Dismissing only clears the flag.
    if (confirming) {
        ConfirmDialog(
            title = "Appeal this decision?",
            message = "Tell us what you think we got wrong and attach anything that supports it. " +
                "We'll review and respond within 48 hours. You can only appeal a decision once.",
            confirmLabel = "Start appeal",
            onConfirm = { confirming = false; onAppeal() },
            onDismiss = { confirming = false },
        )
    }
}

/**
 * Renders one "Label: value" line, with the label in bold tertiary colour and the value in regular
 * secondary colour.
 */
@Composable
private fun LabelledLine(label: String, value: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        ThemedText(
            label + ":",
            ShowCartTheme.type.caption.copy(fontSize = 13.sp, fontWeight = FontWeight.Bold),
            color = ShowCartTheme.color.contentTertiary,
        )
        ThemedText(
            value,
            ShowCartTheme.type.caption.copy(fontSize = 13.sp),
            color = ShowCartTheme.color.contentSecondary,
        )
    }
}

/* ----------------------------------------- empty + marks */

@Composable
private fun EmptyBlock(glyph: Glyph, title: String, body: String) {
    Column(
        Modifier.padding(horizontal = 20.dp, vertical = 8.dp).fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is always tinted with the success colour, whatever glyph the caller passes.
        GlyphIcon(glyph, tint = ShowCartTheme.color.statusSuccess, sizeDp = 30)
        ThemedText(title, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
        ThemedText(body, ShowCartTheme.type.caption.copy(fontSize = 13.sp),
            color = ShowCartTheme.color.contentSecondary)
    }
}

@Composable
private fun statusColor(status: MetricStatus): Color = when (status) {
    MetricStatus.Meeting -> ShowCartTheme.color.statusSuccess
    MetricStatus.AtRisk -> ShowCartTheme.color.statusWarning
    MetricStatus.Failing -> ShowCartTheme.color.statusDanger
    MetricStatus.NotEnoughData -> ShowCartTheme.color.contentTertiary
}

/**
 * These labels feed the caption under the bar in MetricRow. NotEnoughData's label is never shown
 * there, because that branch hides the caption.
 */
private fun statusLabel(status: MetricStatus): String = when (status) {
    MetricStatus.Meeting -> "On target"
    MetricStatus.AtRisk -> "Close to the line"
    MetricStatus.Failing -> "Below standard"
    MetricStatus.NotEnoughData -> "Not enough data"
}

/**
 * Excellent and Good share the success colour, so the card border alone does not tell them apart;
 * the heading label does.
 */
@Composable
private fun standingColor(standing: PolicyStanding): Color = when (standing) {
    PolicyStanding.Excellent -> ShowCartTheme.color.statusSuccess
    PolicyStanding.Good -> ShowCartTheme.color.statusSuccess
    PolicyStanding.Fair -> ShowCartTheme.color.statusWarning
    PolicyStanding.Poor -> ShowCartTheme.color.statusDanger
}

/**
 * Sets the colour of the status pill on each violation card, paired with the text from
 * violationLabel.
 */
@Composable
private fun violationColor(status: ViolationStatus): Color = when (status) {
    ViolationStatus.Active -> ShowCartTheme.color.statusDanger
    ViolationStatus.UnderAppeal -> ShowCartTheme.color.statusWarning
    ViolationStatus.Overturned -> ShowCartTheme.color.statusSuccess
    ViolationStatus.Expired -> ShowCartTheme.color.contentTertiary
}

/**
 * Sets the pill text shown beside each violation title. Every ViolationStatus has its own label.
 */
private fun violationLabel(status: ViolationStatus): String = when (status) {
    ViolationStatus.Active -> "Active"
    ViolationStatus.UnderAppeal -> "Under appeal"
    ViolationStatus.Overturned -> "Overturned"
    ViolationStatus.Expired -> "Expired"
}

/**
 * Drops the decimal part only when the value is a whole number. For example, 5.0 gives "5", while
 * for 2.5, toInt() gives 2 and 2.0 ≠ 2.5, so it stays "2.5".
 */
private fun trimTrailingZero(value: Double): String =
    if (value == value.toInt().toDouble()) value.toInt().toString() else value.toString()
