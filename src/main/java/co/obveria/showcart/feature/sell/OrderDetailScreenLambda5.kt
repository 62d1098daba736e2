/*
 * Composable that forwards its six label and cancellation parameters unchanged to
 * OrderDetailScreenContent and adds no state or logic of its own.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.Composable

@Composable
fun OrderDetailScreenLambda5(
    isPaidLabel: Boolean,
    labelLoading: String,
    labelError: (String) -> Unit,
    onGenerateLabel: () -> Unit,
    onOpenPrintable: () -> Unit,
    cancellingId: Int
) {
    OrderDetailScreenContent(
        isPaidLabel = isPaidLabel,
        labelLoading = labelLoading,
        labelError = labelError,
        onGenerateLabel = onGenerateLabel,
        onOpenPrintable = onOpenPrintable,
        cancellingId = cancellingId
    )
}
