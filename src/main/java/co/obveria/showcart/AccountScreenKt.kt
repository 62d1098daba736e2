package co.obveria.showcart

import androidx.compose.foundation.lazy.LazyListScope
import co.obveria.showcart.account.AccountHealthReport

// Content of the account screen's LazyColumn: fixed sections, plus optional ones depending on
// whether this account sells and whether it has unpaid purchases.
private fun LazyListScope.accountScreenItems(
    sells: Boolean,
    unpaid: Int,
    account: List<Entry>,
    help: List<Entry>,
    onSetting: (String) -> Unit,
    onSell: () -> Unit,
    onRewards: () -> Unit,
    onPurchases: () -> Unit,
    orders: List<Order>,
    health: AccountHealthReport,
) {
    item { AccountHeader() }
    // This reads AppGraph.sellsOnThisAccount(), not the sells parameter.
    if (!AppGraph.sellsOnThisAccount()) {
        item { SellOnShowcartCard(onSetting = onSetting, onSell = onSell) }
    }
    item { AccountSectionGap() }
    if (!sells) {
        item { RewardsCard(onRewards = onRewards) }
    }
    if (unpaid > 0) {
        item { UnpaidPurchasesBanner(unpaid = unpaid, onPurchases = onPurchases) }
    }
    // Buyers get recent orders, and sellers get seller tools instead.
    if (!sells) {
        item { RecentOrdersTitle() }
        item { RecentOrders(orders = orders, onPurchases = onPurchases, onSetting = onSetting) }
    }
    if (sells) {
        item { SellerTools(onSetting = onSetting, sells = sells) }
    }
    item { AccountQuickLinks(onSetting = onSetting) }
    for (entry in account) {
        // The "a-" and "h-" prefixes let an account entry and a help entry share a label without
        // clashing keys. Labels must still be unique within each list, since LazyColumn rejects
        // duplicate keys.
        item(key = "a-" + entry.label) { AccountEntryRow(entry = entry, health = health) }
    }
    item { AccountSectionGap() }
    item { HelpSectionTitle() }
    for (entry in help) {
        item(key = "h-" + entry.label) { HelpEntryRow(entry = entry) }
    }
    item { AccountSectionGap() }
    item { SignOutRow() }
    item { AppVersionFooter() }
    item { AccountBottomSpace() }
}
