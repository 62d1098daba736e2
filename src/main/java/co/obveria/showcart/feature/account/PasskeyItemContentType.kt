package co.obveria.showcart.feature.account

// Content type of the item at an index, taken from the item's content type selector.
private fun <T> PasskeyItemContentType(
    typeFor: (T) -> String?,
    items: List<T>,
): (index: Int) -> String? =
    { index -> typeFor(items[index]) }
