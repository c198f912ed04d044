package de.Ixvovo.SystemManager.Utils;

import de.Ixvovo.SystemManager.Manager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * <p>Shows the MOTD, opens the anvil GUI to change it and sets it on server list pings.</p>
 *
 */
public class MOTDUtils implements Listener {
    public static void MOTDShower(Player player) {
        if (!Manager.getConfigBoolean("Server.MOTD.use")) {
            player.sendMessage("§8[§cSystemManager§8] §cThe MOTD-Feature was disabled in the Config!");
            return;
        }

        // onMOTDset recognises this inventory by this title, so the two strings must stay
        // identical.
        Inventory MOTDShowerInv = Bukkit.createInventory(null, 9, "§c§lMOTD§1");
        // Without systemmanager.cmd the inventory is built but never opened, and the player gets
        // no message.
        if (player.hasPermission("systemmanager.cmd")) {
            ItemStack line1 = new ItemBuilder(Material.SIGN).setName("§c§lMOTD§8:").setLore("§7Line 1§8: " + Manager.config.getString("Server.MOTD.Line1").replace("&", "§"), "§7Line 2§8: " + Manager.config.getString("Server.MOTD.Line2").replace("&", "§")).toItemStack();

            MOTDShowerInv.setItem(4, line1);

            player.openInventory(MOTDShowerInv);
        }

    }

    public static void ShowMOTD(Player player) {
        if (!Manager.getConfigBoolean("Server.MOTD.use")) {
            player.sendMessage("§8[§cSystemManager§8] §cThe MOTD-Feature was disabled in the Config!");
            return;
        }
        Inventory motdchangerLine1 = Bukkit.createInventory(player, InventoryType.ANVIL, "§c§lMOTD Changer §7Line§8: §a1");
        ItemStack line1 = new ItemBuilder(Material.NAME_TAG).setName(Manager.getConfig("Server.MOTD.Line1")).toItemStack();

        motdchangerLine1.setItem(0, line1);
        player.openInventory(motdchangerLine1);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onMOTDset(InventoryClickEvent e) {

        if (!e.isCancelled()) {
            HumanEntity ent = e.getWhoClicked();

            if (ent instanceof Player) {
                Player player = (Player) ent;
                Inventory inv = e.getInventory();

                // Matches by title only and runs at MONITOR only when no other handler has
                // cancelled the event; cancelling keeps the sign in place.
                if (inv.getName().equals("§c§lMOTD§1") && player.hasPermission("systemmanager.cmd")) {
                    e.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onMOTD(ServerListPingEvent e) {

        // Set on every ping from config, whatever the MOTD settings are.
        e.setMaxPlayers(Manager.config.getInt("Server.Slots.MaxSlots"));

        // The maintenance text wins when both maintenance flags are true. Otherwise the configured
        // lines are used if the feature is on; if not, the ping keeps its default. Replacing "&"
        // with "§" turns config colour codes into formatting codes.
        if (maintenanceUtils.maintenanceMOTD && maintenanceUtils.getmaintenance()) {
            e.setMotd(maintenanceUtils.maintenanceMOTDLine1.replace("&", "§") + "\n" +
                    maintenanceUtils.maintenanceMOTDLine2.replace("&", "§"));
            return;
        }

        if (Manager.getConfigBoolean("Server.MOTD.use"))
            e.setMotd(
                    Manager.getConfig("Server.MOTD.Line1").replace("&", "§") +
                            "\n" + Manager.getConfig("Server.MOTD.Line2").replace("&", "§")
            );

    }
}
