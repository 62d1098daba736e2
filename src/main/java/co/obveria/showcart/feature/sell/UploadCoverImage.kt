/*
 * Uploads cover bytes, putting the returned URL in coverUrl or the failure message in serverError.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

internal suspend fun ShowCartApi.uploadCoverImage(
    auth: String,
    bytes: ByteArray,
    coverUrl: MutableState<String>,
    serverError: MutableState<String?>,
    uploading: MutableState<Boolean>,
) {
    when (val result = uploadImage(auth, bytes)) {
        is ApiResult.Ok -> coverUrl.value = result.value
        is ApiResult.Failed -> serverError.value = result.message
    }
    // Reached after either branch, so failures also clear the flag.
    uploading.value = false
}
