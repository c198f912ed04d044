/*
 * Controls who may enter and what they see on arrival. On login the player is registered with
 * PlayerManager, then admission is decided: at or above the configured slot count only players
 * with the joinfull permission get in, a server-side KICK_FULL below that count is overridden, and
 * maintenance or a running backup then refuse entry. On join the enabled AntiBot and ServerList
 * modules run, kicking players whose address ServerList does not know; update-permitted players
 * then get version notices and, 60 ticks later, the stats consent menu handled by onInvClick.
 */
package de.Ixvovo.SystemManager.Listener;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.BackupServer;
import de.Ixvovo.SystemManager.Utils.ItemBuilder;
import de.Ixvovo.SystemManager.Utils.Modules.AntiBot;
import de.Ixvovo.SystemManager.Utils.Modules.ServerList;
import de.Ixvovo.SystemManager.Utils.PlayerManager;
import de.Ixvovo.SystemManager.Utils.Updater;
import de.Ixvovo.SystemManager.Utils.maintenanceUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class onJoin implements Listener {

	@EventHandler
	public void onJoin(final PlayerJoinEvent e) {
		Player player = e.getPlayer();
		
		// AntiBot errors are ignored and the join carries on.
		if(Manager.getConfigBoolean("Modules.AntiBot.use")) {
			AntiBot antiBot = new AntiBot();
			try {
				antiBot.connect(e.getPlayer());
			} catch (IOException e1) {
			} catch (InvalidConfigurationException e1) {
			}
			
		}
		
		
		if(Manager.getConfigBoolean("Modules.ServerList.use")) {
			ServerList serverList = new ServerList();
			try {
				// onPing passes ping addresses to ServerList.connect; here the joining IP goes to
				// exist, and a false result kicks the player, with & turned into § and %nl% into a
				// line break.
				if(!serverList.exist(e.getPlayer().getAddress().getAddress())) {
					e.getPlayer().kickPlayer(Manager.getConfig("Modules.ServerList.KickMessage").replace("&", "§").replace("%nl%", "\n"));
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (InvalidConfigurationException e1) {
				e1.printStackTrace();
			}
		}
		
		
		// A DEV version only shows this warning and skips the update notice and stats prompt for
		// every player.
		if(Manager.PLVersion.contains("DEV")){
			player.sendMessage("\n§8[§cSystemManager§8] §cThe server use a §3DEV-Version §cof the plugin!\n");
		}else if(player.hasPermission("systemmanager.update")){
			// The update notice needs both an outdated version and the updater option turned on.
			if((!Updater.uptodate) && (Manager.Config_Updater)){
				player.sendMessage("\n§8[§cSystemManager§8] §aThere is a new version of the plugin available!");
				player.sendMessage("§8[§cSystemManager§8] §7Your current version \"§c"+Manager.PLVersion+"\"§7, new version \"§a"+Updater.newVersion2Update+"§7\"");
				// Run from the console so a clickable JSON chat line can be sent, with the
				// player's name as the tellraw target.
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw "+player.getName()+" [\"\",{\"text\":\"§8[§cSystemManager§8] §cDownload it here: §7http://plugin-downloads.example/download/\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"http://plugin-downloads.example/download/\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"§8<*§eClick§8*>\"}]}}}]");
				player.sendMessage("");
			}
	
		
			// The prompt opens 60 ticks later, about three seconds at 20 ticks per second.
			Manager.instance.getServer().getScheduler().scheduleSyncDelayedTask(Manager.instance, new Runnable() {
					
				@Override
				public void run() {
					
					// no stats prompt on local or loopback hosts
					try {
						// A failed host lookup only skips that one check, so the next check and
						// the prompt still run.
						if(InetAddress.getLocalHost().getHostAddress().startsWith("192.168.")) {
							return;
							
						}
					} catch (UnknownHostException e) {
					}
					
					try {
						if(InetAddress.getLocalHost().getHostAddress().startsWith("127.0.0.1")) {
							return;
							
						}
					} catch (UnknownHostException e) {
					}
					
					
					try {
						if(InetAddress.getLocalHost().getHostAddress().startsWith("localhost")) {
							return;
							
						}
					} catch (UnknownHostException e) {
					}
					
					
					
					// Once this file exists the prompt is not shown again; the path is relative to
					// the server's working directory.
					File file = new File("./plugins/SystemManager/Stats/stats.sm");
					
					if(file.exists()) {
					
						return;
					
					}
					
					// The title must equal the one onInvClick checks; in these two rows slot 4 is
					// the top middle and slots 12 and 14 flank the bottom middle.
					Inventory sendip = Bukkit.createInventory(null, 18, "§bSystemManager §eStats");
					
					ArrayList<String> infoText = new ArrayList<>();
					infoText.add("§7Allow us to enter your");
					infoText.add("§7server IP in our database.");
					infoText.add("§7This will help us to get");
					infoText.add("§7better statistics.");
					infoText.add("§aThank you for your support!");
					ItemStack info = new ItemBuilder(Material.PAPER).setName("§cINFO").setLore(infoText).toItemStack();
					
					ItemStack allow = new ItemBuilder(Material.EMERALD_BLOCK).setName("§aAllow").toItemStack();
					ItemStack disallow = new ItemBuilder(Material.REDSTONE_BLOCK).setName("§cDisallow").toItemStack();
										
					sendip.setItem(4, info);
					sendip.setItem(12, allow);
					sendip.setItem(14, disallow);
					
					
					player.openInventory(sendip);
						
				}
				
			}, 60);	

		}
		
	}

	
	
	@EventHandler
	public void onConnect(PlayerLoginEvent e){
	final Player player = e.getPlayer();	

			try {
				// Registration errors are printed and the login continues.
				PlayerManager.playerjoin(player);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		
	// The count excludes the player logging in, so with MaxSlots 20 and 20 online, a player
	// without joinfull is refused with the KickFull text, where %newline% becomes a line break and
	// & becomes §.
	if(Bukkit.getServer().getOnlinePlayers().size() >= Manager.config.getInt("Server.Slots.MaxSlots")){
		if ((e.getPlayer().hasPermission("systemmanager.joinfull"))) {
              	e.allow();    
                }else {
                   e.disallow(PlayerLoginEvent.Result.KICK_FULL, Manager.config.getString("Server.Slots.KickFull").replaceAll("%newline%", "\n").replaceAll("&", "§"));
                  }
	}else if(e.getResult() == PlayerLoginEvent.Result.KICK_FULL){
	e.allow();
	}
	
	
	// Maintenance and backup refusals are applied after the slot decision, so they also hit
	// players allowed in above.
	if(maintenanceUtils.getmaintenance() && !player.hasPermission("systemmanager.maintenance.bypass")){
	e.disallow(PlayerLoginEvent.Result.KICK_OTHER, maintenanceUtils.maintenancemessage.replaceAll("%newline%", "\n").replaceAll("%nl%", "\n").replaceAll("&", "§"));
	}
	

		// Checked last, so the backup message replaces the maintenance message when both apply.
		if(BackupServer.backupingserver){
			e.disallow(PlayerLoginEvent.Result.KICK_OTHER, "§cBackup the Server...");
		}	
		
	
	}

	

}
