package co.obveria.showcart.feature.account

// Key of the item at an index, taken from the item's key selector.
private fun <T> PasskeyItemKey(
    keyFor: (T) -> Any,
    items: List<T>,
): (index: Int) -> Any =
    { index -> keyFor(items[index]) }
