/*
 * Adapts a per-item key function to a per-index one by looking up items[index]; an index outside
 * the list throws.
 */
package co.obveria.showcart.feature.account

class ContactUsItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
    ) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
