/*
 * Store tab choices, each an entry holding only its display label.
 */
package co.obveria.showcart.feature.shop

enum class StoreTab(val label: String) { Shop("Shop"), Reviews("Reviews"), About("About") }
