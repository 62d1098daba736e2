/*
 * Holds the arguments of a LiveShowHeader call, with amount kept as a Long, and repeats that call
 * each time it is invoked.
 */
package co.obveria.showcart.feature.live

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class LiveShowScreenLambda49(
    val title: String,
    val subtitle: String,
    val amount: Long,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // p1 becomes `$composer` and p2 becomes `$force`; every other value is passed as stored.
        LiveShowHeader(
            title = title,
            subtitle = subtitle,
            amount = amount,
            onClick = onClick,
            modifier = modifier,
            `$composer` = p1,
            `$changed` = changed,
            `$changed1` = changed1,
            `$force` = p2
        )
    }
}
