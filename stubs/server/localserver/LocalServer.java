// Local replacement for the app's backend servers (the *.example hosts, which cannot be reached): a plain JDK
// HTTPS server on 127.0.0.1:443. stubs/hosts maps every backend host to loopback; the build makes its certificate.
// Run alone: java stubs/server/localserver/LocalServer.java [stubs/server/server.properties]; tests start it in-process.

package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalServer {
    /** The key the app's token request is encoded with (TokenStore.encodeParam). */
    private static final String TOKEN_KEY = "TOKEN_KEY_PLACEHOLDER";

    private final Properties config;
    private final HttpsServer server;
    /** Tokens handed out by /ai/token; the other posts must carry one of them. */
    public final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    /** "path token=<cookie token> list=<list>" of every post, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private long trafficBytes;

    private LocalServer(Properties config) throws Exception {
        this.config = config;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = config.getProperty("keystore.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(config.getProperty("keystore", "target/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.parseInt(config.getProperty("port", "443"));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public static LocalServer start(Properties config) throws Exception {
        LocalServer local = new LocalServer(config);
        local.server.start();
        return local;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/server/server.properties")) {
            config.load(in);
        }
        start(config);
        System.out.println("LocalServer listening on 127.0.0.1:" + config.getProperty("port", "443"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                sendDownload(exchange);
                return;
            }
            Map<String, String> form = parseForm(exchange);
            String path = exchange.getRequestURI().getPath();
            String token = cookieToken(exchange);
            requests.add(path + " token=" + token + " list=" + form.get("list"));
            switch (path) {
                case "/update":
                    boolean current = config.getProperty("apk.hash", "").equalsIgnoreCase(form.get("hash"));
                    sendJson(exchange, notice(current ? "0" : "1", config.getProperty("update.url", ""),
                            config.getProperty("update.msg", "")));
                    return;
                case "/rate":
                    long before = parseLong(form.get("before")), after = parseLong(form.get("after"));
                    long freed = before - after;
                    String msg = String.format(config.getProperty("rate.msg", "%d MB freed"), freed / (1024 * 1024));
                    sendJson(exchange, notice(freed > 0 ? "1" : "0", config.getProperty("rate.url", ""), msg));
                    return;
                case "/ai/token":
                    String deviceJson = decodeToken(form.get("GetToken"));
                    if (deviceJson == null || !deviceJson.contains("\"TimeStamp\"")) {
                        sendJson(exchange, "{\"status\":0,\"info\":\"bad request\"}");
                        return;
                    }
                    String issued = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(issued);
                    sendJson(exchange, "{\"status\":1,\"info\":\"" + issued + "\"}");
                    return;
                default:
                    break;
            }
            if (token == null || !tokens.contains(token)) {
                send(exchange, 403, "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (path) {
                case "/ai/cert":
                    // list=<signatureMd5>@<pkg>|... ; answer keyed "<signatureMd5>@<pkg>"
                    sendJson(exchange, verdicts(form.get("list"), 2, "cert"));
                    return;
                case "/ai/scan":
                    // list=<fileMd5>@<signatureMd5>@<pkg>|... ; answer keyed "<fileMd5>"
                    sendJson(exchange, verdicts(form.get("list"), 1, "md5"));
                    return;
                case "/cloud/scan":
                case "/cloud/apps":
                    sendJson(exchange, "{\"status\":1}");
                    return;
                default:
                    send(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The speed-test downloads: a body of the configured size, at most speedtest.bytes_per_second fast when that
     * is set. Where traffic.file is set, each chunk sent is first added to a per-uid byte count written there in
     * the kernel's xt_qtaguid stats format (the host has no such counters; the bandwidth sampler reads them).
     */
    private void sendDownload(HttpExchange exchange) throws IOException {
        int size = Integer.parseInt(config.getProperty("speedtest.bytes", "262144"));
        long rate = Long.parseLong(config.getProperty("speedtest.bytes_per_second", "0"));
        byte[] chunk = new byte[8192];
        Arrays.fill(chunk, (byte) 'x');
        long start = System.nanoTime();
        exchange.sendResponseHeaders(200, size);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < size; ) {
                int length = Math.min(chunk.length, size - sent);
                countTraffic(length);
                out.write(chunk, 0, length);
                sent += length;
                if (rate > 0) {
                    long due = start + sent * 1000000000L / rate;
                    long wait = due - System.nanoTime();
                    if (wait > 0) {
                        Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized void countTraffic(int length) throws IOException {
        String file = config.getProperty("traffic.file");
        if (file == null) {
            return;
        }
        trafficBytes += length;
        java.nio.file.Path path = java.nio.file.Paths.get(file);
        java.nio.file.Path next = java.nio.file.Paths.get(file + ".next");
        java.nio.file.Files.write(next, ("idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes\n"
                + "2 wlan0 0x0 " + config.getProperty("traffic.uid", "0") + " 0 " + trafficBytes + " 0 0\n")
                .getBytes(StandardCharsets.US_ASCII));
        java.nio.file.Files.move(next, path, java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    }

    /** Keys of the list's entries (their first `parts` fields) with the verdict configured for them. */
    private String verdicts(String list, int parts, String kind) {
        Set<String> black = configured("cloud.black." + kind), white = configured("cloud.white." + kind);
        StringBuilder json = new StringBuilder("{");
        for (String entry : list == null ? new String[0] : list.split("\\|")) {
            String[] fields = entry.split("@");
            if (fields.length < parts || fields[0].isEmpty()) {
                continue;
            }
            String key = (parts == 2 ? fields[0] + "@" + fields[1] : fields[0]).toLowerCase();
            String verdict = black.contains(key) ? "black" : white.contains(key) ? "white" : null;
            if (verdict != null) {
                json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":\"").append(verdict).append('"');
            }
        }
        return json.append('}').toString();
    }

    private Set<String> configured(String key) {
        Set<String> set = new HashSet<>();
        for (String value : config.getProperty(key, "").toLowerCase().split(",")) {
            if (!value.trim().isEmpty()) {
                set.add(value.trim());
            }
        }
        return set;
    }

    /** Undoes the token request's encoding: XOR with the key's MD5 hex, then each pair (key byte, key ^ data). */
    static String decodeToken(String encoded) {
        if (encoded == null) {
            return null;
        }
        byte[] key = md5Hex(TOKEN_KEY).getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes = encoded.getBytes(StandardCharsets.ISO_8859_1);
        byte[] out = new byte[bytes.length / 2];
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            byte pad = (byte) (bytes[i] ^ key[i % key.length]);
            byte data = (byte) (bytes[i + 1] ^ key[(i + 1) % key.length]);
            out[i / 2] = (byte) (pad ^ data);
        }
        return new String(out, StandardCharsets.ISO_8859_1);
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String notice(String code, String url, String msg) {
        return "{\"code\":\"" + code + "\",\"url\":\"" + url + "\",\"msg\":\"" + msg.replace("\"", "'") + "\"}";
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String cookieToken(HttpExchange exchange) {
        for (String cookie : exchange.getRequestHeaders().getOrDefault("cookie", Collections.<String>emptyList())) {
            Matcher m = Pattern.compile("token=([^;\\s]*)").matcher(cookie);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /** The posted fields, from an x-www-form-urlencoded or a multipart/form-data body. */
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buffer);
        String body = buffer.toString(StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                String value = part.substring(split + 4);
                form.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
                }
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
