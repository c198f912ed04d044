/*
 * Adds the /sm sub-commands to chat tab completion for players with systemmanager.cmd; other
 * players' completions are left unchanged.
 */
package de.Ixvovo.SystemManager.Utils;

import de.Ixvovo.SystemManager.Manager;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;

/**
 * <p>Adds the /sm sub-commands to chat tab completion.</p>
 *
 */
public class AutoComplete implements Listener {

    public static Manager plugin;

    @EventHandler
    public void onChatTab(PlayerChatTabCompleteEvent event) {
        Player player = event.getPlayer();

        if (player.hasPermission("systemmanager.cmd")) {
            // The entries go straight into the event's own completion collection, and all
            // seventeen are added on every completion, whatever the player has typed.
            Collection<String> tabs = event.getTabCompletions();

            tabs.add("/sm bukkit");
            tabs.add("/sm filemanager");
            tabs.add("/sm plugins");
            tabs.add("/sm plugin");
            tabs.add("/sm reload");
            tabs.add("/sm setmaxlots");
            tabs.add("/sm shutdown");
            tabs.add("/sm download");
            tabs.add("/sm backup");
            tabs.add("/sm motd");
            tabs.add("/sm cleanlog");
            tabs.add("/sm maintenance");
            tabs.add("/sm load");
            tabs.add("/sm worlds");
            tabs.add("/sm version");
            tabs.add("/sm info");
            tabs.add("/sm help");
        }

    }
}
