package co.obveria.showcart.feature.live

class ChatStreamItemsContentType(
    private val contentType: (FeedLine) -> Any?,
    private val items: List<FeedLine>
) : Function1<Int, Any?> {
    override operator fun invoke(p1: Int): Any? {
        // Unlike the key lookup, null is allowed here; p1 must index items.
        return contentType.invoke(items.get(index = p1))
    }
}
