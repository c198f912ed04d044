/*
 * Blocks player commands the server's help map does not know when the unknown-command option is
 * on, replying with the configured message; commands starting with this plugin's own prefixes skip
 * the check.
 */
package de.Ixvovo.SystemManager.Listener;

import de.Ixvovo.SystemManager.Manager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.help.HelpTopic;

public class onCommand implements Listener {

	@EventHandler
	public void onPlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e){
		
		if(Manager.Config_UnknownCMDUse){
		
			String msg = Manager.Config_UnknownCMDmsg;
			msg = msg.replace("&", "§");
			
			String cmd = e.getMessage().split(" ")[0];
			
			if(cmd.startsWith("/cloudserver")){
				return;
			}
			
			if(cmd.startsWith("/cs")){
				return;
			}
	
			if(cmd.startsWith("/sm")){
				return;
			}
	
			if(cmd.startsWith("/systemmanager")){
				return;
			}
	
			// The lookup uses the first word with its slash, e.g. "/foo bar" looks up "/foo"; a
			// null topic counts as unknown and the event is cancelled.
			HelpTopic helpTopic = Bukkit.getHelpMap().getHelpTopic(cmd);
			
			
			if(helpTopic == null){
				
				e.setCancelled(true);

				msg = msg.replace("%command%", cmd);
				
				e.getPlayer().sendMessage(msg);

			}
			
			
		}
		
	}
	
}
