/*
 * Runs a small HTTP console: a background thread listens on the given port, and each request whose
 * path, once its slashes are removed, contains the current random session key is passed to
 * ConsoleInput and answered with an HTML page. That page shows ./logs/latest.log and an input
 * form. Start, stop and the listener share state through the static WebSettings fields: the
 * running flag, the key and the published server socket, with a lock on WebSettings.class around
 * key checks and socket publication. Each start captures its own key and stops accepting once that
 * key is no longer current. Stopping clears the flags and closes the socket, which unblocks
 * accept. The loader flag skips the checks and player messages, for silent starts.
 */
package de.Ixvovo.SystemManager.Utils.Modules.Console;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class WebService {


    public static String consoletext = null;

    /**
     * All WebSettings fields are static, so every WebService instance shares the same flag, key,
     * link and socket through this object.
     */
    private WebSettings webSettings = new WebSettings();


    /**
     * Starts the listener thread on Port with a fresh UUID key. With loader false it refuses when
     * already running, reports progress and sends the player a clickable link once the thread has
     * started. With loader true those checks and messages are skipped and player is never used.
     */
    public void startWebService(final Player player, final Integer Port, Boolean loader) {
        // `!loader == true` negates the unboxed flag before comparing, so the test holds exactly
        // when loader is false; the same pattern recurs below.
        if(!loader == true) {
            if(webSettings.WebService == true) {
                player.sendMessage("§8[§cSystemManager§8] §7The webservice is already online!");
                return;
            }
        }
        // A new random key on each start means links from earlier sessions no longer match, since
        // the page is only served to requests carrying this key.
        webSettings.WebKey = UUID.randomUUID().toString();
        webSettings.WebService = true;
        if(!loader == true) {
            player.sendMessage("§8[§cSystemManager§8] §7The webservice starts now...");
            new Log("The webservice starts now...");
        }

        // This thread serves only the start that made it, and its socket closes when it stops.
        final String sessionKey = webSettings.WebKey;
        new Thread(new Runnable() {
            public void run() {
                // The loop runs only while this start's captured key is current; a stop sets the
                // key to null and a later start replaces it, and either one ends the loop at its
                // next check.
                while (true == webSettings.WebService && sessionKey.equals(webSettings.WebKey)) {
                    try (ServerSocket socket = new ServerSocket(Port)) {
                        // The key is checked again under the lock that stopWebService also holds,
                        // so a stop cannot slip in between the check and publishing the socket; if
                        // the key already changed, returning closes this socket through
                        // try-with-resources.
                        synchronized (WebSettings.class) {
                            if (!sessionKey.equals(webSettings.WebKey)) {
                                return;
                            }
                            webSettings.serverSocket = socket;
                        }
                        while (webSettings.WebService == true && sessionKey.equals(webSettings.WebKey)) {
                            // Each client connection is closed when this try block ends, including
                            // through continue, so a client gets at most one response and the
                            // connection then drops.
                            try (Socket clientSocket = socket.accept()) {
                                InputStream input = clientSocket.getInputStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                                OutputStream output = clientSocket.getOutputStream();
                                PrintWriter writer = new PrintWriter(new OutputStreamWriter(output));
                                // Only the first request line is read and headers are ignored;
                                // readLine returns null when the client closes without sending a
                                // line, which the catch below turns into a skip.
                                String request = reader.readLine();

                                // An empty or missing request line gets no answer; the next client is served
                                try {
                                    if (request.isEmpty()) {
                                        if (Manager.PLVersion.toLowerCase().contains("dev")) {
                                            System.out.println("[SystemManager] [DEBUG] WebConsole -> String request = null!");
                                        }
                                        continue;
                                    }
                                } catch (NullPointerException e) {
                                    if (Manager.PLVersion.toLowerCase().contains("dev")) {
                                        System.out.println("[SystemManager] [DEBUG] WebConsole -> String request = null!");
                                        new Log("[DEBUG] WebConsole -> Canceled");
                                    }
                                    continue;
                                }

                                String parameter = null;

                                // For a line such as 'GET /<key>?input=list HTTP/1.1' the second
                                // token is '/<key>?input=list'; removing every slash, not just the
                                // leading one, leaves '<key>?input=list', which carries both the
                                // key and the submitted form field. A line without a space gives
                                // an empty parameter and is skipped.
                                String[] read = request.split(" ");

                                parameter = read.length > 1 ? read[1] : "";
                                parameter = parameter.replace("/", "");

                                // Debug lines go to standard output only when Manager.PLVersion
                                // contains 'dev' in any letter case.
                                if (Manager.PLVersion.toLowerCase().contains("dev")) {
                                    System.out.println("[SystemManager] [DEBUG] WebConsole -> Request: " + request);
                                }
                                if (parameter.isEmpty()) {
                                    if (Manager.PLVersion.toLowerCase().contains("dev")) {
                                        System.out.println("[SystemManager] [DEBUG] WebConsole -> Request: " + request);
                                        System.out.println("[SystemManager] [DEBUG] WebConsole -> cachkey = null!");
                                    }
                                    continue;
                                }
                                if (parameter.equalsIgnoreCase("")) {
                                    if (Manager.PLVersion.toLowerCase().contains("dev")) {
                                        System.out.println("[SystemManager] [DEBUG] WebConsole -> Request: " + request);
                                        System.out.println("[SystemManager] [DEBUG] WebConsole -> cachkey = null!");
                                    }
                                    continue;
                                }

                                // contains rather than equals lets a query string follow the key,
                                // so form submissions still match. A parameter without the key
                                // falls through, and its connection closes with no response.
                                if (webSettings.WebKey != null && parameter.contains(webSettings.WebKey)) {
                                    if (Manager.PLVersion.toLowerCase().contains("dev")) {
                                        System.out.println("[SystemManager] [DEBUG] WebConsole -> Connection OK!");
                                    }
                                    try {

                                        if (Manager.PLVersion.toLowerCase().contains("dev")) {
                                            System.out.println("[SystemManager] [DEBUG] WebConsole -> Send Website to client...");
                                        }

                                        if (Manager.PLVersion.toLowerCase().contains("dev")) {
                                            System.out.println("[SystemManager] [DEBUG] WebConsole -> Send Website to client...");
                                        }

                                        // parameter is reassigned above, so the anonymous class
                                        // cannot capture it; this final copy is what the command
                                        // thread and the page checks use.
                                        final String finalParameter = parameter;
                                        // The input is handled on its own thread, so the page is
                                        // written without waiting for it; nothing orders that
                                        // thread against the ConsoleInput.check and getCommand
                                        // calls below.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ConsoleInput.input(finalParameter);
                                            }
                                        }).start();

                                        // HTTP/1.0 response with no Content-Length, so the browser
                                        // reads the page until the client socket closes at the end
                                        // of the try block.
                                        writer.println("HTTP/1.0 200 OK");
                                        writer.println("Content-Type: text/html; charset=UTF-8");
                                        writer.println("Server: NanoHTTPServer");

                                        // Reloads logfile before anything reads it, so each
                                        // response shows the log file as it is at request time.
                                        readLog();



                                        // The leading newline yields the empty line that ends the
                                        // header block, so the HTML starts after it.
                                        writer.println("\n" +
                                                "<!DOCTYPE html><html lang='en' class=''>\n" +
                                                "<head>  <meta charset=\"utf-8\">\n" +
                                                "<div style=\"position:absolute;z-index:10;font-family:'Montserrat',sans-serif;padding:11px;background:rgba(50,50,50,0.6);color:white;font-size:11px;width:300px;word-break:break-word;line-height:18px;right:15px;bottom:15px\">The WebService (Console) is currently in <b>BETA</b> and may contain bugs and errors!</div>\n" +
                                                "\n" +
                                                "");
                                        // When ConsoleInput accepts the parameter and yields a
                                        // command, it is echoed. Four § color codes become font
                                        // tags, e.g. '§cstop' turns into '<font color="red">stop'.
                                        // Escaping runs first, which leaves the § codes as they
                                        // are and keeps the inserted tags intact.
                                        if(ConsoleInput.check(finalParameter)) {
                                            if(ConsoleInput.getCommand(finalParameter) != null) {
                                                writer.println("<div style=\"position:absolute;z-index:10;font-family:'Montserrat',sans-serif;padding:11px;background: rgba(72, 208, 48, 0.6);color:white;font-size:11px;width:300px;word-break:break-word;line-height:18px;right:15px;top:85px;\"><b>Command executed!</b><br>=> <i>"+escapeHtml(ConsoleInput.getCommand(finalParameter)).replace("§c", "<font color=\"red\">").replace("§a", "<font color=\"green\">").replace("§e", "<font color=\"yellow\">").replace("§1", "<font color=\"blue\">")+"</i></font></div>");
                                            }
                                        }

                                        // The header shows this host's address and the game
                                        // server's port from Bukkit, not Port. If the local host
                                        // cannot be resolved, the UnknownHostException is an
                                        // IOException and reaches the per-client handler below.
                                        writer.println("<style class=\"cp-pen-styles\">\n" +
                                                "body,\n" +
                                                "html {\n" +
                                                "  margin: 0;\n" +
                                                "  padding: 0;\n" +
                                                "  background: #4c4b4bbd;\n" +
                                                "}\n" +
                                                ".centered {\n" +
                                                "  position: fixed; /* or absolute */\n" +
                                                "  top: 50%;\n" +
                                                "  left: 50%;\n" +
                                                "}\n" +
                                                "#chat {\n" +
                                                "  width: 760px;\n" +
                                                "  height: 545px;\n" +
                                                "  margin: calc(35vh - 240px) 0 0 calc(50vw - 380px);\n" +
                                                "  border: 1px solid silver;\n" +
                                                "  max-width: calc(100vw - 40px);\n" +
                                                "  font-family: \"Montserrat\", sans-serif;\n" +
                                                "  position: relative;\n" +
                                                "  background: white;\n" +
                                                "}\n" +
                                                ".chat_footer {\n" +
                                                "  padding: 15px;\n" +
                                                "  border-bottom: 5px solid #ff7f50;\n" +
                                                "  color: #ff7f50;\n" +
                                                "  margin-bottom: 8px;\n" +
                                                "  font-size: 14px;\n" +
                                                "  background: #f0f0f0;\n" +
                                                "}\n" +
                                                ".title {\n" +
                                                "  padding: 5px;\n" +
                                                "  border-bottom: 5px solid #69615e;\n" +
                                                "  color: #69615e;\n" +
                                                "  margin-bottom: 0px;\n" +
                                                "  font-size: 20px;\n" +
                                                "  background: #cccccc;\n" +
                                                "}\n" +
                                                ".chat_header {\n" +
                                                "  padding: 15px;\n" +
                                                "  border-bottom: 5px solid #ff7f50;\n" +
                                                "  color: #ff7f50;\n" +
                                                "  margin-bottom: 8px;\n" +
                                                "  font-size: 14px;\n" +
                                                "  background: #f0f0f0;\n" +
                                                "}\n" +
                                                ".chat {\n" +
                                                "  margin: 14px;\n" +
                                                "  border: 1px solid #4d94bf;\n" +
                                                "  padding: 8px;\n" +
                                                "  width: 220px;\n" +
                                                "  border-radius: 10px 10px 10px 0;\n" +
                                                "  max-width: calc(100% - 48px);\n" +
                                                "  font-size: 0.85em;\n" +
                                                "}\n" +
                                                "#chat_s {\n" +
                                                "  overflow-y: scroll;\n" +
                                                "  max-height: 360px;\n" +
                                                "}\n" +
                                                "::-webkit-scrollbar {\n" +
                                                "  width: 13px;\n" +
                                                "}\n" +
                                                "::-webkit-scrollbar-thumb {\n" +
                                                "  border-radius: 10px;\n" +
                                                "  -webkit-box-shadow: inset 0 0 0 4px #fff;\n" +
                                                "  background: rgba(0, 0, 0, 0.2);\n" +
                                                "}\n" +
                                                "textarea {\n" +
                                                "    margin: 0px;\n" +
                                                "    width: 755px;\n" +
                                                "    height: 415px;\n" +
                                                "    resize: none;\n" +
                                                "    overflow: auto;\n" +
                                                "    border: none;\n" +
                                                "    outline: none;\n" +
                                                "}\n" +
                                                "\n" +
                                                "input[type=\"text\"] {\n" +
                                                "  width: calc(100% - 1px);\n" +
                                                "  box-sizing: border-box;\n" +
                                                "  padding: 10px;\n" +
                                                "  border: 1px solid grey;\n" +
                                                "  font-family: \"Montserrat\", sans-serif;\n" +
                                                "}\n" +
                                                "input[type=\"text\"]:hover {\n" +
                                                "  background: #423c3a24;\n" +
                                                "}\n" +
                                                "</style></head><body>\n" +
                                                "  <center class=\"title\">\n" +
                                                "    <h1>WebConsole</h1>\n" +
                                                "    <h3><i>SystemManager</i></h3>\n" +
                                                "  </center>\n" +
                                                "<div id=\"chat\">\n" +
                                                "  <div class=\"chat_header\"><b>"+InetAddress.getLocalHost().getHostAddress()+":"+Bukkit.getServer().getPort()+"</b> <br>Lines: 162</div>\n" +
                                                "  ");

                                        // Commands read from the lowercased parameter that start
                                        // with restart or shutdown get a shutdown notice and a
                                        // disabled input instead of the log view. Other commands,
                                        // and parameters ConsoleInput rejects, get the log and an
                                        // active form.
                                        if(ConsoleInput.check(finalParameter)) {
                                            if(!ConsoleInput.getCommand(finalParameter.toLowerCase()).startsWith("restart") && !ConsoleInput.getCommand(finalParameter.toLowerCase()).startsWith("shutdown")) {
                                                writer.println("  <textarea readonly>");

                                                for (int i = 0; i < logfile.size(); i++) {
                                                    // Each log line loses the two ANSI color sequences
                                                    // shown (\33 is the escape character) and is
                                                    // HTML-escaped before it goes into the textarea.
                                                    writer.println(escapeHtml(logfile.get(i).replace("\33[m", "").replace("\33[0;32;1m", "")));
                                                }
                                                writer.println("</textarea>");


                                                // A GET form with an empty action submits to the
                                                // current path, so its text arrives as '?input=...'
                                                // after the key and passes the key test again.
                                                writer.println("\n" +
                                                        "<form class=\"\" action=\"\" method=\"get\">\n" +
                                                        "  <input type=\"text\" name=\"input\" value=\"\" placeholder=\"say hey\">\n" +
                                                        "</form>\n" +
                                                        "\n" +
                                                        "<div class=\"chat_footer\">Developer <a>PixelForge</a> <a class=\"chat_footer\" href=\"https://plugins.example/systemmanager/\">SystemManager</a></div></div></body></html>\n");
                                            }else {
                                                writer.println("  <center><h1><font color=\"red\">Server shutdown...</font></h1></center>\n" +
                                                        "<br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br>");
                                                writer.println("\n" +
                                                        "<form class=\"\" action=\"\" method=\"get\">\n" +
                                                        "  <input type=\"text\" disabled name=\"shutdown\" value=\"\" placeholder=\"say hey\">\n" +
                                                        "</form>\n" +
                                                        "\n" +
                                                        "<div class=\"chat_footer\">Developer <a>PixelForge</a> <a class=\"chat_footer\" href=\"https://plugins.example/systemmanager/\">SystemManager</a></div></div></body></html>\n");
                                            }

                                            // PrintWriter does not flush on its own here, so
                                            // without this the buffered page would be lost when
                                            // the client socket closes.
                                            writer.flush();
                                        }else {

                                            writer.println("  <textarea readonly>");

                                            for (int i = 0; i < logfile.size(); i++) {
                                                writer.println(escapeHtml(logfile.get(i).replace("\33[m", "").replace("\33[0;32;1m", "")));
                                            }
                                            writer.println("</textarea>");


                                            writer.println("\n" +
                                                    "<form class=\"\" action=\"\" method=\"get\">\n" +
                                                    "  <input type=\"text\" name=\"input\" value=\"\" placeholder=\"say hey\">\n" +
                                                    "</form>\n" +
                                                    "\n" +
                                                    "<div class=\"chat_footer\">Developer <a>PixelForge</a> <a class=\"chat_footer\" href=\"https://plugins.example/systemmanager/\">SystemManager</a></div></div></body></html>\n");

                                            writer.flush();
                                        }

                                    } catch (NullPointerException e) {
                                        // A NullPointerException while building the page, when a
                                        // player started the service, takes the whole service
                                        // down. The flags are cleared, both socket references
                                        // (normally the same object) are closed and the player is
                                        // told; the loops then end because WebService is false.
                                        // With loader true it is ignored and the next client is
                                        // served.
                                        if(!loader == true) {
                                            new Log("=======================================================");
                                            new Log("[SystemManager] The web service could not be started!");
                                            new Log("[SystemManager] => ERROR:");
                                            new Log("§cNullPointerException");
                                            new Log("=======================================================");

                                            player.sendMessage("§8[§cSystemManager§8] §cThe web service is currently stopping! Please wait");
                                            webSettings.WebService = false;
                                            webSettings.WebKey = null;
                                            try {
                                                socket.close();
                                            } catch (IOException ex) {

                                            }

                                            try {
                                                webSettings.serverSocket.close();
                                            } catch (IOException ex) {

                                            }
                                            player.sendMessage("§8[§cSystemManager§8] §cThe web service is crashed");
                                            player.sendMessage("§8[§cSystemManager§8] §8Error: §7NullPointerException");
                                            new Log(e.getLocalizedMessage());
                                            new Log(e.getMessage());
                                        }
                                    }
                                }
                            } catch (IOException io) {
                                // With loader true every I/O error here is ignored and accepting
                                // continues; after a stop has cleared the flags, the loop
                                // conditions still end the thread.
                                if(!loader == true) {
                                    // The stop closed the socket: during accept ("Socket closed") or before it ("Socket is closed")
                                    if (io.getMessage().contains("Socket closed") || io.getMessage().contains("Socket is closed")) {
                                        player.sendMessage("§8[§cSystemManager§8] §cThe web service is currently stopping! Please wait");
                                        // After "/sm web stop" a later start may own the flags and the shared socket
                                        if (sessionKey.equals(webSettings.WebKey)) {
                                            webSettings.WebService = false;
                                            webSettings.WebKey = null;
                                            try {
                                                socket.close();
                                            } catch (IOException ex) {

                                            }

                                            try {
                                                webSettings.serverSocket.close();
                                            } catch (IOException ex) {

                                            }
                                        }
                                        // Returning ends this start's thread, and the outer
                                        // try-with-resources closes its socket.
                                        return;
                                    } else {
                                        // Any other I/O error is reported and logged, and the loop
                                        // goes back to accepting the next client.
                                        player.sendMessage("§8[§cSystemManager§8] §cThe web service could not be started!");
                                        player.sendMessage("§8[§cSystemManager§8] §8Error: §7" + io.getMessage());
                                        new Log("=======================================================");
                                        new Log("[SystemManager] The web service could not be started!");
                                        new Log("[SystemManager] => ERROR:");
                                        new Log(io.getMessage() + "");
                                        new Log(io.getLocalizedMessage() + "");
                                        new Log("=======================================================");
                                    }
                                }

                            }
                        }
                    } catch (IOException io) {
                        // The port can't be bound: this start ends here and the service is offline.
                        synchronized (WebSettings.class) {
                            // Only state this start still owns is cleared; if a stop or a later
                            // start changed the key, the newer session's flags are left alone.
                            if (sessionKey.equals(webSettings.WebKey)) {
                                webSettings.WebService = false;
                                webSettings.WebKey = null;
                            }
                        }
                        if(!loader == true) {
                            player.sendMessage("§8[§cSystemManager§8] §cThe web service could not be started!");
                            player.sendMessage("§8[§cSystemManager§8] §8Error: §7" + io.getMessage());
                            new Log("[SystemManager] The web service could not be started! => " + io.getMessage());
                        }
                        return;
                    }
                }
            }
        }).start();



        try {
            // A loader start builds no link and sends no message, so WebSettings.url keeps its
            // earlier value.
            if (loader == true) {

            } else {
                // The link is offered only when ./logs/latest.log exists, since the page shows
                // that file; otherwise the service that was just started is stopped again.
                File read = new File("./logs/latest.log");
                if(read.exists()) {

                    // The link's path is the session key, which is what the listener matches; the
                    // stored copy carries no color code.
                    webSettings.url = ("" + "http://" + InetAddress.getLocalHost().getHostAddress() + ":" + Port + "/" + webSettings.WebKey + "");
                    String url = ("§7" + "http://" + InetAddress.getLocalHost().getHostAddress() + ":" + Port + "/" + webSettings.WebKey + "");

                    // tellraw sends the player a JSON text component whose click opens the link;
                    // the § color prefix stays in the displayed text and is removed from the click
                    // value.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " [\"\",{\"text\":\"§8[§cSystemManager§8] §aWebservice §8(§7Console§8) §ais online:§7 "+url+"\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"" + url.replace("§7", "") + "\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"§7Click to open\"}]}}}]");

                    new Log("[SystemManager] Webservice online on port " + Port);
                }else {
                    player.sendMessage("§8[§cSystemManager§8] §cConsole Log could not be loaded! #Error9FD1");
                    stopWebService(player, false);
                }
            }
        }catch(UnknownHostException e) {
            if(!loader == true) {
                player.sendMessage("§8[§cSystemManager§8] §cCould not find host IP!");
                stopWebService(player, false);
            }
        }
        return;
    }


    /**
     * Clears the running flag and key and closes the published server socket, which makes the
     * listener's blocked accept fail with a socket-closed error so its thread exits. With loader
     * false it refuses when already stopped and reports to the player.
     */
    public void stopWebService(Player player, Boolean loader) {

        if(!loader == true) {
            if(webSettings.WebService == false) {
                player.sendMessage("§8[§cSystemManager§8] §7The webservice is already stopped!");
                return;
            }
            player.sendMessage("§8[§cSystemManager§8] §7The webservice stops now. This takes a few seconds...");
        }
        // This is the same lock as the listener's key check and socket publication. A stop before
        // publication makes the thread find a null key and return. A stop after it closes the
        // published socket.
        synchronized (WebSettings.class) {
            webSettings.WebService = false;
            webSettings.WebKey = null;
            try {
                if(webSettings.serverSocket != null) {
                    webSettings.serverSocket.close();
                }
            } catch (IOException ex) {
                // A close failing with 'Socket closed' returns at once, skipping the log entry and
                // player messages below; any other failure is reported to player whatever loader
                // is.
                if(ex.getMessage().contains("Socket closed")) {
                    return;
                }else {
                    player.sendMessage("§8[§cSystemManager§8] §7WebService Socket could not be closed!");
                }
            }
        }

        if(!loader == true) {
            new Log("WebService has been shut down!");
        }

        if(!loader == true) {
            player.sendMessage("§8[§cSystemManager§8] §cWebService has been shut down!");
            player.sendMessage("§8[§cSystemManager§8] §ePlease wait a few seconds before starting the web service again!");
        }
    }

    /**
     * Reads the whole file at path into memory and decodes it with encoding; a missing or
     * unreadable file reaches the caller as an IOException.
     */
    String readFile(String path, Charset encoding)
            throws IOException
    {
        byte[] encoded = Files.readAllBytes(Paths.get(path));
        return new String(encoded, encoding);
    }

    // Escapes log text so it cannot break out of the textarea
    private static String escapeHtml(String text) {
        // & is replaced first so the entities added next are not escaped a second time: 'a<b & c'
        // becomes 'a&lt;b &amp; c'.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }


    /**
     * Lines of ./logs/latest.log as last loaded by readLog, rebuilt for each served request. When
     * the file cannot be opened or read, it holds an error line instead.
     */
    private ArrayList<String> logfile = new ArrayList<>();

    // Loads ./logs/latest.log into logfile
    private void readLog() {
        // Clearing first means a failed open leaves only the error message, not the previous
        // request's lines.
        logfile.clear();
        File file = new File("./logs/latest.log");
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            logfile.add("Console Log could not be loaded!(FileNotFoundException)");
            return;
        }
        // The log is decoded as UTF-8, whatever the platform default is.
        InputStreamReader isr = new InputStreamReader(fis, Charset.forName("UTF-8"));
        BufferedReader br = new BufferedReader(isr);
        // Lines are collected in a fresh list and swapped in only after the whole file has been
        // read, so an I/O error partway through drops the partial lines and leaves just the error
        // message in logfile.
        ArrayList<String> loglist = new ArrayList<>();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                if(line == null) {
                    continue;
                }
                try {
                    loglist.add(line);
                }catch (NullPointerException e) {
                    logfile.add("Console Log could not be loaded!(NullPointerException)");
                }
            }
            logfile = loglist;
            br.close();
        } catch (IOException e) {
            logfile.add("Console Log could not be loaded!(IOException) => "+e.getMessage()+"");
        }
    }

}
