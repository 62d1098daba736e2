/*
 * Click callback that sets the shared topic state to one option and clears the attempted flag, as
 * edits to the problem field do.
 */
package co.obveria.showcart.feature.account

import androidx.compose.runtime.MutableState
import co.obveria.showcart.account.SupportTopic

internal class ContactUsTopicSelected(
    private val option: SupportTopic,
    private val topic: MutableState<SupportTopic>,
    private val attempted: MutableState<Boolean>
    ) : () -> Unit {
    override fun invoke() {
        topic.value = option
        attempted.value = false
    }
}
