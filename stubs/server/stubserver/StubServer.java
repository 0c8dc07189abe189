// Stand-in for the app's API server and MQTT broker: a small in-memory replacement written from the
// app's callers and beans. One HTTP endpoint answers every `diaoyu.*` method (GET or POST, form or
// multipart), checks the request signature, stores uploads and serves them back (and plain pages
// with a link under /web/), and a Moquette broker on 127.0.0.1 carries the pushes (chat, team chat,
// status counts, tips).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The stand-in server. {@link #start()} runs it in-process on 127.0.0.1 and returns
 * the API URL; {@link #main} runs it alone: {@code StubServer [httpPort [mqttPort]]}.
 */
public class StubServer {
    /** One API method: reads the request, returns the reply's fields (status "1" is added). */
    public interface Method {
        Map<String, Object> handle(Request r) throws ApiError;
    }

    /** A refused request: answered as {status:"0", error:message}. */
    public static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;

        public ApiError(String message) {
            super(message);
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** The parameters (query, form and multipart text merged) and file parts of one request. */
    public static class Request {
        public final Map<String, String> params;
        public final Map<String, Upload> files;

        Request(Map<String, String> params, Map<String, Upload> files) {
            this.params = params;
            this.files = files;
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The first non-empty value among the keys. */
        public String any(String... keys) {
            for (String k : keys) {
                if (!str(k).isEmpty()) return str(k);
            }
            return "";
        }

        public String need(String key) throws ApiError {
            String v = str(key);
            if (v.isEmpty()) throw new ApiError("缺少参数" + key);
            return v;
        }

        public int num(String key, int def) throws ApiError {
            String v = str(key);
            if (v.isEmpty()) return def;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误" + key);
            }
        }

        /** The acting user: the uid parameter, else the signed common field userid. */
        public String actor() {
            return any("uid", "userid");
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final Map<String, byte[]> generated = new ConcurrentHashMap<String, byte[]>();
    private HttpServer http;
    private Server broker;
    private ExecutorService pool;
    private File uploadDir;
    private String base;
    private Store store;
    private int mqttPort;

    private static StubServer running;

    /**
     * Starts the server on a free port and the broker on 1883 (the port UserService dials; system
     * property stubserver.mqttPort overrides it), both on 127.0.0.1; returns the API URL.
     */
    public static String start() throws IOException {
        return start(0, Integer.getInteger("stubserver.mqttPort", 1883));
    }

    /** As {@link #start()} with the given ports; 0 picks a free one. */
    public static synchronized String start(int httpPort, int mqttPort) throws IOException {
        for (int attempt = 0; running == null; attempt++) {
            StubServer s = new StubServer();
            try {
                s.run(httpPort == 0 ? freePort() : httpPort, mqttPort == 0 ? freePort() : mqttPort);
                running = s;
            } catch (RuntimeException | IOException e) {
                // the broker of a server stopped just before may still hold its port for a moment
                s.shutdown();
                if (attempt == 50) throw e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw new IOException(stop);
                }
            }
        }
        return running.apiUrl();
    }

    /** Stops what {@link #start()} started. */
    public static synchronized void stop() {
        if (running != null) {
            running.shutdown();
            running = null;
        }
    }

    /** The running server (after {@link #start()}), for tests to read its store. */
    public static StubServer get() {
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int mqtt = args.length > 1 ? Integer.parseInt(args[1]) : 1883;
        StubServer s = new StubServer();
        s.run(port, mqtt);
        System.out.println("API " + s.apiUrl() + "  MQTT tcp://" + host() + ":" + mqtt);
    }

    /** The loopback address it binds (127.0.0.1 unless system property stubserver.host names another). */
    public static String host() {
        return System.getProperty("stubserver.host", "127.0.0.1");
    }

    /** Starts HTTP on httpPort and the broker on mqttPort, both bound to {@link #host()}. */
    public void run(int httpPort, int mqttPort) throws IOException {
        this.mqttPort = mqttPort;
        uploadDir = Files.createTempDirectory("stubserver").toFile();
        base = "http://" + host() + ":" + httpPort + "/";
        store = new Store(this);
        Api.register(this, store);
        Properties p = new Properties();
        p.setProperty("host", host());
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("websocket_port", "disabled");
        broker = new Server();
        broker.startServer(new MemoryConfig(p));
        http = HttpServer.create(new InetSocketAddress(host(), httpPort), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public void shutdown() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (broker != null) broker.stopServer();
    }

    public String apiUrl() {
        return base + "api";
    }

    /** The server's root URL, ending in "/". */
    public String baseUrl() {
        return base;
    }

    public int mqttPort() {
        return mqttPort;
    }

    public Store store() {
        return store;
    }

    void method(String name, Method m) {
        methods.put(name, m);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f = new File(uploadDir, new File(path.substring(7)).getName());
                if (f.isFile()) {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", picture(path.substring(5)));
            } else if (path.startsWith("/qr/")) {
                send(ex, 200, "image/png", qr(path.substring(4).replace(".png", "")));
            } else if (path.startsWith("/web/")) {
                // a page for the in-app browser, linking to one more page
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(5) + "</h1><a href=\""
                    + path + "/more\">更多</a></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] json = GSON.toJson(call(ex)).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> call(HttpExchange ex) throws IOException {
        Map<String, String> params = new TreeMap<String, String>();
        Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, params, files);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
        }
        Map<String, Object> reply;
        String method = params.get("method");
        Method m = method == null ? null : methods.get(method);
        try {
            if (!signatureOk(params)) throw new ApiError("签名错误");
            if (method == null || method.isEmpty()) throw new ApiError("缺少method参数");
            if (m == null) throw new ApiError("未知的方法" + method);
            Map<String, Object> fields;
            synchronized (store) {
                fields = m.handle(new Request(params, files));
            }
            reply = new LinkedHashMap<String, Object>();
            reply.put("status", "1");
            reply.put("error", "");
            reply.putAll(fields);
        } catch (ApiError e) {
            reply = new LinkedHashMap<String, Object>();
            reply.put("status", "0");
            reply.put("error", e.getMessage());
        }
        return reply;
    }

    /**
     * The app's rule: MD5 (lower-case hex) of every key=value pair except sign, sorted by key and
     * joined with '&', followed by the appkey value.
     */
    static boolean signatureOk(Map<String, String> params) {
        String sign = params.get("sign");
        String appkey = params.get("appkey");
        if (sign == null || appkey == null) return false;
        return sign.equalsIgnoreCase(sign(params, appkey));
    }

    /** Computes the signature of params (a sign entry is skipped) with the given app key. */
    public static String sign(Map<String, String> params, String appkey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appkey);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into text fields (params) and file parts (files). */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params,
            Map<String, Upload> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = group(head, "name=\"([^\"]*)\"");
            String filename = group(head, "filename=\"([^\"]*)\"");
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Upload(filename, content));
                } else {
                    String cs = group(head, "charset=([\\w-]+)");
                    Charset charset = cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
                    params.put(name, new String(content, charset));
                }
            }
            pos = next;
        }
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0, 0, java.net.InetAddress.getByName(host()));
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    // ---------------------------------------------------------------- files and pictures

    /** Stores an upload and returns its URL; ext is used when the part's file name has none. */
    String save(Upload u, String prefix, String ext) throws IOException {
        String name = u.filename == null ? "" : new File(u.filename).getName();
        int dot = name.lastIndexOf('.');
        String suffix = dot >= 0 ? name.substring(dot).toLowerCase() : ext;
        File f = File.createTempFile(prefix, suffix, uploadDir);
        Files.write(f.toPath(), u.bytes);
        return base + "files/" + f.getName();
    }

    /** Width and height of an uploaded picture, or {0,0} when it is not one. */
    static int[] size(Upload u) {
        try {
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(u.bytes));
            if (img != null) return new int[] {img.getWidth(), img.getHeight()};
        } catch (IOException e) {
            // not a picture
        }
        return new int[] {0, 0};
    }

    /** URL of a generated picture named name, w x h pixels. */
    String picUrl(String name, int w, int h) {
        return base + "img/" + w + "x" + h + "/" + name + ".png";
    }

    /** A plain PNG for /img/WxH/name.png: a two-colour gradient picked from the name. */
    private byte[] picture(String spec) throws IOException {
        byte[] cached = generated.get(spec);
        if (cached != null) return cached;
        int w = 200, h = 200;
        Matcher m = Pattern.compile("^(\\d+)x(\\d+)/").matcher(spec);
        if (m.find()) {
            w = Math.min(1600, Math.max(1, Integer.parseInt(m.group(1))));
            h = Math.min(1600, Math.max(1, Integer.parseInt(m.group(2))));
        }
        int hash = spec.hashCode();
        Color a = Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.85f);
        Color b = Color.getHSBColor(((hash >> 8) & 0xff) / 255f, 0.55f, 0.55f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, a, w, h, b));
        g.fillRect(0, 0, w, h);
        g.dispose();
        byte[] png = png(img);
        generated.put(spec, png);
        return png;
    }

    /** The user's QR code image: it encodes {@link Store#qrText(String)}. */
    private byte[] qr(String uid) throws Exception {
        BitMatrix bits = new QRCodeWriter().encode(Store.qrText(store, uid), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bits.getWidth(); x++) {
            for (int y = 0; y < bits.getHeight(); y++) {
                img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- MQTT

    /** Publishes a JSON payload on the broker, as the real server's pushes. */
    void publish(String topic, Object payload) {
        if (broker == null) return;
        byte[] bytes = GSON.toJson(payload).getBytes(StandardCharsets.UTF_8);
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_MOST_ONCE).payload(Unpooled.copiedBuffer(bytes)).build(), "stubserver");
    }

    static Gson gson() {
        return GSON;
    }
}
