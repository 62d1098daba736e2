package co.obveria.showcart.feature.sell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiShow
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull

/**
 * The seller's shows: live and scheduled ones with start, edit and cancel, then past ones with
 * what they sold.
 */
@Composable
fun SellerShowsScreen(
    api: ShowCartApi?,
    authToken: String?,
    onBack: () -> Unit,
    onSchedule: () -> Unit,
    onOpenShow: (ApiShow) -> Unit,
    onGoLive: (ApiShow) -> Unit,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    val refresh = remember { mutableStateOf(0) }
    var shows by remember { mutableStateOf<List<ApiShow>?>(null) }
    var failed by remember { mutableStateOf(false) }

    LaunchedEffect(authToken, refresh.value) {
        val t = authToken ?: return@LaunchedEffect
        val loaded = api?.sellerShows(t)?.valueOrNull()
        shows = loaded
        failed = api != null && loaded == null
    }

    EditorScaffold(
        title = "Your shows",
        onBack = onBack,
        modifier = modifier,
        actions = { PrimaryButton("Schedule a show", onSchedule, Modifier.fillMaxWidth()) },
    ) {
        val all = shows
        if (failed) {
            Notice("Couldn't load your shows.")
            PrimaryButton("Try again", { failed = false; refresh.value++ }, Modifier.fillMaxWidth())
            return@EditorScaffold
        }
        if (all == null || api == null) {
            ThemedText("Loading…", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
            return@EditorScaffold
        }
        // Soonest first; a live show sorts before every scheduled one.
        val upcoming = all.filter { it.live || it.scheduled }.sortedWith(compareBy({ !it.live }, { it.scheduledAt }))
        val past = all.filter { !it.live && !it.scheduled }.sortedByDescending { maxOf(it.endedAt, it.scheduledAt) }
        SectionLabel("Coming up")
        if (upcoming.isEmpty()) Notice("Nothing scheduled. Buyers who follow you get a reminder when you schedule a show.")
        upcoming.forEach { show ->
            Panel {
                ShowLine(show)
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    SellerShowActions(show, onGoLive, onOpenShow, authToken, scope, api, refresh)
                }
            }
        }
        if (past.isNotEmpty()) {
            SectionLabel("Past shows")
            past.forEach { show -> Panel { ShowLine(show) } }
        }
        Gap(16)
    }
}

@Composable
private fun ShowLine(show: ApiShow) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Thumb(show.coverUrl.takeIf { it.isNotBlank() }, show.thumbnailSeed)
        Column(Modifier.weight(1f)) {
            ThemedText(show.title, ShowCartTheme.type.headline, maxLines = 2)
            ThemedText(
                when {
                    show.live -> "Live now · ${show.viewers} watching"
                    show.scheduled -> whenText(show.scheduledAt)
                    show.ended -> "Ended ${whenText(show.endedAt)}"
                    else -> show.status.replaceFirstChar { it.uppercase() }
                },
                ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
            )
            SellerShowSalesText(show)
        }
    }
}
