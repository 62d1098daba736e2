/*
 * Shows the categories screen as a navigation destination. Taps on a category, seller or listing
 * navigate to the matching route, and the tapped string is the route argument.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class CategoriesDestination(private val nav: NavHostController) {
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry,
        ) {
            // Each callback is remembered with nav as its key, so the lambdas keep their identity
            // across recompositions and are rebuilt only when the controller changes.
            val onCategoryClick = remember(nav) { { cat: String -> nav.navigate(CategoryRoute(cat)) } }
            val onSellerClick = remember(nav) { { handle: String -> nav.navigate(SellerRoute(handle)) } }
            val onListingClick = remember(nav) { { id: String -> nav.navigate(ListingRoute(id)) } }
            CategoriesScreen(onCategoryClick, onSellerClick, onListingClick)
        }
    }
