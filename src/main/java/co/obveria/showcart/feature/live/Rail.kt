/*
 * Enumerates the five entries of the live-show rail as fixed constants.
 */
package co.obveria.showcart.feature.live

enum class Rail { More, Boost, Clip, Share, Wallet }
