/*
 * Keeps a YAML list of IP addresses in adress.yml: connect reports whether an address was seen
 * before and, when it was not, appends it so later calls return true. checkFile creates the
 * directory and file and seeds the IP list with a placeholder; exist, add and getAdressCount each
 * read the file with cfg.load, which throws when the file is missing, so checkFile must run first.
 * Addresses are matched by the text from getHostAddress.
 */
package de.Ixvovo.SystemManager.Utils.Modules;

import de.Ixvovo.SystemManager.Methods.Log;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ServerList {
	
	public void checkFile() {
		
		File file = new File("./plugins/SystemManager/Modules/ServerList", "adress.yml");
		File verzeichnis = new File("./plugins/SystemManager/Modules/ServerList");
    	verzeichnis.mkdirs();
		
		if(!file.exists()) {
			new Log("[MODULE] LOADING: -ServerList-");
			try {
				file.createNewFile();
			} catch (IOException e) {
				new Log("[ERROR] Can't create ServerList-Adress File!");
				new Log("=> " + e.getMessage());
			}
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			ArrayList<String> IPliste = new ArrayList<>();
			// Seeding with the placeholder gives the IP key a list to load; getAdressCount leaves
			// it out of the count.
			IPliste.add("#Do not modify!#");
			cfg.set("IP", IPliste);
			new Log("[MODULE] ACTIVE: -ServerList-");
			try {
				cfg.save(file);
			} catch (IOException e) {
				new Log("[ERROR] Can't create ServerList-Adress File!");
				new Log("=> " + e.getMessage());
			}
		}
		else {
			new Log("[MODULE] ACTIVE: -ServerList-");
		}
		
	}
	
	/**
	 * Returns true for an address already listed; on a first sighting it records the address and
	 * returns false, so two calls with a new address give false, then true.
	 */
	public Boolean connect(InetAddress address) throws IOException, InvalidConfigurationException {
		
		if(exist(address)) {
			return true;
		}
		else {
			add(address);
			return false;
		}
		
	}
	
	public Boolean exist(InetAddress address) throws IOException, InvalidConfigurationException {
		
		File file = new File("./plugins/SystemManager/Modules/ServerList", "adress.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.load(file);
		
		ArrayList<String> IPs = (ArrayList<String>) cfg.getList("IP");
		
		if(IPs.contains(address.getHostAddress())) {
			return true;
		}
		else {
			return false;
		}
		
	}
	
	private void add(InetAddress address) throws IOException, InvalidConfigurationException {
		
		File file = new File("./plugins/SystemManager/Modules/ServerList", "adress.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.load(file);
		
		ArrayList<String> IPs = (ArrayList<String>) cfg.getList("IP");
		
		IPs.add(address.getHostAddress());
		cfg.set("IP", IPs);
		cfg.save(file);
		
		return;
		
	}
	
	public Integer getAdressCount() throws IOException, InvalidConfigurationException {
		
		File file = new File("./plugins/SystemManager/Modules/ServerList", "adress.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.load(file);
		
		ArrayList<String> IPs = (ArrayList<String>) cfg.getList("IP");
		Integer back = 0;
		for(int i = 0; i < IPs.size(); i++) {
			if(!IPs.get(i).equals("#Do not modify!#")) {
				back++;
			}
		}
		return back;
		
	}

}
