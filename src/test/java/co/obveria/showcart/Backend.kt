package co.obveria.showcart

import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * The backend replacement (stubs/backend) for tests: started once per JVM as a child process on a free port,
 * with the system property showcart.server (read by AppGraph.serverBaseUrl) pointing at it. A showcart.server
 * already set (by a run outside, or by this object in another Robolectric sandbox) is used as it is.
 */
object Backend {
    val baseUrl: String by lazy { System.getProperty("showcart.server") ?: launch() }

    fun start() { baseUrl }

    private fun launch(): String {
        val port = ServerSocket(0).use { it.localPort }
        // Without android-all: Ktor takes android.os.Build on the class path for a device.
        val classPath = (System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path"))
            .split(File.pathSeparator).filterNot { "android-all" in it }.joinToString(File.pathSeparator)
        val process = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path, "-cp", classPath,
            "co.obveria.showcart.stub.ShowCartBackendKt", port.toString(),
        ).redirectErrorStream(true).redirectOutput(File("target/backend.log")).start()
        // Its stdin stays open until this JVM goes; destroy() also covers an orderly shutdown.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val url = "http://127.0.0.1:$port/showcart"
        val deadline = System.currentTimeMillis() + 30_000
        while (runCatching { (URL("$url/api/app/version").openConnection() as HttpURLConnection).responseCode }.getOrNull() != 200) {
            check(process.isAlive && System.currentTimeMillis() < deadline) { "The backend didn't start; see target/backend.log" }
            Thread.sleep(100)
        }
        System.setProperty("showcart.server", url)
        return url
    }
}
