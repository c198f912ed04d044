/*
 * Opens an 18-slot inventory filled with placeholder panes for players with
 * systemmanager.livesystem, then schedules updateLiveSystem to repeat on the server thread.
 */
package de.Ixvovo.SystemManager.Utils;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Command.CMD_MAIN;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class LiveSystem {
    /**
     * One static field shared by all players; each call replaces it with a new inventory.
     */
    public static Inventory LiveSystemInv;

    public static void openLiveSystemGUI(Player player) {
        if (!player.hasPermission("systemmanager.livesystem")) {
            player.sendMessage(CMD_MAIN.noPerms());
            return;
        }

        LiveSystemInv = Bukkit.createInventory(null, 18, "§a§lLIVE SYSTEM");
        // Every slot from 0 to 17 gets a pane with an empty name, so no slot is left blank.
        for (int i = 0; i < 18; i++) {
            ItemStack placeholder = new ItemBuilder(Material.STAINED_GLASS_PANE).setName("").setLore().toItemStack();
            LiveSystemInv.setItem(i, placeholder);
        }
        player.openInventory(LiveSystemInv);

        // The update runs on the server thread, every second (20 ticks).
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Manager.instance, new updateLiveSystem(), 0, 20);
    }
}
