/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.help.HelpMap;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();
    String getVersion();
    String getBukkitVersion();
    Collection<? extends Player> getOnlinePlayers();
    int getMaxPlayers();
    int getPort();
    int getViewDistance();
    String getWorldType();
    boolean getAllowEnd();
    boolean getAllowNether();
    boolean getAllowFlight();
    boolean hasWhitelist();
    String getMotd();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    List<World> getWorlds();
    World getWorld(String name);
    World createWorld(WorldCreator creator);
    boolean unloadWorld(String name, boolean save);
    PluginCommand getPluginCommand(String name);
    void savePlayers();
    boolean dispatchCommand(CommandSender sender, String commandLine);
    @Deprecated
    OfflinePlayer getOfflinePlayer(String name);
    void shutdown();
    ConsoleCommandSender getConsoleSender();
    HelpMap getHelpMap();
    Inventory createInventory(InventoryHolder owner, InventoryType type, String title);
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
