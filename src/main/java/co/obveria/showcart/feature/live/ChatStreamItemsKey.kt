package co.obveria.showcart.feature.live

class ChatStreamItemsKey(
    private val key: (FeedLine) -> Any,
    private val items: List<FeedLine>
) : Function1<Int, Any> {
    override operator fun invoke(p1: Int): Any {
        // p1 must be a valid index into items, or get throws.
        return key.invoke(items.get(index = p1))
    }
}
