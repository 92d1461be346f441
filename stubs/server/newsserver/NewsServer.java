/*
 * Stand-in for the news app's web API (the 滕州 daily news servers): the news/site API at
 * app.newsportal.example/tzdaily, app.newsapp.example/newsapp and app.news.example, the ticket
 * and order pages' data at app.newsportal.example/m and app.news.example/m, the forum (mobcent)
 * API at bbs.newsportal.example, and the pictures, uploads and update package those servers hand
 * out. It answers the requests that the app's data tools send, from its own small data set
 * (stubs/server/data.json, read from the working directory at start) held in memory, and does
 * the work for real: paging, search, accounts and password checks, comments, praises,
 * favourites, feedback, forum posts, uploads and unread-message counts.
 *
 * Runs on port 80 of the address that the hosts file (-Djdk.net.hosts.file, stubs/hosts) gives
 * the app's host names: 127.0.0.1.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The news server. {@code NewsServer.start()} starts it once per JVM and returns it;
 * {@link #data()} is the data it serves, to set up a case or read back what the app sent.
 */
public class NewsServer {

    /** Listens where the hosts file points this name (and the app's other host names). */
    public static final String HOST = "app.newsportal.example";
    public static final int PORT = 80;
    /** The data file and the picture folder, relative to the project root. */
    public static final Path DATA_FILE = Paths.get("stubs", "server", "data.json");
    public static final Path IMG_DIR = Paths.get("stubs", "server", "img");

    static final String TZ = "app.newsportal.example/tzdaily/index.php";
    static final String BBS = "bbs.newsportal.example/mobcent/app/web/index.php";

    /** Answers one API request from the data (changing it where the request stores something). */
    interface Api {
        Reply answer(ServerData data, Request request) throws IOException;
    }

    private static NewsServer running;

    private final boolean local;
    private volatile ServerData data;
    private final Map<String, Api> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private NewsServer(boolean local, ServerData data) {
        this.local = local;
        this.data = data;
        route("app.newsapp.example/newsapp/index.php", "r=site/freepage", NewsApi::freePage);
        route("app.news.example/daily/index.php", "r=site/servicepage", NewsApi::servicePage);
        route("app.news.example/m/", "mod=ding", UserApi::orderPayInfo);
        route(TZ, "r=site/homepage", NewsApi::homePage);
        route(TZ, "r=news/detail", NewsApi::detail);
        route(TZ, "r=news/search", NewsApi::search);
        route(TZ, "r=comment/add", NewsApi::addComment);
        route(TZ, "r=comment/praise", NewsApi::praise);
        route(TZ, "r=site/update", NewsApi::checkUpdate);
        route(TZ, "r=site/ads", NewsApi::ads);
        route(TZ, "r=site/sharefs", NewsApi::shareText);
        route(TZ, "r=collect/view", UserApi::collections);
        route(TZ, "r=collect/add", UserApi::addCollection);
        route(TZ, "r=collect/delete", UserApi::deleteCollection);
        route(TZ, "r=myuser/register", UserApi::register);
        route(TZ, "r=myuser/login", UserApi::login);
        route(TZ, "r=myuser/thirdlogin", UserApi::thirdLogin);
        route(TZ, "r=myuser/name", UserApi::rename);
        route(TZ, "r=myuser/avatar", UserApi::avatar);
        route(TZ, "r=myuser/commsg", UserApi::commentMessages);
        route(TZ, "r=myuser/sysmsg", UserApi::systemMessages);
        route(TZ, "r=myuser/heartbeat", UserApi::heartbeat);
        route(TZ, "r=feedback/add", UserApi::feedback);
        route("app.newsportal.example/m/index.php", "mod=ding code=myorder", UserApi::tickets);
        route(BBS, "r=forum/forumlist", ForumApi::boards);
        route(BBS, "r=forum/topicadmin", ForumApi::publish);
        route(BBS, "r=forum/sendattachmentex", ForumApi::uploadAttachment);
        route(BBS, "r=user/topiclist", ForumApi::userTopics);
        route(BBS, "r=forum/search", ForumApi::search);
    }

    /**
     * Starts the server on port 80 of the hosts file's address with the data of stubs/server/data.json, or returns the
     * one already running in this JVM. When another process holds the port, that one is taken
     * for the server: the returned instance then serves nothing ({@link #isLocal()} false) and
     * its data is only a copy of the data file.
     */
    public static synchronized NewsServer start() throws IOException {
        if (running != null) {
            return running;
        }
        ServerData data = load();
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        } catch (BindException e) {
            running = new NewsServer(false, data);
            return running;
        }
        final NewsServer server = new NewsServer(true, data);
        ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "news-server");
            thread.setDaemon(true);
            return thread;
        });
        http.createContext("/", server::serve);
        http.setExecutor(workers);
        // started from a daemon thread, the server's dispatcher thread is a daemon too and does
        // not keep the JVM alive after the tests
        Thread starter = new Thread(http::start, "news-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting the news server", e);
        }
        running = server;
        return running;
    }

    /** The data the server answers from; changes take effect on the next request. */
    public ServerData data() {
        return data;
    }

    /** Puts the data back as the data file has it (a new object: call data() again). */
    public void reset() throws IOException {
        data = load();
    }

    /** False when another process serves the port and this instance serves nothing. */
    public boolean isLocal() {
        return local;
    }

    private static ServerData load() throws IOException {
        ServerData data = ServerData.load(DATA_FILE);
        data.updatefile = makeUpdateFile(data.version.versionName);
        return data;
    }

    private void route(String hostPath, String query, Api api) {
        String r = null, mod = null, code = null;
        for (String pair : query.split(" ")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("r")) {
                r = kv[1];
            } else if (kv[0].equals("mod")) {
                mod = kv[1];
            } else if (kv[0].equals("code")) {
                code = kv[1];
            }
        }
        routes.put(routeKey(hostPath, r, mod, code), api);
    }

    static String routeKey(String hostPath, String r, String mod, String code) {
        StringBuilder key = new StringBuilder(hostPath);
        if (r != null) {
            key.append(" r=").append(r);
        }
        if (mod != null) {
            key.append(" mod=").append(mod);
        }
        if (code != null) {
            key.append(" code=").append(code);
        }
        return key.toString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            Api api = routes.get(request.routeKey());
            if (api != null) {
                Reply reply;
                ServerData current = data;
                synchronized (current) {
                    reply = api.answer(current, request);
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (!serveFile(exchange, request)) {
                send(exchange, 404, "text/plain; charset=utf-8",
                        ("no such resource: " + request.host + request.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Pictures of the data set, the update package and uploaded files (GET). */
    private boolean serveFile(HttpExchange exchange, Request request) throws IOException {
        if (!request.method.equals("GET")) {
            return false;
        }
        String address = "http://" + request.host + request.path;
        ServerData current = data;
        byte[] bytes = null;
        String type = null;
        synchronized (current) {
            ServerData.Upload upload = current.uploads.get(address);
            if (upload != null) {
                bytes = upload.bytes;
                type = upload.contentType;
            } else if (current.version.appDownUrl != null
                    && request.path.equals(URI.create(current.version.appDownUrl).getPath())
                    && request.host.equals(URI.create(current.version.appDownUrl).getHost())) {
                bytes = current.updatefile;
                type = "application/vnd.android.package-archive";
            }
        }
        if (bytes == null && request.host.equals("app.newsportal.example")
                && request.path.matches("/img/[A-Za-z0-9_.-]+\\.png")) {
            Path file = IMG_DIR.resolve(request.path.substring("/img/".length()));
            if (Files.isRegularFile(file)) {
                bytes = Files.readAllBytes(file);
                type = "image/png";
            }
        }
        if (bytes == null) {
            return false;
        }
        send(exchange, 200, type, bytes);
        return true;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        // a known length: sent as Content-Length
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The update package: a small zip with the version's name and some filler, ~40 KB. */
    private static byte[] makeUpdateFile(String versionName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("tengzhou " + versionName + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[40 * 1024];
            new Random(versionName.hashCode()).nextBytes(filler);
            zip.write(filler);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Current time as the data set writes times. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
