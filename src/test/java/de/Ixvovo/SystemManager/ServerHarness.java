/*
 * Base for plugin tests: a static block starts a local HttpServer on a free port and installs a
 * URL handler factory, so an http or https URL whose host is a key in ROUTES reaches that server
 * with the host as its first path segment, and any other host throws UnknownHostException. Before
 * each test, reset empties the folder, clears ROUTES and resets static plugin state. After each
 * test, stopServer shuts everything down. start or start(config) must run before online, ticks or
 * any other use of the server field.
 */
package de.Ixvovo.SystemManager;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.Ixvovo.SystemManager.Methods.BackupServer;
import de.Ixvovo.SystemManager.Methods.Lag;
import de.Ixvovo.SystemManager.Utils.Modules.Console.WebSettings;
import de.Ixvovo.SystemManager.Utils.Updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;

import standin.StandinPlayer;
import standin.StandinServer;

/**
 * Starts the stand-in server in the scratch working folder with the plugin's jar, as the README's
 * start does. Hosts on the internet are routed to handlers of the test; any other host fails as
 * with no network.
 */
public abstract class ServerHarness {

    /**
     * Keyed by host name; tests fill it while the HTTP server's own thread reads it, hence a
     * concurrent map.
     */
    protected static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer http;
    protected StandinServer server;

    static {
        try {
            // Built before the factory is installed, so it keeps the JDK's http handler; passing
            // it as context to the redirected URL below makes that URL use the same handler and
            // not loop back into this factory.
            final URL local = new URL("http://127.0.0.1/");
            // Port 0 lets the system pick a free port; backlog 0 means the system default.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getRawPath();
                // For a request to "/example.org/file.txt", the substring between the first and
                // second slash is "example.org", the route key.
                ROUTES.get(path.substring(1, path.indexOf('/', 1))).handle(exchange);
            });
            http.start();
            // The factory can be set only once per JVM, so it is set in the static block; null for
            // other protocols keeps the JDK handlers, while "http" prefixes https too, which is
            // served as plain http.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // A host with no route fails as an unreachable network would.
                    if (!ROUTES.containsKey(url.getHost())) {
                        throw new UnknownHostException(url.getHost());
                    }
                    return new URL(local, "http://127.0.0.1:" + http.getAddress().getPort() + "/" + url.getHost() + url.getFile()).openConnection();
                }
            });
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A handler answering every request with the bytes. */
    protected static HttpHandler answer(byte[] body) {
        return exchange -> {
            // The request body is drained before answering, whatever the method.
            exchange.getRequestBody().readAllBytes();
            // The length is the exact byte count; for an empty body, 0 makes HttpServer use
            // chunked encoding, and closing the stream ends it.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
    }

    protected static HttpHandler answer(String body) {
        return answer(body.getBytes(StandardCharsets.UTF_8));
    }

    /** Empties the working folder, which must be the scratch one. */
    private static void cleanFolder() throws IOException {
        // Guard against wiping any other folder: the canonical working folder must be named
        // test-work.
        assertTrue("tests run in target/test-work", new File(".").getCanonicalFile().getName().equals("test-work"));
        try (Stream<Path> files = Files.list(new File(".").toPath())) {
            // The cast lets a for-each loop walk the stream; deleteQuietly removes folders
            // recursively and ignores failures.
            for (Path file : (Iterable<Path>) files::iterator) {
                FileUtils.deleteQuietly(file.toFile());
            }
        }
    }

    @Before
    public void reset() throws IOException {
        cleanFolder();
        ROUTES.clear();
        // These static fields outlive each test in the same JVM, so they are reset before every
        // test.
        Updater.uptodate = true;
        BackupServer.backupingserver = false;
        Lag.TICK_COUNT = 0;
    }

    @After
    public void stopServer() throws IOException {
        // Null when the test never called start.
        if (server != null) {
            server.shutdown();
        }
        // Closing the web console's socket frees its port for the next test.
        if (WebSettings.serverSocket != null) {
            WebSettings.serverSocket.close();
        }
        cleanFolder();
    }

    /** plugins/SystemManager.jar from the compiled classes, then the server. */
    protected StandinServer start() throws IOException {
        // The system property plugin.classes must name the folder of compiled plugin classes.
        File classes = new File(System.getProperty("plugin.classes"));
        new File("plugins").mkdirs();
        try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream("plugins/SystemManager.jar"));
             Stream<Path> files = Files.walk(classes.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    // Entry names are relative to that folder, with Windows separators turned into
                    // the slashes zip entries use.
                    jar.putNextEntry(new ZipEntry(classes.toPath().relativize(file).toString().replace('\\', '/')));
                    jar.write(Files.readAllBytes(file));
                    jar.closeEntry();
                }
            }
        }
        // The jar is complete and closed before the server is created.
        server = new StandinServer();
        return server;
    }

    /** A jar in plugins/ holding only a plugin.yml of that name, whose plugin does nothing. */
    protected static void emptyPlugin(String name) throws IOException {
        new File("plugins").mkdirs();
        try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream("plugins/" + name + ".jar"))) {
            jar.putNextEntry(new ZipEntry("plugin.yml"));
            // For name "Foo" this writes "name: Foo", "version: '1.0'" and "main:
            // de.Ixvovo.SystemManager.ServerHarness$EmptyPlugin", the nested class name with its
            // dollar sign.
            jar.write(("name: " + name + "\nversion: '1.0'\nmain: " + EmptyPlugin.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
    }

    public static class EmptyPlugin extends org.bukkit.plugin.java.JavaPlugin {
    }

    /** The server with this config.yml written first. */
    protected StandinServer start(String config) throws IOException {
        // The config is written before start(), so it is on disk when the server is created.
        new File("plugins/SystemManager").mkdirs();
        Files.write(new File("plugins/SystemManager/config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        return start();
    }

    /** A player past AntiBot and ServerList: a ping from the address, a first join, a second. */
    protected StandinPlayer online(String name, boolean op) throws IOException {
        server.ping("127.0.0.1");
        server.join(name, "127.0.0.1");
        // The player from the second join is the one returned and checked to be online.
        StandinPlayer player = server.join(name, "127.0.0.1");
        if (op) {
            server.runConsoleLine("op " + name);
        }
        assertTrue(player.isOnline());
        return player;
    }

    protected static String text(StandinPlayer player) {
        // All messages the player received, one per line, so tests can search them with contains.
        return String.join("\n", player.getReceived());
    }

    /** What the server printed so far. */
    protected static String console() {
        try {
            // The whole log file is read again on each call.
            return FileUtils.readFileToString(new File("logs/latest.log"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    protected static List<String> lines(String path) throws IOException {
        return Files.readAllLines(new File(path).toPath());
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about 5 s); the final check after the loop decides
        // whether the test fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Each tick runs on the caller's thread.
            server.tick();
        }
    }

    protected static String request(HttpExchange exchange) {
        // The URI as sent, query string included.
        return exchange.getRequestURI().toString();
    }
}
