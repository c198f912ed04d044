/*
 * Static fields shared by the web console: running flag, session key, link, listening socket.
 */
package de.Ixvovo.SystemManager.Utils.Modules.Console;

import java.net.ServerSocket;

public class WebSettings {

    public static Boolean WebService;
    public static String WebKey;
    public static String url;
    public static ServerSocket serverSocket;
}
