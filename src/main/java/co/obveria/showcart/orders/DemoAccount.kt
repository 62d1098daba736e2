/*
 * Returns the first saved wallet address and payment method on each access.
 */
package co.obveria.showcart.orders

/**
 * The signed-in user.
 */
object DemoAccount {
    val address: Address get() = DemoWallet.addresses.first()
    val card: PaymentMethod get() = DemoWallet.methods.first()
}
