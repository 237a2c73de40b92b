/*
 * Exercises ApiClient.post against a local HTTP server. The tests check that beginOnNetWork and
 * the result callback both run on the main looper thread. They check that the server's code and
 * payload reach succeedOnResponse, and that an HTTP error or an unreachable host reaches
 * failedOnError. Before each test, setUp points ApiUrls.baseUrl at the fresh server. Each test
 * then records the callbacks as strings and compares the whole list.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvono.pay.PaySdk;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callback.BaseRequestCallback;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when baseUrl is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The path's ending picks the reply: "broken" gives status 500, "refused" gives a body
            // with code 0, and any other path gives code 1 with a data object.
            int status = path.endsWith("broken") ? 500 : 200;
            byte[] reply = (path.endsWith("refused") ? "{\"code\":0,\"msg\":\"wrong password\"}"
                    : "{\"code\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"7\"}}").getBytes("utf-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        PaySdk.application = RuntimeEnvironment.getApplication();
        ApiUrls.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void dataReachesCallbackOnMainThread() {
        send("api/account/login");
        // Only the data object, {"uid":"7"}, arrives as content, not the whole envelope.
        assertEquals("[begin main, ok 1 {\"uid\":\"7\"} main]", events.toString());
    }

    @Test
    public void serverCodeOtherThanOneCarriesMessage() {
        send("api/account/refused");
        // A server code other than 1 still arrives through succeedOnResponse, with the msg field
        // as content.
        assertEquals("[begin main, ok 0 wrong password main]", events.toString());
    }

    @Test
    public void httpErrorReachesFailedOnError() {
        send("api/account/broken");
        // An HTTP 500 status reaches failedOnError with 500 as its code.
        assertEquals("[begin main, failed 500 main]", events.toString());
    }

    @Test
    public void unreachableServerReachesFailedOnError() throws Exception {
        // Binding a port and then closing it leaves a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ApiUrls.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        send("api/account/login");
        assertEquals("[begin main, failed -1 main]", events.toString());
    }

    private void send(String path) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "ann");
        ApiClient.post(RuntimeEnvironment.getApplication(), path, params, new BaseRequestCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void beginOnNetWork() {
                events.add("begin " + thread());
            }

            @Override
            public void failedOnError(int code, String msg) {
                events.add("failed " + code + " " + thread());
            }

            @Override
            public void succeedOnResponse(int code, String content) {
                events.add("ok " + code + " " + content + " " + thread());
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Callbacks are posted to the main looper, which Robolectric only runs when it is idled.
        // The loop drains it every 10 ms until both events have arrived or 10 seconds have passed.
        while (events.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // On failure, the message shows whatever events did arrive.
        assertTrue(events.toString(), events.size() == 2);
    }

    private static String thread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "worker";
    }
}
