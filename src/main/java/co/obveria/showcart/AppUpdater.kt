package co.obveria.showcart

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import co.obveria.showcart.network.ApiAppRelease
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Checks the server for a newer release, downloads its APK and hands it to Android's package installer. */
internal object AppUpdater {
    private val _state = MutableStateFlow<UpdateState>(UpdateState.Idle)
    val state: StateFlow<UpdateState> = _state.asStateFlow()

    /** The build installed on this device (the manifest's versionCode). */
    private var installed = 69

    /** Shows a release newer than [installedVersion]; anything else leaves the banner idle. */
    suspend fun check(installedVersion: Int) {
        installed = installedVersion
        obtainLatest()
    }

    /** The server's release when it is newer than the installed build (and offers it), else null. */
    suspend fun obtainLatest(): ApiAppRelease? {
        val release = AppGraph.api?.appVersion()?.valueOrNull()?.takeIf { it.versionCode > installed } ?: return null
        if (_state.value is UpdateState.Idle || _state.value is UpdateState.Failed) _state.value = UpdateState.Available(release)
        return release
    }

    fun dismiss() {
        _state.value = UpdateState.Idle
    }

    fun downloadVerified(context: Context, scope: CoroutineScope, release: ApiAppRelease, readToken: suspend () -> String?) {
        scope.launch { download(context, release, readToken()) }
    }

    /** Downloads the release's APK into the cache, reporting progress; Ready once the whole file is there. */
    suspend fun download(context: Context, release: ApiAppRelease, token: String? = AppGraph.authToken) {
        _state.value = UpdateState.Downloading(release, 0)
        _state.value = withContext(Dispatchers.IO) {
            runCatching {
                val file = File(context.cacheDir, "showcart-${release.versionCode}.apk")
                val connection = URL(release.url).openConnection() as HttpURLConnection
                token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                if (connection.responseCode !in 200..299) error("Server said ${connection.responseCode}")
                val total = connection.contentLengthLong.takeIf { it > 0 } ?: release.sizeBytes
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        var done = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            if (total > 0) _state.value = UpdateState.Downloading(release, (done * 100 / total).toInt())
                        }
                    }
                }
                UpdateState.Ready(release, file) as UpdateState
            }.getOrElse { UpdateState.Failed(it.message ?: "Download failed") }
        }
    }

    /** Streams the APK into a package installer session and commits it; Android then asks the user to confirm. */
    fun install(context: Context, file: File) {
        val installer = context.packageManager.packageInstaller
        val id = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
        installer.openSession(id).use { session ->
            file.inputStream().use { input -> session.openWrite("showcart.apk", 0, file.length()).use { input.copyTo(it); session.fsync(it) } }
            val intent = PendingIntent.getBroadcast(context, id, Intent("co.obveria.showcart.INSTALLED").setPackage(context.packageName), PendingIntent.FLAG_MUTABLE)
            session.commit(intent.intentSender)
        }
    }
}
