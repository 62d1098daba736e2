/*
 * Renders a settings list for a Preferences value and reports each edit by handing a changed copy
 * to onPreferences. No state is kept here: every row compares its option with the incoming
 * preferences, and a tap calls copy with one field replaced. The screen therefore only shows a
 * change once the caller passes the new Preferences back in. Rows sit in a LazyColumn inside
 * SettingsScaffold, grouped under section labels. The autoplay and reduce-motion rows also work
 * out their subtitle and warning from other state: the video quality and the platform's
 * reduce-motion flag.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.account.AppLanguage
import co.obveria.showcart.account.Appearance
import co.obveria.showcart.account.DisplayCurrency
import co.obveria.showcart.account.Preferences
import co.obveria.showcart.account.VideoQuality

/**
 * Preferences — media (autoplay), data saver, look (appearance),
 * language/currency, motion and haptics. All editing applies live via [onPreferences]; persisting is theirs.
 */
@Composable
fun PreferencesScreen(
    preferences: Preferences,
    onPreferences: (Preferences) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The title, onBack and modifier go to SettingsScaffold, which wraps the list below.
    SettingsScaffold("Preferences", onBack, modifier) {
        // Leaves 32dp of space below the last item, the closing note.
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item { SectionLabel("Media") }
            // Adds one row per Appearance entry. A row is marked selected when it equals
            // preferences.appearance. Only the System entry gets a subtitle.
            items(Appearance.entries) { a ->
                SettingsSelectRow(
                    a.name, a == preferences.appearance,
                    onClick = { onPreferences(preferences.copy(appearance = a)) },
                    subtitle = if (a == Appearance.System) "Match the system setting" else null,
                )
            }

            item { SectionLabel("Video quality") }
            // If videoQuality is Saver and the user picks another quality, only videoQuality
            // changes in the copy sent out. On the next pass the autoplay warning below therefore
            // drops to null.
            items(VideoQuality.entries) { q ->
                SettingsSelectRow(
                    q.name, q == preferences.videoQuality,
                    onClick = { onPreferences(preferences.copy(videoQuality = q)) },
                )
            }

            item {
                // The switch shows effectiveAutoplay, but a tap writes autoplayShows. So the state
                // it displays is read from a different property than the one it changes.
                ToggleRow(
                    "Autoplay shows",
                    preferences.effectiveAutoplay,
                    { onPreferences(preferences.copy(autoplayShows = it)) },
                    subtitle = preferences.autoplayNote,
                    warning = if (preferences.videoQuality == VideoQuality.Saver)
                        "Data saver keeps autoplay off" else null,
                )
            }

            item {
                // A tap writes dataSaver directly from the toggle's new value. Nothing else in
                // this row reads videoQuality.
                ToggleRow(
                    "Data saver image tier",
                    preferences.dataSaver,
                    { onPreferences(preferences.copy(dataSaver = it)) },
                    subtitle = "Serve smaller images (the Saver tier) for faster loads and less data. " +
                        "Forced on while streaming Saver; Cellular only caps quality, not images.",
                )
            }

            item { SectionLabel("Language") }
            item {
                // The current language's label is shown once here, above the rows that select it.
                Text(
                    "Currently ${preferences.language.label}.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }
            // Language rows use each entry's label as their text, not its enum name. This matches
            // the currency rows.
            items(AppLanguage.entries) { l ->
                SettingsSelectRow(
                    l.label, l == preferences.language,
                    onClick = { onPreferences(preferences.copy(language = l)) },
                )
            }

            item { SectionLabel("Currency") }
            items(DisplayCurrency.entries) { c ->
                SettingsSelectRow(
                    c.label, c == preferences.currency,
                    onClick = { onPreferences(preferences.copy(currency = c)) },
                )
            }
            // A fixed note under the currency options. It does not depend on which currency is
            // selected.
            item {
                Text(
                    "Prices are always listed and charged in sellers' local currency. This " +
                        "converts the amounts you see at checkout for reference — you pay in the " +
                        "listed currency.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }

            item { SectionLabel("Accessibility") }
            item {
                // Platform.prefersReducedMotion picks the subtitle and turns on the warning. The
                // switch still shows and writes preferences.reduceMotion either way.
                ToggleRow(
                    "Reduce motion",
                    preferences.reduceMotion,
                    { onPreferences(preferences.copy(reduceMotion = it)) },
                    subtitle = if (Platform.prefersReducedMotion)
                        "Animations are already softened by your system reduce-motion setting."
                    else "Softer fades, slower transitions and no push/zoom animations.",
                    warning = if (Platform.prefersReducedMotion)
                        "Overridden by system setting" else null,
                )
            }

            item {
                // Toggles hapticFeedback with no extra conditions or warnings.
                ToggleRow(
                    "Haptics",
                    preferences.hapticFeedback,
                    { onPreferences(preferences.copy(hapticFeedback = it)) },
                    subtitle = "A short buzz when a bid lands or you win a lot.",
                )
            }

            item {
                // A closing caption at the end of the list. It reflects that each row calls
                // onPreferences as soon as it is tapped.
                Text(
                    "Changes apply right away.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }
        }
    }
}
