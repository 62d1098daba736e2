/*
 * Jetpack Compose screens for the account area: the user's own profile, a form to edit it, and a
 * static Premier Shop page. MyProfileScreen draws a MyProfileSummary as one lazy list and sends
 * every tap to a lambda supplied by the caller. It keeps only one piece of local state, the
 * selected tab. EditProfileScreen keeps the edited handle, name and bio locally and re-runs
 * Profiles.problem on every recomposition. errorFor lets a field's error appear only after the
 * first Save tap. The private composables below each screen are its building blocks, and each one
 * takes its data and callbacks as parameters.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.account.MyProfileSummary
import co.obveria.showcart.account.ProfileFieldProblem
import co.obveria.showcart.account.ProfileTab
import co.obveria.showcart.account.Profiles
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.design.rememberPhotoPicker

/**
 * My Profile — a header with a clickable Premier badge, follower/following
 * links, share + edit actions and the profile tabs. Sellers also get a
 * metrics bar (rating/sales/listings).
 */
@Composable
fun MyProfileScreen(
    profile: MyProfileSummary,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onShare: () -> Unit,
    onFollowers: () -> Unit,
    onFollowing: () -> Unit,
    onPremierInfo: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // isSeller is the remember key below, so a change in seller status throws away the selected
    // tab and starts again at the first entry of profile.tabs. first() throws on an empty list, so
    // tabs must hold at least one entry.
    val isSeller = profile.isSeller
    var tab by remember(isSeller) { mutableStateOf(profile.tabs.first()) }
    Column(
        modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding(),
    ) {
        // Toolbar — a back and a share action. No label.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 40dp box makes the tap area larger than the 26dp glyph, and it centres the glyph
            // inside it.
            Box(Modifier.size(40.dp).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
                GlyphIcon(Glyph.ChevronLeft, ShowCartTheme.color.contentPrimary, sizeDp = 26)
            }
            // The weighted spacer takes all the free width, which pushes share to the trailing
            // edge whatever the screen width.
            Spacer(Modifier.weight(1f))
            Box(Modifier.size(40.dp).clickable(onClick = onShare), contentAlignment = Alignment.Center) {
                GlyphIcon(Glyph.Share, ShowCartTheme.color.contentPrimary, sizeDp = 21)
            }
        }

        // The items run top to bottom: name and handle header, optional bio, metrics and follower
        // counts, the edit button, the tab chips, then the empty state for the selected tab.
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item {
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ThemedText(profile.displayName, style = ShowCartTheme.type.headline)
                        // The badge is drawn for every profile this screen receives, and a tap on
                        // it only calls onPremierInfo.
                        PremierBadge(onPremierInfo)
                    }
                    // The handle is shown with "@" added in front, so "maya" appears as "@maya".
                    ThemedText(
                        "@${profile.handle}",
                        style = ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.contentSecondary,
                    )
                }
            }
            // A bio that is empty or only whitespace skips the whole item, so no empty padded row
            // is left behind.
            if (profile.bio.isNotBlank()) item {
                ThemedText(
                    profile.bio,
                    style = ShowCartTheme.type.body,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                )
            }
            item {
                // For sellers the metrics bar sits 12dp above the follower row. Other users get
                // only the follower row.
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (profile.isSeller) SellerMetricsHeader(profile)
                    FollowerHeader(profile, onFollowers, onFollowing)
                }
            }
            item {
                Box(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp)) {
                    FilledButton("Edit profile", onClick = onEdit)
                }
            }
            item {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Only the Listings chip gets a real count. Every other tab passes 0, which
                    // TabChip hides. Tapping a chip writes tab, and that recomposes the selection
                    // colours and the empty state below.
                    profile.tabs.forEach { t ->
                        TabChip(
                            t.name,
                            if (t == ProfileTab.Listings) profile.listings else 0,
                            t == tab,
                        ) { tab = t }
                    }
                }
            }
            // This list never shows any tab content. It always shows an empty-state glyph and text
            // for the selected tab. The text comes from the tab name, so Listings gives "No
            // listings yet".
            item {
                Column(
                    Modifier.fillMaxWidth().padding(vertical = 32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    GlyphIcon(glyphFor(tab), ShowCartTheme.color.contentTertiary, sizeDp = 28)
                    ThemedText(
                        "No ${tab.name.lowercase()} yet",
                        style = ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.contentTertiary,
                    )
                }
            }
        }
    }
}

/** A glyph per tab. */
private fun glyphFor(tab: ProfileTab): Glyph = when (tab) {
    // A when expression used as a value must cover every ProfileTab, so adding a tab will not
    // compile until a branch is added here.
    ProfileTab.Shows -> Glyph.Boost
    ProfileTab.Listings -> Glyph.Tag
    ProfileTab.Clips -> Glyph.Clip
    ProfileTab.Reviews -> Glyph.Star
    ProfileTab.Saved -> Glyph.Bookmark
}

/** Followers and following — each segment taps into its list. */
@Composable
private fun FollowerHeader(
    profile: MyProfileSummary,
    onFollowers: () -> Unit,
    onFollowing: () -> Unit,
) {
    // The raw counts go to Profiles.followersLabel and followingLabel, so all number and word
    // formatting happens there. Each label opens its own list through its own callback.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.Top,
    ) {
        CountLink(Profiles.followersLabel(profile.followers), onFollowers)
        CountLink(Profiles.followingLabel(profile.following), onFollowing)
    }
}

/** A tappable follower/following count inside the follower header row. */
@Composable
private fun CountLink(label: String, onClick: () -> Unit) {
    // clip comes before clickable, so the press ripple is rounded. The padding comes after
    // clickable, so the 4dp above and below the text can also be tapped.
    Box(
        Modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        ThemedText(
            label,
            style = ShowCartTheme.type.body.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
        )
    }
}

/** Seller metrics bar — rating, sales and listings at a glance. */
@Composable
private fun SellerMetricsHeader(profile: MyProfileSummary) {
    // All three cells have weight 1f, so they split the width left after the two 10dp gaps
    // equally, whatever their text.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The rating is put into the string as it stands, after a star. Sales and listings are
        // shortened by Profiles.compact.
        MetricCell("★ ${profile.rating}", "RATING", Modifier.weight(1f))
        MetricCell(Profiles.compact(profile.sales), "SALES", Modifier.weight(1f))
        MetricCell(Profiles.compact(profile.listings), "LISTINGS", Modifier.weight(1f))
    }
}

@Composable
private fun MetricCell(value: String, label: String, modifier: Modifier = Modifier) {
    // Clipping first keeps the background fill inside the rounded corners. The border uses the
    // same md radius so its outline matches the clip.
    Column(
        modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, ShowCartTheme.color.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        // maxLines = 1 stops a long value from wrapping and making this cell taller than its
        // neighbours.
        ThemedText(
            value,
            style = ShowCartTheme.type.headline.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold),
            maxLines = 1,
        )
        ThemedText(label, style = ShowCartTheme.type.label, color = ShowCartTheme.color.contentTertiary, maxLines = 1)
    }
}

/** Premier badge — a clickable chip. */
@Composable
private fun PremierBadge(onClick: () -> Unit) {
    // Clip, then background, then clickable: the pill shape bounds both the fill and the ripple,
    // and the padding inside keeps the whole chip tappable.
    Row(
        Modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(ShowCartTheme.color.rewardAccent)
            .clickable(onClick = onClick)
            .padding(horizontal = 9.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphIcon(Glyph.Crown, ShowCartTheme.color.rewardOnAccent, sizeDp = 12)
        ThemedText(
            "Premier",
            style = ShowCartTheme.type.caption.copy(fontSize = 11.sp, fontWeight = FontWeight.Bold),
            color = ShowCartTheme.color.rewardOnAccent,
        )
    }
}

/** A profile tab chip — label plus a compact count when there is one. */
@Composable
private fun TabChip(label: String, count: Int, selected: Boolean, onClick: () -> Unit) {
    // A selected chip swaps to the contentPrimary background and contentInverse text, so exactly
    // one chip, the one equal to tab, shows as selected.
    Row(
        Modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(if (selected) ShowCartTheme.color.contentPrimary else ShowCartTheme.color.surfacePanel)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ThemedText(
            label,
            style = ShowCartTheme.type.body.copy(fontSize = 14.sp, fontWeight = FontWeight.Bold),
            color = if (selected) ShowCartTheme.color.contentInverse else ShowCartTheme.color.contentSecondary,
        )
        // Zero and negative counts are hidden. That is how every tab except Listings ends up
        // without a number.
        if (count > 0) {
            ThemedText(
                Profiles.compact(count),
                style = ShowCartTheme.type.caption.copy(fontSize = 12.sp),
                color = if (selected) ShowCartTheme.color.contentInverse else ShowCartTheme.color.contentTertiary,
            )
        }
    }
}

/**
 * Edit Profile — an avatar tile, then display name, @username and bio,
 * all validated by [Profiles.problem].
 * [onSave] receives the trimmed handle / display name / bio.
 */
@Composable
fun EditProfileScreen(
    profile: MyProfileSummary,
    takenHandles: Set<String>,
    onBack: () -> Unit,
    onSave: (String, String, String) -> Unit,
    modifier: Modifier = Modifier,
    avatarUrl: String = "",
    onPhoto: ((ByteArray) -> Unit)? = null,
    uploading: Boolean = false,
    serverError: String? = null,
) {
    // Keep the picked-photo callback stable across recompositions.
    val onPicked = remember(onPhoto) { { bytes: ByteArray -> onPhoto?.invoke(bytes) ?: Unit } }
    // Tapping the avatar calls pickPhoto. The picked bytes go through onPicked to onPhoto, and
    // when onPhoto is null they are dropped.
    val pickPhoto = rememberPhotoPicker(onPicked)

    // Each field is seeded from profile once. remember has no keys here, so a later, different
    // profile does not overwrite what the user has typed.
    var handle by remember { mutableStateOf(profile.handle) }
    var displayName by remember { mutableStateOf(profile.displayName) }
    var bio by remember { mutableStateOf(profile.bio) }
    // attempted stays false until the first Save tap and never goes back. errorFor uses it to hide
    // field errors before then.
    var attempted by remember { mutableStateOf(false) }

    // The user's own current handle is removed from the taken set, so keeping it is not reported
    // as taken. For example, takenHandles {"ana","bo"} with handle "ana" checks against {"bo"}
    // only. problem is recomputed from the current text on every recomposition.
    val problem = Profiles.problem(
        handle = handle,
        displayName = displayName,
        bio = bio,
        taken = takenHandles - profile.handle,
    )

    SettingsScaffold(
        title = "Edit profile",
        onBack = onBack,
        modifier = modifier,
        actions = {
            Column {
                // The server error is shown whenever it is non-null, whatever the value of
                // attempted and separately from the field errors.
                if (serverError != null) {
                    ThemedText(
                        serverError,
                        style = ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.statusDanger,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
                    )
                }
                // Save stays disabled while a photo is uploading. The click marks the attempt so
                // field errors show, checks problem, and only then calls onSave, with every value
                // trimmed.
                FilledButton(
                    if (uploading) "Uploading photo…" else "Save",
                    onClick = {
                        attempted = true
                        if (problem == null) onSave(handle.trim(), displayName.trim(), bio.trim())
                    },
                    enabled = !uploading,
                )
            }
        },
    ) {
        // The list holds the avatar tile, three text fields and a shop section, in that order.
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            // Avatar tile — tap opens the photo picker.
            item {
                Column(
                    Modifier.fillMaxWidth().padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Preview the new or saved avatar, else the initial.
                    Box(
                        Modifier
                            .size(104.dp)
                            .clip(CircleShape)
                            .background(ShowCartTheme.color.surfaceMuted)
                            .clickable(enabled = !uploading) { pickPhoto() },
                        contentAlignment = Alignment.Center,
                    ) {
                        // A new avatar or an upload in progress takes priority over the saved one.
                        if (avatarUrl.isNotBlank() || uploading) {
                            // This branch also runs while uploading with a blank avatarUrl, so
                            // during an upload the saved profile photo is never shown.
                            RemoteImage(
                                url = avatarUrl,
                                modifier = Modifier.fillMaxSize().clip(CircleShape),
                                contentDescription = "Profile photo",
                                contentScale = ContentScale.Crop,
                            )
                        } else if (profile.avatarUrl.isNotBlank()) {
                            RemoteImage(
                                url = profile.avatarUrl,
                                modifier = Modifier.fillMaxSize().clip(CircleShape),
                                contentDescription = "Profile photo",
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // The fallback is the first character of the saved display name in
                            // upper case, so "maya" gives "M", and an empty name gives "•". It
                            // reads profile.displayName, so it does not follow edits made in the
                            // form.
                            ThemedText(
                                profile.displayName.firstOrNull()?.uppercase() ?: "•",
                                style = ShowCartTheme.type.display1.copy(fontSize = 40.sp),
                                color = ShowCartTheme.color.contentSecondary,
                            )
                        }
                        // Box stacks its children in order, so the 45%-alpha scrim and the "…" are
                        // drawn on top of whichever branch drew the avatar.
                        if (uploading) {
                            Box(Modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround.copy(alpha = 0.45f)))
                            ThemedText(
                                "…",
                                style = ShowCartTheme.type.display1.copy(fontSize = 40.sp),
                                color = ShowCartTheme.color.contentOnMedia,
                            )
                        }
                    }
                    // The branches are checked in order: an upload in progress wins, then whether
                    // onPhoto is set decides between the other two captions.
                    ThemedText(
                        when {
                            uploading -> "uploading…"
                            onPhoto != null -> "tap to add photo"
                            else -> "photo coming soon"
                        },
                        style = ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.contentTertiary,
                    )
                }
            }

            item {
                // Like the other fields, this one shows an error only when the single current
                // problem belongs to its key and Save has been tapped.
                SettingsField(
                    label = "Display name",
                    value = displayName,
                    onValueChange = { displayName = it },
                    error = errorFor(problem, attempted, "name"),
                    placeholder = "Your name",
                )
            }
            item {
                // Every edit is lowercased before it is stored, so typing "Ana_B" stores "ana_b".
                // Profiles.problem and onSave therefore never see capital letters, and onSave also
                // trims the value.
                SettingsField(
                    label = "@Username",
                    value = handle,
                    onValueChange = { handle = it.lowercase() },
                    error = errorFor(problem, attempted, "handle"),
                    placeholder = "username",
                    hint = "Letters, numbers, . and _ only. Changing it will not redirect old links.",
                    prefix = "@",
                )
            }
            item {
                // An edit that would go past BIO_MAX is rejected whole and bio stays as it was. A
                // paste that overflows is therefore dropped rather than cut short, and the counter
                // can never go above the maximum.
                SettingsField(
                    label = "Bio",
                    value = bio,
                    onValueChange = { if (it.length <= Profiles.BIO_MAX) bio = it },
                    error = errorFor(problem, attempted, "bio"),
                    placeholder = "Tell buyers about your shop",
                    singleLine = false,
                    minLines = 3,
                    hint = "How it works: what you sell, where you ship from, and anything these shows should know.",
                    counter = "${bio.length}/${Profiles.BIO_MAX}",
                )
            }
            // The toggle row is built from a fixed label and seller = true. Nothing on this screen
            // reads or stores its value.
            item { SettingsSection("YOUR SHOP") { SettingsToggleRow("Receive shop DMs with ShowMessage", seller = true) } }
        }
    }
}

/**
 * Returns the message only when a save has been attempted and the problem's field equals this key.
 * Because problem holds at most one entry, at most one field shows an error at a time. For
 * example, a "handle" problem after Save reaches the handle field only. The keys "name", "handle"
 * and "bio" must match the field values that Profiles.problem returns.
 */
internal fun errorFor(problem: ProfileFieldProblem?, attempted: Boolean, field: String): String? =
    problem?.takeIf { attempted && it.field == field }?.message

// ── Premier Shop ───────────────────────────────────────────────────

@Composable
fun PremierShopScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // A static page whose only callback is onBack. No actions are passed to the scaffold, so it
    // has no save or buy control.
    SettingsScaffold(title = "Premier Shop", onBack = onBack, modifier = modifier) {
        LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
            item {
                // showBadge = false, and the card draws its own crown tile, so the crown appears
                // once.
                HeroCard(showBadge = false) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier
                                .size(52.dp)
                                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                                .background(ShowCartTheme.color.rewardAccent),
                            contentAlignment = Alignment.Center,
                        ) { GlyphIcon(Glyph.Crown, ShowCartTheme.color.rewardOnAccent, sizeDp = 22) }
                        ThemedText("Make Premier", style = ShowCartTheme.type.headline, modifier = Modifier.weight(1f))
                    }
                }
            }
            item {
                // The first 20dp start padding sits outside the background, so the panel is inset
                // from the leading edge. The second padding is inside it and spaces the rows from
                // the panel's edges.
                Column(
                    Modifier
                        .padding(start = 20.dp)
                        .background(ShowCartTheme.color.surfaceGround)
                        .padding(horizontal = 20.dp, vertical = 14.dp),
                ) {
                    // Each fixed feature line becomes a row with a verified glyph. weight(1f) lets
                    // long text wrap inside the remaining width instead of pushing past the row.
                    listOf(
                        "Verified seller badge",
                        "Fee waived on deposit and payouts",
                        "Priority settlements during peaks",
                    ).forEach { f ->
                        Row(
                            Modifier.padding(vertical = 5.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            GlyphIcon(Glyph.Verified, ShowCartTheme.color.accentDefault, sizeDp = 14)
                            ThemedText(
                                f,
                                style = ShowCartTheme.type.caption,
                                color = ShowCartTheme.color.contentSecondary,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }
            item {
                // The closing note is plain text and has no action attached.
                SectionNote("Premier benefits appear on your Profile after subscribing.")
            }
        }
    }
}
