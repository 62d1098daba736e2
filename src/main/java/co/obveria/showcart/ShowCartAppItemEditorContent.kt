/*
 * Shows the item editor for an ItemEditorRoute entry, passing AppGraph's api and token. Saving or
 * deleting calls AppGraph.sellerChanged() before popping the stack, while plain back only pops it.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.sell.ItemEditorScreen

/** Item editor; a blank item id opens the form for a new item. */
class ShowCartAppItemEditorContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val route = entry.toRoute<ItemEditorRoute>()
        // ifBlank also maps whitespace-only ids such as " " to null. The default category is the
        // account's first interest, or "sneakers" when there is no account or the interest list is
        // empty.
        ItemEditorScreen(
            api = AppGraph.api,
            token = AppGraph.authToken,
            itemId = route.itemId.ifBlank { null },
            onBack = { nav.popBackStack() },
            onSaved = {
                AppGraph.sellerChanged()
                nav.popBackStack()
            },
            onDeleted = { AppGraph.sellerChanged(); nav.popBackStack() },
            defaultCategoryId = AppGraph.apiAccount?.interests?.firstOrNull() ?: "sneakers",
        )
    }
}
