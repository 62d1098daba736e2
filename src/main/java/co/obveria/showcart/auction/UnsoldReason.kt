/*
 * Two reasons an auction can end without a sale.
 */
package co.obveria.showcart.auction

enum class UnsoldReason { NoBids, ReserveNotMet }
