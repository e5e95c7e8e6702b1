package yo.lib.model.location

import java.io.Closeable
import java.io.File
import yo.app.StandInServer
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
        val port = StandInServer.freePort()
        process = StandInServer.start(port, "WeatherServer", emptyMap(), file.path)
        System.setProperty(HttpRequester.URL_PROPERTY, "http://127.0.0.1:$port/server")
    }

    fun write(data: String) = file.writeText(data)

    override fun close() {
        process.destroy()
        file.delete()
    }
}
