package co.obveria.showcart.feature.shop

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import co.obveria.showcart.network.ApiOrder

// Summary row of a placed order.
internal class OrderPlacedRow(
    private val order: ApiOrder,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C474@21116L464:CartCheckout.kt#8ubyoe")
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1270428031, changed, -1,
                    "co.obveria.showcart.feature.shop.OrderPlaced.<anonymous>.<anonymous>.<anonymous> (CartCheckout.kt:474)")
            }
            // With quantity 3 the subtitle reads "Order <id> · <total> · 3 items". A quantity of 1
            // or less drops the item count. cardKey comes from the id's hashCode, so the same
            // order id always yields the same key.
            ItemRow(imageUrl = order.imageUrl, title = order.lotTitle, subtitle = "Order " + order.id + " · " + money(order.totalMinor) + (if (order.quantity > 1) (" · " + order.quantity) + " items" else ""), cardKey = order.id.hashCode(), highFps = 52, trailing = `ComposableSingletons$CartCheckoutKt`.`lambda-3`)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When nothing changed and skipping is allowed, the row keeps its previous content.
            composer.skipToGroupEnd()
        }
    }
}
