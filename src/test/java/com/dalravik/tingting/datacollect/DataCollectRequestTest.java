package com.dalravik.tingting.datacollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalravik.tingting.core.AppUrls;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.util.HttpClient2;
import com.dalravik.tingting.util.ScreenUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.tt.common.CommonEnvironment;
import com.tt.common.utils.AppInfoUtils;
import com.tt.common.utils.HashUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app store's data collection: the request is signed over the path of its track and the
 * client's fields, posted as JSON with its exposed fields only, and the reply read back; a server
 * error gives no reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectRequestTest {

    private HttpServer server;
    private final AtomicReference<String> body = new AtomicReference<>();
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        CommonEnvironment.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", exchange -> {
            body.set(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            byte[] reply = "{\"data\":{\"succ\":\"ok\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    @Test
    public void postsTheSignedRequestAndReadsTheReply() {
        DataCollectRequest request = new DataCollectRequest(AppUrls.baseUrl + "store/apps");
        String version = "v_" + AppInfoUtils.getVersionName(RuntimeEnvironment.getApplication());
        String expectedHash = HashUtils.hash("store/apps#" + ScreenUtils.getClient() + "#android#51#0#" + version
                + "#YOUR_HASH_SALT");

        SuccessResponse reply = (SuccessResponse) HttpClient2.doRequest(url(), request, SuccessResponse.class);

        assertEquals("ok", reply.data.succ);
        JsonObject sent = JsonParser.parseString(body.get()).getAsJsonObject();
        assertEquals(6, sent.size());
        assertEquals(expectedHash, sent.get("hash").getAsString());
        assertEquals("android", sent.get("client_platform").getAsString());
        assertEquals(version, sent.get("version").getAsString());
    }

    @Test
    public void aServerErrorGivesNoReply() {
        status = 500;
        assertNull(HttpClient2.doRequest(url(), new DataCollectRequest(AppUrls.baseUrl + "x"), SuccessResponse.class));
    }
}
