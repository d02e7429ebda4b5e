package apistub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend host and its Qiniu upload host: the JSON API (State) and the
 * files it links to over HTTP, and a Qiniu-compatible form upload (multipart POST to "/") over
 * HTTPS. Paths are relative to the project root. Tests start it in-process; main runs it alone.
 */
public final class ApiServer {
    private static final String DATA = "stubs/server/data.json", KEYSTORE = "stubs/server/upload-stub.jks";
    private static final char[] PASS = "changeit".toCharArray();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer api;
    private final HttpsServer upload;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "apistub");
        t.setDaemon(true);
        return t;
    });
    private volatile State state;

    public static ApiServer start() throws IOException {
        return start(8089, 8443);
    }

    public static ApiServer start(int apiPort, int uploadPort) throws IOException {
        return new ApiServer(apiPort, uploadPort);
    }

    private ApiServer(int apiPort, int uploadPort) throws IOException {
        reset();
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
        api.createContext("/", this::serveApi);
        api.setExecutor(pool);
        upload = HttpsServer.create(new InetSocketAddress("127.0.0.1", uploadPort), 0);
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            upload.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            api.stop(0);
            throw new IOException(e);
        }
        upload.createContext("/", this::serveUpload);
        upload.setExecutor(pool);
        api.start();
        upload.start();
    }

    public void stop() {
        api.stop(0);
        upload.stop(0);
        pool.shutdownNow();
    }

    /** Drops all state (tokens, uploads, changes) and seeds it again from data.json. */
    public void reset() throws IOException {
        state = State.load(DATA);
    }

    /** Makes every token given so far stale: calls needing login answer UNAUTHORIZED until renewed. */
    public void expireTokens() {
        state.expireTokens();
    }

    /** The last code sent by GET /api/sms to this phone, or null. */
    public String smsCode(String phone) {
        return state.smsCode(phone);
    }

    /** Plays the pay service's notice that an order was paid (nothing in the stand-ins pays). */
    public void markPaid(long orderId) {
        state.markPaid(orderId);
    }

    public static void main(String[] args) throws IOException {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8089, uploadPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        start(apiPort, uploadPort);
        System.out.println("apistub: API on http://127.0.0.1:" + apiPort + ", uploads on https://127.0.0.1:" + uploadPort);
    }

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            State.Req r = new State.Req();
            r.method = ex.getRequestMethod();
            r.path = path;
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + api.getAddress().getPort());
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            r.p.putAll(r.query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.contains("urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            r.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            JsonObject env;
            try {
                env = State.json("success", true, "code", "OK", "message", "ok", "data", state.handle(r));
            } catch (State.Fail f) {
                env = State.json("success", false, "code", f.code, "message", f.getMessage(), "data", null);
            }
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject env = State.json("success", false, "code", "SERVER_ERROR", "message", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data = state.file(URLDecoder.decode(key, "UTF-8"));
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = key.endsWith(".html") ? "text/html; charset=utf-8"
                : data.length > 8 && data[0] == (byte) 0x89 && data[1] == 'P' ? "image/png"
                : data.length > 8 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8 ? "image/jpeg"
                : data.length > 8 && new String(data, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp") ? "video/mp4"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        if (m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", from > to ? "bytes */" + data.length : "bytes " + from + "-" + to + "/" + data.length);
            send(ex, from > to ? 416 : 206, type, from > to ? new byte[0] : Arrays.copyOfRange(data, from, to + 1));
            return;
        }
        send(ex, 200, type, data);
    }

    /** Qiniu form upload: fields token, key and file; answers {key, hash} with an X-Reqid header. */
    private void serveUpload(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("X-Reqid", "stub" + Long.toHexString(System.nanoTime()));
            Map<String, byte[]> parts = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (b.find()) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
                for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
                    int head = part.indexOf("\r\n\r\n");
                    Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                    if (name.find()) {
                        String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                        parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                    }
                }
            }
            byte[] file = parts.get("file"), token = parts.get("token"), key = parts.get("key");
            if (!"POST".equals(ex.getRequestMethod()) || file == null || token == null) {
                send(ex, 400, "application/json", "{\"error\":\"multipart POST with token and file expected\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String stored = state.upload(new String(token, StandardCharsets.UTF_8), key == null ? null : new String(key, StandardCharsets.UTF_8), file);
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, 20);
            String hash = Base64.getUrlEncoder().encodeToString(etag);
            send(ex, 200, "application/json", State.json("key", stored, "hash", hash).toString().getBytes(StandardCharsets.UTF_8));
        } catch (State.Fail f) {
            send(ex, 401, "application/json", State.json("error", f.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", State.json("error", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
