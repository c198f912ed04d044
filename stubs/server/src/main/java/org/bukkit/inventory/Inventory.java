/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.inventory;

public interface Inventory {
    int getSize();
    String getName();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
}
