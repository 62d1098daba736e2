/*
 * Models an app update's states as a sealed set: idle, an available release, download progress, a
 * downloaded file ready to use, or a failure reason.
 */
package co.obveria.showcart

import co.obveria.showcart.network.ApiAppRelease
import java.io.File

internal sealed interface UpdateState {
    data object Idle : UpdateState
    data class Available(val release: ApiAppRelease) : UpdateState
    data class Downloading(val release: ApiAppRelease, val percent: Int) : UpdateState
    data class Ready(val release: ApiAppRelease, val file: File) : UpdateState
    data class Failed(val reason: String) : UpdateState
}
