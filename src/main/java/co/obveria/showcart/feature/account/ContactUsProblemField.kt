/*
 * Renders the problem-description field as a lazy-list item, reading and writing shared Compose
 * state for the message text.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ContactUsProblemField(
    private val problem: String,
    private val message: MutableState<String>,
    private val attempted: MutableState<Boolean>,
    private val orderId: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        SettingsField(
            label = "What happened?",
            value = message.value,
            onValueChange = {
                message.value = it
                attempted.value = false
            },
            placeholder = "Tell us what happened and what you'd like us to do",
            error = if (attempted.value && orderId.value.isNotBlank()) problem else null,
            hint = "${message.value.trim().length}/20 characters minimum"
        )
    }
}
