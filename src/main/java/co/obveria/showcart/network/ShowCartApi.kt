package co.obveria.showcart.network

// ───────── helpers ─────────

/** Run [block] on success and return the result unchanged. */
fun <T : Any> ApiResult<T>.onOk(block: (T) -> Unit): ApiResult<T> {
    // Non-Ok results skip block yet pass through, so calls chain.
    if (this is ApiResult.Ok) block(value)
    return this
}

/** The value on success, else null. */
fun <T : Any> ApiResult<T>.valueOrNull(): T? =
    (this as? ApiResult.Ok)?.value
