/*
 * Stand-in for the app's business server and the central sign-in service, host programs that can't be had here.
 * A plain HTTP server (the JDK's com.sun.net.httpserver) that tests and the start example run in the same JVM.
 * GETs are answered from the sample business in stubs/server/negocio.json; every POST is recorded in the request log
 * and answered from the data where the app reads its answer, else {"ok":true}; an answer's "_status" sets its HTTP
 * status. /admin/api/* needs the session cookie set by POST /admin/login (or a user's token as "Authorization:
 * Bearer"), else it redirects to /admin/login.
 * With -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore (see pom.xml), withSignIn() also answers HTTPS on port 443
 * of the address the hosts file gives login.example, so the app's sign-in at
 * https://login.example/plataforma/api/app-login (and a panel at https://<negocio>.mainsite.example) reaches it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    /** One recorded POST: method, path, form fields or multipart parts (a file part as "name" -> "file:<filename>"; a
     *  field sent more than once keeps its values joined by commas). */
    public static final class Request {
        public final String method, path;
        public final Map<String, String> fields;
        Request(String method, String path, Map<String, String> fields) {
            this.method = method; this.path = path; this.fields = fields;
        }
        @Override public String toString() { return method + " " + path + " " + fields; }
    }

    public final JSONObject data;
    public final List<Request> log = Collections.synchronizedList(new ArrayList<>());
    public final List<String> sessions = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private HttpsServer https;

    public StubServer() throws Exception { this(0); }

    /** On this port (0: any free one), e.g. the port of a stopped server that comes back. */
    public StubServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/negocio.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Also answers HTTPS on port 443 of login.example's address (only sign-in tests ask, so runs don't clash). */
    public StubServer withSignIn() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store != null) {
            try {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
                try (InputStream in = new FileInputStream(store)) { ks.load(in, pass); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https = HttpsServer.create(new InetSocketAddress("login.example", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", this::handle);
                https.start();
            } catch (java.net.BindException e) {
                System.err.println("stand-in: login.example:443 is taken, no sign-in service: " + e);
            }
        }
        return this;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
    }

    /** The recorded POSTs to one path. */
    public List<Request> posts(String path) {
        List<Request> out = new ArrayList<>();
        synchronized (log) { for (Request r : log) if (r.path.equals(path)) out.add(r); }
        return out;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod();
            Map<String, String> fields = "POST".equals(method) ? readBody(ex) : new LinkedHashMap<>();
            if ("POST".equals(method)) log.add(new Request(method, path, fields));
            if (path.equals("/plataforma/api/app-login")) { send(ex, 200, appLogin(fields)); return; }
            if (path.equals("/admin/login") && "POST".equals(method)) {
                JSONObject user = user(fields.get("usuario"));
                if (user != null && user.optString("clave").equals(fields.get("clave"))) {
                    String id = UUID.randomUUID().toString();
                    sessions.add(id);
                    ex.getResponseHeaders().add("Set-Cookie", "sesion=" + id + "; Path=/");
                    send(ex, 200, new JSONObject().put("ok", true));
                } else {
                    send(ex, 401, new JSONObject().put("ok", false).put("error", "credenciales"));
                }
                return;
            }
            if (path.startsWith("/admin/api/") && !signedIn(ex)) {
                ex.getResponseHeaders().add("Location", "/admin/login");
                send(ex, 302, new JSONObject());
                return;
            }
            JSONObject table = data.getJSONObject("POST".equals(method) ? "post" : "get");
            Object answer = query != null && table.has(path + "?" + query) ? table.get(path + "?" + query) : table.opt(path);
            if (answer == null && "GET".equals(method)) { send(ex, 404, new JSONObject().put("ok", false).put("error", "no encontrado")); return; }
            if (answer == null) answer = new JSONObject().put("ok", true);
            send(ex, answer instanceof JSONObject ? ((JSONObject) answer).optInt("_status", 200) : 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, new JSONObject().put("ok", false).put("error", String.valueOf(e))); } catch (Exception ignored) { }
        }
    }

    private JSONObject user(String name) throws Exception {
        JSONArray users = data.getJSONArray("usuarios");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("usuario").equals(name)) return users.getJSONObject(i);
        }
        return null;
    }

    private boolean signedIn(HttpExchange ex) throws Exception {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("sesion=") && sessions.contains(p.substring(7))) return true;
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JSONArray users = data.getJSONArray("usuarios");
        for (int i = 0; auth != null && i < users.length(); i++) {
            if (auth.equals("Bearer " + users.getJSONObject(i).optString("token"))) return true;
        }
        return false;
    }

    /** The central sign-in: ok with this server's address, or the error word the app reads. */
    private JSONObject appLogin(Map<String, String> f) throws Exception {
        String name = f.getOrDefault("usuario", "").trim(), pass = f.getOrDefault("clave", "");
        if (name.isEmpty() || pass.isEmpty()) return new JSONObject().put("ok", false).put("error", "faltan_datos");
        JSONObject user = user(name);
        if (user == null || !user.optString("clave").equals(pass)) {
            return new JSONObject().put("ok", false).put("error", "credenciales");
        }
        JSONArray negocios = user.getJSONArray("negocios");
        String pick = f.getOrDefault("negocio", "").trim();
        JSONObject chosen = negocios.length() == 1 ? negocios.getJSONObject(0) : null;
        for (int i = 0; chosen == null && i < negocios.length(); i++) {
            JSONObject n = negocios.getJSONObject(i);
            if (!pick.isEmpty() && (pick.equals(n.optString("host")) || pick.equals(n.optString("nombre")))) chosen = n;
        }
        if (chosen == null) return new JSONObject().put("ok", false).put("error", "ambiguo").put("negocios", negocios);
        return new JSONObject().put("ok", true).put("servidor", url()).put("nombre", chosen.optString("nombre"))
                .put("token", user.optString("token"));
    }

    private static Map<String, String> readBody(HttpExchange ex) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new LinkedHashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                int fileAt = part.indexOf("filename=\"");
                String value = fileAt >= 0 && fileAt < headEnd
                        ? "file:" + part.substring(fileAt + 10, part.indexOf('"', fileAt + 10))
                        : new String(part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fields.merge(name, value, (x, y) -> x + "," + y);
            }
        } else {
            for (String pair : buf.toString(StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                fields.merge(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"), (x, y) -> x + "," + y);
            }
        }
        return fields;
    }

    private static void send(HttpExchange ex, int status, Object body) throws Exception {
        String text = body.toString();
        // An answer "data:image/png;base64,..." is sent as the image's bytes (a public QR image).
        byte[] out = text.startsWith("data:image/png;base64,") ? java.util.Base64.getDecoder().decode(text.substring(22)) : text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}
