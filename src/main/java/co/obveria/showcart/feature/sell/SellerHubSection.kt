/*
 * Names the nine seller hub sections, from Home through Reviews.
 */
package co.obveria.showcart.feature.sell

enum class SellerHubSection {
    Home, Orders, Offers, Inventory, Coupons, Analytics, Payouts, Settings, Reviews
}
