package de.Ixvovo.SystemManager.Utils.Modules.Console;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.bukkit.Bukkit;

/**
 * The command field of the web console: its form sends "GET /<key>?input=<command>".
 */
public class ConsoleInput {

    /**
     * True when the request carries a non-empty command.
     */
    public static boolean check(String parameter) {
        return getCommand(parameter) != null;
    }

    /**
     * The decoded command of the request, or null.
     */
    public static String getCommand(String parameter) {
        int start = parameter.indexOf("input=");
        if (start < 0) {
            return null;
        }
        String value = parameter.substring(start + "input=".length());
        if (value.contains("&")) {
            value = value.substring(0, value.indexOf("&"));
        }
        try {
            value = URLDecoder.decode(value, "UTF-8").trim();
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
        return value.isEmpty() ? null : value;
    }

    /**
     * Runs the command as the console on the server's main thread.
     */
    public static void input(String parameter) {
        final String command = getCommand(parameter);
        if (command == null) {
            return;
        }
        Bukkit.getScheduler().scheduleSyncDelayedTask(Manager.instance, new Runnable() {
            @Override
            public void run() {
                new Log("[WebConsole] Command: " + command);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            }
        }, 0L);
    }
}
