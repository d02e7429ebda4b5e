/*
 * Keeps one State, replaced whole by reset and seed, behind two loopback servers that share a
 * daemon thread pool. The plain HTTP server either serves stored files or passes the parsed query,
 * form fields and bearer token to State.handle and wraps the outcome in an envelope. The HTTPS
 * server, keyed from a local JKS file, splits multipart bodies itself and stores the file through
 * State.upload.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
    private static final char[] PASS = "changeit".toCharArray();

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
        try (InputStream in = new FileInputStream("stubs/server/upload-stub.jks")) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Sets the JDK's TLS up now, before a test host can put another security provider first.
            ssl.createSSLEngine();
            upload = HttpsServer.create(new InetSocketAddress("127.0.0.1", uploadPort), 0);
            upload.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
        api.createContext("/", this::serveApi);
        upload.createContext("/", this::serveUpload);
        api.setExecutor(pool);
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
        state = State.load("stubs/server/data.json");
    }

    /** Seeds the state from this JSON instead (the form of data.json; lists left out are empty). */
    public void seed(String json) {
        state = new Gson().fromJson(json, State.class);
    }

    /** Makes every token given so far stale: calls needing login answer UNAUTHORIZED until renewed. */
    public void expireTokens() {
        state.expireTokens();
    }

    /** The last code sent by GET /api/sms to this phone, or null. */
    public String smsCode(String phone) {
        return state.smsCode(phone);
    }

    /** Answers no call until the work is done, as a slow network would. */
    public void answerAfter(Runnable work) {
        synchronized (state) {
            work.run();
        }
    }

    public static void main(String[] args) throws IOException {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8089, uploadPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        start(apiPort, uploadPort);
        System.out.println("apistub: API on http://127.0.0.1:" + apiPort + ", uploads on https://127.0.0.1:" + uploadPort);
    }

    /** Envelope answers come with status 200 whatever the outcome, as the app reads them. */
    private void serveApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring(7), "UTF-8"));
                return;
            }
            State.Req r = new State.Req();
            r.method = ex.getRequestMethod();
            r.path = path;
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            r.p.putAll(r.query);
            byte[] body = readAll(ex.getRequestBody());
            parseForm(type != null && type.contains("urlencoded") ? new String(body, StandardCharsets.UTF_8) : null, r.p);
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
            send(ex, 500, "application/json; charset=utf-8", State.json("success", false, "code", "SERVER_ERROR",
                    "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Answers a "Range: bytes=a-b" request with that part, as players and downloaders may ask. */
    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data = state.file(key);
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = key.endsWith(".html") ? "text/html; charset=utf-8" : data.length > 8 && data[1] == 'P' ? "image/png"
                : data.length > 8 && new String(data, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp") ? "video/mp4" : "image/jpeg";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
        int from = m.matches() ? Integer.parseInt(m.group(1)) : 0;
        int to = m.matches() && !m.group(2).isEmpty() ? Math.min(data.length - 1, Integer.parseInt(m.group(2))) : data.length - 1;
        boolean ok = !m.matches() || from <= to;
        if (m.matches()) {
            ex.getResponseHeaders().set("Content-Range", ok ? "bytes " + from + "-" + to + "/" + data.length : "bytes */" + data.length);
        }
        send(ex, !m.matches() ? 200 : ok ? 206 : 416, type, ok ? Arrays.copyOfRange(data, from, to + 1) : new byte[0]);
    }

    /** Qiniu form upload: fields token, key and file; answers {key, hash} with an X-Reqid header. */
    private void serveUpload(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("X-Reqid", "stub" + Long.toHexString(System.nanoTime()));
            Map<String, byte[]> parts = new HashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            for (String part : b.find() ? body.split(Pattern.quote("--" + b.group(1))) : new String[0]) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (name.find()) {
                    String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                    parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            byte[] file = parts.get("file"), token = parts.get("token"), key = parts.get("key");
            if (file == null || token == null) {
                send(ex, 400, "application/json", "{\"error\":\"multipart POST with token and file expected\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String stored = state.upload(new String(token, StandardCharsets.UTF_8), key == null ? null : new String(key, StandardCharsets.UTF_8), file);
            // Qiniu's hash of a file under 4 MB: URL-safe Base64 of 0x16 then the file's SHA-1
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(MessageDigest.getInstance("SHA-1").digest(file), 0, etag, 1, 20);
            send(ex, 200, "application/json", State.json("key", stored, "hash", Base64.getUrlEncoder().encodeToString(etag))
                    .toString().getBytes(StandardCharsets.UTF_8));
        } catch (State.Fail f) {
            send(ex, 401, "application/json", State.json("error", f.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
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
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
