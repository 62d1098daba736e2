package co.obveria.showcart

// Coroutine body that pulls order state through the app graph.
suspend fun syncOrders() {
    // Suspends until AppGraph finishes; anything it throws reaches the caller.
    co.obveria.showcart.AppGraph.syncOrders()
}
