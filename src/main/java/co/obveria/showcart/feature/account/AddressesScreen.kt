/*
 * Compose screens for listing, removing, adding and editing shipping addresses. The list screen
 * gets the address book from its caller and never changes it in place: a removal asks for
 * confirmation, then hands a new list to onBook. The edit screen keeps a local draft, checks it
 * with AddressBook.problem on every recomposition, and calls onSave only when no problem remains.
 * The chosen country drives the phone length, region label and postcode label, and it can be
 * changed through an overlay picker.
 */
package co.obveria.showcart.feature.account

import android.content.Context
import android.telephony.TelephonyManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.AddressBook
import co.obveria.showcart.account.ShippingCountry
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.design.ShowCartTheme
import java.util.Locale

@Composable
fun AddressesScreen(
    book: List<Address>,
    onBack: () -> Unit,
    onBook: (List<Address>) -> Unit,
    onEdit: (Address?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the address waiting for confirmation; the rows receive this state, and a non-null
    // value shows the dialog below.
    val removing = remember { mutableStateOf<Address?>(null) }
    SettingsScaffold("Addresses", onBack, modifier) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            // An empty book still shows the footer after the empty-state item, so adding stays
            // reachable.
            if (book.isEmpty()) {
                item { AddressesEmptyState() }
            }
            // Rows are keyed by id, so ids must be unique within the book, since LazyColumn
            // rejects duplicate keys.
            items(book, key = { it.id }) { address ->
                AddressRow(address, book, onEdit, onBook, removing)
            }
            item { AddressesFooter(onEdit) }
        }
    }

    // The longer message is used only when the default address is removed and others remain. With
    // a book of one default address, the short message is shown.
    removing.value?.let { address ->
        val detail = if (address.isDefault && book.size > 1) {
            "${address.name} will be removed, and your next saved address becomes the default. Orders already shipped are unaffected."
        } else {
            "${address.name} will be removed. Orders already shipped are unaffected."
        }
        // Confirming passes the result of AddressBook.remove up through onBook and then clears the
        // pending state. Dismissing only clears it.
        ConfirmDialog(
            title = "Remove this address?",
            message = detail,
            confirmLabel = "Remove",
            destructive = true,
            onConfirm = {
                onBook(AddressBook.remove(book, address.id))
                removing.value = null
            },
            onDismiss = { removing.value = null },
        )
    }
}

@Composable
internal fun AddressAction(label: String, danger: Boolean = false, onClick: () -> Unit) {
    // A pill-shaped tappable chip; danger switches the label from the link colour to the danger
    // colour.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(ShowCartTheme.color.surfaceSunken)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        ThemedText(
            label,
            ShowCartTheme.type.caption.copy(fontWeight = FontWeight.Bold, fontSize = 13.sp),
            color = if (danger) ShowCartTheme.color.statusDanger else ShowCartTheme.color.contentLink,
        )
    }
}

@Composable
fun EditAddressScreen(
    existing: Address?,
    onBack: () -> Unit,
    onSave: (Address) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // A new address starts in the user's own country.
    val draft = remember {
        // The draft is remembered without a key, so a later change to existing is ignored while
        // this screen stays composed. homeCountry runs once, when the draft is first created.
        mutableStateOf(
            existing ?: Address(
                id = "addr-new", name = "", line1 = "", line2 = "",
                city = "", region = "", postcode = "",
                country = homeCountry(context), phone = "", isDefault = false,
            )
        )
    }
    // Turns true on the first save tap and never resets. After that, errors follow each edit live.
    val attempted = remember { mutableStateOf(false) }
    val pickerOpen = remember { mutableStateOf(false) }
    // Recomputed from the current draft on every recomposition. Its first part names the failing
    // field, and its second part is the message.
    val problem = AddressBook.problem(draft.value)
    val country = draft.value.country

    // A field only shows its error once the user has tried to save.
    fun errorFor(field: String): String? =
        if (problem != null && attempted.value && problem.first.field == field) problem.second else null

    SettingsScaffold(
        title = if (existing == null) "Add address" else "Edit address",
        onBack = onBack,
        modifier = modifier,
        actions = {
            Column {
                // Repeats the current problem's message above the button, so it stays visible even
                // when the failing field is scrolled out of view.
                if (attempted.value && problem != null) {
                    ThemedText(
                        problem.second, ShowCartTheme.type.caption,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
                        color = ShowCartTheme.color.statusDanger,
                    )
                }
                // The button is always enabled, and a tap with a problem only reveals the errors.
                // The lambda reads the problem captured in the latest composition, which reflects
                // the current draft.
                FilledButton("Save address", onClick = {
                    attempted.value = true
                    if (problem == null) onSave(draft.value)
                }, enabled = true)
            }
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            // ---- Country -------------------------------------------------
            item {
                AddressLabel("Country")
                CountrySelector(country = country, onClick = { pickerOpen.value = true })
            }

            item {
                AddressLabel("Full name", required = true)
                AddressField(
                    value = draft.value.name,
                    onValueChange = { draft.value = draft.value.copy(name = it) },
                    placeholder = "Recipient's name",
                    error = errorFor("name"),
                )
            }

            item {
                AddressLabel("Phone", required = true, last = false)
                AddressRow { isLast ->
                    PhoneNumberField(
                        number = draft.value.phone,
                        digitsLength = country.phoneDigits,
                        onNumberChange = { draft.value = draft.value.copy(phone = it) },
                        last = isLast,
                        error = errorFor("phone"),
                    )
                }
                SectionNote("Shown on the parcel for delivery coordination. It isn't shared with the shop.")
            }

            item {
                AddressLabel("Address line 1", required = true)
                AddressField(
                    value = draft.value.line1,
                    onValueChange = { draft.value = draft.value.copy(line1 = it) },
                    placeholder = "House, building, street",
                    error = errorFor("line1"),
                )
            }

            item {
                AddressLabel("Address line 2", optional = true)
                AddressField(
                    value = draft.value.line2,
                    onValueChange = {
                        draft.value = draft.value.copy(line2 = it)
                    },
                    placeholder = "Apartment, suite, landmark",
                )
            }

            item {
                AddressLabel("City / Town", required = true)
                AddressField(
                    value = draft.value.city,
                    onValueChange = { draft.value = draft.value.copy(city = it) },
                    error = errorFor("city"),
                )
            }

            item {
                // The label comes from the country, as does the postcode label below.
                AddressLabel(country.regionLabel, required = true)
                StatePickerRow(
                    country = country,
                    value = draft.value.region,
                    onChange = { draft.value = draft.value.copy(region = it) },
                    error = errorFor("region"),
                )
            }

            item {
                AddressLabel(country.postcodeLabel, required = true, last = false)
                AddressRow { isLast ->
                    PostalCodeField(
                        value = draft.value.postcode,
                        country = country,
                        onValueChange = { draft.value = draft.value.copy(postcode = it) },
                        last = isLast,
                        error = errorFor("postcode"),
                    )
                }
            }

            // The toggle receives the whole draft state and can change it directly.
            item { DefaultAddressToggle(draft) }
        }
    }

    // Picking a country replaces only the country. Region, postcode and phone keep their values
    // and are checked again against the new country.
    if (pickerOpen.value) {
        CountryPicker(
            selected = country,
            onPick = { picked ->
                draft.value = draft.value.copy(country = picked)
                pickerOpen.value = false
            },
            onDismiss = { pickerOpen.value = false },
        )
    }
}

// ------------- Country picker --------------------------------------------

@Composable
private fun CountryPicker(
    selected: ShippingCountry,
    onPick: (ShippingCountry) -> Unit,
    onDismiss: () -> Unit,
) {
    // A translucent full-screen layer above the form; taps that reach its clickable dismiss the
    // picker without changing the country.
    Box(
        modifier = Modifier
            .background(ShowCartTheme.color.surfaceSunken.copy(alpha = 0.72f))
            .clickable(onClick = onDismiss)
            .padding(top = 60.dp),
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
                .background(ShowCartTheme.color.surfaceGround),
        ) {
            ThemedText(
                "Country",
                ShowCartTheme.type.headline.copy(fontWeight = FontWeight.Bold, fontSize = 17.sp),
                modifier = Modifier.padding(20.dp),
            )
            LazyColumn {
                // Every ShippingCountry entry is listed, keyed by its code, and the row equal to
                // the current selection is shown as selected.
                items(ShippingCountry.entries, key = { it.code }) { c ->
                    SettingsSelectRow(c.label, c == selected, onClick = { onPick(c) })
                }
            }
        }
    }
}

/** Best guess at the user's own country: SIM, then network, then the device
 *  locale, matched on ISO code. Defaults to India when nothing resolves. */
private fun homeCountry(context: Context): ShippingCountry {
    // The safe cast yields null when the telephony service is unavailable, and then only the
    // locale is left as a candidate.
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    // Blank values are dropped before matching, so an empty SIM code falls through to the network
    // code. For example, if the SIM gives an empty string and the network gives "in", matching
    // starts with "in".
    val candidates = listOfNotNull(
        tm?.simCountryIso,
        tm?.networkCountryIso,
        Locale.getDefault().country,
    ).filter { it.isNotBlank() }
    // The first candidate that matches an entry's code wins, ignoring case. A code that matches no
    // entry is skipped in favour of the next one.
    for (code in candidates) {
        ShippingCountry.entries.firstOrNull { it.code.equals(code, ignoreCase = true) }
            ?.let { return it }
    }
    // Reached only when no candidate matches any entry.
    return ShippingCountry.India
}
