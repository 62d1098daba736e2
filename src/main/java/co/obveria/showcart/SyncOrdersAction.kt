/*
 * Exposes AppGraph.syncOrders as a suspend invoke, called as SyncOrdersAction()().
 */
package co.obveria.showcart

class SyncOrdersAction {
    suspend operator fun invoke() {
        AppGraph.syncOrders()
    }
}
