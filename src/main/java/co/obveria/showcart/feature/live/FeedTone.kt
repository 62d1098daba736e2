/*
 * Lists the four tone values that each FeedLine carries with its text.
 */
package co.obveria.showcart.feature.live

enum class FeedTone { Normal, Live, Reward, System }
