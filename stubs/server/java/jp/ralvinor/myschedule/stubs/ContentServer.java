package jp.ralvinor.myschedule.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the conference's content server, which can't be had: the data server (version.txt, update.zip),
 * the news feed, the web pages the app opens (weather, MyAbstracts, luncheon seminars, logos, chart images), the
 * bookmark sync, the rating and device-registration endpoints, and the speech toolkit's feedback upload and
 * sign-in. Plain HTTP on 127.0.0.1, port from the system property contentserver.port (default 18080); files
 * come from a root folder (default stubs/server/files, or the system property contentserver.root).
 * Every request is kept in memory (received()) so tests can see what the app sent.
 */
public class ContentServer {

    public static final int DEFAULT_PORT = 18080;

    /** One request as it arrived. parts holds the fields of a multipart or url-encoded body. */
    public static final class Received {
        public final String method, path, query, contentType;
        public final byte[] body;
        public final Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();

        Received(String method, String path, String query, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
        }

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String part(String name) {
            byte[] b = parts.get(name);
            return b == null ? null : new String(b, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private static final Pattern SMART_KEY = Pattern.compile("\"smart_(bookmark|exhibitor_bookmark|field_bookmark"
            + "|person_bookmark|affiliation_bookmark|alert|memo)\"");
    private static final Pattern E_MAIL = Pattern.compile("[^@\\s\"\\\\]+@[^@\\s\"\\\\]+\\.[^@\\s\"\\\\]+");
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern NOW = Pattern.compile("\\{NOW(?:([+-]\\d+)([dhm]))?\\}");

    private File root;
    private volatile File dataDir;
    private volatile Integer version;
    private HttpServer server;
    private ExecutorService executor;
    private final List<Received> received = new ArrayList<Received>();
    /** Per web user id: smart_* key → its entries (raw JSON text) by entry key. */
    private final Map<String, Map<String, LinkedHashMap<String, String>>> syncData
            = new ConcurrentHashMap<String, Map<String, LinkedHashMap<String, String>>>();
    private final Map<String, String> loginUsers = new ConcurrentHashMap<String, String>();
    /** The ratings received, "type/id" → the JSON EvaluateActivity sent. */
    private final Map<String, String> ratings = new ConcurrentHashMap<String, String>();

    public ContentServer() {
        this(new File(System.getProperty("contentserver.root", "stubs/server/files")));
    }

    public ContentServer(File root) {
        this.root = root;
        loginUsers.put("user1", "pass1");
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = args.length > 0 ? new ContentServer(new File(args[0])) : new ContentServer();
        s.start();
        System.out.println("content server on http://127.0.0.1:" + s.getPort() + "/ serving " + s.root);
    }

    public synchronized ContentServer start(File root) throws IOException {
        this.root = root;
        return start();
    }

    public synchronized ContentServer start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("contentserver.port", DEFAULT_PORT)), 0);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : Integer.getInteger("contentserver.port", DEFAULT_PORT);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Publishes this data version instead of the one in version.txt; null goes back to the file. */
    public void setVersion(Integer version) {
        this.version = version;
    }

    /** Folder holding version.txt and update/ (zipped on the fly as update.zip); null = root/data. */
    public void setDataDir(File dir) {
        this.dataDir = dir;
    }

    /** Seeds the sync account of a web user id with the JSON the app exports (smart_* keys). */
    public synchronized void setSyncData(String uid, String smartJson) {
        syncData.remove(uid);
        merge(uid, smartJson);
    }

    /** The account's data as the app exports it (smart_* keys), or null for an unknown user id. */
    public synchronized String getSyncData(String uid) {
        return syncData.containsKey(uid) ? "{" + render(uid, "smart_").replaceFirst("^,", "") + "}" : null;
    }

    public void addLoginUser(String userId, String password) {
        loginUsers.put(userId, password);
    }

    /** The rating kept for a session (type 1) or presentation (type 2), as the app sent it, or null. */
    public String rating(int type, int id) {
        return ratings.get(type + "/" + id);
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    /** The requests to one path, oldest first. */
    public List<Received> received(String path) {
        List<Received> r = new ArrayList<Received>();
        for (Received x : received()) {
            if (x.path.equals(path)) r.add(x);
        }
        return r;
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }

    private File data() {
        return dataDir != null ? dataDir : new File(root, "data");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Received r = new Received(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            parseParts(r);
            synchronized (received) {
                received.add(r);
            }
            if (path.equals("/data/version.txt")) {
                String v = version != null ? version.toString() : read(new File(data(), "version.txt"));
                send(ex, v == null ? 404 : 200, "text/plain", v == null ? "" : v);
            } else if (path.equals("/data/update.zip")) {
                File update = new File(data(), "update");
                if (update.isDirectory()) {
                    send(ex, 200, "application/zip", zip(update));
                } else {
                    send(ex, 404, "text/plain", "");
                }
            } else if (path.equals("/register")) {
                send(ex, 200, "text/plain", "OK");
            } else if (path.equals("/evaluation")) {
                send(ex, 200, "application/json", evaluation(r.body()));
            } else if (path.equals("/myabstracts/myabstracts.pdf")) {
                send(ex, 200, "application/pdf", pdf(myAbstracts(r)));
            } else if (path.equals("/sync")) {
                send(ex, 200, "application/json", sync(r.body()));
            } else if (path.equals("/upload")) {
                send(ex, 204, null, (byte[]) null);
            } else if (path.equals("/login")) {
                send(ex, 200, "application/json", login(r));
            } else if (path.startsWith("/news/") && path.endsWith(".txt")) {
                String feed = read(file(path));
                send(ex, feed == null ? 404 : 200, "text/plain", feed == null ? "" : news(feed));
            } else {
                File f = file(path);
                if (f != null && f.isDirectory()) f = new File(f, "index.html");
                if (f != null && f.isFile()) {
                    send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
            }
        } finally {
            ex.close();
        }
    }

    /**
     * JSON_smart_bookmark=<json> adds the export of its smart_uid to that user's account (lists are joined, alerts
     * and memos replaced by key, as the app's import only adds); JSON_smart_uid=<json> answers the account under the
     * web_* keys SettingActivity.importWebData reads. web_result > 0 is an error with web_message: 1 for a missing
     * or malformed user id (not an e-mail address), 2 for a user id that never exported.
     */
    private synchronized String sync(String body) {
        int eq = body.indexOf('=');
        String key = eq < 0 ? "" : body.substring(0, eq);
        String json = body.substring(eq + 1).trim();
        String uid = json.startsWith("{") ? members(json).get("\"smart_uid\"") : null;
        uid = uid == null || !uid.startsWith("\"") ? "" : uid.substring(1, uid.length() - 1);
        if (!E_MAIL.matcher(uid).matches()) {
            return result(1, "invalid user id");
        }
        if (key.equals("JSON_smart_bookmark")) {
            merge(uid, json);
            return result(0, "saved");
        }
        if (!key.equals("JSON_smart_uid")) {
            return result(1, "unknown request");
        }
        if (!syncData.containsKey(uid)) {
            return result(2, "unknown user id: " + uid);
        }
        return "{\"web_result\":0,\"web_message\":\"ok\"" + render(uid, "web_") + "}";
    }

    private void merge(String uid, String smartJson) {
        Map<String, LinkedHashMap<String, String>> account = syncData.computeIfAbsent(uid,
                k -> new LinkedHashMap<String, LinkedHashMap<String, String>>());
        for (Map.Entry<String, String> e : members(smartJson).entrySet()) {
            Matcher m = SMART_KEY.matcher(e.getKey());
            if (!m.matches()) continue;
            LinkedHashMap<String, String> have = account.computeIfAbsent(m.group(1), k -> new LinkedHashMap<String, String>());
            for (Map.Entry<String, String> v : members(e.getValue()).entrySet()) {
                Map<String, String> memo = m.group(1).equals("memo") ? members(v.getValue()) : null;
                String k = memo == null ? v.getKey() : memo.get("\"type\"") + "/" + memo.get("\"pk_trn_memo\"");
                have.remove(k);
                have.put(k, v.getValue());
            }
        }
    }

    /** The account's members, each after a comma, their keys prefixed smart_ or web_. */
    private String render(String uid, String prefix) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, LinkedHashMap<String, String>> e : syncData.get(uid).entrySet()) {
            boolean object = e.getKey().equals("alert");
            sb.append(",\"").append(prefix).append(e.getKey()).append("\":").append(object ? '{' : '[');
            String sep = "";
            for (Map.Entry<String, String> v : e.getValue().entrySet()) {
                sb.append(sep).append(object ? v.getKey() + ":" : "").append(v.getValue());
                sep = ",";
            }
            sb.append(object ? '}' : ']');
        }
        return sb.toString();
    }

    /**
     * The members of a JSON object (quoted key → raw value) or the elements of an array (raw value → raw value),
     * read without a JSON library so the server also runs on its own.
     */
    private static LinkedHashMap<String, String> members(String json) {
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
        String s = json.trim();
        boolean object = s.startsWith("{");
        int i = 1;
        while (i < s.length() - 1) {
            char c = s.charAt(i);
            if (c == ',' || Character.isWhitespace(c)) {
                i++;
                continue;
            }
            String key = null;
            if (object) {
                int k = end(s, i);
                key = s.substring(i, k).trim();
                i = s.indexOf(':', k) + 1;
            }
            int e = end(s, i);
            String value = s.substring(i, e).trim();
            m.put(object ? key : value, value);
            i = e;
        }
        return m;
    }

    /** The index just past the JSON value (or key) that starts at or after i. */
    private static int end(String s, int i) {
        int depth = 0;
        boolean string = false;
        for (int j = i; j < s.length(); j++) {
            char c = s.charAt(j);
            if (string) {
                if (c == '\\') {
                    j++;
                } else if (c == '"') {
                    string = false;
                    if (depth == 0) return j + 1;
                }
            } else if (c == '"') {
                string = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth == 0) return j;
                if (--depth == 0) return j + 1;
            } else if (depth == 0 && (c == ',' || c == ':')) {
                return j;
            }
        }
        return s.length();
    }

    private static String result(int code, String message) {
        return "{\"web_result\":" + code + ",\"web_message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /**
     * smart_evaluation=<json> with id, type (1 session, 2 presentation), evaluation (1..5), comment and device_id:
     * keeps the rating (a new one for the same type and id replaces it) and answers success, or failure with msg.
     */
    private String evaluation(String body) {
        String json = body.startsWith("smart_evaluation={") ? body.substring("smart_evaluation=".length()) : "{}";
        Map<String, String> rating = members(json);
        String id = rating.get("\"id\""), type = rating.get("\"type\""), value = rating.get("\"evaluation\"");
        if (id == null || !id.matches("\\d+") || type == null || !type.matches("[12]") || value == null || !value.matches("[1-5]")) {
            return "{\"status\":\"failure\",\"msg\":\"id, type (1 or 2) and evaluation (1 to 5) are required\"}";
        }
        ratings.put(type + "/" + id, json);
        return "{\"status\":\"success\",\"msg\":\"ok\"}";
    }

    /** The text of the MyAbstracts PDF for its query: the society asked for (gakkai_id), or the presentations (ids=a_b). */
    private static String myAbstracts(Received r) {
        String society = r.part("gakkai_id"), ids = r.part("ids");
        return "MyAbstracts" + (society == null ? "" : " of society " + society)
                + (ids == null ? "" : " of presentations " + ids.replace("_", ", "));
    }

    /** A one-page PDF showing one line of ASCII text, with its cross-reference table. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 14 Tf 72 770 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            sb.append(String.format("%010d 00000 n \n", offset));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Form fields userid, password (and bookmarks=1 for the bookmark list); answers the sign-in data with the keys
     * AmiLoginData reads, or {"Error": ...}.
     */
    private String login(Received r) {
        String user = r.part("userid"), pass = r.part("password");
        if (user == null || pass == null || !pass.equals(loginUsers.get(user))) {
            return "{\"Error\":\"wrong user id or password\"}";
        }
        return "{\"Dsr1\":\"127.0.0.1:" + getPort() + "\",\"Dsr2\":\"\",\"Proxy1\":\"\",\"Proxy2\":\"\",\"Encryption\":false,"
                + "\"EngineResource\":\"general\"" + ("1".equals(r.part("bookmarks")) ? ",\"Bookmarks\":[]" : "") + "}";
    }

    /** News feed template: {NOW}, {NOW-2h}, {NOW+7d}, {NOW-30m} become yyyy/MM/dd HH:mm:ss now; {BASE} the server URL. */
    private String news(String feed) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long now = System.currentTimeMillis();
        Matcher m = NOW.matcher(feed.replace("{BASE}", baseUrl()));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long n = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            long unit = m.group(2) == null ? 0 : m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
            m.appendReplacement(sb, f.format(new Date(now + n * unit)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Zips dir as update/<relative path>, as MyResources.unzip expects; dot files are left out. */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        addToZip(zos, dir, "update/");
        zos.close();
        return bos.toByteArray();
    }

    private static void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                zos.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                zos.closeEntry();
                addToZip(zos, f, prefix + f.getName() + "/");
            } else {
                zos.putNextEntry(new ZipEntry(prefix + f.getName()));
                zos.write(Files.readAllBytes(f.toPath()));
                zos.closeEntry();
            }
        }
    }

    /** A file under root for a URL path, or null when the path leaves root. */
    private File file(String path) throws IOException {
        File base = root.getCanonicalFile();
        File f = new File(base, path).getCanonicalFile();
        return f.equals(base) || f.getPath().startsWith(base.getPath() + File.separator) ? f : null;
    }

    private static String read(File f) throws IOException {
        return f != null && f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** Fills r.parts from a multipart/form-data or application/x-www-form-urlencoded body. */
    private static void parseParts(Received r) throws IOException {
        String ct = r.contentType == null ? "" : r.contentType;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int b = ct.indexOf("boundary=");
        if (ct.startsWith("multipart/") && b >= 0) {
            String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
            for (String part : body.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(part);
                if (head < 0 || !m.find() || m.start() > head) continue;
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                r.parts.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        } else {
            // url-encoded form fields of the body or, for a GET, of the query; raw bodies such as JSON_smart_uid={...}
            // are left unparsed
            String form = ct.startsWith("application/x-www-form-urlencoded") ? body : r.body.length == 0 ? r.query : null;
            if (form == null || form.contains("={")) return;
            try {
                for (String kv : form.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        r.parts.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(kv.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (IllegalArgumentException e) {
                r.parts.clear();
            }
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".html") ? "text/html; charset=UTF-8" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".pdf") ? "application/pdf"
                : n.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type.contains("charset") ? type : type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
