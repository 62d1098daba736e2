/*
 * Builds the reusable input pieces of a selling question flow out of themed containers and text.
 * OptionCard draws one choice with SelectionMark as its tick, and MultiChoiceDetailList stacks
 * such cards, reading selection from an Answer and handing a new Answer to onAnswer on every pick
 * or typed detail. Field and CodeEntry each remember a FocusRequester and, when first composed,
 * request focus and show the soft keyboard. No piece keeps the entered value itself; the caller
 * must store what a callback reports and pass it back, or the input will not change on screen.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.seller.Answer
import co.obveria.showcart.seller.Option
import co.obveria.showcart.seller.Options

/**
 * Shared primitives for question flows: an option card (radio/checkbox) with optional expand-on-select detail,
 * a single bordered input field, and a fixed-length one-time-code row — all as themed text inside tokenized containers.
 */

@Composable
fun OptionCard(
    option: Option,
    selected: Boolean,
    multi: Boolean,
    onPick: () -> Unit,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
) {
    // Modifier order matters: clip before background keeps the fill inside the rounded corners,
    // and clickable comes before padding so the padded edges respond to taps too. A selected card
    // gets a 2dp primary border, an unselected one a 1dp subtle border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.borderSubtle,
                RoundedCornerShape(ShowCartTheme.shape.md),
            )
            .clickable(onClick = onPick)
            .padding(horizontal = 16.dp, vertical = 15.dp),
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all width left after the 24dp mark and the 12dp
            // gap, so long labels wrap instead of pushing the mark aside.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                ThemedText(option.label, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
                // A blank description is left out entirely, so a label-only card has no empty
                // second line.
                if (option.description.isNotBlank()) {
                    ThemedText(option.description, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
                }
            }
            SelectionMark(selected, multi)
        }
        // Trailing content sits below the label row inside the same bordered, clickable card; the
        // 12dp spacer appears only when trailing is given.
        if (trailing != null) {
            Spacer(Modifier.height(12.dp))
            trailing()
        }
    }
}

@Composable
private fun SelectionMark(selected: Boolean, multi: Boolean) {
    // multi picks a small-radius square, checkbox style; otherwise a pill shape gives a round
    // radio mark.
    val shape = if (multi) RoundedCornerShape(ShowCartTheme.shape.sm) else RoundedCornerShape(ShowCartTheme.shape.pill)
    Box(
        Modifier.size(24.dp)
            .clip(shape)
            .background(if (selected) ShowCartTheme.color.actionPrimary else Color.Transparent)
            .border(if (selected) 0.dp else 2.dp, ShowCartTheme.color.contentTertiary, shape),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) GlyphIcon(Glyph.Check, tint = ShowCartTheme.color.actionOnPrimary, sizeDp = 15)
    }
}

/** A labeled single-line field in a bordered box, with optional prefix, placeholder and error text. */
@Composable
fun Field(
    label: String,
    value: String,
    onValue: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboard: KeyboardType = KeyboardType.Text,
    prefix: String = "",
    error: String? = null,
    autofocus: Boolean = false,
) {
    // remember keeps one FocusRequester across recompositions; it is attached to the text field
    // below.
    val requester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    if (autofocus) {
        // Keyed on Unit, this runs once while the field stays composed, not on every keystroke.
        LaunchedEffect(Unit) {
            requester.requestFocus()
            // The controller can be null, in which case only focus is requested.
            keyboardController?.show()
        }
    }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (label.isNotBlank()) {
            ThemedText(label, ShowCartTheme.type.label, color = ShowCartTheme.color.contentSecondary)
        }
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .background(ShowCartTheme.color.surfacePanel)
                .border(1.dp, if (error != null) ShowCartTheme.color.statusDanger else ShowCartTheme.color.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md))
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (prefix.isNotBlank()) {
                ThemedText(prefix, ShowCartTheme.type.body.copy(fontSize = 16.sp), color = ShowCartTheme.color.contentSecondary)
                Spacer(Modifier.width(8.dp))
            }
            Box(Modifier.weight(1f)) {
                // The placeholder is drawn beneath the text field in the same Box and only while
                // value is empty, so it vanishes with the first character.
                if (value.isEmpty() && placeholder.isNotBlank()) {
                    ThemedText(placeholder, ShowCartTheme.type.body.copy(fontSize = 16.sp), color = ShowCartTheme.color.contentTertiary)
                }
                // onValue receives the raw text with no filtering; singleLine stops Enter from
                // adding a newline.
                BasicTextField(
                    value = value,
                    onValueChange = onValue,
                    textStyle = ShowCartTheme.type.body.copy(fontSize = 16.sp, color = ShowCartTheme.color.contentPrimary),
                    keyboardOptions = KeyboardOptions(keyboardType = keyboard),
                    singleLine = true,
                    cursorBrush = SolidColor(ShowCartTheme.color.actionPrimary),
                    modifier = Modifier.fillMaxWidth().focusRequester(requester),
                )
            }
        }
        if (error != null) {
            ThemedText(error, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger)
        }
    }
}

/** A one-time-code row: fixed-size digit boxes fed by a hidden numeric input; accepts only digits up to [length]. */
@Composable
fun CodeEntry(code: String, onCode: (String) -> Unit, length: Int, modifier: Modifier = Modifier) {
    val requester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Unlike Field, focus and keyboard are always requested here on entry.
    LaunchedEffect(Unit) {
        requester.requestFocus()
        keyboardController?.show()
    }
    // The hidden field and the row of boxes overlap in this Box. Typed text is stripped to digits
    // and cut to length before onCode, so with length 4 a paste of "12-34 5" reports "1234".
    Box(modifier) {
        // Hidden 1dp field that holds the typed digits; the boxes below only display them.
        BasicTextField(
            value = code,
            onValueChange = { typed -> onCode(typed.filter { it.isDigit() }.take(length)) },
            textStyle = ShowCartTheme.type.body.copy(color = Color.Transparent),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            cursorBrush = SolidColor(Color.Transparent),
            modifier = Modifier.size(1.dp).focusRequester(requester),
        )
        // The row is drawn over the hidden field, so a tap anywhere on it refocuses that field and
        // reopens the keyboard.
        Row(
            Modifier.fillMaxWidth().clickable {
                requester.requestFocus()
                keyboardController?.show()
            },
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // With length 6 and code "123": boxes 0 to 2 show digits with a 2dp primary border,
            // box 3 is active (index equals code length) with a 2dp secondary border, and boxes 4
            // and 5 get a 1dp subtle border. A full code leaves no box active.
            repeat(length) { index ->
                val digit = code.getOrNull(index)
                val active = index == code.length
                Box(
                    Modifier.weight(1f).height(60.dp)
                        .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                        .background(ShowCartTheme.color.surfacePanel)
                        .border(
                            if (active || digit != null) 2.dp else 1.dp,
                            when {
                                digit != null -> ShowCartTheme.color.actionPrimary
                                active -> ShowCartTheme.color.contentSecondary
                                else -> ShowCartTheme.color.borderSubtle
                            },
                            RoundedCornerShape(ShowCartTheme.shape.md),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // A missing digit renders as empty text, keeping the fixed 60dp box blank.
                    ThemedText(digit?.toString().orEmpty(), ShowCartTheme.type.numeric.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold))
                }
            }
        }
    }
}

/** Multi-select detail list: each chosen option with a detail hint expands to a detail text field. */
@Composable
fun MultiChoiceDetailList(options: List<Option>, answer: Answer, onAnswer: (Answer) -> Unit, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        options.forEach { option ->
            val selected = option.label in answer.values
            OptionCard(
                option = option,
                selected = selected,
                multi = true,
                onPick = { onAnswer(answer.toggled(option.label, exclusive = Options.isExclusive(option.label))) },
                trailing = when {
                    // Only a selected option with a non-blank detail hint gets a trailing field;
                    // deselecting it drops the field from the card.
                    selected && option.detail.isNotBlank() -> {
                        {
                            // An empty label hides the field's label text; the stored detail is
                            // looked up by option label, and the hint serves as placeholder.
                            Field(
                                label = "",
                                value = answer.details[option.label].orEmpty(),
                                onValue = { onAnswer(answer.withDetail(option.label, it)) },
                                placeholder = option.detail,
                                keyboard = KeyboardType.Uri,
                            )
                        }
                    }
                    else -> null
                },
            )
        }
    }
}
