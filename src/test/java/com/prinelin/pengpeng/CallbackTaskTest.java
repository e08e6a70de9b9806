/*
 * Starts a local HTTP server whose handler echoes the request's query string inside a JSON body,
 * points the app's API base URL at it through a system property, and drives ApiRequests calls with
 * a recording CallbackTask. After each call, await runs the main looper until a callback has set
 * result, so each check covers both the text delivered and the thread it arrived on. The shared
 * code field switches the same handler from 200 to 500 answers. Stopping the server covers the
 * case where nothing answers.
 */
package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.net.ApiRequests;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpClient answers reach the screens' callbacks on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class CallbackTaskTest {

    /**
     * Holds the callback's outcome and is also await's stop condition, so it must be reset to null
     * before each call or await returns at once.
     */
    private String result;
    private Thread thread;
    /**
     * Read by the server handler on its own thread for every exchange, so changing it switches
     * later answers to that status.
     */
    private int code = 200;

    @Test
    public void answerAndFailureReachTheCallbackOnTheMainThread() throws Exception {
        // Port 0 makes the system pick a free port, which is read back from getAddress when the
        // URL property is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body echoes the query, so the first assertion proves the phone number and send
            // type reached the server as parameters.
            byte[] body = ("{\"status\":\"200\",\"data\":\"" + exchange.getRequestURI().getQuery() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("pengpeng.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ApiRequests.sendSms("13800000000", "1", recorder());
            await();
            assertEquals("{\"status\":\"200\",\"data\":\"mobilePhone=13800000000&sendType=1\"}", result);
            assertSame(Looper.getMainLooper().getThread(), thread);

            // 服务器出错 (如 500) 时的应答体不是数据: 请求和上传都算失败
            code = 500;
            result = null;
            ApiRequests.sendSms("13800000000", "1", recorder());
            await();
            assertEquals("failure 1001", result);
            result = null;
            File picture = File.createTempFile("upload", ".png");
            ApiRequests.uploadImages(picture, recorder());
            await();
            assertEquals("failure 1001", result);
        } finally {
            server.stop(0);
        }

        // The server is stopped here, so the connection is refused; the failure code must still
        // come back through the main looper's thread.
        result = null;
        ApiRequests.sendSms("13800000000", "1", recorder());
        await();
        assertEquals("failure 1001", result);
        assertSame(Looper.getMainLooper().getThread(), thread);
    }

    private CallbackTask<String> recorder() {
        return new CallbackTask<String>() {
            @Override
            public void onSuccess(String body) {
                result = body;
                thread = Thread.currentThread();
            }

            @Override
            public void onFailure(String code) {
                result = "failure " + code;
                thread = Thread.currentThread();
            }
        };
    }

    private void await() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, ending as soon as a callback sets result;
        // idling the main looper runs any callback posted to it.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
