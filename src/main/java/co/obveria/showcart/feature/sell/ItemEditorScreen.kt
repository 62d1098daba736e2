/*
 * Renders the screen for creating a new inventory item or editing one, chosen by whether itemId is
 * null. When editing, a keyed effect fetches the seller's whole inventory, finds the item by id
 * and copies its fields into remembered form state. Validation runs again on every recomposition
 * and fills an ordered error map. Field errors show only after the first save tap. Save,
 * duplicate, delete and photo upload each launch a call on the screen's coroutine scope and report
 * failure through the shared serverError message. Success is handed back to the caller through
 * onSaved or onDeleted.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import co.obveria.showcart.catalog.Categories
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.design.rememberPhotoPicker
import co.obveria.showcart.network.ApiInventoryItem
import co.obveria.showcart.network.ItemDraft
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.launch

/**
 * A loaded condition outside this list is shown under OTHER, with its text in customCondition, so
 * "PSA 9" becomes condition = OTHER and customCondition = "PSA 9".
 */
private val CONDITIONS = listOf("Brand New", "Like New", "Very Good", "Good", "Fair", "Graded")
private const val OTHER = "Other…"
/**
 * Lot lengths in seconds; the chips are labelled "20s", "30s" and so on, and a loaded length not
 * in this list matches none of the labels.
 */
private val DURATIONS = listOf(20, 30, 40, 60, 90, 120)
private const val MAX_PHOTOS = 6

/**
 * Create or edit an inventory item.
 */
@Composable
fun ItemEditorScreen(
    api: ShowCartApi?,
    token: String?,
    itemId: String?, // null = creating a new item
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onDeleted: () -> Unit,
    modifier: Modifier = Modifier,
    defaultCategoryId: String = "",
) {
    val scope = rememberCoroutineScope()
    // True at once when creating; when editing it stays false until the effect below finds the
    // item, and the form body is hidden meanwhile.
    var loaded by remember { mutableStateOf(itemId == null) }
    var existing by remember { mutableStateOf<ApiInventoryItem?>(null) }

    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var categoryId by remember { mutableStateOf(defaultCategoryId) }
    var condition by remember { mutableStateOf("Brand New") }
    var customCondition by remember { mutableStateOf("") }
    var quantity by remember { mutableStateOf(1) }
    var opening by remember { mutableStateOf("") }
    var buyNow by remember { mutableStateOf("") }
    var reserve by remember { mutableStateOf("") }
    var durationSeconds by remember { mutableStateOf(40) }
    // Order matters: index 0 is the cover photo.
    var photos by remember { mutableStateOf(listOf<String>()) }
    var uploading by remember { mutableStateOf(false) }
    var saving by remember { mutableStateOf(false) }
    // Set by the first save tap; until then field errors and the summary notice are suppressed.
    var attempted by remember { mutableStateOf(false) }
    var serverError by remember { mutableStateOf<String?>(null) }
    // Arms the two-tap delete; reset only when a delete call fails.
    var confirmDelete by remember { mutableStateOf(false) }
    var pickingCategory by remember { mutableStateOf(false) }

    // Load the item being edited into the form.
    LaunchedEffect(itemId) {
        // The effect is keyed on itemId, so it reruns and reloads if the screen is given a
        // different id.
        if (itemId == null) return@LaunchedEffect
        val t = token ?: return@LaunchedEffect
        // Any failed call, missing token or API, or unmatched id gives null here, which is
        // reported as a load error.
        val found = api?.inventory(t)?.valueOrNull()?.firstOrNull { it.id == itemId }
        if (found != null) {
            existing = found
            title = found.title; description = found.description
            categoryId = found.categoryId
            if (found.condition in CONDITIONS) condition = found.condition
            else { condition = OTHER; customCondition = found.condition }
            quantity = found.quantity
            opening = moneyText(found.openingMinor)
            buyNow = moneyText(found.buyNowMinor)
            reserve = moneyText(found.reserveMinor)
            // Integer division truncates, so 40500 ms becomes 40 seconds and the "40s" chip is
            // selected.
            durationSeconds = (found.durationMillis / 1000).toInt()
            photos = found.imageUrls
        } else serverError = "Couldn't load the item."
        // This is set only when an item matches itemId. Otherwise the form stays hidden.
        loaded = found != null
    }

    // Each picked photo is uploaded, then added to the strip.
    val pickPhoto = rememberPhotoPicker { bytes ->
        val t = token ?: return@rememberPhotoPicker
        val a = api ?: return@rememberPhotoPicker
        // The error is cleared before the upload so a stale message does not sit beside a new
        // attempt.
        uploading = true; serverError = null
        scope.launch {
            // photos is read when the upload finishes, so two overlapping uploads each append to
            // the current list. uploading is reset on both success and failure.
            a.uploadImage(t, bytes).valueOrNull()?.let { url -> photos = photos + url }
                ?: run { serverError = "Couldn't upload the photo." }
            uploading = false
        }
    }

    // Validation.
    val openingMinor = parseMoneyMinor(opening)
    val buyNowMinor = parseMoneyMinor(buyNow)
    val reserveMinor = parseMoneyMinor(reserve)
    // Trimmed only for the saved value; the blank check below uses the untrimmed text.
    val conditionValue = if (condition == OTHER) customCondition.trim() else condition
    // buildMap keeps insertion order, so errors are listed as title, opening, buyNow, reserve,
    // condition. The keys match the lookups in the fields below.
    val errors = buildMap {
        val titleErr = when {
            title.isBlank() -> "Give the item a name."
            // 80 characters passes and 81 fails.
            title.length > 80 -> "Keep the name under 80 characters."
            else -> null
        }
        titleErr?.let { put("title", it) }
        val openingErr = when {
            openingMinor == null -> "Enter a price, like 20 or 20.50."
            openingMinor <= 0 -> "The opening bid has to be more than zero."
            else -> null
        }
        openingErr?.let { put("opening", it) }
        val buyErr = when {
            buyNowMinor == null -> "Enter a price, or leave it empty."
            // A parsed buy now of 0 skips the comparison. With opening 2000 and buy now 1500 the
            // check fails, but buy now 0 passes.
            buyNowMinor > 0 && openingMinor != null && buyNowMinor < openingMinor ->
                "Buy now can't be below the opening bid."
            else -> null
        }
        buyErr?.let { put("buyNow", it) }
        // The reserve is only checked for parseability, not compared with the opening bid.
        val reserveErr = if (reserveMinor == null) "Enter a price, or leave it empty." else null
        reserveErr?.let { put("reserve", it) }
        if (condition == OTHER && customCondition.isBlank()) put("condition", "Describe the condition.")
    }
    val isValid = errors.isEmpty()

    EditorScaffold(
        title = if (itemId == null) "New item" else "Edit item",
        subtitle = existing?.let { "${it.sold} sold of ${it.quantity}" },
        onBack = onBack,
        modifier = modifier,
        actions = {
            serverError?.let { Notice(it, true) }
            if (attempted && !isValid) {
                // Only the first error in map order is summarised here, such as the title error
                // when both title and opening are wrong.
                errors.values.firstOrNull()?.let { Notice(it, true) }
            }
            PrimaryButton(
                text = if (saving) "Saving…" else if (itemId == null) "Add to my stock" else "Save changes",
                onClick = {
                    attempted = true
                    if (!isValid || saving) return@PrimaryButton
                    val t = token
                    val a = api
                    if (t == null) {
                        // A missing token gets a message, while a missing API returns without one.
                        serverError = "Sign in again to save."
                        return@PrimaryButton
                    }
                    if (a == null) return@PrimaryButton
                    saving = true; serverError = null
                    scope.launch {
                        // isValid has already ruled out null for the three parsed prices, since
                        // each null adds an error. A null itemId creates the item; otherwise it
                        // updates that id. On success saving stays true while onSaved runs; only
                        // failure clears it.
                        a.saveInventory(t, ItemDraft(
                            title = title,
                            condition = conditionValue,
                            quantity = quantity,
                            openingMinor = openingMinor!!,
                            buyNowMinor = buyNowMinor!!,
                            reserveMinor = reserveMinor!!,
                            durationMillis = durationSeconds * 1000L,
                            description = description,
                            categoryId = categoryId,
                            imageUrls = photos,
                        ), itemId).valueOrNull()?.let { onSaved() }
                            ?: run { serverError = "Couldn't save the item."; saving = false }
                    }
                },
            )
            if (itemId != null) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    SecondaryButton(
                        text = "Duplicate",
                        onClick = {
                            val t = token
                            val a = api
                            if (t != null && a != null) scope.launch {
                                // Unlike save, this has no in-flight flag, so repeated taps can
                                // start several duplicate calls.
                                a.duplicateInventory(t, itemId).valueOrNull()?.let { onSaved() }
                                    ?: run { serverError = "Couldn't duplicate the item." }
                            }
                        },
                        modifier = Modifier.weight(1f),
                    )
                    // The first tap only arms the button and changes its label; the second tap
                    // sends the delete. A failed delete disarms it again.
                    SecondaryButton(
                        text = if (confirmDelete) "Tap again to delete" else "Delete",
                        onClick = {
                            if (!confirmDelete) { confirmDelete = true; return@SecondaryButton }
                            val t = token
                            val a = api
                            if (t != null && a != null) scope.launch {
                                a.deleteInventory(t, itemId).valueOrNull()?.let { onDeleted() }
                                    ?: run { serverError = "Couldn't delete the item."; confirmDelete = false }
                            }
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        },
    ) {
        // Only the body is replaced while loading; the actions block above is still shown.
        if (!loaded) {
            ThemedText("Loading…", style = ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
            return@EditorScaffold
        }

        // ── Photos ──────────────────────────────────────────────
        SectionLabel("Photos")
        PhotoStrip(
            photos = photos,
            uploading = uploading,
            maxPhotos = MAX_PHOTOS,
            onPickPhoto = pickPhoto,
            onRemovePhoto = { url -> photos = photos - url },
            onMakeCover = { url -> photos = listOf(url) + (photos - url) },
        )
        ThemedText(
            "The first photo is what buyers see in the feed and on the block. Up to $MAX_PHOTOS.",
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentTertiary,
        )

        // ── About the item ──────────────────────────────────────
        SectionLabel("About the item")
        EditorField(
            label = "Name",
            value = title,
            onValueChange = { title = it },
            placeholder = "Jordan 1 Retro High OG 'Chicago', size 10",
            error = errors["title"].takeIf { attempted },
        )
        EditorField(
            label = "Description",
            value = description,
            onValueChange = { description = it.take(1000) },
            placeholder = "Size, flaws, what's in the box, anything a buyer would ask on stream.",
            singleLine = false,
            minLines = 3,
        )
        // The category is chosen from a list, never typed.
        val categoryLabel = Categories.byId(categoryId)?.label.orEmpty()
        // The no-op change handler keeps the field read-only; the category changes only through
        // the picker below.
        EditorField(
            label = "Category",
            value = categoryLabel,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            placeholder = "Pick one",
            helper = "Tap to choose. Buyers browse by category.",
        )
        LinkText(
            text = if (categoryId.isBlank()) "Choose a category" else "Change category",
            onClick = { pickingCategory = true },
        )
        if (pickingCategory) {
            Panel {
                // The picker is a lazy list: it needs a bounded height inside the scrolling form.
                Box(Modifier.heightIn(max = 360.dp)) {
                CategoryPicker(
                    selected = categoryId,
                    onPick = { categoryId = it; pickingCategory = false },
                )
                }
            }
        }

        SectionLabel("Condition")
        ChipRows(
            options = CONDITIONS + OTHER,
            selected = condition,
            onSelect = { condition = it },
        )
        if (condition == OTHER) {
            EditorField(
                label = "Describe it",
                value = customCondition,
                onValueChange = { customCondition = it.take(30) },
                placeholder = "PSA 9, Worn once, Sealed…",
                error = errors["condition"].takeIf { attempted },
            )
        }

        // ── Pricing ─────────────────────────────────────────────
        SectionLabel("Pricing")
        EditorField(
            label = "Opening bid",
            value = opening,
            onValueChange = { opening = it.filter { c -> c.isDigit() || c == '.' } },
            placeholder = "20",
            prefix = "$",
            keyboardType = KeyboardType.Decimal,
            helper = "Where bidding starts when the lot opens.",
            error = errors["opening"].takeIf { attempted },
        )
        EditorField(
            label = "Buy it now (optional)",
            value = buyNow,
            onValueChange = { buyNow = it.filter { c -> c.isDigit() || c == '.' } },
            placeholder = "Leave empty for auction only",
            prefix = "$",
            keyboardType = KeyboardType.Decimal,
            helper = "The price when you pin this item for instant purchase.",
            error = errors["buyNow"].takeIf { attempted },
        )
        EditorField(
            label = "Reserve (optional)",
            value = reserve,
            onValueChange = { reserve = it.filter { c -> c.isDigit() || c == '.' } },
            placeholder = "No reserve",
            prefix = "$",
            keyboardType = KeyboardType.Decimal,
            helper = "Below this the lot ends unsold. Buyers aren't told the figure.",
            error = errors["reserve"].takeIf { attempted },
        )

        // ── Quantity ────────────────────────────────────────────
        SectionLabel("Quantity")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Preset counts; a quantity like 4 highlights none of these chips.
            listOf(1, 2, 3, 5, 10).forEach { n ->
                ChoiceChip(n.toString(), quantity == n) { quantity = n }
            }
        }
        EditorField(
            label = "Or exactly",
            value = quantity.toString(),
            onValueChange = { v -> quantity = v.filter { it.isDigit() }.take(3).toIntOrNull()?.coerceIn(1, 999) ?: 1 },
            keyboardType = KeyboardType.Number,
            helper = "How many of these you have. Each sale takes one off.",
        )

        // ── Lot ─────────────────────────────────────────────────
        SectionLabel("Lot length")
        ChipRows(
            options = DURATIONS.map { "${it}s" },
            selected = "${durationSeconds}s",
            onSelect = { durationSeconds = it.removeSuffix("s").toInt() },
        )
        ThemedText(
            "How long bidding runs once you open the lot. Anti-snipe extends it when a bid lands late.",
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentTertiary,
        )
        Gap(24)
    }
}
