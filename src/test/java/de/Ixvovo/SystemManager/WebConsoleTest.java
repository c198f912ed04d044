/*
 * Drives the web console through chat commands: the config sets WebServicePort to 0 or to a port
 * already held. port() waits for WebSettings.serverSocket to be bound and open, and get() sends a
 * raw GET and reads until the console closes the connection. The first test checks offline status,
 * start, silence for a wrong key or an idle client, the page for the right key, a command run
 * through ?input, stop, and restart via /sm console. The second checks that a taken port is
 * reported and the status stays offline.
 */
package de.Ixvovo.SystemManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.Ixvovo.SystemManager.Utils.Modules.Console.WebSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import standin.StandinPlayer;

/** /sm web, web start, web stop and console (P25): the web console on WebServicePort. */
public class WebConsoleTest extends ServerHarness {

    /**
     * The read ends only when the server closes the socket, so a reply with no bytes gives "".
     */
    private static String get(int port, String path) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            OutputStream out = socket.getOutputStream();
            // HTTP/1.1 requires the Host header.
            out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (InputStream in = socket.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    private static int port() throws InterruptedException {
        // The socket is opened on another thread, so the field is polled until it exists, is bound
        // and is still open.
        await(() -> WebSettings.serverSocket != null && WebSettings.serverSocket.isBound() && !WebSettings.serverSocket.isClosed());
        return WebSettings.serverSocket.getLocalPort();
    }

    @Test
    public void startServeRunACommandStopAndStartAgain() throws Exception {
        // Port 0 lets the system choose, and port() reads the chosen port back.
        start("WebServicePort: 0\n");
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm web");
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §7Status: §coffline"));
        server.chat(alex, "/sm web start");
        int port = port();
        // The socket and key are kept because a later start replaces the static fields.
        ServerSocket served = WebSettings.serverSocket;
        String key = WebSettings.WebKey;
        assertTrue(text(alex).contains("§ais online:§7 §7http://"));

        // A wrong key gets no bytes at all before the close.
        assertEquals("", get(port, "/wrong-key"));
        // A client that closes at once, then one that sends an empty line: both go unanswered.
        new Socket("127.0.0.1", port).close();
        try (Socket empty = new Socket("127.0.0.1", port)) {
            empty.getOutputStream().write("\r\n".getBytes(StandardCharsets.US_ASCII));
            // read() returning -1 means the server closed without sending anything.
            assertEquals(-1, empty.getInputStream().read());
        }
        String page = get(port, "/" + key);
        assertTrue(page.startsWith("HTTP/1.0 200 OK"));
        assertTrue(page.contains("<textarea readonly>"));
        assertTrue(page.contains("Alex joined the game"));
        assertFalse(page.contains("Command executed!"));

        // "say+hello+%26+bye" decodes to "say hello & bye"; the page shows the ampersand escaped
        // as &amp;.
        page = get(port, "/" + key + "?input=say+hello+%26+bye");
        assertTrue(page.contains("<b>Command executed!</b><br>=> <i>say hello &amp; bye</i>"));
        // The command reaches chat only as the server ticks, so each poll ticks once.
        await(() -> {
            server.tick();
            return text(alex).contains("[CONSOLE] hello & bye");
        });

        // The accept thread says "currently stopping" only when the stop finds it waiting in
        // accept, so that line is not awaited.
        server.chat(alex, "/sm web stop");
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §cWebService has been shut down!"));
        assertFalse(text(alex).contains("could not be started"));
        // The listening socket itself is closed (a connect to a freed local port can reach itself).
        assertTrue(served.isClosed());

        server.chat(alex, "/sm console");
        // /sm console starts a new socket, so port() and the key are read again.
        assertTrue(get(port(), "/" + WebSettings.WebKey).contains("<textarea readonly>"));
    }

    @Test
    public void aPortInUseIsReported() throws Exception {
        // The socket stays bound for the whole test, so the plugin's bind to that port fails.
        try (ServerSocket taken = new ServerSocket(0)) {
            start("WebServicePort: " + taken.getLocalPort() + "\n");
            StandinPlayer alex = online("Alex", true);
            server.chat(alex, "/sm web start");
            // The failure is reported from another thread, so the message is awaited.
            await(() -> text(alex).contains("§8[§cSystemManager§8] §cThe web service could not be started!"));
            server.chat(alex, "/sm web");
            assertTrue(text(alex).contains("§8[§cSystemManager§8] §7Status: §coffline"));
        }
    }
}
