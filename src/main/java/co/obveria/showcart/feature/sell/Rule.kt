package co.obveria.showcart.feature.sell

/** The rules a seller account is held to, one entry each. */
internal enum class Rule { Fees, Shipping, Honour, Integrity, Teens }
