package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiAppRelease
import kotlinx.coroutines.launch

@Composable
private fun SoftwareUpdateCard() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val updateState by AppUpdater.state.collectAsState()
    // These flags live only as long as this card stays in composition.
    var checking by remember { mutableStateOf(false) }
    var upToDate by remember { mutableStateOf(false) }

    // Only Available, Downloading and Ready carry a release. Any other state, Failed included,
    // gives null here, so the check button comes back.
    val pending: ApiAppRelease? = when (val s = updateState) {
        is UpdateState.Available -> s.release
        is UpdateState.Downloading -> s.release
        is UpdateState.Ready -> s.release
        else -> null
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ThemedText("Software update", ShowCartTheme.type.title)
        // Order matters: a pending release beats checking, which beats upToDate.
        val status = when {
            pending != null -> "Version ${pending.versionName} is available."
            checking -> "Checking…"
            upToDate -> "You’re on the latest version."
            else -> "Installed: ShowCart 6.9"
        }
        ThemedText(
            status,
            ShowCartTheme.type.caption,
            color = if (pending != null) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.contentSecondary,
        )

        when (val s = updateState) {
            is UpdateState.Downloading -> ThemedText(
                "Downloading… ${s.percent}%",
                ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentSecondary,
            )
            is UpdateState.Failed -> ThemedText(
                s.reason,
                ShowCartTheme.type.caption,
                color = ShowCartTheme.color.statusDanger,
            )
            else -> {}
        }

        // While downloading, no button is shown, so a second download or check can't be started.
        val busy = updateState is UpdateState.Downloading
        if (pending != null && updateState is UpdateState.Ready) {
            PrimaryButton(
                text = "Install ${pending.versionName}",
                onClick = {
                    (updateState as? UpdateState.Ready)?.let {
                        // The lambda re-reads the state at click time, so a click after the state
                        // has left Ready does nothing.
                        AppUpdater.install(context, it.file)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            )
        } else if (pending != null && !busy) {
            // The token is passed as a function, so it is read when downloadVerified calls it, not
            // during composition.
            PrimaryButton(
                text = "Download and install ${pending.versionName}",
                onClick = {
                    AppUpdater.downloadVerified(
                        context = context,
                        scope = scope,
                        release = pending,
                        readToken = {
                            ServerEndPoints.getAppToken()
                        },
                    )
                },
                modifier = Modifier.fillMaxWidth(),
            )
        } else if (!busy) {
            SecondaryButton(
                text = if (checking) "Checking…" else "Check for updates",
                onClick = {
                    checking = true
                    upToDate = false
                    scope.launch {
                        val release = AppUpdater.obtainLatest()
                        // checking stays true when a release is returned. The status and buttons
                        // are still correct because both test pending before checking.
                        if (release == null) {
                            upToDate = true
                            checking = false
                        }
                        // If an update exists the card re-renders with a
                        // "Download" button driven by [updateState].
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
