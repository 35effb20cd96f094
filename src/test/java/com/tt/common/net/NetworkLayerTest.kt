/*
 * Sends requests through ApiClient to a local HttpServer whose four paths answer with a success
 * body, a server error body, an HTTP 500 and a non-JSON body. Each handler stores the decoded
 * query string of the latest request in query, which the tests read to check the parameters
 * RequestEntity adds and the MD5 sign over them. request runs the whole chain and waits up to 10
 * seconds. failure takes the chain's single error as an ApiException, so the tests can compare the
 * codes that ApiExceptionHandler gives each kind of failure.
 */
package com.tt.common.net

import com.sun.net.httpserver.HttpServer
import com.tt.common.CommonEnvironment
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiConfig
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerException
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.user.UserSession
import io.reactivex.Flowable
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.io.IOException
import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * Requests go as the repositories send them: ApiClient, RequestEntity's url and paramsMap,
 * map(ServerResultFunction()) and onErrorResumeNext(ErrorHandlingTransformer()).
 */
@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {
    interface TestApi {
        @POST
        fun call(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<Map<String, String>>>
    }

    private lateinit var server: HttpServer
    /**
     * Overwritten by every handler call, so it holds only the most recent request's parameters.
     */
    private var query = emptyMap<String, String>()

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        mapOf("/ok" to (200 to """{"errno":0,"data":{"name":"news"}}"""),
                "/fail" to (200 to """{"errno":40002,"error":"too often"}"""),
                "/http" to (500 to "oops"), "/json" to (200 to "not json")).forEach { (path, reply) ->
            server.createContext(path) { exchange ->
                query = exchange.requestURI.rawQuery.split("&").associate {
                    // A pair without "=" maps to itself, since substringAfter then returns the
                    // whole string; "apt=" gives an empty value.
                    it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
                }
                val body = reply.second.toByteArray()
                exchange.sendResponseHeaders(reply.first, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
        server.start()
    }

    @After
    fun tearDown() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun request(url: String) = ApiClient.create(TestApi::class.java)
            .call(url, RequestEntity(url).addParam("h_album_id", "7").addParam("apt", null).paramsMap)
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .test().awaitDone(10, TimeUnit.SECONDS)

    private fun failure(url: String) = request(url).errors().single() as ApiException

    /**
     * Lowercase hex padded to 32 digits, so digests that start with zero bytes keep their length.
     */
    private fun md5(text: String) =
            "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    @Test
    fun signedRequestBringsBackItsData() {
        // The key set here must come back as session_key in the query.
        UserSession.login("key-1")
        request(url("/ok")).assertValue { it.data["name"] == "news" }
        assertEquals("7", query["h_album_id"])
        assertEquals("", query["apt"])
        assertEquals("key-1", query["session_key"])
        assertEquals("android", query["client"])
        assertEquals(CommonEnvironment.getVersion(), query["version"])
        assertEquals(ApiConfig.accessKey, query["access_key"])
        assertTrue(query.containsKey("channel") && query.containsKey("time"))
        // Rebuilds the signed text: every parameter but sign, sorted by key and joined as
        // key=value with "&", then the secret key appended. For example, a=1 and b=2 give
        // "a=1&b=2" followed by the secret.
        val signed = (query - "sign").toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        assertEquals(md5(signed + ApiConfig.secretKey), query["sign"])
    }

    @Test
    fun serverErrorReachesCallersWithItsErrnoAndText() {
        val e = failure(url("/fail"))
        // The body's errno and error become the exception's code and message.
        assertEquals(40002, e.code)
        assertEquals("too often", e.message)
        assertTrue(e.cause is ServerException)
    }

    @Test
    fun transportFailuresGetTheirCodes() {
        assertEquals(ApiExceptionHandler.HTTP_ERROR, failure(url("/http")).code)
        assertEquals(ApiExceptionHandler.PARSE_ERROR, failure(url("/json")).code)
        // Binding and closing a socket yields a port with nothing listening, so the connect fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(ApiExceptionHandler.NETWORK_ERROR, failure("http://127.0.0.1:$closedPort/x").code)
        // An exception of a kind the handler does not know maps to UNKNOWN_ERROR.
        assertEquals(ApiExceptionHandler.UNKNOWN_ERROR, ApiExceptionHandler.handle(IllegalStateException()).code)
        // ApiExceptionHandler also works as a Flowable transformer, turning an IOException into a
        // NETWORK_ERROR that carries a message.
        Flowable.error<Response<Any>>(IOException()).compose(ApiExceptionHandler()).test()
                .assertError { it is ApiException && it.code == ApiExceptionHandler.NETWORK_ERROR && it.message!!.isNotEmpty() }
    }

    @Test
    fun logoutDropsTheSessionKeyAndCookies() {
        UserSession.login("key-1")
        // Added to the running server; each call records the Cookie header that was sent and sets
        // sid=abc.
        server.createContext("/cookie") { exchange ->
            query = mapOf("cookie" to (exchange.requestHeaders.getFirst("Cookie") ?: ""))
            exchange.responseHeaders.add("Set-Cookie", "sid=abc")
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write("{\"errno\":0}".toByteArray()) }
        }
        request(url("/cookie"))
        // The second request shows that the cookie from the first reply was stored and sent back.
        request(url("/cookie"))
        assertEquals("sid=abc", query["cookie"])
        UserSession.logout()
        request(url("/cookie"))
        // After logout no cookie is sent, even though the second reply set it again.
        assertEquals("", query["cookie"])
        // Without a session, RequestEntity puts an empty session_key rather than leaving the key
        // out.
        assertEquals("", RequestEntity("u").paramsMap["session_key"])
        UserSession.login("key-2")
        assertEquals("key-2", RequestEntity("u").paramsMap["session_key"])
    }
}
