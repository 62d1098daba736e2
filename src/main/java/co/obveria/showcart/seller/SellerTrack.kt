package co.obveria.showcart.seller

/**
 * Which seller surface the creator is applying for: live selling or the
 * marketplace.
 */
enum class SellerTrack { Live, Marketplace }
