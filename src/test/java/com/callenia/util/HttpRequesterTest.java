/*
 * Exercises HttpRequester against a loopback HttpServer that setUp starts on a free port for each
 * test. The server's handler records the raw query and body of the latest request and answers with
 * the current reply. Each test passes a main-looper Handler made by capture, then await pumps that
 * looper until the handler has stored a copy of the message, and checks what (1 on success, 0 on
 * failure) and obj. The upload test relies on setUp pointing ServerConfig.API_BASE_URL at the
 * server.
 */
package com.callenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callenia.global.ServerConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** HttpRequester's rules against a loopback HTTP server made here. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    private HttpServer server;
    private String base;
    /**
     * Volatile because the server's handler thread writes these fields and the test thread reads
     * them after await returns.
     */
    private volatile String lastQuery;
    private volatile String lastBody;
    /**
     * Starts as a JSON body with status "1"; a test may replace it before its request so the
     * server answers something else.
     */
    private volatile String reply = "{\"status\":\"1\",\"error\":\"\"}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            // ISO-8859-1 maps every byte to one char, so a binary multipart body becomes a string
            // without loss, and ASCII part names and file bytes can be found with contains.
            lastBody = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        ServerConfig.API_BASE_URL = base;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buffer.write(b, 0, n);
        return buffer.toByteArray();
    }

    /** Runs the main looper until the handler got a message. */
    private Message await(Message[] box) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; on timeout it returns null and the
        // caller's next field access fails the test.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            // Runs the tasks queued on the main looper, where the handler receives the message
            // that the background request sends.
            ShadowLooper.idleMainLooper();
        }
        return box[0];
    }

    private Handler capture(final Message[] box) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original message once handleMessage
                // returns.
                box[0] = Message.obtain(msg);
            }
        };
    }

    /**
     * Keys land in a TreeMap, so iterating gives them in the sorted order the signature check
     * rebuilds; keys stay raw, values are URL-decoded, and a pair with no '=' maps to an empty
     * string.
     */
    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new TreeMap<>();
        // An '&' inside a value travels as %26 in the raw query, so splitting on '&' keeps it
        // inside its own pair until decoding.
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    @Test
    public void signedRequestAnswersWithBodyAndCarriesAValidSignature() throws Exception {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("method", "diaoyu.users.device.get");
        map.put("note", "钓鱼 & 天气");
        Message[] box = new Message[1];
        HttpRequester.getInstance().request(activity, base, map, capture(box));

        Message msg = await(box);
        assertEquals(1, msg.what);
        assertEquals(reply, msg.obj);

        Map<String, String> sent = parse(lastQuery);
        assertEquals("diaoyu.users.device.get", sent.get("method"));
        assertEquals("钓鱼 & 天气", sent.get("note"));
        // Rebuilds the signature: every sent pair except sign, in key order, joined as key=value
        // with '&', then the appkey value appended; for pairs appkey=K and method=m the input is
        // "appkey=K&method=mK".
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : sent.entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (plain.length() > 0) plain.append('&');
            plain.append(e.getKey()).append('=').append(e.getValue());
        }
        plain.append(sent.get("appkey"));
        // Signum 1 reads the digest as positive, and %032x pads to 32 hex digits, so a digest
        // whose first byte is 0x0f still renders as "0f..." instead of losing the leading zero.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"))));
        assertEquals(md5, sent.get("sign"));
    }

    @Test
    public void failuresAnswerWhatZero() throws Exception {
        reply = "<html>not json</html>";
        Message[] box = new Message[1];
        TreeMap<String, String> map = new TreeMap<>();
        map.put("method", "diaoyu.users.login");
        HttpRequester.getInstance().request(activity, base, map, capture(box));
        assertEquals(0, await(box).what);

        server.stop(0);
        Message[] down = new Message[1];
        HttpRequester.getInstance().request(activity, base, new TreeMap<>(map), capture(down));
        assertEquals(0, await(down).what);
    }

    @Test
    public void uploadWithEmptyUrlPostsFilesAndSignedFieldsToTheApi() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("VOICE-BYTES".getBytes("UTF-8"));
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("method", "diaoyu.users.message.add");
        map.put("type", "4");
        Map<String, File> files = new HashMap<>();
        files.put("resource", file);
        Message[] box = new Message[1];
        // The overload with a file map sends multipart; the empty URL must resolve to the API base
        // set in setUp, or the server would never record the body.
        HttpRequester.getInstance().request(activity, "", map, files, capture(box));

        assertEquals(1, await(box).what);
        assertTrue(lastBody.contains("name=\"resource\""));
        assertTrue(lastBody.contains("VOICE-BYTES"));
        assertTrue(lastBody.contains("name=\"method\""));
        assertTrue(lastBody.contains("diaoyu.users.message.add"));
        assertTrue(lastBody.contains("name=\"sign\""));
    }
}
