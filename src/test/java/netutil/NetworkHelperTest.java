/*
 * Posts a form through NetworkHelper.postSignedRequest to a local JDK HttpServer that records the
 * body and replies with fixed JSON, after setting the static merchant key and a logged-in user's
 * token. The captured body is then split at the last "&_sign=". The part before it must list its
 * keys in sorted order, URL-encoded, with the token and the added underscore fields. The signature
 * after it must be the hex MD5 of that part plus "&key=k3y". tearDown resets the shared static key
 * and token so later tests do not inherit them.
 */
package netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenvono.pay.PaySdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountApi;
import app.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        server.stop(0);
        AccountApi.instance.token = null;
        NetworkHelper.merchantKey = "";
    }

    @Test
    public void postsSortedFormSignedWithMerchantKeyAndLoginToken() throws Exception {
        final String[] received = new String[1];
        // Port 0 asks the OS for a free port, which is read back later with
        // getAddress().getPort(); a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                bytes.write(b);
            }
            // The body goes into a one-element array because the handler lambda can only capture
            // effectively final locals.
            received[0] = bytes.toString("utf-8");
            byte[] reply = "{\"code\":1}".getBytes("utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        PaySdk.application = RuntimeEnvironment.getApplication();
        NetworkHelper.merchantKey = "k3y";
        UserInfo.parse("{\"token\":\"session-token\",\"username\":\"ann\",\"mobile\":\"\",\"avatar\":\"\",\"uid\":\"7\",\"balance\":\"0\"}");

        HashMap<String, String> params = new HashMap<>();
        params.put("username", "ann lee");
        // A space and an & test the encoding: "p&w" must arrive as p%26w, or its & would end the
        // pair early.
        params.put("password", "p&w");
        String[] reply = NetworkHelper.postSignedRequest(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api/account/login", params, null);

        assertEquals("200", reply[0]);
        assertEquals("{\"code\":1}", reply[1]);
        String body = received[0];
        int signAt = body.lastIndexOf("&_sign=");
        String signed = body.substring(0, signAt);
        List<String> keys = new ArrayList<>();
        HashMap<String, String> form = new HashMap<>();
        for (String pair : signed.split("&")) {
            // A limit of 2 keeps any '=' inside a value from splitting it again.
            String[] kv = pair.split("=", 2);
            keys.add(kv[0]);
            form.put(kv[0], URLDecoder.decode(kv[1], "utf-8"));
        }
        List<String> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        assertEquals(sorted, keys);
        assertEquals("ann lee", form.get("username"));
        assertEquals("p&w", form.get("password"));
        assertEquals("session-token", form.get("_token"));
        assertTrue(signed.contains("password=p%26w&"));
        assertTrue(keys.containsAll(Arrays.asList("_appid", "_rid", "_timestamp", "_sign_type", "_locale")));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // BigInteger(1, digest) reads the 16 digest bytes as a positive number, and %032x pads it
        // to 32 lowercase hex digits so leading zeros survive.
        String expected = String.format("%032x", new BigInteger(1, md5.digest((signed + "&key=k3y").getBytes("utf-8"))));
        assertEquals(expected, body.substring(signAt + "&_sign=".length()));
    }
}
