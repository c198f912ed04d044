/*
 * Turns away each player on a first connection: connect kicks any player whose UUID is not yet
 * listed in antibot.yml and records it, so a later connection passes. checkFile creates the
 * directory and seeds the file, and must run first, because exist and add read the file with
 * cfg.load, which throws when it is absent. Nothing is kept in memory; every call rereads the YAML
 * file, and getUUIDCount reports the recorded UUIDs without the placeholder.
 */
package de.Ixvovo.SystemManager.Utils.Modules;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AntiBot {
	
	public void checkFile() {
		
		File file = new File("./plugins/SystemManager/Modules/AntiBot", "antibot.yml");
		File verzeichnis = new File("./plugins/SystemManager/Modules/AntiBot");
    	verzeichnis.mkdirs();
		
		if(!file.exists()) {
			new Log("[MODULE] LOADING: -AntiBot-");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			ArrayList<String> UUIDliste = new ArrayList<>();
			// The placeholder gives the UUID key a list from the start; getUUIDCount leaves it out
			// of the count.
			UUIDliste.add("#Do not modify!#");
			cfg.set("UUID", UUIDliste);
			new Log("[MODULE] ACTIVE: -AntiBot-");
			try {
				cfg.save(file);
			} catch (IOException e) {
				new Log("[ERROR] Can't create AntiBot File!");
				new Log("=> " + e.getMessage());
			}
		}
		else {
			new Log("[MODULE] ACTIVE: -AntiBot-");
		}
		
	}
	
	public void connect(Player p) throws IOException, InvalidConfigurationException {
		
		if(exist(p)) {
			return;
		}
		else {
			// Turns & into the § color prefix and %nl% into a line break in the configured
			// message; the kick comes before the UUID is written, so the player only gets in on a
			// later attempt.
			p.kickPlayer(Manager.getConfig("Modules.AntiBot.KickMessage").replace("&", "§").replace("%nl%", "\n"));
			add(p);
			return;
		}
		
	}
	
	private Boolean exist(Player p) throws IOException, InvalidConfigurationException {
		
		File file = new File("./plugins/SystemManager/Modules/AntiBot", "antibot.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.load(file);
		
		ArrayList<String> UUIDs = (ArrayList<String>) cfg.getList("UUID");
		
		if(UUIDs.contains(p.getUniqueId().toString())) {
			return true;
		}
		else {
			return false;
		}
		
	}
	
	private void add(Player p) throws IOException, InvalidConfigurationException {
		
		File file = new File("./plugins/SystemManager/Modules/AntiBot", "antibot.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.load(file);
		
		ArrayList<String> UUIDs = (ArrayList<String>) cfg.getList("UUID");
		
		UUIDs.add(p.getUniqueId().toString());
		cfg.set("UUID", UUIDs);
		cfg.save(file);
		
		return;
		
	}
	
	public Integer getUUIDCount() throws IOException, InvalidConfigurationException {
		
		File file = new File("./plugins/SystemManager/Modules/AntiBot", "antibot.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.load(file);
		
		ArrayList<String> UUIDs = (ArrayList<String>) cfg.getList("UUID");
		Integer back = 0;
		// Example: a list of the placeholder, uuid-a and uuid-b returns 2.
		for(int i = 0; i < UUIDs.size(); i++) {
			if(!UUIDs.get(i).equals("#Do not modify!#")) {
				back++;
			}
		}
		return back;
		
	}

}
