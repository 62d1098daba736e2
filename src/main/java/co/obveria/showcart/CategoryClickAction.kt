/*
 * A no-argument click callback that hands the bound category's id to onOpenCategory whenever it is
 * invoked.
 */
package co.obveria.showcart

import co.obveria.showcart.catalog.Category

internal class CategoryClickAction(
    private val onOpenCategory: (String) -> Unit,
    private val category: Category,
) : () -> Unit {
    override fun invoke() {
        onOpenCategory(category.id)
    }
}
