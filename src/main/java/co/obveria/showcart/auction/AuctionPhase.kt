/*
 * Lists an auction's three phases; ordinals run Idle, Running, Settled.
 */
package co.obveria.showcart.auction

enum class AuctionPhase {
    Idle,

    Running,

    Settled,
}
