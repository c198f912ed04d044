/*
 * Routes inventory clicks by the open inventory's exact title to one of five menus: the
 * live-system view, the stats consent prompt built in onJoin, the plugin download list, the plugin
 * list and the per-plugin settings page. The matched menu cancels the click (the stats menu only
 * for opped players with the update permission), then reads the clicked item's display name or
 * lore to choose an action, often re-running "systemmanager plugin <name>" to show that plugin's
 * page. Titles, names and lore are compared as color-coded text, so they must match what the
 * menu-building code writes.
 */
package de.Ixvovo.SystemManager.Listener;

import de.Ixvovo.SystemManager.Command.CMD_MAIN;
import de.Ixvovo.SystemManager.Methods.DownloadPlugins;
import de.Ixvovo.SystemManager.Utils.LiveSystem;
import de.Ixvovo.SystemManager.Utils.STATS.SendIP;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class onInvClick implements Listener {

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		
		Inventory inventory = event.getInventory();
		Player player = (Player) event.getWhoClicked();
		
		// A NullPointerException here, e.g. when LiveSystem.LiveSystemInv is null, is swallowed so
		// the later menu checks still run.
		try{
			
		if(inventory.getName().equals(LiveSystem.LiveSystemInv.getName())){
			
			// Any click in the live view runs the sm command as the clicker.
			Bukkit.dispatchCommand(event.getWhoClicked(), "sm");
			
		event.setCancelled(true);	
		}	
		
		}catch(NullPointerException e){}
		
		
		if(inventory.getName().equals("§bSystemManager §eStats")){
			// Both checks must pass; otherwise the click is not cancelled and nothing happens.
			if(player.hasPermission("systemmanager.update") && player.isOp()){
				event.setCancelled(true);
				if(event.getCurrentItem() == null || event.getCurrentItem().getItemMeta() == null) return;
					
				// Matches the button names set in onJoin's prompt; SendIP gets true for Allow and
				// false for Disallow, with the player.
				if(event.getCurrentItem().getItemMeta().getDisplayName().contains("§aAllow")){
												
					new SendIP(true, player);
		        	player.sendMessage("§8[§cSystemManager§8] §7The stats key is created and the serverIP and port are sent to our server!");	        	
		        	event.setCancelled(true);
		        	player.closeInventory();
		        	return;
		        	
				}
				
				if(event.getCurrentItem().getItemMeta().getDisplayName().contains("§cDisallow")){
					
					player.sendMessage("§8[§cSystemManager§8] §7You have prohibited the sending of your ServerIP to our servers.");
		        	event.setCancelled(true);
		        	player.closeInventory();
		        	new SendIP(false, player);
		        	return;
		        	
				}
					
				
			}
			
		
		}	

		
		
		// In the download list the first lore line marks an installable plugin and the second is
		// passed to installPlugin, with the name stripped of its prefix, e.g. "§a§lWorldEdit"
		// becomes "WorldEdit".
		if(inventory.getName().equals("§a§lPlugin §7➢ §cdownload") && player.hasPermission("systemmanager.cmd")){
			event.setCancelled(true);
			if(event.getCurrentItem() == null || event.getCurrentItem().getItemMeta() == null) return;
			
		    if(event.getCurrentItem().getItemMeta().getLore().get(0).contains("§7Click to Install")) {
				
				new DownloadPlugins().installPlugin(event.getCurrentItem().getItemMeta().getDisplayName().replace("§a§l", ""), event.getCurrentItem().getItemMeta().getLore().get(1), player);
			    
				event.setCancelled(true);
				return;
				
				}
				
			
		    // Any other item is treated as installed; both color prefixes are stripped, so
		    // "§c§lVault" opens "systemmanager plugin Vault".
		    player.sendMessage("§8[§cSystemManager§8] §cThis plugin is already on the server!");
			Bukkit.dispatchCommand(player, "systemmanager plugin " + event.getCurrentItem().getItemMeta().getDisplayName().replace("§a§l", "").replace("§c§l", ""));
					   
		}
		
		
		if(inventory.getName().equals(CMD_MAIN.PluginInv.getName()) && player.hasPermission("systemmanager.cmd")){
			event.setCancelled(true);
			if(event.getCurrentItem() == null || event.getCurrentItem().getItemMeta() == null) return;
			
			// The first lore line has the form "§7Name§8: <name>"; after removing the label, a
			// name containing "§cUnknown" is refused.
			if(event.getCurrentItem().getItemMeta().getLore().get(0).replace("§7Name§8: ", "").contains("§cUnknown")) {
				player.sendMessage("§8[§cSystemManager§8] §cThis function is not possible with this plugin!");
				event.setCancelled(true);
				return;
				
				
			}
			
			Bukkit.dispatchCommand(player, "systemmanager plugin " + event.getCurrentItem().getItemMeta().getLore().get(0).replace("§7Name§8: ", ""));
					   
		}
		
		
if(inventory.getName().equals("§1§1§ePlugin Settings") && player.hasPermission("systemmanager.cmd")){
			// An empty slot holds no item to act on; the click is still cancelled.
			if(event.getCurrentItem() == null || event.getCurrentItem().getItemMeta() == null){
				event.setCancelled(true);
				return;
			}
	
			// The plugin name comes from the first lore line as is and is looked up by that exact
			// name; restarting means disabling then enabling the same plugin before reopening its
			// page.
			if(event.getCurrentItem().getItemMeta().getDisplayName().contains("§3Restart")){
				
				player.closeInventory();
				
				String plugin = event.getCurrentItem().getItemMeta().getLore().get(0);
				Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin(plugin));
				Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin(plugin));
				player.sendMessage("§8[§cSystemManager§8] §aThe plugin §8'§e"+plugin+"§8'§a has been restarted!");
				Bukkit.dispatchCommand(player, "systemmanager plugin "+plugin);
				
			}
			
			
			if(event.getCurrentItem().getItemMeta().getDisplayName().contains("§cDeactivate")){
				
				player.closeInventory();
				
				String plugin = event.getCurrentItem().getItemMeta().getLore().get(0);
				Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin(plugin));
				player.sendMessage("§8[§cSystemManager§8] §cPlugin §8'§e"+plugin+"§8' §chas been disabled!");
				Bukkit.dispatchCommand(player, "systemmanager plugin "+plugin);
				
			}
			
			
			if(event.getCurrentItem().getItemMeta().getDisplayName().contains("§aActivate")){
				
				player.closeInventory();
				
				// The settings inventory is opened before the plugin is enabled; the dispatched
				// command afterwards shows the plugin's page again.
				player.openInventory(CMD_MAIN.PluginSetting);
				
				String plugin = event.getCurrentItem().getItemMeta().getLore().get(0);
				Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin(plugin));
				player.sendMessage("§8[§cSystemManager§8] §aPlugin §8'§e"+plugin+"§8' §ahas been activated!");
				Bukkit.dispatchCommand(player, "systemmanager plugin "+plugin);
			
			}
			
			
// Cancelling here stops item movement for every click in the settings page, including items that
// are not buttons.
event.setCancelled(true);
}
		
		
	}
}
