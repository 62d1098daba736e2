package co.obveria.showcart.feature.sell

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import co.obveria.showcart.catalog.Categories
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.design.rememberPhotoPicker
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.ShowDraft
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.launch

private const val HOUR = 60 * 60 * 1000L

/**
 * Schedule a new show ([showId] null) or edit a scheduled one: name, category, description,
 * cover photo and start time. [title] is the name a new show starts with.
 */
@Composable
fun ScheduleShowScreen(
    api: ShowCartApi?,
    authToken: String?,
    showId: String?,
    onBack: () -> Unit,
    onScheduled: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    var loaded by remember { mutableStateOf(showId == null) }
    var name by remember { mutableStateOf(title) }
    var categoryId by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    val coverUrl = remember { mutableStateOf("") }
    // A new show starts at the next whole hour that is at least an hour away.
    val startAt = remember { mutableStateOf((System.currentTimeMillis() / HOUR + 2) * HOUR) }
    val uploading = remember { mutableStateOf(false) }
    val serverError = remember { mutableStateOf<String?>(null) }
    val attempted = remember { mutableStateOf(false) }
    var saving by remember { mutableStateOf(false) }
    var pickingCategory by remember { mutableStateOf(false) }

    LaunchedEffect(showId) {
        if (showId == null) return@LaunchedEffect
        val t = authToken ?: run { serverError.value = "Sign in again to load this show."; return@LaunchedEffect }
        val result = api?.sellerShows(t)
        val show = result?.valueOrNull()?.firstOrNull { it.id == showId }
        if (show == null) {
            serverError.value = (result as? ApiResult.Failed)?.message ?: "This show couldn't be loaded."
            return@LaunchedEffect
        }
        name = show.title; categoryId = show.categoryId; description = show.description
        coverUrl.value = show.coverUrl
        if (show.scheduledAt > 0) startAt.value = show.scheduledAt
        loaded = true
    }

    val pickCover = rememberPhotoPicker { bytes ->
        val t = authToken ?: return@rememberPhotoPicker
        val a = api ?: return@rememberPhotoPicker
        uploading.value = true; serverError.value = null
        scope.launch { a.uploadCoverImage(t, bytes, coverUrl, serverError, uploading) }
    }

    val nameError = when {
        name.isBlank() -> "Give the show a name."
        name.length > 80 -> "Keep the name under 80 characters."
        else -> null
    }
    val categoryError = if (categoryId.isBlank()) "Pick a category so buyers find it." else null
    val timeError = if (startAt.value <= System.currentTimeMillis()) "Pick a time that hasn't passed." else null

    EditorScaffold(
        title = if (showId == null) "Schedule a show" else "Edit show",
        onBack = onBack,
        modifier = modifier,
        actions = {
            serverError.value?.let { Notice(it, danger = true) }
            if (attempted.value) (nameError ?: categoryError ?: timeError)?.let { Notice(it, danger = true) }
            PrimaryButton(
                text = if (saving) "Saving…" else if (showId == null) "Schedule show" else "Save changes",
                onClick = {
                    attempted.value = true
                    if (nameError != null || categoryError != null || timeError != null || saving) return@PrimaryButton
                    val t = authToken ?: run { serverError.value = "Sign in again to save."; return@PrimaryButton }
                    val a = api ?: return@PrimaryButton
                    saving = true; serverError.value = null
                    val draft = ShowDraft(name.trim(), categoryId, description.trim(), coverUrl.value, startAt.value)
                    scope.launch {
                        val failed = if (showId == null) a.scheduleShow(t, draft) as? ApiResult.Failed
                        else a.updateShow(t, showId, draft) as? ApiResult.Failed
                        if (failed == null) onScheduled() else { serverError.value = failed.message; saving = false }
                    }
                },
            )
        },
    ) {
        if (!loaded) {
            ThemedText("Loading…", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
            return@EditorScaffold
        }
        SectionLabel("Cover")
        PhotoStrip(
            photos = listOfNotNull(coverUrl.value.takeIf { it.isNotBlank() }),
            uploading = uploading.value,
            maxPhotos = 1,
            onPickPhoto = pickCover,
            onRemovePhoto = { coverUrl.value = "" },
            onMakeCover = {},
        )
        SectionLabel("About the show")
        EditorField(
            label = "Name", value = name, onValueChange = { name = it },
            placeholder = "Friday night sneaker drops",
            error = nameError.takeIf { attempted.value },
        )
        EditorField(
            label = "Description", value = description, onValueChange = { description = it.take(500) },
            placeholder = "What's on the table, and any deals for early viewers.",
            singleLine = false, minLines = 3,
        )
        ThemedText(
            "Category: " + (Categories.byId(categoryId)?.label ?: "none yet"), ShowCartTheme.type.body,
        )
        LinkText(if (categoryId.isBlank()) "Choose a category" else "Change category") { pickingCategory = true }
        if (attempted.value && categoryError != null) {
            ThemedText(categoryError, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger)
        }
        if (pickingCategory) {
            Panel {
                Box(Modifier.heightIn(max = 360.dp)) {
                    CategoryPicker(selected = categoryId, onPick = { categoryId = it; pickingCategory = false })
                }
            }
        }
        SectionLabel("Starts")
        ScheduleShowTimeContent(startAt, timeError, attempted, context)
        Gap(16)
    }
}
