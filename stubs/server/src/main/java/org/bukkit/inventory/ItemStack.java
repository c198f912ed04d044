/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private String displayName;
    private List<String> lore;

    /** The amount is not kept: nothing reads it. */
    public ItemStack(Material type, int amount) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy, as on a server: changes count once they are set back with setItemMeta. */
    public ItemMeta getItemMeta() {
        Meta meta = new Meta();
        meta.setDisplayName(displayName);
        meta.setLore(lore);
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
        lore = meta.getLore();
        return true;
    }

    private static class Meta implements ItemMeta {
        private String name;
        private List<String> lore;

        public String getDisplayName() { return name; }
        public void setDisplayName(String name) { this.name = name; }
        public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
        public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    }
}
