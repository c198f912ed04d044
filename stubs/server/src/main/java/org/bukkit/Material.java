/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit;

public enum Material {
    ANVIL, BED, BOOK, CHEST, COMMAND, DOUBLE_PLANT, EMERALD_BLOCK, ENCHANTED_BOOK, ENDER_CHEST, ITEM_FRAME, NAME_TAG, PAPER,
    REDSTONE_BLOCK, SIGN, SKULL_ITEM, STAINED_GLASS_PANE, TNT, WORKBENCH
}
