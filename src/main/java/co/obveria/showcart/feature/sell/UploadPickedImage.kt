package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

// Uploads the picked bytes, appends the returned value to the photos or records the error, then clears the uploading flag.
internal suspend fun uploadPickedImage(
    client: ShowCartApi,
    auth: String,
    bytes: ByteArray,
    photos: MutableState<List<String>>,
    serverError: MutableState<String?>,
    uploading: MutableState<Boolean>,
) {
    // Success appends by assigning a new list, so observers of the state see the change; failure
    // leaves photos untouched.
    when (val upload = client.uploadImage(auth, bytes)) {
        is ApiResult.Ok -> photos.value = photos.value + upload.value
        is ApiResult.Failed -> serverError.value = upload.message
    }
    // Cleared after either outcome.
    uploading.value = false
}
