/*
 * Copies world folders between the server directory and the plugin's backup folder, and reports
 * each step to the requesting player. backupmap copies the folder at map into the backup folder
 * under name, replacing any copy already there. loadMap copies the backup called name back over
 * the live world folder of the same name: it kicks the players in that world, unloads it, copies
 * the folder and loads it again. Both methods first use isInside to check that source and target
 * resolve under their base directories, and stop with a message if they do not; IO failures go to
 * the player and to Log.
 */
package de.Ixvovo.SystemManager.Methods;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

/**
 * Allows to backup the world.
 *
 */
public class Backup {
    /**
     * Example: map "world" and name "w1" copy ./world into
     * ./plugins/SystemManager/Backup/Worlds/w1, while a name such as "../x" resolves outside the
     * backup folder and is refused.
     */
    public void backupmap(String map, String name, Player player) {
        File worldex = new File("./plugins/SystemManager/Backup/Worlds/" + name);
        if (!isInside(new File("./plugins/SystemManager/Backup/Worlds/"), worldex) || !isInside(new File("."), new File(map))) {
            player.sendMessage("§8[§cSystemManager§8] §cThe map could not be copied!");
            return;
        }
        // An old backup of the same name is deleted first, so the copy does not mix old and new
        // files.
        if (worldex.exists()) {
            player.sendMessage("§8[§cSystemManager§8] §cThere existed a map, this was now overwritten!");
            player.sendMessage("§8[§cSystemManager§8] §7Delete previous world...");
            try {
                FileUtils.deleteDirectory(worldex);
            } catch (IOException e) {
                player.sendMessage("§8[§cSystemManager§8] §cThe map could not be copied! §8(§cConsole§8)");
                new Log(e.getMessage());
                return;
            }
            player.sendMessage("§8[§cSystemManager§8] §7The world has been successfully deleted!");
        }

        File srcDir = new File(map);
        File destDir = new File("./plugins/SystemManager/Backup/Worlds/" + name);
        try {
            FileUtils.copyDirectory(srcDir, destDir);
        } catch (IOException e) {
            player.sendMessage("§8[§cSystemManager§8] §cThe map could not be copied! §8(§cConsole§8)");
            new Log("=============[SystemManager]=============");
            new Log("=============[   ERROR  ]=============");
            new Log(e.getMessage());
            new Log("=============[   ERROR  ]=============");
            new Log("=============[SystemManager]=============");
            return;
        }
        player.sendMessage("§8[§cSystemManager§8] §aThe map has been successfully copied!");
    }

    public void loadMap(String name, Player player) {
        File worldim = new File(name);
        // The live folder is resolved against the server directory and the backup is looked up
        // under the same name, so a world can only be restored under the name it was saved with.
        if (!isInside(new File("."), worldim) || !isInside(new File("./plugins/SystemManager/Backup/Worlds/"), new File("./plugins/SystemManager/Backup/Worlds/" + name))) {
            player.sendMessage("§8[§cSystemManager§8] §cThe map could not be copied!");
            return;
        }
        File destDir = new File(name);
        File srcDir = new File("./plugins/SystemManager/Backup/Worlds/" + name);
        if (!srcDir.exists()) {
            player.sendMessage("§8[§cSystemManager§8] §cThe map §a" + name + " §cdoesn'n exist!");
            return;
        }
        // The world can only be unloaded once nobody is in it.
        for (Player all : Bukkit.getOnlinePlayers()) {
            if (all.getWorld().getName().equals(name)) {
                all.kickPlayer("§cYou are in a world that has been deleted!");
            }
        }
        if (worldim.exists()) {
            // The false argument unloads without saving, so the world's in-memory state is not
            // written into the folder that is about to be replaced.
            Bukkit.unloadWorld(name, false);
            player.sendMessage("§8[§cSystemManager§8] §cThere existed a map, this was now overwritten!");
            player.sendMessage("§8[§cSystemManager§8] §7Delete previous world...");
            try {
                FileUtils.deleteDirectory(worldim);
            } catch (IOException e) {
                player.sendMessage("§8[§cSystemManager§8] §cThe map could not be copied! §8(§cConsole§8)");
                new Log(e.getMessage());
                return;
            }
            player.sendMessage("§8[§cSystemManager§8] §7The world has been successfully deleted!");
        }

        // This unload also covers the case where no live folder existed; createWorld runs only
        // after a successful copy and loads the restored folder.
        Bukkit.unloadWorld(name, false);
        try {
            FileUtils.copyDirectory(srcDir, destDir);
            Bukkit.createWorld(new WorldCreator(name));
        } catch (IOException e) {
            player.sendMessage("§8[§cSystemManager§8] §cThe map could not be copied! §8(§cConsole§8)");
            new Log("=============[SystemManager]=============");
            new Log("=============[   ERROR  ]=============");
            new Log(e.getMessage());
            new Log("=============[   ERROR  ]=============");
            new Log("=============[SystemManager]=============");
            return;
        }
        player.sendMessage("§8[§cSystemManager§8] §aThe map has been successfully copied!");
    }

    /**
     * Canonical paths resolve ".", ".." and links before the prefix test, and the appended
     * separator keeps a sibling such as ".../Worlds2" from matching ".../Worlds". The base itself
     * does not count as inside, and an IOException while resolving counts as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

}
