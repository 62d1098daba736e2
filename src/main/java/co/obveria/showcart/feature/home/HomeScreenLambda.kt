/*
 * Stores every argument of one home screen call so that call can be repeated later. The
 * constructor fixes the callbacks, data, layout values and three masks, and each invoke passes
 * them unchanged to homeScreenRestart with the Composer and Int it receives.
 */
package co.obveria.showcart.feature.home

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Holds the arguments captured for the home screen and forwards them, together with the
 * composer and the changed flags, to [homeScreenRestart].
 */
class HomeScreenLambda(
    val onSelect: Function1<String, Unit>,
    val onOpenCart: Function0<Unit>,
    val onSearch: Function1<String, Unit>,
    val onViewAll: Function0<Unit>,
    val onBack: Function0<Unit>,
    val itemCount: Int,
    val columns: Int,
    val modifier: Modifier,
    val shows: List<co.obveria.showcart.catalog.Show>,
    val expanded: Boolean,
    val selectedIds: Set<String>,
    val title: String,
    val items: List<co.obveria.showcart.catalog.CatalogItem>,
    val sectionIndex: Int,
    val onRefresh: Function0<Unit>,
    val content: Function2<Composer, Int, Unit>,
    val changedMask: Int,
    val changedMask1: Int,
    val defaultsMask: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // Argument order must match homeScreenRestart exactly, because the masks and trailing Int
        // values are positional Ints and a swap would still compile.
        return homeScreenRestart(onSelect, onOpenCart, onSearch, onViewAll, onBack, itemCount, columns, modifier, shows, expanded, selectedIds, title, items, sectionIndex, onRefresh, content, changedMask, changedMask1, defaultsMask, p1, p2)
    }
}
