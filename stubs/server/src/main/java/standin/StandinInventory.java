/* Part of the stand-in Bukkit 1.12.2 server (stubs/): an inventory; its name is the title given at creation. */
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StandinInventory implements Inventory {
    private final String title;
    private final ItemStack[] items;

    StandinInventory(String title, int size) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() { return items.length; }

    @Override
    public String getName() { return title; }

    @Override
    public synchronized ItemStack getItem(int index) { return items[index]; }

    @Override
    public synchronized void setItem(int index, ItemStack item) { items[index] = item; }

    /** The title, then each filled slot: number, name and lore. */
    public synchronized String describe() {
        // Not part of Bukkit's Inventory: a plain-text dump of the slots, where a filled slot
        // without a display name shows its Material instead, and each lore line follows after a
        // bar.
        StringBuilder text = new StringBuilder("'" + title + "' (" + items.length + " slots)");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                ItemMeta meta = items[i].getItemMeta();
                text.append("\n  [").append(i).append("] ").append(meta.getDisplayName() == null ? items[i].getType() : meta.getDisplayName());
                if (meta.getLore() != null) {
                    for (String line : meta.getLore()) {
                        text.append(" | ").append(line);
                    }
                }
            }
        }
        return text.toString();
    }
}
