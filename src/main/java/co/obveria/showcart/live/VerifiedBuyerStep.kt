/*
 * Possible states of the verified-buyer flow; ordinals follow declaration order.
 */
package co.obveria.showcart.live

enum class VerifiedBuyerStep { Intro, AuthorizeHold, Authorized, SubmitId, Submitted, Pending, Failed }
