/*
 * Draws one card in a lazy list that tells the seller their early payout status. The class holds a
 * single EarlyPayoutStatus, and Content reads it three times: once for the border colour, once for
 * the bold title and once for the secondary explanation. All colours, shapes and type styles come
 * from ShowCartTheme.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.EarlyPayoutStatus
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/** Whether this seller gets payouts as soon as the parcel is scanned, or waits for delivery. */
internal class EarlyPayoutItem(private val status: EarlyPayoutStatus) {

    /**
     * Content is an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item. Each when has no else branch, so adding a new EarlyPayoutStatus value stops this from
     * compiling until that value gets a colour and both texts.
     */
    @Composable
    fun LazyItemScope.Content() {
        val surface = ShowCartTheme.color.surfacePanel
        val border = when (status) {
            EarlyPayoutStatus.Eligible -> ShowCartTheme.color.statusSuccess
            EarlyPayoutStatus.Paused -> ShowCartTheme.color.statusWarning
            EarlyPayoutStatus.Ineligible -> ShowCartTheme.color.borderSubtle
        }
        val shape = RoundedCornerShape(ShowCartTheme.shape.lg)
        // Modifier order matters here. The first padding acts as a margin outside the card. The
        // clip comes before the background so the surface fills only the rounded shape, and the
        // border reuses that same shape. The last 20dp padding insets the text from the border.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 12.dp)
                .fillMaxWidth()
                .clip(shape)
                .background(surface)
                .border(1.dp, border, shape)
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The title style copies the theme title but forces 20sp bold. The body text below
            // copies the theme body at 15sp.
            ThemedText(
                text = when (status) {
                    EarlyPayoutStatus.Eligible -> "You have early payout"
                    EarlyPayoutStatus.Paused -> "Your early payout is paused"
                    EarlyPayoutStatus.Ineligible -> "You don't have early payout yet"
                },
                style = ShowCartTheme.type.title.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
            )
            ThemedText(
                text = when (status) {
                    EarlyPayoutStatus.Eligible -> "Your payouts release as soon as the parcel is scanned, rather than waiting for delivery."
                    EarlyPayoutStatus.Paused -> "We've paused early payout on this account while we look into some unusual activity. Nothing is lost — payouts continue on the standard schedule, and we'll tell you as soon as it's back."
                    EarlyPayoutStatus.Ineligible -> "Payouts leave us 48–72 hours after each buyer receives their order. Early payout, if you have it, releases them as soon as the parcel is scanned."
                },
                style = ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
        }
    }
}
