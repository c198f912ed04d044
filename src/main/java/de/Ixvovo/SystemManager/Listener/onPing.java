package de.Ixvovo.SystemManager.Listener;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Log;
import de.Ixvovo.SystemManager.Utils.Modules.ServerList;

import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class onPing implements Listener {
	
	@EventHandler
	public void onPing(ServerListPingEvent e) {
		
		// Each ping address is passed to ServerList when the module is on; errors are logged so
		// the ping still gets its answer.
		if(Manager.getConfigBoolean("Modules.ServerList.use")) {
			ServerList serverList = new ServerList();
			try {
				serverList.connect(e.getAddress());
				
			} catch (IOException | InvalidConfigurationException e1) {
				new Log("[ERROR] The address could not be added to the ServerList! (" + e1.getMessage() + ")");
			}
		}
		
		
		
	}
	
	
}
