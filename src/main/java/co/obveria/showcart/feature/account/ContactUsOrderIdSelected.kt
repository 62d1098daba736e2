/*
 * Click callback that writes one fixed order id into the shared order-id state when invoked.
 */
package co.obveria.showcart.feature.account

import androidx.compose.runtime.MutableState

internal class ContactUsOrderIdSelected(
    private val id: String,
    private val orderId: MutableState<String>
    ) : () -> Unit {
    override fun invoke() {
        orderId.value = id
    }
}
