/*
 * Keeps a YAML list of player UUIDs so that a player's first join is refused and every later join
 * is let through. checkFile must run first, because it creates the file and the "UUID" list that
 * the other methods cast and use directly. No state is held between calls: each method reloads
 * antibot.yml from disk. The list starts with a placeholder entry, and getUUIDCount leaves that
 * entry out.
 */
package de.Ixvovo.SystemManager.Utils.console;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AntiBot {

    /**
     * Creates the directory, and only if the file is missing, seeds "UUID" with the placeholder so
     * later reads find a list rather than nothing.
     */
    public void checkFile() {
        File file = new File("./plugins/SystemManager/console/AntiBot", "antibot.yml");
        File path = new File("./plugins/SystemManager/console/AntiBot");
        path.mkdirs();

        if (!file.exists()) {
            new Log("[MODULE] LOADING: -AntiBot-");
            // On a missing file this yields an empty configuration, which is then filled and
            // saved.
            FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
            ArrayList<String> uuids = new ArrayList<>();
            uuids.add("#Do not modify!#");
            cfg.set("UUID", uuids);
            new Log("[MODULE] ACTIVE: -AntiBot-");

            try {
                cfg.save(file);
            } catch (IOException e) {
                new Log("[ERROR] Can't create AntiBot File!");
                new Log("=> " + e.getMessage());
            }

        } else {
            new Log("[MODULE] ACTIVE: -AntiBot-");
        }

    }


    /**
     * An unknown player is kicked with the configured message, where "&" becomes the section-sign
     * colour prefix and "%nl%" a line break, and their UUID is stored. For example, the first join
     * is kicked and a rejoin is admitted.
     */
    public void connect(Player player) throws IOException, InvalidConfigurationException {
        if (!exist(player)) {
            player.kickPlayer(Manager.getConfig("console.AntiBot.KickMessage").replace("&", "§").replace("%nl%", "\n"));
            add(player);
        }
    }

    private Boolean exist(Player player) throws IOException, InvalidConfigurationException {
        File file = new File("./plugins/SystemManager/console/AntiBot", "antibot.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // load reads the file again and throws on malformed YAML, so that error reaches the
        // caller.
        cfg.load(file);

        ArrayList<String> uuid = (ArrayList<String>) cfg.getList("UUID");

        if (uuid.contains(player.getUniqueId().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends without a duplicate check; connect calls it only after exist has returned false.
     */
    private void add(Player player) throws IOException, InvalidConfigurationException {
        File file = new File("./plugins/SystemManager/console/AntiBot", "antibot.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        cfg.load(file);

        ArrayList<String> uuid = (ArrayList<String>) cfg.getList("UUID");

        uuid.add(player.getUniqueId().toString());

        cfg.set("UUID", uuid);
        cfg.save(file);
    }

    /**
     * Counts every entry except the placeholder: a placeholder plus two UUIDs gives 2.
     */
    public Integer getUUIDCount() throws IOException, InvalidConfigurationException {
        File file = new File("./plugins/SystemManager/console/AntiBot", "antibot.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        cfg.load(file);

        ArrayList<String> uuid = (ArrayList<String>) cfg.getList("UUID");

        Integer count = 0;
        for (int i = 0; i < uuid.size(); i++) {
            if (!uuid.get(i).equals("#Do not modify!#")) {
                count++;
            }
        }
        return count;
    }
}
