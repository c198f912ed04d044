/*
 * Wraps one ItemStack made in the constructor; the chained setters write the display name and lore
 * into the stack through its ItemMeta and return the same builder. toItemStack hands out that same
 * stack, so a setter called afterwards still changes the returned item.
 */
package de.Ixvovo.SystemManager.Utils;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the items of the menus: name and lore go into the item's ItemMeta.
 */
public class ItemBuilder {

    private final ItemStack item;

    public ItemBuilder(Material material) {
        // Defaults to a stack of one.
        this(material, 1);
    }

    public ItemBuilder(Material material, int amount) {
        item = new ItemStack(material, amount);
    }

    public ItemBuilder setName(String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setLore(String... lore) {
        return setLore(Arrays.asList(lore));
    }

    public ItemBuilder setLore(List<String> lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        item.setItemMeta(meta);
        return this;
    }

    public ItemStack toItemStack() {
        return item;
    }
}
