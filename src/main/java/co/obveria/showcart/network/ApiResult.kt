/*
 * Models a call outcome as either a value or a failure.
 */
package co.obveria.showcart.network

sealed interface ApiResult<out T> {
    data class Ok<T>(val value: T): ApiResult<T>
    /**
     * Typing it as ApiResult<Nothing> lets one Failed stand for any ApiResult<T>, since T is
     * covariant.
     */
    data class Failed(val message: String, val status: Int = 0): ApiResult<Nothing>
}
