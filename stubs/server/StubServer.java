// Stand-in for the servers the app talks to: config endpoints, Firebase Remote Config fetch, the Flickr
// photoset API, the album fallback hosts, Dropbox templates and their zips, and the images they name.
// Run: java stubs/server/StubServer.java <dataDir> <keystore.p12>   (listens on 127.0.0.1:80 and :443)
// Outages for tests: GET http://localhost/__mode?host=<name>&mode=down|empty|bad|ok makes that host answer
// 503, {"data":[]}, a body that is not JSON, or normally again.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every answer is read from the data folder on each request. The path picks the answer; for the
 * album fallbacks the Host header picks which source (1 or 2) is asking.
 */
public class StubServer {
    static final String IMG = "http://images-one.example/img/";
    static final Pattern FILES = Pattern.compile("\"(background_image|sticker_image|fontPath)\"\\s*:\\s*\"([^\"]+)\"");
    static Path data;
    static final Map<String, String> modes = new java.util.concurrent.ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        data = Paths.get(args[0]);
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[1]))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server ready, data " + data.toAbsolutePath());
    }

    static void handle(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String p = x.getRequestURI().getPath();
        int code = 200;
        try {
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            x.getRequestBody().readAllBytes();
            String mode = modes.getOrDefault(host, "ok");
            if (p.equals("/__mode")) {
                modes.put(q.get("host"), q.get("mode"));
                json(x, "{}");
            } else if (mode.equals("down")) {
                code = 503;
            } else if (!mode.equals("ok")) {
                json(x, mode.equals("empty") ? "{\"data\":[]}" : "<html>not json</html>");
            } else if (p.equals("/remote_config")) {
                StringJoiner d = new StringJoiner(",", "{\"data\":[", "]}");
                config().forEach((k, v) -> d.add("{\"config_key\":" + str(k) + ",\"config_value\":" + str(v) + "}"));
                json(x, d.toString());
            } else if (p.endsWith(":fetch")) {
                StringJoiner e = new StringJoiner(",", "{\"entries\":{", "},\"state\":\"UPDATE\"}");
                config().forEach((k, v) -> e.add(str(k) + ":" + str(v)));
                json(x, e.toString());
            } else if (p.equals("/.json")) {
                json(x, "{\"flickr_api_key\":" + str(config().get("flicker_api_key")) + "}");
            } else if (p.equals("/services/rest/")) {
                String r = flickr(q);
                json(x, "1".equals(q.get("nojsoncallback")) ? r : "jsonFlickrApi(" + r + ")");
            } else if (p.endsWith("/album_photos")) {
                String src = host.matches("(poster-api|cdn-one|images-one)\\.example") ? "1"
                        : host.matches("(poster-mirror|cdn-two|images-two)\\.example") ? "2" : "-";
                String[] a = album(q.get("album_id"));
                json(x, a == null || !a[1].contains(src) ? fail(1, "Album not found") : photoset(a, null, 1, 500));
            } else if (p.startsWith("/s/") ? !dropbox(x, p.substring(3)) : !image(x, p)) {
                code = 404;
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
        }
        if (code != 200) {
            send(x, code, "text/plain", (code == 404 ? "Not Found" : code == 503 ? "Unavailable" : "Server Error").getBytes());
        }
        System.out.println(code + " " + x.getRequestMethod() + " " + host + x.getRequestURI());
        x.close();
    }

    /**
     * /img/<file>: a PNG from img/.
     */
    static boolean image(HttpExchange x, String p) throws IOException {
        Path f = p.startsWith("/img/") ? data.resolve("img").resolve(Paths.get(p).getFileName()) : null;
        if (f == null || !Files.isRegularFile(f)) {
            return false;
        }
        send(x, 200, "image/png", Files.readAllBytes(f));
        return true;
    }

    /**
     * /s/<id> is the template JSON in templates/<id>/template.json; /s/<id>/<name>.zip, when the
     * template names that path as its zipfile or filezip, is a zip built now holding a folder named
     * like the app's zname with the background, stickers and fonts the template names.
     */
    static boolean dropbox(HttpExchange x, String r) throws IOException {
        int sl = r.indexOf('/');
        Path t = data.resolve("templates").resolve(sl < 0 ? r : r.substring(0, sl));
        if (r.isEmpty() || !Files.isRegularFile(t.resolve("template.json"))) {
            return false;
        }
        String j = Files.readString(t.resolve("template.json"));
        if (sl < 0) {
            json(x, j);
            return true;
        }
        if (!r.endsWith(".zip") || !j.contains("\"" + r + "\"")) {
            return false;
        }
        String zname = r.substring(sl + 1).split("\\.")[0];
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry(zname + "/"));
            Set<String> done = new HashSet<>();
            Matcher m = FILES.matcher(j);
            while (m.find()) {
                Path f = m.group(1).equals("fontPath") ? data.resolve(m.group(2)) : t.resolve(m.group(2));
                if (done.add(f.getFileName().toString())) {
                    z.putNextEntry(new ZipEntry(zname + "/" + f.getFileName()));
                    z.write(Files.readAllBytes(f));
                }
            }
        }
        send(x, 200, "application/zip", b.toByteArray());
        return true;
    }

    /**
     * flickr.photosets.getPhotos: fails for another method, a wrong api_key, or an album that
     * albums.txt does not list for source "f". extras decides whether description and url_o appear.
     */
    static String flickr(Map<String, String> q) throws IOException {
        if (!"flickr.photosets.getPhotos".equals(q.get("method"))) {
            return fail(112, "Method \"" + q.get("method") + "\" not found");
        }
        if (!config().get("flicker_api_key").equals(q.get("api_key"))) {
            return fail(100, "Invalid API Key (Key has invalid format)");
        }
        String[] a = album(q.get("photoset_id"));
        if (a == null || !a[1].contains("f")) {
            return fail(1, "Photoset not found");
        }
        return photoset(a, q.getOrDefault("extras", ""), Integer.parseInt(q.getOrDefault("page", "1")),
                Integer.parseInt(q.getOrDefault("per_page", "500")));
    }

    /**
     * Flickr shape when extras is given (description as {"_content":...}), else the album servers'
     * shape (description as a plain string, url_o always).
     */
    static String photoset(String[] a, String extras, int page, int per) {
        StringJoiner ph = new StringJoiner(",", "[", "]");
        for (int i = 2 + (page - 1) * per; i < a.length && i < 2 + page * per; i++) {
            int e = a[i].indexOf('=');
            String f = e < 0 ? a[i] : a[i].substring(0, e), d = e < 0 ? "" : a[i].substring(e + 1);
            // Each photo gets only a title, plus description and url_o as extras allow. Flickr's
            // photosets.getPhotos photo entries also always carry id, secret and server, which
            // callers here never receive.
            String o = "{\"title\":" + str(f.replace(".png", ""));
            if (extras == null || extras.contains("description")) {
                o += ",\"description\":" + (extras == null ? str(d) : "{\"_content\":" + str(d) + "}");
            }
            if (extras == null || extras.contains("url_o")) {
                o += ",\"url_o\":" + str(IMG + f);
            }
            ph.add(o + "}");
        }
        int n = a.length - 2;
        return "{\"photoset\":{\"id\":\"" + a[0] + "\",\"page\":" + page + ",\"per_page\":" + per + ",\"pages\":"
                + (n + per - 1) / per + ",\"total\":" + n + ",\"photo\":" + ph + "},\"stat\":\"ok\"}";
    }

    /**
     * The albums.txt line of an album, split on blanks: id, sources, then image[=description]...
     */
    static String[] album(String id) throws IOException {
        for (String l : Files.readAllLines(data.resolve("albums.txt"))) {
            String[] a = l.trim().split("\\s+");
            if (!l.startsWith("#") && a[0].equals(id)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Key/values from config/: the file name without ".json" is the key, its text the value.
     */
    static Map<String, String> config() throws IOException {
        Map<String, String> m = new TreeMap<>();
        try (DirectoryStream<Path> d = Files.newDirectoryStream(data.resolve("config"))) {
            for (Path f : d) {
                m.put(f.getFileName().toString().replace(".json", ""), Files.readString(f).trim());
            }
        }
        return m;
    }

    static String fail(int code, String message) {
        return "{\"stat\":\"fail\",\"code\":" + code + ",\"message\":" + str(message) + "}";
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", "\\n") + "\"";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int e = kv.indexOf('=');
            m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static void json(HttpExchange x, String body) throws IOException {
        send(x, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
    }
}
