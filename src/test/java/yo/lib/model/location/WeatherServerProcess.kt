package yo.lib.model.location

import android.os.Looper
import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf
import yo.host.model.server.api.http.HttpRequester

/**
 * Runs stubs/servers/WeatherServer.java on a free port, serving the given data, and points the
 * app's server setting at it.
 */
class WeatherServerProcess(data: String) : Closeable {
    private val file = File.createTempFile("weather", ".txt")
    private val process: Process

    init {
        write(data)
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/servers/WeatherServer.java", "$port", file.path).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader()
        var line = out.readLine()
        while (line != null && !line.startsWith("listening")) line = out.readLine()
        checkNotNull(line) { "server did not start" }
        thread(isDaemon = true) { out.forEachLine { println("  server: $it") } }
        System.setProperty(HttpRequester.URL_PROPERTY, "http://127.0.0.1:$port/server")
    }

    fun write(data: String) = file.writeText(data)

    override fun close() {
        process.destroy()
        file.delete()
    }

    companion object {
        /**
         * Runs the main looper until done, for at most 10 seconds.
         */
        fun await(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }
    }
}
