package apiserver

import java.net.BindException

/**
 * Starts the API server replacement once per test JVM, on the port that the setting
 * tingting.server (passed by surefire) names, so that ApiUrls point at it.
 */
object LocalServer {
    private var server: ApiServer? = null

    @Synchronized
    fun start(): ApiServer? {
        if (server == null) {
            val port = System.getProperty("tingting.server")!!.substringAfterLast(':').toInt()
            try {
                server = ApiServer.start(port)
            } catch (e: IllegalStateException) {
                // Another Robolectric sandbox of this JVM started it already.
                if (e.cause !is BindException) throw e
            }
        }
        return server
    }

    /** Frees the ports for a test that serves them itself; the next start() starts anew. */
    @Synchronized
    fun stop() {
        server?.stop()
        server = null
    }
}
