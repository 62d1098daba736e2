package co.obveria.showcart.seller

/**
 * Where a verification attempt stands.
 */
enum class IdentityState { Unstarted, Pending, Verified, Failed }
