/*
 * Shows a Compose card that follows the shared AppUpdater state flow. It collects the state and
 * starts one update check when first composed. It renders a different body for Available,
 * Downloading, Ready and Failed, and renders nothing when no release is held and the state is not
 * Failed. Each button calls back into AppUpdater (dismiss, download, install), which changes the
 * state and so recomposes the card. ProgressBar and sizeSuffix are helpers for the Downloading and
 * Available bodies.
 */
package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

import kotlinx.coroutines.launch

/**
 * A card wired to [AppUpdater]. Hidden when Idle. Checks for an update on
 * first composition.
 */
@Composable
fun UpdateBanner(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // This scope belongs to this composition, so a download launched in it is cancelled if the
    // banner leaves composition.
    val scope = rememberCoroutineScope()
    // Every new value emitted by AppUpdater.state recomposes the banner.
    val state by AppUpdater.state.collectAsState()

    // Keyed on Unit, so the check runs once per entry into composition, not on every
    // recomposition; leaving and re-entering composition runs it again.
    LaunchedEffect(Unit) { AppUpdater.check(69) }

    // Pulls out the release so one null test covers all three states that carry one; Failed and
    // Idle give null.
    val release = when (val s = state) {
        is UpdateState.Available -> s.release
        is UpdateState.Downloading -> s.release
        is UpdateState.Ready -> s.release
        else -> null
    }

    // Idle: render nothing. Failed shows a dismissible error card.
    if (release == null && state !is UpdateState.Failed) return

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        when (val s = state) {
            is UpdateState.Available -> {
                // Title and version text take the spare width through weight(1f), which pushes the
                // optional Later link to the right edge.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.weight(1f)) {
                        ThemedText("Update available", style = ShowCartTheme.type.title)
                        ThemedText(
                            "Version ${s.release.versionName}${sizeSuffix(s.release.sizeBytes)}",
                            style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
                        )
                    }
                    // A mandatory release gets no Later link, so downloading is the only action
                    // offered.
                    if (!s.release.mandatory) {
                        ThemedText(
                            "Later", style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
                            modifier = Modifier
                                .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                                .clickable { AppUpdater.dismiss() }
                                .padding(horizontal = 10.dp, vertical = 8.dp),
                        )
                    }
                }
                // Blank or whitespace-only notes are skipped, so no empty text row is drawn.
                if (s.release.notes.isNotBlank()) {
                    ThemedText(s.release.notes, style = ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                }
                // Download runs in the composition scope, so the click handler returns at once
                // while AppUpdater moves the state through Downloading.
                PrimaryButton("Download and install", { scope.launch { AppUpdater.download(context, s.release) } }, Modifier.fillMaxWidth())
            }

            is UpdateState.Downloading -> {
                ThemedText("Downloading ${s.release.versionName}…", style = ShowCartTheme.type.title)
                // ProgressBar and the text below both read the same percent, but only the bar
                // clamps it to 0..100.
                ProgressBar(s.percent)
                ThemedText("${s.percent}%", style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
            }

            is UpdateState.Ready -> {
                ThemedText("Ready to install", style = ShowCartTheme.type.title)
                ThemedText(
                    "If nothing happened, Android may be asking you to allow installs from ShowCart. Tap below to try again.",
                    style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
                )
                // Calls install directly with the downloaded file, so the user can retry after the
                // system install prompt was declined or interrupted.
                PrimaryButton("Install ${s.release.versionName}", { AppUpdater.install(context, s.file) }, Modifier.fillMaxWidth())
            }

            is UpdateState.Failed -> {
                ThemedText("Update failed", style = ShowCartTheme.type.title)
                ThemedText(s.reason, style = ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger)
                ThemedText(
                    "Dismiss", style = ShowCartTheme.type.caption, color = ShowCartTheme.color.actionPrimary,
                    modifier = Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.sm)).clickable { AppUpdater.dismiss() }.padding(horizontal = 10.dp, vertical = 8.dp),
                )
            }

            // Never reached, because the early return above already exits for Idle.
            UpdateState.Idle -> Unit
        }
    }
}

/**
 * Converts bytes to mebibytes with one decimal, e.g. 15,728,640 bytes gives " · 15.0 MB"; zero or
 * negative sizes give "". format uses the default locale, so the decimal separator can vary.
 */
private fun sizeSuffix(bytes: Long): String =
    if (bytes <= 0) "" else " · %.1f MB".format(bytes / (1024.0 * 1024.0))

@Composable
private fun ProgressBar(percent: Int) {
    // The full-width sunken track behind the filled portion.
    Box(Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(ShowCartTheme.color.surfaceSunken)) {
        // The fill width is the clamped percent as a fraction, e.g. 45 gives 0.45 of the track,
        // and 130 is capped at the full width.
        Box(Modifier.fillMaxWidth(percent.coerceIn(0, 100) / 100f).height(6.dp).clip(RoundedCornerShape(3.dp)).background(ShowCartTheme.color.actionPrimary))
    }
}
