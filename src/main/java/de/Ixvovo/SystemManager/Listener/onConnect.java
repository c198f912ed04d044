/*
 * Listens for player logins and reads the logging-in player into a local variable, leaving the
 * login event itself unchanged.
 */
package de.Ixvovo.SystemManager.Listener;

import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class onConnect implements Listener {
	
	@EventHandler
	public void onConnect(PlayerLoginEvent e) throws IOException, InvalidConfigurationException{
		@SuppressWarnings("unused")
		Player player = e.getPlayer();
		
	}
	
}
