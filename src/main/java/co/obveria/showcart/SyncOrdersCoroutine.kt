package co.obveria.showcart

// Syncs orders through the app graph.
internal suspend fun syncOrdersCoroutine() {
    // Callers launch this on their own scope; WriteReviewDestination does not await it.
    AppGraph.syncOrders()
}
