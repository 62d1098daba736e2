/*
 * Three category orderings, whose ordinals follow declaration order, with Recommended as ordinal
 * zero.
 */
package co.obveria.showcart.catalog

enum class CategorySort { Recommended, Popular, Alphabetical }
