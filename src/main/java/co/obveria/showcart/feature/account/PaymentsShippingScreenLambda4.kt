/*
 * Holds every argument of one payments-and-shipping screen call and, as a function of a Composer
 * and an Int, hands them all back to recomposePaymentsShippingScreen so that same call can be run
 * again.
 */
package co.obveria.showcart.feature.account

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

internal class PaymentsShippingScreenLambda4(
    private val `$items`: List<CheckoutStep>,
    private val `$options`: List<ShippingOption>,
    private val `$index`: Int,
    private val `$enabled`: Boolean,
    private val `$count`: Int,
    private val `$total`: Int,
    private val `$onBack`: () -> Unit,
    private val `$onSelect`: (PaymentMethod) -> Unit,
    private val `$onAdd`: () -> Unit,
    private val `$onEdit`: () -> Unit,
    private val `$onDelete`: () -> Unit,
    private val `$onSave`: () -> Unit,
    private val `$onCancel`: () -> Unit,
    private val `$onRetry`: () -> Unit,
    private val `$onDone`: () -> Unit,
    private val `$onInput`: (ShippingAddress) -> Unit,
    private val `$modifier`: Modifier,
    private val `$changed`: Int,
    private val `$changed1`: Int,
    private val `$changed2`: Int,
) : Function2<Composer?, Int, Unit> {
    public override operator fun invoke(p1: Composer?, p2: Int) {
        // Arguments go in the order the fields are declared, followed by the Composer and Int
        // given to invoke; the three changed values are passed through exactly as stored.
        return recomposePaymentsShippingScreen(`$items`, `$options`, `$index`, `$enabled`, `$count`, `$total`, `$onBack`, `$onSelect`, `$onAdd`, `$onEdit`, `$onDelete`, `$onSave`, `$onCancel`, `$onRetry`, `$onDone`, `$onInput`, `$modifier`, `$changed`, `$changed1`, `$changed2`, p1, p2)
    }
}
