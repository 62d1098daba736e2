package co.obveria.showcart.feature.rewards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.feature.shop.KeyValue
import co.obveria.showcart.feature.shop.Overline
import co.obveria.showcart.feature.shop.ShopPage
import co.obveria.showcart.feature.shop.Toast
import co.obveria.showcart.rewards.Coupon
import co.obveria.showcart.rewards.CouponState
import co.obveria.showcart.rewards.DemoRewards
import co.obveria.showcart.rewards.Referral
import co.obveria.showcart.rewards.ReferralStatus
import co.obveria.showcart.rewards.Rewards

/** What a coupon card's badge says for [state]. */
internal fun CouponState.badge(): String = when (this) {
    CouponState.Expired -> "Expired"
    CouponState.RedeemedThisWeek -> "Used this week"
    CouponState.NeedsPaymentMethod -> "Add a payment method"
    CouponState.NeedsAddress -> "Add an address"
    CouponState.Available -> "Available"
    CouponState.Applied -> "Applied"
}

/**
 * Rewards: the spendable credit balance and each credit's state (payment method and address decide whether
 * credits can be spent), and "Bring a friend" with the invite link for [handle] and the referrals so far.
 * The buyer's credits and referrals come in [coupons] and [referrals]; none are kept yet.
 */
@Composable
fun RewardsScreen(
    handle: String,
    hasPayment: Boolean,
    hasAddress: Boolean,
    onBack: () -> Unit,
    coupons: List<Coupon> = emptyList(),
    referrals: List<Referral> = emptyList(),
) {
    val toast = remember { Toast() }
    val clipboard = LocalClipboardManager.current
    val now = System.currentTimeMillis()
    val program = DemoRewards.program
    val link = DemoRewards.inviteLink(handle)
    ShopPage("Rewards", onBack, toast) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Overline("Credits")
            ThemedText(Rewards.balance(coupons, now, hasPayment, hasAddress).format(), ShowCartTheme.type.display2)
            ThemedText("to spend on your next order", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
            if (!hasPayment) ThemedText("Add a payment method to use your credits.", ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.statusWarning)
            else if (!hasAddress) ThemedText("Add a shipping address to use your credits.", ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.statusWarning)
            if (coupons.isEmpty()) {
                ThemedText("No credits yet. Bring a friend to earn some.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
            }
            coupons.forEach { c ->
                val state = Rewards.stateOf(c, now, hasPayment, hasAddress)
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        ThemedText("${c.amount.format()} off · ${c.code}", ShowCartTheme.type.bodyStrong)
                        if (c.minSpend.minor > 0) ThemedText("On orders over ${c.minSpend.format()}", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                        if (state != CouponState.Expired) ThemedText(Rewards.countdown(c.expiresAt - now), ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                    }
                    ThemedText(
                        state.badge(), ShowCartTheme.type.captionStrong,
                        color = if (state.usable) ShowCartTheme.color.statusSuccess else ShowCartTheme.color.contentTertiary,
                    )
                }
            }
            coupons.filter { Rewards.stateOf(it, now, hasPayment, hasAddress).usable }.minOfOrNull { it.expiresAt }?.let { soonest ->
                ThemedText(Rewards.expiryNotice(((soonest - now) / 86_400_000L).toInt()), ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.statusWarning)
            }

            Overline("Bring a friend")
            ThemedText(program.headline, ShowCartTheme.type.headline)
            ThemedText(program.friendGets, ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
            ThemedText(link, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentLink)
            PrimaryButton("Copy invite link", {
                clipboard.setText(AnnotatedString(link))
                toast.show("Invite link copied")
            }, Modifier.fillMaxWidth())
            KeyValue("Earned", Rewards.earned(referrals).format(), bold = true)
            KeyValue("Pending", Rewards.pending(referrals).toString())
            referrals.forEach { r ->
                KeyValue(
                    "@${r.handle} · ${if (r.daysAgo == 1) "1 day ago" else "${r.daysAgo} days ago"}",
                    if (r.status == ReferralStatus.Complete) r.amount.format() else "Pending",
                )
            }
        }
    }
}
