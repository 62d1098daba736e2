package co.obveria.showcart.network

/** Follow state and follower count. */
data class ApiFollow(val following: Boolean, val followers: Int)
