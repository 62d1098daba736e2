package co.obveria.showcart

// Demo account numbers and the one-time code they share.
object DemoAccounts {
    const val BUYER = "9000000001"
    const val SELLER = "9000000002"

    /** Second seller demo account. */
    const val SELLER_TWO = "9000000003"

    /** Seller demo account whose verification is still pending. */
    const val SELLER_PENDING = "9000000004"

    /**
     * Every demo number above shares this one code, so changing it affects all of them.
     */
    const val CODE = "483920"
}
