/*
 * Runs EntityRequest.postEntityWithJsonAndLoader against a local HttpServer whose answer depends
 * on the path. Every LoadingView and JsonCallback call is recorded in order. The server keeps the
 * last request body in received, so the posted JSON can be checked. Each post waits for "finish"
 * before returning, so posts never overlap, and a closed port covers a connection that fails.
 */
package com.garmeria.vender.user.rules;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingView;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.ScoreAwardEntity;
import com.garmeria.vender.user.testing.Waits;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** EntityRequest's paths: what the JsonCallback and the LoadingView are told. */
@RunWith(RobolectricTestRunner.class)
public class EntityRequestRulesTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread.
     */
    private volatile String received;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes Scanner return the whole body as one token.
            received = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            String path = exchange.getRequestURI().getPath();
            // Every path answers HTTP 200: /ok with code 0 and data, /err with a nonzero code,
            // /shape with data of the wrong type, and any other path with an HTML body.
            String body = path.equals("/ok") ? "{\"code\":0,\"msg\":\"\",\"data\":{\"addScore\":5,\"totScore\":105}}"
                    : path.equals("/err") ? "{\"code\":7,\"msg\":\"积分不足\"}"
                    : path.equals("/shape") ? "{\"code\":0,\"msg\":\"ok\",\"data\":\"oops\"}" : "<html>502</html>";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Loader and callback calls share one list, so their interleaving is asserted, not just their
     * presence.
     */
    private List<String> post(String url) {
        final List<String> events = new ArrayList<>();
        LoadingView loader = new LoadingView() {
            public void showLoading() { events.add("show"); }
            public void finishLoading() { events.add("finish"); }
            public void cancelLoading() { events.add("cancel"); }
            public void hideLoading() { events.add("hide"); }
        };
        JsonCallback<ScoreAwardEntity> callback = new JsonCallback<ScoreAwardEntity>() {
            public void onStart() { events.add("onStart"); }
            public void onSuccess(ScoreAwardEntity e) { events.add("onSuccess " + e.data.addScore + "/" + e.data.totScore); }
            public void onResult(boolean ok) { events.add("onResult " + ok); }
            public void onResult(boolean ok, int code) { events.add("onResult " + ok + " " + code); }
            public void onError(int code, String msg, Throwable e) { events.add("onError " + code + " " + msg + " " + (e != null)); }
            public void onHttpError(int http, int code, String msg, Throwable e) { events.add("onHttpError " + http + " " + code + " " + (e instanceof IOException)); }
        };
        JSONObject json = new JSONObject();
        json.put("session", "s1");
        EntityRequest.postEntityWithJsonAndLoader(url, json, ScoreAwardEntity.class, loader, callback);
        // The request finishes after the call returns; finishLoading comes last on every path, so
        // it marks the end.
        Waits.until(url + " finished", () -> events.contains("finish"));
        return events;
    }

    @Test
    public void callbackAndLoaderFollowTheServersAnswer() {
        // Success ends with cancelLoading and a server error with hideLoading; both onResult forms
        // follow, the second carrying the server code.
        assertEquals(Arrays.asList("onStart", "show", "onSuccess 5/105", "cancel", "onResult true", "onResult true 0", "finish"),
                post(base + "/ok"));
        assertEquals("{\"session\":\"s1\"}", received);
        assertEquals(Arrays.asList("onStart", "show", "onError 7 积分不足 false", "hide", "onResult false", "onResult false 7", "finish"),
                post(base + "/err"));
        // A non-JSON body gives code -1, no message and a throwable. A mistyped data field gives
        // code 0 with the server's message, and the loader is cancelled as on success.
        assertEquals(Arrays.asList("onStart", "show", "onError -1 null true", "hide", "onResult false", "onResult false -1", "finish"),
                post(base + "/garbage"));
        assertEquals(Arrays.asList("onStart", "show", "onError 0 ok false", "cancel", "onResult false", "onResult false 0", "finish"),
                post(base + "/shape"));
    }

    @Test
    public void connectionFailureReachesOnHttpError() throws IOException {
        // The socket is bound and closed at once, leaving a port with nothing listening.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection reaches onHttpError with HTTP status 0, code -1 and an IOException,
        // then takes the same loader and result path as a bad body.
        assertEquals(Arrays.asList("onStart", "show", "onHttpError 0 -1 true", "hide", "onResult false", "onResult false -1", "finish"),
                post("http://127.0.0.1:" + closedPort + "/ok"));
    }
}
