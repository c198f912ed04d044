/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends CommandSender, InventoryHolder {
    UUID getUniqueId();
    World getWorld();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
}
