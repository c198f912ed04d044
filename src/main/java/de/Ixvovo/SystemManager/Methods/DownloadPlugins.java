/*
 * Downloads a plugin jar from the URL that DownloadUrlUtils gives for its name into the server's
 * plugins folder, and tells the player the outcome.
 */
package de.Ixvovo.SystemManager.Methods;

import de.Ixvovo.SystemManager.Utils.DownloadUrlUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.bukkit.entity.Player;

/**
 * Downloads and installs supported server plugins.
 *
 */
public class DownloadPlugins {

    public void installPlugin(String plugin, String version, Player player) {
        player.sendMessage("§8[§cSystemManager§8] §aThe plugin §8'§7" + plugin + "§8' §7(Version: " + version + ") is now downloaded and installed!");
        player.sendMessage("§8[§cSystemManager§8] §7Downloading...");
        player.closeInventory();
        // A name with no known URL gets the "-" result and stops here, before any file is written.
        if (DownloadUrlUtils.getUrl4Download(plugin) == "-") {
            player.sendMessage("§8[§cSystemManager§8] §cError§8: §7The plugin can not be downloaded!");
            return;
        }
        try {
            // The jar is named after the plugin as it was typed, for example "abc" gives
            // ./plugins/abc.jar, and an existing file of that name is overwritten. The plugin only
            // takes effect after a reload or restart.
            FileUtils.copyURLToFile(new URL(DownloadUrlUtils.getUrl4Download(plugin)), new File("./plugins/" + plugin + ".jar"));
            player.sendMessage("§8[§cSystemManager§8] §aThe plugin was successfully downloaded!");
            player.sendMessage("§8[§cSystemManager§8] §8➤ §7Reload the server or reboot it to make the plugin effective!");
        } catch (IOException e) {
            player.sendMessage("§8[§cSystemManager§8] §7The plugin can not be downloaded!");
            player.sendMessage("§8[§cSystemManager§8] §cError: §7" + e.getMessage());
            e.printStackTrace();
        }
    }

}
