/*
 * Serves HTTP on the given port from a background thread, one request at a time. For each
 * connection it reads only the request line, writes an HTTP/1.0 200 header and the start of an
 * HTML head, and for the "/dashboard" path streams index.html line by line. The webSettings object
 * is shared state: its WebService flag gates both creating the socket and accepting connections,
 * and the socket it creates is stored in webSettings.serverSocket. start returns as soon as the
 * thread is running.
 */
package de.Ixvovo.SystemManager.Utils.console.webservice;

import de.Ixvovo.SystemManager.Methods.Log;
import de.Ixvovo.SystemManager.Utils.Modules.Console.WebSettings;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class WebService {

    /**
     * Holds the on/off flag and the ServerSocket used by the serving thread.
     */
    private WebSettings webSettings = new WebSettings();

    public void start(final Integer port) throws FileNotFoundException {

        new Log("WebService loading...");
        new Log("Loading files...");

        final String index = "C:\\Users\\user\\Dropbox\\SpigotPlugins\\Sonstiges\\SystemInfo\\src\\main\\java\\de\\Ixvovo\\SystemManager\\utils\\console\\webservice\\files\\index.html";
        // Opening the page here makes start throw FileNotFoundException on the caller's thread,
        // before any serving thread exists.
        FileReader indexInput = new FileReader(index);
        BufferedReader indexReader = new BufferedReader(indexInput);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (webSettings.WebService) {
                        try {
                            // If binding fails, the thread logs the error and ends without
                            // retrying.
                            webSettings.serverSocket = new ServerSocket(port);
                        } catch (IOException e) {
                            new Log("WebService could not be started! => " + e.getMessage());
                            return;
                        }
                    }

                    // Accept and answer requests one after another
                    while (true) {
                        if (webSettings.WebService) {
                        // Try-with-resources closes each client socket after its request,
                        // including on the continue paths.
                        try (Socket socket = webSettings.serverSocket.accept()) {
                            new Log("Anfrage...");
                            InputStream input = socket.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                            OutputStream output = socket.getOutputStream();
                            PrintWriter writer = new PrintWriter(new OutputStreamWriter(output));

                            // Only the first line is read: "GET /dashboard HTTP/1.1" splits into a
                            // path of "/dashboard".
                            String input_data = reader.readLine();
                            if (input_data == null) {
                                continue;
                            }
                            String parameter = null;
                            String[] split = input_data.split(" ");
                            // A request line with no path is closed without any reply.
                            if (split.length < 2) {
                                continue;
                            }
                            parameter = split[1];
                            parameter.replace("/", "");
                            final String finalParameter = parameter;

                            //Kopf + Fehlercode
                            writer.println("HTTP/1.0 200 OK");
                            writer.println("Content-Type: text/html; charset=UTF-8");
                            // The leading newline in the next println ends the header block with
                            // the blank line HTTP needs.
                            writer.println("Server: NanoHTTPServer");

                            //Html-Daten
                            writer.println("\n<!DOCTYPE html><html lang='en' class=''>\n" +
                                    "<head>  <meta charset=\"utf-8\">\n\n");

                            // The match is exact apart from letter case, so "/Dashboard" matches
                            // but "/dashboard/" does not; any other path gets only the header and
                            // the head fragment.
                            if (parameter.equalsIgnoreCase("/dashboard")) {
                                // Each request reads the page anew.
                                BufferedReader pageReader = new BufferedReader(new FileReader(index));
                                String temp;
                                while ((temp = pageReader.readLine()) != null) {
                                    writer.println(temp);
                                }
                                pageReader.close();
                                writer.flush();
                            }
                            // Pushes buffered output for non-dashboard paths before the socket
                            // closes.
                            writer.flush();


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        }
                    }
                }
            }
        });

        thread.start();
    }

}
