package co.obveria.showcart.feature.shop

// Default content type for the message items: none.
val ChatScreenItemsNoContentType = { _: Any? -> null }
