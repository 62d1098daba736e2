/*
 * Compose screens for managing saved payment methods and seller shipping settings, and for adding
 * a new card. PaymentsShippingScreen only draws the method and profile lists it is given. Default
 * and removal changes are computed with Wallet helpers and sent back through onMethods, so the
 * host must feed the new list back in before the screen updates. AddCardScreen keeps a CardEntry
 * in local state, re-validates it with Wallet.problem on every recomposition, and passes a card
 * PaymentMethod to onSave once nothing is wrong. Expiry is always judged against the nowYear and
 * nowMonth supplied by the caller.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.account.CardBrand
import co.obveria.showcart.account.CardEntry
import co.obveria.showcart.account.CardField
import co.obveria.showcart.account.PaymentKind
import co.obveria.showcart.account.PaymentMethod
import co.obveria.showcart.account.ShippingProfile
import co.obveria.showcart.account.Wallet
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// region Payments & Shipping container

/**
 * "Payments & Shipping": saved payment methods, the seller's payout settings and shipping profiles, and the
 * addresses entry. The methods/profiles lists are host-owned state; changes to the methods go back through
 * [onMethods].
 */
@Composable
fun PaymentsShippingScreen(
    methods: List<PaymentMethod>,
    profiles: List<ShippingProfile>,
    unpaidOrders: Int,
    isSeller: Boolean,
    nowYear: Int,
    nowMonth: Int,
    onBack: () -> Unit,
    onMethods: (List<PaymentMethod>) -> Unit,
    onAddCard: () -> Unit,
    onPayouts: () -> Unit,
    onLinkedAccounts: () -> Unit,
    onPayoutSchedule: () -> Unit,
    onTaxDetails: () -> Unit,
    onAddresses: () -> Unit,
    onAddProfile: () -> Unit,
    onOpenProfile: (ShippingProfile) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the method waiting for removal confirmation; a non-null value shows the dialog below,
    // and both of its buttons set it back to null.
    var toRemove by remember { mutableStateOf<PaymentMethod?>(null) }
    var blocked by remember { mutableStateOf<String?>(null) }

    SettingsScaffold(
        title = "Payments & Shipping",
        onBack = onBack,
        modifier = modifier,
    ) {
        // Item order is fixed: methods, add row, seller block if any, then addresses, each group
        // split by a divider.
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item { SectionLabel("Payment methods") }
            // The note is added alongside the empty items call, so an empty list still shows a
            // line under the heading.
            if (methods.isEmpty()) item { SectionNote("No payment methods yet") }
            // Keying by id keeps each card's composition tied to the same method when the host
            // reorders or drops entries.
            items(methods, key = { it.id }) { m ->
                MethodCard(
                    method = m,
                    nowYear = nowYear,
                    nowMonth = nowMonth,
                    onMakeDefault = { onMethods(Wallet.setDefault(methods, m.id)) },
                    onRemove = { toRemove = m },
                )
            }
            item {
                SettingsNavRow(
                    "Add payment method",
                    NavTarget(Glyph.Plus, "Add payment method", onAddCard),
                )
            }
            item { SectionDivider() }

            // Payout and shipping profile rows exist only for sellers; buyers go straight from
            // payment methods to addresses.
            if (isSeller) {
                item { SectionLabel("Seller payments") }
                item { SettingsNavRow("Payouts", NavTarget(Glyph.Wallet, "Payouts", onPayouts)) }
                item { SettingsNavRow("Linked accounts", NavTarget(Glyph.Link, "Linked accounts", onLinkedAccounts)) }
                item { SettingsNavRow("Payout schedule", NavTarget(Glyph.Clock, "Payout schedule", onPayoutSchedule)) }
                item { SettingsNavRow("Tax details", NavTarget(Glyph.Receipt, "Tax details", onTaxDetails)) }
                item { SectionDivider() }
                item { SectionLabel("Shipping profiles") }

                items(profiles, key = { it.id }) { p ->
                    ProfileRow(p) { onOpenProfile(p) }
                }
                // Here the empty note comes after the items call, so it sits between the heading
                // and the add row when there are no profiles.
                if (profiles.isEmpty()) item { SectionNote("No shipping profiles yet") }
                item {
                    SettingsNavRow(
                        "Add profile",
                        NavTarget(Glyph.Plus, "Add shipping profile", onAddProfile),
                    )
                }
            }

            item { SectionDivider() }
            item { SettingsNavRow("Addresses", NavTarget(Glyph.Pin, "Addresses", onAddresses)) }
        }
    }

    // Removal only takes effect on confirm, which computes the new list from the methods current
    // at that moment and closes the dialog.
    toRemove?.let { methodToRemove ->
        ConfirmDialog(
            title = "Remove this card?",
            message = "${methodToRemove.display} will be removed from your account. Any order already paid for is unaffected.",
            confirmLabel = "Remove",
            onConfirm = {
                onMethods(Wallet.remove(methods, methodToRemove.id))
                toRemove = null
            },
            onDismiss = { toRemove = null },
            destructive = true,
        )
    }

    blocked?.let { reason ->
        ConfirmDialog(
            title = "Add another method first",
            message = reason,
            confirmLabel = "Add a payment method",
            onConfirm = { blocked = null; onAddCard() },
            onDismiss = { blocked = null },
        )
    }
}

@Composable
private fun MethodCard(
    method: PaymentMethod,
    nowYear: Int,
    nowMonth: Int,
    onMakeDefault: () -> Unit,
    onRemove: () -> Unit,
) {
    val c = ShowCartTheme.color
    // Both flags use the caller's year and month, so the same card can change state when those
    // arguments change, with no clock read here.
    val expired = method.expired(nowYear, nowMonth)
    val soon = method.expiringSoon(nowYear, nowMonth)
    Column(
        Modifier
            .padding(horizontal = 20.dp, vertical = 5.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(c.surfacePanel)
            .border(1.dp, if (expired) c.statusDanger else c.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                    .background(c.surfaceSunken),
                contentAlignment = Alignment.Center,
            ) {
                // Bank accounts get the wallet glyph, and every other kind falls back to the card
                // glyph.
                val glyph = when (method.kind) {
                    PaymentKind.BankAccount -> Glyph.Wallet
                    else -> Glyph.Card
                }
                GlyphIcon(glyph, tint = c.contentSecondary, sizeDp = 20)
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                ThemedText(method.display, ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold))
                // Only cards show an expiry line.
                if (method.kind == PaymentKind.Card) {
                    // Expired is tested before soon, so a card that meets both conditions reads as
                    // expired. Example: month 3, year 2027, not expired but soon, gives "Expires
                    // 03/27 — soon", because pad(3) is "03" and 2027 % 100 is 27.
                    val expiry = when {
                        expired -> "Expired ${pad(method.expiryMonth)}/${method.expiryYear % 100}"
                        soon -> "Expires ${pad(method.expiryMonth)}/${method.expiryYear % 100} — soon"
                        else -> "Expires ${pad(method.expiryMonth)}/${method.expiryYear % 100}"
                    }
                    ThemedText(
                        expiry,
                        ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                        color = when {
                            // The colour follows the same order as the text, danger before
                            // warning.
                            expired -> c.statusDanger
                            soon -> c.statusWarning
                            else -> c.contentSecondary
                        },
                    )
                }
            }
            if (method.isDefault) StatusPill("Default", color = c.actionPrimary)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Remove stays available even on the default method.
            if (!method.isDefault) SmallAction("Make default", onMakeDefault)
            SmallAction("Remove", onRemove, danger = true)
        }
    }
}

@Composable
private fun SmallAction(label: String, onClick: () -> Unit, danger: Boolean = false) {
    // A pill-shaped text button; the whole padded box is the touch target, since clickable comes
    // before padding.
    val c = ShowCartTheme.color
    Box(
        Modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(c.surfaceSunken)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // Danger actions use the status danger colour, and every other action uses the link
        // colour.
        ThemedText(label, ShowCartTheme.type.caption.copy(fontSize = 13.sp, fontWeight = FontWeight.Bold),
            color = if (danger) c.statusDanger else c.contentLink)
    }
}

// endregion

// region Add card

/**
 * Adds a card validated through [Wallet]. Invalid fields are reported inline after a save attempt; a valid
 * entry is passed to [onSave] as a card [PaymentMethod] that keeps only the last four digits.
 */
@Composable
fun AddCardScreen(
    nowYear: Int,
    nowMonth: Int,
    onBack: () -> Unit,
    onSave: (PaymentMethod) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The entry stores expiry as month and year numbers, so the typed MM/YY text is kept in its
    // own state for display.
    var entry by remember { mutableStateOf(CardEntry()) }
    var expiryText by remember { mutableStateOf("") }
    // Set to true by a save tap or a keyboard submit and never cleared, so errors keep showing
    // from then on as the user edits.
    var attempted by remember { mutableStateOf(false) }

    // Recomputed from the current entry on every recomposition; null means the entry is
    // acceptable, and the save button checks this same value.
    val problem = Wallet.problem(entry, nowYear, nowMonth)

    // The problem's message, once a save was attempted and only for the field it concerns.
    fun errorFor(field: CardField): String? =
        problem?.takeIf { attempted && it.field == field }?.message

    SettingsScaffold(
        title = "Add a card",
        onBack = onBack,
        modifier = modifier,
        actions = {
            FilledButton(
                text = "Save card",
                onClick = {
                    attempted = true
                    if (problem == null) {
                        // The id combines the last four digits and the expiry year. For example,
                        // digits ending 1234 with year 2027 give "pm-1234-2027".
                        onSave(
                            PaymentMethod(
                                id = "pm-${entry.digits.takeLast(4)}-${entry.expiryYear}",
                                kind = PaymentKind.Card,
                                brand = entry.brand,
                                last4 = entry.digits.takeLast(4),
                                expiryMonth = entry.expiryMonth,
                                expiryYear = entry.expiryYear,
                            ),
                        )
                    }
                },
                fullWidth = true,
            )
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            item {
                FieldCard(
                    label = "Card number",
                    error = errorFor(CardField.Number),
                ) {
                    // The value shown is regrouped from the stored digits each time, so spaces the
                    // user types are never stored.
                    SettingsTextField(
                        value = groupDigits(entry.digits, if (entry.brand == CardBrand.Amex) 15 else 16),
                        onValueChange = { raw ->
                            entry = entry.copy(number = raw.filter(Char::isDigit).take(16))
                        },
                        placeholder = "0000 0000 0000 0000",
                        onSubmit = { attempted = true },
                        capitalization = KeyboardCapitalization.None,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            item {
                FieldCard(
                    label = "Cardholder name",
                    error = errorFor(CardField.Name),
                ) {
                    SettingsTextField(
                        value = entry.name,
                        onValueChange = { entry = entry.copy(name = it) },
                        placeholder = "Name as shown on card",
                        onSubmit = { attempted = true },
                        capitalization = KeyboardCapitalization.Words,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            item {
                FieldCard(
                    label = "Expiry (MM/YY)",
                    error = errorFor(CardField.Expiry),
                ) {
                    SettingsTextField(
                        value = expiryText,
                        onValueChange = { raw ->
                            var text = raw
                            // Insert the "/" after the two-digit month.
                            val digits = text.filter(Char::isDigit).take(4)
                            text = when {
                                // Example: raw "1227" gives digits "1227" and text "12/27", while
                                // raw "1" stays "1". Because digits come from the raw input,
                                // deleting the slash does not remove any digits.
                                digits.length <= 2 -> digits
                                else -> "${digits.take(2)}/${digits.drop(2)}"
                            }
                            expiryText = text.take(5)
                            val (m, y) = Wallet.parseExpiry(digits)
                            entry = entry.copy(expiryMonth = m, expiryYear = y)
                        },
                        placeholder = "MM/YY",
                        capitalization = KeyboardCapitalization.None,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            item {
                FieldCard(
                    label = "Security code",
                    error = errorFor(CardField.Cvc),
                ) {
                    // Digits only, cut to the brand's code length (four for Amex, else three).
                    SettingsTextField(
                        value = entry.cvc,
                        onValueChange = { raw -> entry = entry.copy(cvc = raw.filter(Char::isDigit).take(entry.brand.cvcLength)) },
                        placeholder = "•".repeat(entry.brand.cvcLength),
                        keyboardType = KeyboardType.NumberPassword,
                        password = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // A fixed note shown below the fields; it never changes with input.
            item {
                ThemedText(
                    "Your full card number is never stored. Only the last 4 digits are saved.",
                    ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
    }
}

/** Pure mappers used above. */
private fun pad(value: Int): String = value.toString().padStart(2, '0')

/** Group a digit string into 4-digit blocks for display (15-digit numbers: 4-6-5). */
private fun groupDigits(digits: String, maxLength: Int): String {
    // Any length other than 15 is split into blocks of four, e.g. "1234567812345678" becomes "1234
    // 5678 1234 5678".
    if (maxLength != 15) return digits.chunked(4).joinToString(" ")
    // The 15-digit layout is 4-6-5, so "123456789012345" becomes "1234 567890 12345".
    val a = digits.take(4)
    val b = digits.drop(4).take(6)
    val c = digits.drop(10).take(5)
    // Empty blocks are dropped so a partly typed number such as "12345" shows "1234 5" with no
    // trailing space.
    return listOfNotNull(a.takeIf { it.isNotEmpty() }, b.takeIf { it.isNotEmpty() }, c.takeIf { it.isNotEmpty() })
        .joinToString(" ")
}

// endregion
