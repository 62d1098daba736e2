package co.obveria.showcart.feature.live

class ChatStreamItemsKey(
    private val key: (FeedLine) -> Any,
    private val items: List<FeedLine>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        // index must be a valid index into items, or get throws.
        return key.invoke(items.get(index = index))
    }
}
