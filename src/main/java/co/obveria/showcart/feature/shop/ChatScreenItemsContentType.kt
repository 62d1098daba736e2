/*
 * Turns the per-message content-type lambda into a lookup by index into msgs.
 */
package co.obveria.showcart.feature.shop

class ChatScreenItemsContentType(
private val contentType: (Any?) -> Any?,
private val msgs: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(msgs[index])
    }
}
