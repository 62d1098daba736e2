/*
 * Provides the pieces the account settings screens build their pages from: a page scaffold with a
 * top bar, a content slot and pinned action buttons, plus buttons, a modal confirm dialog,
 * labelled text fields, rows, notes and a few status and progress pieces. Callers own all state.
 * Each component takes its current values and reports taps or edits through callbacks, and none of
 * them uses remember, so nothing is kept between recompositions. Colours, type and shapes come
 * from the theme object, except where a caller passes a colour in. The shared edge padding keeps
 * rows, fields and notes on one horizontal inset. One plain helper turns notification group state
 * into the settings object handed to a callback.
 */
package co.obveria.showcart.feature.account

import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.CardField
import co.obveria.showcart.account.CardProblem
import co.obveria.showcart.account.Credentials
import co.obveria.showcart.account.NotificationGroup
import co.obveria.showcart.account.NotificationSettings
import co.obveria.showcart.account.GroupState
import co.obveria.showcart.account.Passkey
import co.obveria.showcart.account.ShippingProfile
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// The settings kit shared by the account screens: scaffold, buttons, dialog, fields, rows and notes.

/** Horizontal inset of every settings row. */
val ShopcartEdgePadding = 20.dp

/** Text colours for the few rows drawn with material Text. */
data class Palette(val textPrimary: Color, val textSecondary: Color)

/** The theme's text colours, read like a composition local. */
object LocalPalette {
    /**
     * Builds a new Palette from the theme's primary and secondary content colours on every read.
     * The getter is composable because it reads the theme, so it can only be used during
     * composition.
     */
    val current: Palette
        @Composable
        get() = Palette(ShowCartTheme.color.contentPrimary, ShowCartTheme.color.contentSecondary)
}

/** What the device says about itself. */
object Platform {
    /** True when the system's animator duration scale is off ("Remove animations"). */
    val prefersReducedMotion: Boolean
        /**
         * Reads the global animator duration scale through the current context. When the setting
         * is absent it falls back to 1, so an unset value counts as motion allowed, and only an
         * exact 0 means reduced motion. This is a plain read, not observed state, so a change in
         * system settings shows up only when the getter runs again.
         */
        @Composable
        get() = Settings.Global.getFloat(
            LocalContext.current.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f,
        ) == 0f
}

/**
 * A settings page: back chevron and title on top, an optional subtitle, the [content] filling the
 * middle, and the [actions] (buttons) pinned at the bottom.
 */
@Composable
fun SettingsScaffold(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    trailing: (@Composable () -> Unit)? = null,
    actions: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The background comes before the inset paddings, so the ground colour also fills behind the
    // status bar, navigation bar and keyboard. imePadding lifts the pinned actions above an open
    // keyboard.
    Column(
        modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 40dp tap target around the 24dp chevron. The semantics label gives screen readers
            // a name for this control, which has no text.
            Box(
                Modifier.size(40.dp).clickable(onClick = onBack).semantics { contentDescription = "Back" },
                contentAlignment = Alignment.Center,
            ) {
                GlyphIcon(Glyph.ChevronLeft, ShowCartTheme.color.contentPrimary, sizeDp = 24)
            }
            // weight(1f) gives the title only the width left after the chevron and any trailing
            // content. A long title is cut to one line instead of pushing the trailing slot off
            // screen.
            ThemedText(
                title,
                ShowCartTheme.type.headline,
                modifier = Modifier.weight(1f).padding(start = 4.dp),
                maxLines = 1,
            )
            trailing?.invoke()
        }
        // A null, empty or whitespace-only subtitle draws nothing, not an empty padded line.
        if (!subtitle.isNullOrBlank()) {
            ThemedText(
                subtitle,
                ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
                modifier = Modifier.padding(horizontal = ShopcartEdgePadding, vertical = 4.dp),
            )
        }
        // This weighted box takes all height not used by the top bar, subtitle and actions. That
        // keeps the actions pinned to the bottom however small or large the content is.
        Box(Modifier.weight(1f).fillMaxWidth()) { content() }
        // When actions is null the whole column is left out, so a page without buttons also has no
        // 12dp bottom band.
        if (actions != null) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = actions,
            )
        }
    }
}

/** The full-width call to action; [destructive] paints it in the danger colour. */
@Composable
fun FilledButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    destructive: Boolean = false,
    fullWidth: Boolean = true,
) {
    // fillMaxWidth is appended to the caller's modifier. With fullWidth false the caller's
    // modifier is used as it is and sets the size.
    val width = if (fullWidth) modifier.fillMaxWidth() else modifier
    // Ordinary buttons hand off to the theme's primary button and return early. Only the
    // destructive style is drawn here.
    if (!destructive) {
        PrimaryButton(text, onClick, width, enabled)
        return
    }
    // Order matters. alpha dims the whole pill to 45% when disabled. clip comes before background
    // and clickable, so the danger colour and the press ripple follow the pill shape. The padding
    // comes after clickable, so the whole padded pill is tappable.
    Box(
        width
            .alpha(if (enabled) 1f else 0.45f)
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(ShowCartTheme.color.statusDanger)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Inverse content colour on the danger fill; the label is kept to one line.
        ThemedText(text, ShowCartTheme.type.body, color = ShowCartTheme.color.contentInverse, maxLines = 1)
    }
}

/** A quiet text-only action under a [FilledButton]. */
@Composable
fun TextButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, danger: Boolean = false) {
    // clip comes before clickable, so the ripple stays inside the pill. The padding inside the
    // clickable widens the tap area past the text.
    Box(
        modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Link colour by default, danger colour when danger is set.
        ThemedText(
            text,
            ShowCartTheme.type.body.copy(fontSize = 15.sp),
            color = if (danger) ShowCartTheme.color.statusDanger else ShowCartTheme.color.contentLink,
        )
    }
}

/** A modal question over the screen: tapping the scrim dismisses, the buttons confirm or cancel. */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    destructive: Boolean = false,
) {
    // The scrim covers the whole screen with the sunken surface colour at 72% alpha. Any tap it
    // receives calls onDismiss. The 24dp padding keeps the card away from the screen edges.
    Box(
        Modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceSunken.copy(alpha = 0.72f))
            .clickable(onClick = onDismiss)
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The card is clipped to the large radius before its background is drawn, so its corners
        // are rounded.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
                .background(ShowCartTheme.color.surfaceGround)
                .clickable(enabled = false) {}
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ThemedText(title, ShowCartTheme.type.headline.copy(fontSize = 19.sp))
            ThemedText(message, ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary)
            // destructive is passed straight through to FilledButton. Cancel reuses onDismiss, so
            // cancelling and tapping the scrim end the same way.
            FilledButton(confirmLabel, onClick = onConfirm, destructive = destructive)
            TextButton("Cancel", onClick = onDismiss, modifier = Modifier.align(Alignment.CenterHorizontally))
        }
    }
}

// ── Fields ──────────────────────────────────────────────────────────────────

/**
 * A labelled text field: [FieldCard] around a [SettingsTextField]. The error wins over the warning,
 * the warning over the hint.
 */
@Composable
fun SettingsField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    hint: String? = null,
    error: String? = null,
    warning: String? = null,
    counter: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    password: Boolean = false,
    leading: Glyph? = null,
    prefix: String? = null,
    singleLine: Boolean = true,
    minLines: Int = 1,
) {
    // Every argument passes straight through, and the inner field fills the card's width. No
    // onSubmit is given, so the keyboard's Done action calls nothing for fields built this way.
    FieldCard(label = label, error = error, modifier = modifier, hint = hint, warning = warning, counter = counter) {
        SettingsTextField(
            value = value,
            onValueChange = onValueChange,
            placeholder = placeholder,
            keyboardType = keyboardType,
            capitalization = capitalization,
            visualTransformation = visualTransformation,
            password = password,
            leading = leading,
            prefix = prefix,
            singleLine = singleLine,
            minLines = minLines,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** The frame of a field: label above, the input box, then the error, warning or hint below it. */
@Composable
fun FieldCard(
    label: String,
    error: String?,
    modifier: Modifier = Modifier,
    hint: String? = null,
    warning: String? = null,
    counter: String? = null,
    content: @Composable () -> Unit,
) {
    val c = ShowCartTheme.color
    val shape = RoundedCornerShape(ShowCartTheme.shape.md)
    Column(
        modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        ThemedText(label, ShowCartTheme.type.captionStrong, color = c.contentSecondary)
        // The border turns to the danger colour only when there is an error. A warning or a hint
        // leaves it subtle.
        Box(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(c.surfacePanel)
                .border(1.dp, if (error != null) c.statusDanger else c.borderSubtle, shape)
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) { content() }
        // Precedence is error, then warning, then hint. With an error and a hint both set, only
        // the error shows.
        val note = error ?: warning ?: hint
        // The row appears when there is a note or a counter. With only a counter, the note text is
        // empty but still takes the weighted width, which pushes the counter to the right edge.
        if (note != null || counter != null) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ThemedText(
                    note.orEmpty(),
                    ShowCartTheme.type.caption.copy(fontSize = 12.sp, fontFamily = ShowCartTheme.type.label.fontFamily),
                    color = when {
                        error != null -> c.statusDanger
                        warning != null -> c.statusWarning
                        else -> c.contentTertiary
                    },
                    modifier = Modifier.weight(1f),
                )
                // The counter is drawn as given, with no check against the value's length.
                if (counter != null) ThemedText(counter, ShowCartTheme.type.micro, color = c.contentTertiary)
            }
        }
    }
}

/** The bare input: themed text, placeholder while empty, optional leading glyph and prefix. */
@Composable
fun SettingsTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    onSubmit: (() -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    password: Boolean = false,
    leading: Glyph? = null,
    prefix: String? = null,
    singleLine: Boolean = true,
    minLines: Int = 1,
) {
    val c = ShowCartTheme.color
    val style = ShowCartTheme.type.body.copy(color = c.contentPrimary)
    // Left to right: optional glyph, optional prefix, then the input, which takes the remaining
    // width.
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (leading != null) GlyphIcon(leading, c.contentTertiary, sizeDp = 18)
        if (prefix != null) ThemedText(prefix, style, color = c.contentTertiary)
        Box(Modifier.weight(1f)) {
            // The placeholder is drawn in the same Box, underneath the text field rather than
            // inside it. It appears only while the value is empty and a placeholder was given, and
            // the field drawn on top receives all input.
            if (value.isEmpty() && placeholder.isNotEmpty()) {
                ThemedText(placeholder, style, color = c.contentTertiary, maxLines = 1)
            }
            // password overrides any visualTransformation passed in, so the text is masked. The
            // keyboard switches to the password type only when the caller left it as plain text,
            // so an explicit type such as a number pad is kept. The keyboard's Done action calls
            // onSubmit when one is given and otherwise does nothing.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = style,
                singleLine = singleLine,
                minLines = minLines,
                cursorBrush = SolidColor(c.actionPrimary),
                visualTransformation = if (password) PasswordVisualTransformation() else visualTransformation,
                keyboardOptions = KeyboardOptions(
                    capitalization = capitalization,
                    keyboardType = if (password && keyboardType == KeyboardType.Text) KeyboardType.Password else keyboardType,
                ),
                keyboardActions = KeyboardActions(onDone = { onSubmit?.invoke() }),
            )
        }
    }
}

/** The message of a card problem, once a save was tried, under the field it concerns. */
internal fun addCardErrorFor(problem: CardProblem?, attempted: androidx.compose.runtime.MutableState<Boolean>, field: CardField): String? =
    problem?.takeIf { attempted.value && it.field == field }?.message

// ── Rows, labels and notes ───────────────────────────────────────────────────

/** A small uppercase section label. */
@Composable
fun SectionLabel(text: String) {
    // The label is uppercased before display. The 20dp top and 6dp bottom padding keep it close to
    // the rows it introduces and apart from the section above.
    ThemedText(
        text.uppercase(),
        ShowCartTheme.type.label.copy(fontWeight = FontWeight.Bold),
        color = ShowCartTheme.color.contentTertiary,
        modifier = Modifier.padding(start = ShopcartEdgePadding, end = ShopcartEdgePadding, top = 20.dp, bottom = 6.dp),
    )
}

/** A hairline between sections. */
@Composable
fun SectionDivider() {
    // The padding comes first, so the 8dp above and below stays clear and only the 1dp line gets
    // the border colour.
    Box(
        Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(ShowCartTheme.color.borderSubtle),
    )
}

/** Secondary explanatory text between rows. */
@Composable
fun SectionNote(text: String) {
    ThemedText(
        text,
        ShowCartTheme.type.caption.copy(fontSize = 13.sp, fontFamily = ShowCartTheme.type.label.fontFamily, letterSpacing = 0.sp),
        color = ShowCartTheme.color.contentSecondary,
        modifier = Modifier.padding(horizontal = ShopcartEdgePadding, vertical = 8.dp),
    )
}

/** A titled block of content, such as one credential field. */
@Composable
fun SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    // A 4dp bottom padding separates consecutive sections. The content gets no horizontal inset of
    // its own, so each row keeps its edge padding.
    Column(Modifier.fillMaxWidth().padding(bottom = 4.dp)) {
        SectionLabel(title)
        Column(Modifier.fillMaxWidth().padding(horizontal = 0.dp), content = content)
    }
}

/** Where a [SettingsNavRow] leads: its glyph, its description and what tapping does. */
data class NavTarget(val glyph: Glyph, val description: String, val onClick: () -> Unit)

/** A tappable row: glyph, label and a chevron. */
@Composable
fun SettingsNavRow(label: String, target: NavTarget) {
    /**
     * The whole row is the tap target. The target's description is set as the row's content
     * description for accessibility services.
     */
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = target.onClick)
            .semantics { contentDescription = target.description }
            .padding(horizontal = ShopcartEdgePadding, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading glyph comes from the target; the trailing chevron is always the same.
        GlyphIcon(target.glyph, ShowCartTheme.color.contentSecondary, sizeDp = 20)
        ThemedText(label, ShowCartTheme.type.body.copy(fontSize = 16.sp), modifier = Modifier.weight(1f))
        GlyphIcon(Glyph.ChevronRight, ShowCartTheme.color.contentTertiary, sizeDp = 16)
    }
}

/** A shipping profile: its name and what buyers see, tapping opens it. */
@Composable
fun ProfileRow(profile: ShippingProfile, onClick: () -> Unit) {
    // Same layout as SettingsNavRow, with a fixed truck glyph and a second line for the profile
    // summary.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = ShopcartEdgePadding, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphIcon(Glyph.Truck, ShowCartTheme.color.contentSecondary, sizeDp = 20)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            ThemedText(profile.name, ShowCartTheme.type.body.copy(fontSize = 16.sp))
            ThemedText(profile.summary, ShowCartTheme.type.caption.copy(fontSize = 12.sp), color = ShowCartTheme.color.contentTertiary)
        }
        GlyphIcon(Glyph.ChevronRight, ShowCartTheme.color.contentTertiary, sizeDp = 16)
    }
}

/**
 * A labelled switch. A [lockedReason] disables it and is shown instead of the subtitle; a
 * [warning] is shown under it in the warning colour.
 */
@Composable
fun ToggleRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    warning: String? = null,
    lockedReason: String? = null,
) {
    val c = ShowCartTheme.color
    // toggleable makes the entire row the switch and reports the new value through
    // onCheckedChange. It is disabled exactly when a lockedReason is present. Role.Switch tells
    // accessibility services what kind of control this is.
    Row(
        modifier
            .fillMaxWidth()
            .toggleable(value = checked, enabled = lockedReason == null, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = ShopcartEdgePadding, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            ThemedText(title, ShowCartTheme.type.body.copy(fontSize = 16.sp))
            // A lock reason replaces the subtitle. A null or blank line is skipped.
            val line = lockedReason ?: subtitle
            if (!line.isNullOrBlank()) {
                ThemedText(line, ShowCartTheme.type.caption.copy(fontSize = 12.sp, fontFamily = ShowCartTheme.type.label.fontFamily), color = c.contentTertiary)
            }
            // The warning shows in addition to the subtitle or lock reason, not in place of them.
            if (warning != null) {
                ThemedText(warning, ShowCartTheme.type.caption.copy(fontSize = 12.sp, fontFamily = ShowCartTheme.type.label.fontFamily), color = c.statusWarning)
            }
        }
        // The switch: a pill track with the thumb at the end that matches the state.
        Box(
            Modifier
                .alpha(if (lockedReason == null) 1f else 0.45f)
                .width(46.dp)
                .height(28.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(if (checked) c.actionPrimary else c.surfaceSunken)
                .padding(3.dp),
            contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart,
        ) {
            // The 22dp thumb inside the 28dp track with 3dp padding fills the track's height. Its
            // colour flips with the state to contrast with the track fill.
            Box(Modifier.size(22.dp).clip(CircleShape).background(if (checked) c.actionOnPrimary else c.surfaceGround))
        }
    }
}

/** One choice of a single-choice list: a check marks the [selected] row. */
@Composable
fun SettingsSelectRow(label: String, selected: Boolean, onClick: () -> Unit, subtitle: String? = null) {
    // selectable with the radio button role marks this row as one option of a group. Only the
    // caller's selected flag decides which row shows the check, so the caller keeps the selection
    // single.
    Row(
        Modifier
            .fillMaxWidth()
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = ShopcartEdgePadding, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            ThemedText(label, ShowCartTheme.type.body.copy(fontSize = 16.sp))
            if (!subtitle.isNullOrBlank()) {
                ThemedText(subtitle, ShowCartTheme.type.caption.copy(fontSize = 12.sp, fontFamily = ShowCartTheme.type.label.fontFamily), color = ShowCartTheme.color.contentTertiary)
            }
        }
        // No placeholder space is kept when unselected, so the label column takes the full width.
        if (selected) GlyphIcon(Glyph.Check, ShowCartTheme.color.actionPrimary, sizeDp = 18)
    }
}

/** A small coloured status label. */
@Composable
fun StatusPill(text: String, color: Color) {
    // The background is the same colour as the text at 14% alpha, so one colour argument gives a
    // matching tint and label.
    Box(
        Modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(color.copy(alpha = 0.14f))
            .padding(horizontal = 10.dp, vertical = 4.dp),
    ) {
        ThemedText(text, ShowCartTheme.type.captionStrong.copy(fontSize = 12.sp), color = color, maxLines = 1)
    }
}

/** A highlighted panel at the top of a page; [showBadge] adds the Premier mark. */
@Composable
fun HeroCard(showBadge: Boolean, content: @Composable ColumnScope.() -> Unit) {
    // The padding comes before clip and background, so the 20dp edge inset and 12dp vertical gap
    // sit outside the panel. The inner 20dp padding comes after the border.
    Column(
        Modifier
            .padding(horizontal = ShopcartEdgePadding, vertical = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, ShowCartTheme.color.rewardAccent, RoundedCornerShape(ShowCartTheme.shape.lg))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The badge, when shown, always comes before the caller's content.
        if (showBadge) StatusPill("Premier", ShowCartTheme.color.rewardAccent)
        content()
    }
}

// ── Notifications ────────────────────────────────────────────────────────────

/** The group header's bulk action: mutes the group when all of it is on, else turns it all on. */
internal fun turnAllInGroup(
    settings: NotificationSettings,
    group: NotificationGroup,
    onSettings: (NotificationSettings) -> Unit,
) {
    // The new on flag is true unless every item in the group is already on. For example, a group
    // that is all on becomes all off, while a group with only some items on, or none, becomes all
    // on. The updated settings are passed to onSettings; nothing is stored here.
    onSettings(settings.setGroup(group, settings.groupState(group) != GroupState.AllOn))
}

// ── Passkeys ─────────────────────────────────────────────────────────────────

/** A passkey: its label, provider and dates, with Delete when [canDelete]. */
@Composable
fun PasskeyRow(key: Passkey, formatDate: (Long) -> String, canDelete: Boolean, onDelete: () -> Unit) {
    // The row itself is not clickable; only the Delete action responds to taps.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphIcon(Glyph.Key, ShowCartTheme.color.contentSecondary, sizeDp = 22)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            ThemedText(key.label, ShowCartTheme.type.body.copy(fontSize = 16.sp))
            // The second line always has the provider and creation date, and adds a last-used part
            // only when lastUsed is non-null. For a key never used, the line ends after "created"
            // and its formatted date.
            ThemedText(
                "${key.provider} · created ${formatDate(key.createdAt)}" +
                    (key.lastUsed?.let { " · last used ${formatDate(it)}" } ?: ""),
                ShowCartTheme.type.caption.copy(fontSize = 12.sp, fontFamily = ShowCartTheme.type.label.fontFamily),
                color = ShowCartTheme.color.contentTertiary,
            )
        }
        // Delete stays tappable when it would lock the account out, so the screen can say why.
        Box(Modifier.alpha(if (canDelete) 1f else 0.45f)) {
            AddressAction("Delete", danger = true, onClick = onDelete)
        }
    }
}

/** The empty state of the passkey screen: what a passkey gives you. */
@Composable
fun EmptyPasskeys() {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            Modifier.size(64.dp).clip(CircleShape).background(ShowCartTheme.color.surfacePanel),
            contentAlignment = Alignment.Center,
        ) { GlyphIcon(Glyph.Key, ShowCartTheme.color.actionPrimary, sizeDp = 28) }
        // One row per benefit, in the order the list gives them.
        Credentials.passkeyBenefits.forEach { benefit ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                GlyphIcon(Glyph.Check, ShowCartTheme.color.statusSuccess, sizeDp = 16)
                ThemedText(benefit, ShowCartTheme.type.body.copy(fontSize = 15.sp), color = ShowCartTheme.color.contentSecondary)
            }
        }
    }
}

// ── Account health ───────────────────────────────────────────────────────────

/** A rate against its standard: the filled share in [tone], a tick at the [target]. Both are 0..1. */
@Composable
fun RateBar(value: Float, target: Float, tone: Color) {
    // The track is clipped to a pill, so both the fill and the target tick are cut to its rounded
    // ends.
    Box(
        Modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(ShowCartTheme.color.surfaceSunken),
    ) {
        // The fill width is the value clamped to 0..1. For example, 1.3 fills the track and −0.2
        // fills none of it.
        Box(Modifier.fillMaxWidth(value.coerceIn(0f, 1f)).fillMaxHeight().background(tone))
        Row(Modifier.fillMaxSize()) {
            // The tick is placed with two spacers weighted target and 1 − target. The clamp to at
            // least 0.001 keeps every weight above zero, and the if checks drop a spacer at the
            // ends. For example, a target of 0.8 puts the tick about 80% along. A target of 0
            // leaves only the right spacer, so the tick sits at the start. A target of 1 or more
            // leaves only the left spacer, so the tick sits at the end.
            if (target > 0f) Spacer(Modifier.weight(target.coerceIn(0.001f, 1f)))
            Box(Modifier.width(2.dp).fillMaxHeight().background(ShowCartTheme.color.contentPrimary))
            if (target < 1f) Spacer(Modifier.weight((1f - target).coerceIn(0.001f, 1f)))
        }
    }
}

/** One way to improve a metric. */
@Composable
fun SuggestionRow(suggestion: String) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        GlyphIcon(Glyph.Check, ShowCartTheme.color.statusSuccess, sizeDp = 16)
        ThemedText(suggestion, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
    }
}

/** A heading inside a page. */
@Composable
fun SectionTitle(text: String) {
    // Top padding only; whatever follows supplies the space below the heading.
    ThemedText(
        text,
        ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
        modifier = Modifier.padding(start = ShopcartEdgePadding, end = ShopcartEdgePadding, top = 16.dp),
    )
}

/** One titled paragraph of an explainer. */
@Composable
fun Piece(title: String, body: String) {
    // There is no horizontal padding here, so the enclosing layout must supply the inset.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ThemedText(title, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
        ThemedText(body, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
    }
}

/** The entry to the explainer at the end of Account Health. */
@Composable
fun Education(onLearnMore: () -> Unit) {
    // The same text serves as the row's label and as its accessibility description.
    SettingsNavRow("How account health works", NavTarget(Glyph.Question, "How account health works", onLearnMore))
}
