/*
 * Account support screens for contacting support, reading user reports, searching help and reading
 * legal documents, each drawn inside SettingsScaffold with a LazyColumn body. The contact form
 * keeps its own remembered state and asks SupportCentre.problem whether it can be sent each time
 * it recomposes. A successful send switches the form to the shared SubmittedScreen confirmation.
 * The help screen filters entries through HelpCentre.search and groups the results under
 * HelpCentre.categories, while the reports and legal screens only lay out the lists they are
 * given.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.account.HelpCentre
import co.obveria.showcart.account.LegalDocument
import co.obveria.showcart.account.SupportCentre
import co.obveria.showcart.account.SupportTopic
import co.obveria.showcart.account.UserReport
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * Contact us — pick a topic, attach the right order when it's about one, say what
 * happened, send. Topics with a self-serve hint show it once picked.
 */
@Composable
fun ContactUsScreen(
    /** The customer's order numbers. */
    orderIds: List<String>,
    onBack: () -> Unit,
    onSubmit: (SupportTopic, message: String, orderId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null means no topic is picked yet. The Send button, the topic details, the order picker and
    // the message field only appear once a topic is set.
    var topic by remember { mutableStateOf<SupportTopic?>(null) }
    var message by remember { mutableStateOf("") }
    var orderId by remember { mutableStateOf("") }
    // Set on the first Send tap, so the missing-order note and MessageField's feedback stay hidden
    // until the user has tried to send once.
    var attempted by remember { mutableStateOf(false) }
    var sent by remember { mutableStateOf(false) }
    // Recomputed from the current topic, message and orderId on every recomposition. A null result
    // means the form can be sent, and it drives both the button's enabled flag and the guard
    // inside onClick.
    val problem = SupportCentre.problem(topic, message, orderId)

    // After a send, the function returns early and shows only the confirmation, so none of the
    // form below is composed.
    if (sent) {
        SubmittedScreen(
            title = "We've got it",
            body = "We reply within 24 hours, and sooner on anything about money. " +
                "You'll get a reply by email and in your notifications.",
            onBack = onBack,
            modifier = modifier,
        )
        return
    }

    SettingsScaffold(
        title = "Contact us",
        onBack = onBack,
        modifier = modifier,
        subtitle = if (topic == null) "What's this about?" else "",
        actions = {
            if (topic != null) {
                FilledButton(
                    text = "Send",
                    onClick = {
                        attempted = true
                        if (problem == null) {
                            // The non-null assertion holds because this button is only composed
                            // inside the topic != null branch. The message is trimmed before it is
                            // handed over, but orderId is passed exactly as it was picked.
                            onSubmit(topic!!, message.trim(), orderId)
                            sent = true
                        }
                    },
                    enabled = problem == null,
                )
            }
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            // Every topic stays listed after one is picked, so the user can switch topics. The
            // dependent items below then follow the new choice.
            items(SupportTopic.entries.size) { i ->
                TopicOption(SupportTopic.entries[i], topic, attempted) { topic = it }
            }
            topic?.let { picked ->
                if (picked.selfServe.isNotBlank()) {
                    item { with(ContactUsTopicDetails(picked)) { Content() } }
                }
                if (picked.needsOrder) {
                    item { OrderIdHeader() }
                    if (orderIds.isEmpty()) {
                        item { NoOrdersNotice() }
                    }
                    items(orderIds.size) { i ->
                        OrderIdOption(orderIds[i], orderId) { orderId = it }
                    }
                    // This note appears only for order topics, and only after a send attempt while
                    // no order is selected.
                    if (attempted && orderId.isBlank()) {
                        item { MissingOrderNote() }
                    }
                }
                item { MessageField(problem, message, attempted, orderId) { message = it } }
                item { ContactFooter() }
            }
        }
    }
}

/**
 * User reports — why a buyer would report someone, and what's reportable right now.
 */
@Composable
fun UserReportsScreen(
    /** This buyer's reports. */
    reports: List<UserReport>,
    formatDate: (Long) -> String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SettingsScaffold(title = "User reports", onBack = onBack, modifier = modifier) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item { ReportsHeader() }
            item { ReportsIntro() }
            items(SupportCentre.reportRoutes.size) { i ->
                ReportRouteRow(SupportCentre.reportRoutes[i])
            }
            item { ReportsFooter() }
            if (reports.isEmpty()) {
                item { NoReportsNotice() }
            }
            // Reports are keyed by id. LazyColumn rejects duplicate keys, so ids must be unique
            // within the list.
            items(reports.size, key = { reports[it].id }) { i ->
                ReportRow(reports[i], formatDate)
            }
            item { ReportsClosing() }
        }
    }
}

/** Help centre — searchable FAQ, one entry open at a time. */
@Composable
fun HelpCentreScreen(
    onBack: () -> Unit,
    onContact: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var query by remember { mutableStateOf("") }
    // Holds the question text of the expanded entry, with null meaning all are collapsed. Because
    // only one value is stored, opening an entry closes the previous one.
    var open by remember { mutableStateOf<String?>(null) }
    val results = HelpCentre.search(query)

    SettingsScaffold(title = "Help", onBack = onBack, modifier = modifier) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item { SearchField(query) { query = it } }
            if (results.isEmpty()) {
                item { NoResults(query) }
            }
            // Walking HelpCentre.categories keeps the section order fixed whatever the search
            // returns. Categories with no matches get no header. For example, five results spread
            // over two categories give two headers and five rows. A result whose category is not
            // in this list is never shown.
            HelpCentre.categories.forEach { category ->
                val entries = results.filter { it.category == category }
                if (entries.isNotEmpty()) {
                    item(key = "h-$category") { CategoryHeader(category) }
                    // Entries are keyed by question, and these keys share one list with the "h-"
                    // header keys. Questions must therefore be unique across all categories.
                    items(entries.size, key = { entries[it].question }) { i ->
                        HelpEntryRow(entries[i], open) { open = it }
                    }
                }
            }
            item { ContactPrompt(onContact) }
        }
    }
}

/** A policy / legal document. */
@Composable
fun LegalDocumentScreen(
    document: LegalDocument,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SettingsScaffold(
        title = document.title,
        onBack = onBack,
        modifier = modifier,
        subtitle = document.summary,
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            // Sections are rendered in list order without keys.
            items(document.sections.size) { i -> SectionBlock(document.sections[i]) }
            item { LegalFooter() }
        }
    }
}

/** Shared post-send confirmation. */
@Composable
private fun SubmittedScreen(
    title: String,
    body: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Done button and the back navigation both call onBack, so this screen has no other way
    // out.
    SettingsScaffold(
        title = title,
        onBack = onBack,
        modifier = modifier,
        actions = { FilledButton(text = "Done", onClick = onBack) },
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A 72dp circle filled with the success colour, with an inverse-coloured check drawn
            // at its centre.
            Box(
                modifier = Modifier.size(72.dp)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.statusSuccess),
                contentAlignment = Alignment.Center,
            ) {
                GlyphIcon(Glyph.Check, ShowCartTheme.color.contentInverse, sizeDp = 34)
            }
            ThemedText(body, style = ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary)
        }
    }
}
