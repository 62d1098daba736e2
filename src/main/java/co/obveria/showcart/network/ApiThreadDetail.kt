package co.obveria.showcart.network

/** A thread with its message list. */
data class ApiThreadDetail(
    val thread: ApiThread,
    val messages: List<ApiMessage>,
)
