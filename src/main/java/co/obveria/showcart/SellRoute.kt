package co.obveria.showcart

import kotlinx.serialization.Serializable

// ── Sell / Seller ─────────────────────────────────────────────────────────────
@Serializable
data object SellRoute
