package com.tt.common.websocket

import apiserver.LocalServer
import com.dalravik.tingting.ui.activity.await
import com.tt.common.CommonEnvironment
import org.java_websocket.WebSocket
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ClientHandshake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * The manager connects to the websocket host that the setting tingting.server points at
 * (its port + 1), pings every 30 s and reconnects by itself when the connection drops.
 */
@RunWith(RobolectricTestRunner::class)
class WebSocketManagerTest {
    private val port = System.getProperty("tingting.server")!!.substringAfterLast(':').toInt() + 1
    private val opens = AtomicInteger()
    private val pings = AtomicInteger()

    private fun startServer() = object : WebSocketServer(InetSocketAddress("127.0.0.1", port)) {
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) { opens.incrementAndGet() }
        override fun onWebsocketPing(conn: WebSocket, f: Framedata) {
            pings.incrementAndGet()
            super.onWebsocketPing(conn, f)
        }
        override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {}
        override fun onMessage(conn: WebSocket, message: String) {}
        override fun onError(conn: WebSocket?, ex: Exception) {}
        override fun onStart() {}
    }.apply { isReuseAddr = true; start() }

    /** The shared wait, the main looper's clock running in steps of [step] ms, until [done]. */
    private fun runUntil(step: Long = 100, done: () -> Boolean) = await(Duration.ofMillis(step)) { Unit.takeIf { done() } }

    @Test
    fun pingsWhileOpenAndReconnectsAfterTheServerDrops() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        LocalServer.stop()
        var server = startServer()
        val manager = WebSocketManager.getInstance()
        runUntil { pings.get() >= 1 }
        assertEquals(1, opens.get())
        assertEquals(1, pings.get())
        // a second a round, so that the ping sent at 30 s arrives before the next is due
        runUntil(step = 1000) { pings.get() >= 2 }
        assertEquals(2, pings.get())

        server.stop(1000)
        server = startServer()
        runUntil(step = 1000) { opens.get() >= 2 }
        assertTrue("reconnected", opens.get() >= 2)
        manager.send("hello")
        server.stop(1000)
    }
}
