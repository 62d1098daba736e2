package co.obveria.showcart.feature.live

class ChatStreamItemsContentType(
    private val contentType: (FeedLine) -> Any?,
    private val items: List<FeedLine>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        // Unlike the key lookup, null is allowed here; index must index items.
        return contentType.invoke(items.get(index = index))
    }
}
