/*
 * Shows one category's shop for a navigation destination. The typed route supplies the category
 * id, and AppGraph supplies the api and token. Each screen action becomes a navigate or a pop on
 * the shared controller.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.shop.CategoryShopScreen
import co.obveria.showcart.network.ApiBadges

// CategoryShopScreen: one category, with the cart badge count.
internal class CategoryShopComposable(
    private val badges: ApiBadges,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        // Decodes the category id stored in this back stack entry's typed route.
        val r = e.toRoute<CategoryRoute>()
        val api = AppGraph.api
        val token = AppGraph.authToken
        val cat = r.categoryId
        val cart = badges.cart
        // Keying on nav keeps these callbacks the same instances across recompositions, and the
        // declared type drops popBackStack's Boolean result.
        val back: () -> Unit = remember(nav) { { nav.popBackStack() } }
        val openListing = remember(nav) { { id: String -> nav.navigate(ListingRoute(id)) } }
        val openLive = remember(nav) { { id: String -> nav.navigate(LiveRoute(id)) } }
        val openCart = remember(nav) { { nav.navigate(CartRoute) } }
        val openSearch = remember(nav) { { nav.navigate(SearchQueryRoute) } }
        CategoryShopScreen(
            api, token, cat, cart, back, openListing, openLive, openCart,
            openSearch
        )
    }
}
