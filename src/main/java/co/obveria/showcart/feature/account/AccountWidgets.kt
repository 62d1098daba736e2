/*
 * Rows and fields for the account screens, for addresses, support and reports, help, legal text,
 * tax and data, each drawn from the values passed in with edits and taps reported through
 * callbacks. Validation results arrive as nullable strings and appear only when non-null; errorFor
 * picks the address problem for one field and holds it back until a save was attempted. The
 * saved-address AddressRow writes the address to remove into a MutableState its caller owns, which
 * then confirms the removal. SettingsToggleRow is the only one that keeps its own state.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.AddressBook
import co.obveria.showcart.account.AddressProblem
import co.obveria.showcart.account.ExemptionStatus
import co.obveria.showcart.account.HelpEntry
import co.obveria.showcart.account.ShippingCountry
import co.obveria.showcart.account.SupportCentre
import co.obveria.showcart.account.SupportTopic
import co.obveria.showcart.account.TaxYearSummary
import co.obveria.showcart.account.UserReport
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// The account screens' own rows: addresses, support, legal, tax and data.

// ── Addresses ────────────────────────────────────────────────────────────────

/** The address problem's message, once a save was tried, under the field it names. */
internal fun errorFor(failure: Pair<AddressProblem, String>?, attempted: MutableState<Boolean>, field: String): String? =
    failure?.takeIf { attempted.value && it.first.field == field }?.second

/** A field label; [required] adds a star, [optional] says so. [last] = false keeps it tight to what follows. */
@Composable
fun AddressLabel(text: String, required: Boolean = false, optional: Boolean = false, last: Boolean = true) {
    // required wins if both flags are set, e.g. "Postcode" with required gives "Postcode *"; with
    // neither flag the label is unchanged.
    val suffix = when {
        required -> " *"
        optional -> " (optional)"
        else -> ""
    }
    // Bottom padding is 2dp for the last label and 0dp otherwise, so a label followed by more
    // content sits flush against it.
    ThemedText(
        text + suffix,
        ShowCartTheme.type.captionStrong,
        color = ShowCartTheme.color.contentSecondary,
        modifier = Modifier.padding(start = ShopcartEdgePadding, end = ShopcartEdgePadding, top = 14.dp, bottom = if (last) 2.dp else 0.dp),
    )
}

/** An address input without its own label (the [AddressLabel] above names it). */
@Composable
fun AddressField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "",
    error: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    val c = ShowCartTheme.color
    val shape = RoundedCornerShape(ShowCartTheme.shape.md)
    Column(Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The border turns statusDanger whenever an error is passed, so the red outline and the
        // message below it always appear together.
        Box(
            Modifier.fillMaxWidth().clip(shape).background(c.surfacePanel)
                .border(1.dp, if (error != null) c.statusDanger else c.borderSubtle, shape)
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            SettingsTextField(value, onValueChange, Modifier.fillMaxWidth(), placeholder = placeholder, keyboardType = keyboardType)
        }
        // The message sits under the box, inside the same column, 4dp below.
        if (error != null) ThemedText(error, ShowCartTheme.type.label, color = c.statusDanger)
    }
}

/** Holds one field of the form; [content] learns whether it is the last thing in its item. */
@Composable
fun AddressRow(last: Boolean = true, content: @Composable (isLast: Boolean) -> Unit) {
    // Adds 4dp below only when last, and passes the same flag to content so the inner label can
    // match its spacing.
    Box(Modifier.fillMaxWidth().padding(bottom = if (last) 4.dp else 0.dp)) { content(last) }
}

/** A national phone number: digits only, at most [digitsLength] of them. */
@Composable
fun PhoneNumberField(number: String, digitsLength: Int, onNumberChange: (String) -> Unit, last: Boolean, error: String?) {
    // Non-digits are dropped and the rest cut to digitsLength, e.g. "12-34 567" with digitsLength
    // 5 becomes "12345"; the placeholder is that many zeros, e.g. 5 gives "00000".
    AddressField(
        value = number,
        onValueChange = { onNumberChange(it.filter(Char::isDigit).take(digitsLength)) },
        placeholder = "0".repeat(digitsLength),
        error = error,
        keyboardType = KeyboardType.Phone,
    )
}

/** The state, county or region of the [country]. */
@Composable
fun StatePickerRow(country: ShippingCountry, value: String, onChange: (String) -> Unit, error: String?) {
    // A country with no region list gets free text with regionLabel as the placeholder; otherwise
    // one select row per region, selected when it equals value, with any error as a note beneath
    // the list.
    if (country.regions.isEmpty()) {
        AddressField(value, onChange, placeholder = country.regionLabel, error = error)
    } else {
        Column {
            country.regions.forEach { region ->
                SettingsSelectRow(region, region == value, onClick = { onChange(region) })
            }
            if (error != null) SectionNote(error)
        }
    }
}

/** The postcode, worded and checked the way the [country] does. */
@Composable
fun PostalCodeField(value: String, country: ShippingCountry, onValueChange: (String) -> Unit, last: Boolean, error: String?) {
    // Placeholder comes from the country's postcodeLabel; the Ascii keyboard admits letters as
    // well as digits.
    AddressField(value, onValueChange, placeholder = country.postcodeLabel, error = error, keyboardType = KeyboardType.Ascii)
}

/** The chosen country; tapping opens the picker. */
@Composable
fun CountrySelector(country: ShippingCountry, onClick: () -> Unit) {
    SettingsNavRow(country.label, NavTarget(Glyph.Pin, "Country", onClick))
}

/**
 * Shown when there are no saved addresses: a pin glyph, a headline and a line on what saving one
 * does.
 */
@Composable
fun AddressesEmptyState() {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        GlyphIcon(Glyph.Pin, ShowCartTheme.color.contentTertiary, sizeDp = 28)
        ThemedText("No saved addresses", ShowCartTheme.type.headline.copy(fontSize = 16.sp))
        ThemedText("Add one now and checkout fills it in for you.", ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
    }
}

@Composable
fun AddressesFooter(onEdit: (Address?) -> Unit) {
    // Passes null to onEdit, where the saved-address rows pass the address itself.
    SettingsNavRow("Add an address", NavTarget(Glyph.Plus, "Add an address") { onEdit(null) })
}

/** A saved address with its actions: edit, make default, remove (confirmed through [removing]). */
@Composable
fun AddressRow(
    address: Address,
    book: List<Address>,
    onEdit: (Address?) -> Unit,
    onBook: (List<Address>) -> Unit,
    removing: MutableState<Address?>,
) {
    val c = ShowCartTheme.color
    val shape = RoundedCornerShape(ShowCartTheme.shape.md)
    Column(
        Modifier.padding(horizontal = ShopcartEdgePadding, vertical = 5.dp).fillMaxWidth()
            .clip(shape).background(c.surfacePanel)
            .border(1.dp, c.borderSubtle, shape)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            ThemedText(address.block, ShowCartTheme.type.body.copy(fontSize = 15.sp), modifier = Modifier.weight(1f))
            // Only the default address carries the pill, in the primary action colour.
            if (address.isDefault) StatusPill("Default", c.actionPrimary)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AddressAction("Edit") { onEdit(address) }
            // Hidden for the default address; otherwise AddressBook.setDefault builds the new list
            // from book and the address id, and the whole list goes to onBook.
            if (!address.isDefault) AddressAction("Make default") { onBook(AddressBook.setDefault(book, address.id)) }
            // Only records the address; confirming and removing it is up to whoever owns removing.
            AddressAction("Remove", danger = true) { removing.value = address }
        }
    }
}

// ── Support ──────────────────────────────────────────────────────────────────

/** One topic of Contact us. */
@Composable
fun TopicOption(option: SupportTopic, selected: SupportTopic?, attempted: Boolean, onPick: (SupportTopic) -> Unit) {
    // Selected when this topic equals the chosen one; tapping hands this topic to onPick.
    SettingsSelectRow(option.label, option == selected, onClick = { onPick(option) }, subtitle = option.description)
}

@Composable
fun OrderIdHeader() = SectionLabel("Which order?")

@Composable
fun NoOrdersNotice() = SectionNote("You don't have any orders yet.")

@Composable
fun OrderIdOption(id: String, selected: String, onPick: (String) -> Unit) {
    // Selected when the id equals selected, shown as "Order" followed by the id.
    SettingsSelectRow("Order $id", id == selected, onClick = { onPick(id) })
}

@Composable
fun MissingOrderNote() {
    // Shown in statusDanger under the order list, padded to the screen edge like the rows above
    // it.
    ThemedText(
        "Choose which order this is about",
        ShowCartTheme.type.label,
        color = ShowCartTheme.color.statusDanger,
        modifier = Modifier.padding(horizontal = ShopcartEdgePadding, vertical = 4.dp),
    )
}

/** What happened; the [problem] shows once a send was tried. */
@Composable
fun MessageField(problem: String?, message: String, attempted: Boolean, orderId: String, onChange: (String) -> Unit) {
    // The error shows only once attempted is true; the hint counts trimmed characters against
    // SupportCentre.MIN_MESSAGE_LENGTH, e.g. "  broken  " counts as 6.
    SettingsField(
        label = "What happened?",
        value = message,
        onValueChange = onChange,
        placeholder = "Tell us what happened and what you'd like us to do",
        error = if (attempted) problem else null,
        hint = "${message.trim().length}/${SupportCentre.MIN_MESSAGE_LENGTH} characters minimum",
        singleLine = false,
        minLines = 4,
    )
}

@Composable
fun ContactFooter() = SectionNote(SupportCentre.RESPONSE_TIME)

@Composable
fun ReportsHeader() = SectionTitle("Reporting someone")

@Composable
fun ReportsIntro() = SectionNote(SupportCentre.REPORT_REDIRECT)

/** Where to report from, and how. */
@Composable
fun ReportRouteRow(route: Pair<String, String>) {
    // The pair's first string is the title, the second the instructions beneath it in secondary
    // colour.
    Column(Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        ThemedText(route.first, ShowCartTheme.type.bodyStrong.copy(fontSize = 15.sp))
        ThemedText(route.second, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
    }
}

@Composable
fun ReportsFooter() = SectionTitle("Your reports")

@Composable
fun NoReportsNotice() = SectionNote(SupportCentre.REPORTS_EMPTY)

/** A report this person filed: who, why, when and where it stands. */
@Composable
fun ReportRow(report: UserReport, formatDate: (Long) -> String) {
    // The date text comes from formatDate applied to createdAt, so the caller controls its format;
    // the status pill uses the report status's label.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            ThemedText("@${report.handle} · ${report.reason}", ShowCartTheme.type.body.copy(fontSize = 15.sp))
            ThemedText(formatDate(report.createdAt), ShowCartTheme.type.label, color = ShowCartTheme.color.contentTertiary)
        }
        StatusPill(report.status.label, ShowCartTheme.color.contentSecondary)
    }
}

@Composable
fun ReportsClosing() = SectionNote(SupportCentre.REPORTS_NOTE)

/** The help search box. */
@Composable
fun SearchField(query: String, onQuery: (String) -> Unit) {
    FieldCard(label = "Search help", error = null) {
        SettingsTextField(query, onQuery, Modifier.fillMaxWidth(), placeholder = "Bidding, payouts, returns…", leading = Glyph.Search)
    }
}

@Composable
fun NoResults(query: String) = SectionNote("Nothing matches \"$query\". Try other words, or contact us below.")

@Composable
fun CategoryHeader(category: String) = SectionLabel(category)

/** A question; tapping opens its answer (and closes the one open before). */
@Composable
fun HelpEntryRow(entry: HelpEntry, open: String?, onOpen: (String?) -> Unit) {
    // Open state is one question string, so at most one entry is open: tapping the open entry
    // passes null to close it, tapping another passes its question and replaces the previous one.
    // Entries that share a question open and close together.
    val isOpen = open == entry.question
    Column(
        Modifier.fillMaxWidth()
            .clickable { onOpen(if (isOpen) null else entry.question) }
            .padding(horizontal = ShopcartEdgePadding, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            ThemedText(entry.question, ShowCartTheme.type.body.copy(fontSize = 16.sp), modifier = Modifier.weight(1f))
            GlyphIcon(if (isOpen) Glyph.Minus else Glyph.Plus, ShowCartTheme.color.contentTertiary, sizeDp = 16)
        }
        // The answer is composed only while open; the glyph above switches between plus and minus
        // to match.
        if (isOpen) ThemedText(entry.answer, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
    }
}

@Composable
fun ContactPrompt(onContact: () -> Unit) {
    SectionDivider()
    SettingsNavRow("Contact us", NavTarget(Glyph.Message, "Contact us", onContact))
}

/** One section of a legal document. */
@Composable
fun SectionBlock(section: Pair<String, String>) {
    // The first string is the section heading in bold, the second its text in secondary colour.
    Column(Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ThemedText(section.first, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
        ThemedText(section.second, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
    }
}

@Composable
fun LegalFooter() = SectionNote("Questions about this document? Contact us from Help.")

// ── Tax and data ─────────────────────────────────────────────────────────────

/** A tax year: who issues the form, and the steps to get it. */
@Composable
fun TaxDocumentRow(year: TaxYearSummary) {
    Column(
        Modifier.padding(horizontal = ShopcartEdgePadding, vertical = 6.dp).fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        ThemedText(year.headline, ShowCartTheme.type.bodyStrong.copy(fontSize = 15.sp))
        ThemedText(year.body, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
        // Steps are numbered from 1, e.g. the first step shows as "1." followed by its text.
        year.steps.forEachIndexed { i, step ->
            ThemedText("${i + 1}. $step", ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
        }
    }
}

@Composable
fun ExemptionLinkRow(onExemption: () -> Unit) {
    SettingsNavRow("Sales tax exemption", NavTarget(Glyph.Receipt, "Sales tax exemption", onExemption))
}

/** Where the exemption stands. */
@Composable
fun ExemptionStatusCard(status: ExemptionStatus) {
    // One tone colours both the border and the pill: success when approved, warning while under
    // review, danger when rejected or expired, secondary when never applied.
    val tone = when (status) {
        ExemptionStatus.Approved -> ShowCartTheme.color.statusSuccess
        ExemptionStatus.UnderReview -> ShowCartTheme.color.statusWarning
        ExemptionStatus.Rejected, ExemptionStatus.Expired -> ShowCartTheme.color.statusDanger
        ExemptionStatus.NotApplied -> ShowCartTheme.color.contentSecondary
    }
    Column(
        Modifier.padding(horizontal = ShopcartEdgePadding, vertical = 12.dp).fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg)).background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, tone, RoundedCornerShape(ShowCartTheme.shape.lg))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        StatusPill(status.label, tone)
        ThemedText(status.body, ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary)
    }
}

/** A bulleted line. */
@Composable
fun RequirementRow(text: String) {
    // The text takes the remaining width after the check glyph and wraps there.
    Row(Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 5.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        GlyphIcon(Glyph.Check, ShowCartTheme.color.contentSecondary, sizeDp = 16)
        ThemedText(text, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary, modifier = Modifier.weight(1f))
    }
}

@Composable
fun IncludeRow(text: String) = RequirementRow(text)

@Composable
fun ReasonRow(reason: String, selected: Boolean, onClick: () -> Unit) = SettingsSelectRow(reason, selected, onClick)

@Composable
fun DeleteAccountButton(onDelete: () -> Unit) {
    SectionDivider()
    // Set apart by a divider and drawn as a danger-styled text button.
    TextButton("Delete my account instead", onClick = onDelete, modifier = Modifier.padding(horizontal = 4.dp), danger = true)
}

/** A switch whose state this screen keeps (not yet stored anywhere); [seller] marks a shop setting. */
@Composable
fun SettingsToggleRow(title: String, seller: Boolean = false) {
    // Starts on each time the row enters composition; flips are held only by remember here, and no
    // callback reports them.
    var on by remember { mutableStateOf(true) }
    ToggleRow(title, on, { on = it }, subtitle = if (seller) "Applies to your shop" else null)
}
