/*
 * Maps any item, null included, to null and ignores its argument.
 */
package co.obveria.showcart.feature.live

object ChatStreamItemsNullKey : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
