package startapp

import apiserver.ApiServer
import org.junit.runner.JUnitCore
import java.net.BindException
import java.net.ServerSocket
import kotlin.system.exitProcess

/**
 * The README's start command: starts the API server replacement on this machine, points the app at
 * it and runs [Drive] under Robolectric, which launches the manifest's launcher activity and takes
 * the user's steps (from the file named by -Dstart.steps, else from standard input).
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val port = System.getProperty("tingting.server")?.takeIf { it.isNotEmpty() }?.substringAfterLast(':')?.toInt()
                ?: ServerSocket(0).use { it.localPort }
        System.setProperty("tingting.server", "127.0.0.1:$port")
        // Real pixels for the screenshots, where Robolectric's native graphics run (Linux x86-64,
        // macOS, Windows); elsewhere Sketch draws them.
        val arch = System.getProperty("os.arch")
        val linux = System.getProperty("os.name").lowercase().startsWith("linux")
        // -Dstart.graphics=LEGACY asks for the sketches everywhere.
        if (System.getProperty("robolectric.graphicsMode").isNullOrEmpty()) {
            if (!(linux && arch != "amd64" && arch != "x86_64")) System.setProperty("robolectric.graphicsMode", "NATIVE")
            else System.clearProperty("robolectric.graphicsMode")
        }
        val server = try {
            ApiServer.start(port)
        } catch (e: IllegalStateException) {
            // One is running on that port already: the app uses it.
            if (e.cause !is BindException) throw e
            null
        }
        println("API server replacement: http://127.0.0.1:$port")
        val result = JUnitCore().run(Drive::class.java)
        result.failures.forEach { println(it.trace) }
        server?.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
