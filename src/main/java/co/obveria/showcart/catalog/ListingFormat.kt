/*
 * Lists the three ways a listing can be sold.
 */
package co.obveria.showcart.catalog

enum class ListingFormat { BuyNow, Auction, MakeOffer }
