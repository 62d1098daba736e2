/*
 * Shows the scheduled start as a headline, with a hint and a Change button that passes startAt to
 * pickDateTime. Reading startAt.value here makes the headline recompose when the time changes. The
 * error caption shows only once attempted is true and timeError is not null.
 */
package co.obveria.showcart.feature.sell

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

@Composable
internal fun ScheduleShowTimeContent(
    startAt: MutableState<Long>,
    timeError: String?,
    attempted: MutableState<Boolean>,
    context: Context,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            ThemedText(
                text = whenText(startAt.value),
                style = ShowCartTheme.type.headline,
            )
            ThemedText(
                text = "Buyers see a countdown; you can start early or late.",
                style = ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentTertiary,
            )
        }
        // remember keyed on context keeps the same click lambda across recompositions until
        // context changes.
        SecondaryButton(text = "Change", onClick = remember(context) { { pickDateTime(context, startAt) } })
    }
    // Errors stay hidden until a submit attempt, so an untouched form shows none.
    if (attempted.value && timeError != null) {
        ThemedText(
            text = timeError,
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.statusDanger,
        )
    }
}
