/*
 * Turns the per-message key lambda into a lookup by index into msgs.
 */
package co.obveria.showcart.feature.shop

class ChatScreenItemsKey(
private val key: (Any?) -> Any,
private val msgs: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(msgs[index])
    }
}
