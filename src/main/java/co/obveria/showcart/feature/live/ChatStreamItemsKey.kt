package co.obveria.showcart.feature.live

class ChatStreamItemsKey(
    private val key: (MessageUi) -> Any,
    private val items: List<MessageUi>
) : Function1<Int, Any?> {
    override operator fun invoke(p1: Int): Any? {
        // p1 must be a valid index into items, or get throws.
        return key.invoke(items.get(index = p1))
    }
}
