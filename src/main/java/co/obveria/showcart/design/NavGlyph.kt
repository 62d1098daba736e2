/*
 * Names the five navigation glyphs as constants without properties.
 */
package co.obveria.showcart.design

enum class NavGlyph {
    Home, Search, Sell, Activity, Profile,
}
