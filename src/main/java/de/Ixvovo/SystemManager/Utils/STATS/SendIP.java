/*
 * Records the answer to the stats prompt and, if the player allowed it, reports the server to a
 * remote stats endpoint. Each construction writes a fresh random key and the Allowed flag into the
 * stats file, replacing earlier values, and logs who chose. When the player allowed it, a new
 * thread resolves the local host address. That thread opens the stats URL with the address, the
 * Bukkit port and the key as query parameters, so the caller never waits on the network. Only
 * opening and closing the stream matters; the answer is not read.
 */
package de.Ixvovo.SystemManager.Utils.STATS;

import de.Ixvovo.SystemManager.Methods.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Stores the choice of the stats prompt (see onJoin) with a new stats key; when allowed, the
 * server's address and port are sent with that key to the stats server.
 */
public class SendIP {

    private static final String STATS_URL = "http://plugin-updates.example/systemmanager/stats/";

    public SendIP(boolean allowed, Player player) {
        File file = new File("./plugins/SystemManager/Stats/stats.sm");
        FileConfiguration stats = YamlConfiguration.loadConfiguration(file);
        // A new key on every choice, so a later choice replaces the key the stats server received.
        final String key = UUID.randomUUID().toString();
        stats.set("Key", key);
        stats.set("Allowed", allowed);
        try {
            stats.save(file);
        } catch (IOException e) {
            new Log("[ERROR] The stats file could not be saved! (" + e.getMessage() + ")");
        }
        new Log("Stats " + (allowed ? "allowed" : "disallowed") + " by " + player.getName());
        if (!allowed) {
            return;
        }
        final int port = Bukkit.getPort();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = InetAddress.getLocalHost().getHostAddress();
                    URL url = new URL(STATS_URL + "?ip=" + URLEncoder.encode(ip, "UTF-8") + "&port=" + port + "&key=" + key);
                    InputStream in = url.openStream();
                    in.close();
                    new Log("The stats key and the server IP were sent.");
                } catch (IOException e) {
                    new Log("[ERROR] The stats could not be sent to the server! (" + e.getMessage() + ")");
                }
            }
        }).start();
    }
}
