/*
 * Backend replacement: the app's own server can't be had, so this small HTTP server stands in for it on
 * this machine. It answers GET and POST of <BaseURL>front/<name>Act.htm?operate=…, keeps its state in
 * memory (Store), seeded from data.json beside this file, and computes every answer from that state and
 * the request. Each group of operations registers itself in the constructor below.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Backend {

    /** One operation: reads the request's parameters, answers a JSON object or a page (a String). */
    public interface Op {
        Object handle(Map<String, String> p) throws Exception;
    }

    private static final String OWNER = "zhixin.backend", STOP = "zhixin.backend.stop";
    private static Backend running;

    public final Store db = new Store();
    private final Map<String, Op> ops = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private String root;

    public Backend() {
        register();
    }

    /** Registers every operation afresh, dropping any that a test put in their place. */
    private void register() {
        ops.clear();
        // Each group of operations, a file each.
        TestOps.register(this);
        ArchiveOps.register(this);
        QaOps.register(this);
        ChatOps.register(this);
        ArticleOps.register(this);
        HomeOps.register(this);
        ProfileOps.register(this);
        EventOps.register(this);
        EnergyOps.register(this);
        ExpertOps.register(this);
        UserOps.register(this);
    }

    /** Adds the operation {@code operate} of {@code act} ("qaAct", or a page such as "fileImagesUpload"). */
    public void on(String act, String operate, Op op) {
        ops.put(act + "?" + operate, op);
    }

    /**
     * Starts the backend once, on the host and port that the URL names, e.g. http://localhost:9595/smartHeart/.
     * Where another class loader of this JVM (a test runner's sandbox) serves that port, that one stops first.
     */
    public static synchronized Backend start(String baseUrl) throws IOException {
        Properties jvm = System.getProperties();
        if (running == null || jvm.get(OWNER) != running) {
            Object stop = jvm.get(STOP);
            if (stop instanceof Runnable) ((Runnable) stop).run();
            Backend b = running != null ? running : new Backend();
            URI uri = URI.create(baseUrl);
            b.root = uri.getPath();
            b.http = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
            b.http.createContext("/", b::serve);
            b.http.start();
            running = b;
            final HttpServer http = b.http;
            jvm.put(OWNER, b);
            jvm.put(STOP, (Runnable) () -> http.stop(0));
        }
        return running;
    }

    /** The running backend with its data as the data file has it, and its own operations. */
    public static synchronized Backend reset(String baseUrl) throws IOException {
        Backend b = start(baseUrl);
        b.register();
        b.db.load();
        return b;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            query(ex.getRequestURI().getRawQuery(), p);
            byte[] body = read(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                Multipart.parse(body, ct, p, db);
            } else {
                query(new String(body, StandardCharsets.UTF_8), p);
            }
            String rel = path.startsWith(root) ? path.substring(root.length()) : path;
            if (rel.startsWith("images/")) {
                out = db.image(rel.substring("images/".length()));
                type = "image/png";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                String name = rel.replaceFirst("^front/", "").replaceFirst("\\.htm$", "");
                Op op = ops.get(name + "?" + (p.containsKey("operate") ? p.get("operate") : ""));
                if (op == null) {
                    status = 404;
                    out = ("no such operation: " + rel).getBytes(StandardCharsets.UTF_8);
                } else {
                    Object r = op.handle(p);
                    if (r instanceof String) {
                        type = "text/html; charset=UTF-8";
                        out = ((String) r).getBytes(StandardCharsets.UTF_8);
                    } else {
                        out = gson.toJson((JsonElement) r).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void query(String q, Map<String, String> p) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            p.put(k, v);
        }
    }

    /** {"code":"1"} with the given key/value pairs added. */
    public static JsonObject ok(Object... kv) {
        return code("1", kv);
    }

    /** {"code":code,"msg":msg}. */
    public static JsonObject fail(String code, String msg) {
        return code(code, "msg", msg);
    }

    public static JsonObject code(String code, Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        Gson g = new Gson();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : g.toJsonTree(v));
        }
        return o;
    }
}
