/*
 * Supplies a key function that returns null for every item passed in.
 */
package co.obveria.showcart.feature.account

object ContactUsDefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
