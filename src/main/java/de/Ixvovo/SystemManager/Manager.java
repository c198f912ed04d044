/*
 * Bukkit plugin entry point that loads configuration into public static fields, starts background
 * tasks, registers commands and listeners, and archives its log on shutdown. onEnable sets
 * instance and config first, then readConfig fills the Config_ and maintenanceUtils fields that
 * later steps and other classes read, such as the port handed to the web service. Two repeating
 * sync tasks run on the main thread: Lag every tick after a 100-tick delay, and a check every 300
 * ticks that reacts to low TPS. onDisable closes the web socket when its flag is set and renames
 * latest.log to a dated, numbered file. The static helpers at the end read and write config values
 * in memory only.
 */
package de.Ixvovo.SystemManager;

import de.Ixvovo.SystemManager.Command.CMD_MAIN;
import de.Ixvovo.SystemManager.Listener.onCommand;
import de.Ixvovo.SystemManager.Listener.onConnect;
import de.Ixvovo.SystemManager.Listener.onInvClick;
import de.Ixvovo.SystemManager.Listener.onJoin;
import de.Ixvovo.SystemManager.Listener.onPing;
import de.Ixvovo.SystemManager.Methods.Lag;
import de.Ixvovo.SystemManager.Methods.Log;
import de.Ixvovo.SystemManager.Utils.AutoComplete;
import de.Ixvovo.SystemManager.Utils.FileManager;
import de.Ixvovo.SystemManager.Utils.LogUtils;
import de.Ixvovo.SystemManager.Utils.MOTDUtils;
import de.Ixvovo.SystemManager.Utils.Modules.AntiBot;
import de.Ixvovo.SystemManager.Utils.Modules.Console.WebService;
import de.Ixvovo.SystemManager.Utils.Modules.Console.WebSettings;
import de.Ixvovo.SystemManager.Utils.Modules.ServerList;
import de.Ixvovo.SystemManager.Utils.STATS.Metrics;
import de.Ixvovo.SystemManager.Utils.Updater;
import de.Ixvovo.SystemManager.Utils.maintenanceUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Haupt-Klasse
 * Enthält folgende Methoden:
 * <p>
 * {@link #readConfig()} - Liest die Config aus
 * <p>
 * {@link #onEnable()} - Wird aufgerufen wenn das Plugin gestartet wird
 * <p>
 * {@link #onDisable()} - Wird aufgerufen wenn das Plugin beendet wird
 */
public class Manager extends JavaPlugin {
	
	/**
	 * PlugInVersion - Die Version des Plugins,
	 * wird automatisch aus der plugin.yml ausgelesen!
	 */
	public static String PLVersion;
	/**
	 * Instanz des Plugins
	 */
	public static Plugin instance;
	/**
	 * Speichert den Start Zeitpunkt
	 */
	public static String startDate = null;
	/**
	 * Liest die Configuration aus
	 */
	public static FileConfiguration config;
	/**
	 * Das Datumsformat für {@link #startDate} & Log
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	/**
	 * Day-only format for the archived log name in onDisable; several logs from one day are told
	 * apart by the counter suffix.
	 */
	private final DateFormat dateFormatlog = new SimpleDateFormat("yyyy.MM.dd");
	
	/**
	 * Wird beim Starten des Plugins aufgerufen
	 * ->	Initialisiert {@link #PLVersion},
	 * 		{@link #instance},
	 * 		{@link #config},
	 * 		{@link #startDate},
	 * 		{@link #readConfig()},
	 * 		{@link LogUtils#createLog()}
	 */
	@Override
	public void onEnable() {
		PluginDescriptionFile pluginyml = getDescription();
		PLVersion = pluginyml.getVersion();
		
		super.onEnable();
		Manager.instance = this;
		// config must be set before readConfig, which reads and writes through this static field.
		Manager.config = getConfig();
		
		new Log("SystemManager starts...");
		
		// Captured once per enable; API.getMCServerStart returns this string.
		startDate = dateFormat.format(new Date());
		LogUtils.createLog();
		// Must run before the web service start below, because it sets Config_WebPort, which is
		// null until then.
		readConfig();
		
		System.out.println("===================================");
		System.out.println("          SYSTEM-MANAGER");
		System.out.println("-----------------------------------");
		System.out.println("Developer: Bitsmith");
		System.out.println("Version: " + PLVersion);
		System.out.println("DISCORD: https://chat.example/invite");
		System.out.println("TeamSpeak: ts.bitsmith.example");
		System.out.println("commands: /systemmanager | /sm");
		System.out.println("===================================");
		new Log("Start: " + startDate);
		// Any version containing 'dev' in any letter case, such as '1.2-DEV', prints an extra
		// debug line.
		if (PLVersion.toLowerCase().contains("dev")) {
			System.out.println("[SystemManager] [DEBUG] Run Manager.java");
		}
		
		new Log("[MODULE] Loading Modules...");
		Updater.check4update();
		
		new Log("[MODULE] ACTIVE: -Metrics-");
		Metrics metrics = new Metrics(this);
		metrics.addCustomChart(new Metrics.SimplePie("used_language", new Callable<String>() {
			@Override
			public String call() throws Exception {
				// The reported language comes from the 'language' key and falls back to 'de' when
				// absent.
				return getConfig().getString("language", "de");
			}
		}));

		new Log("Statistics are sent to bStats. (Https://bstats.org/plugin/bukkit/SystemManager)");
		// Lag runs as a task every tick, beginning after 100 ticks (about 5 seconds at 20 TPS).
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Lag(), 100L, 1L);
		
		// Resets the shared web service state to off and empty before the start and stop calls
		// below use it.
		WebSettings.WebService = false;
		WebSettings.serverSocket = null;
		WebSettings.WebKey = null;
		WebSettings.url = null;
		
		new WebService().startWebService(Bukkit.getOfflinePlayer("----------").getPlayer(), Config_WebPort, true);
		new WebService().stopWebService(Bukkit.getOfflinePlayer("----------").getPlayer(), true);
		
		new Log("[MODULE] ACTIVE: -WebConsole-");
		if (Config_TPSWarner) {
			new Log("[MODULE] ACTIVE: -TPS Warner-");
		}
		if (Config_TPSAutoKick) {
			new Log("[MODULE] ACTIVE: -TPS AutoKick-");
		}
		
		BukkitScheduler scheduler = getServer().getScheduler();

		// Runs from tick 0 every 300 ticks (15 seconds at 20 TPS). The two thresholds are checked
		// independently, so below 5 TPS both the warning and the shutdown branch can run in one
		// pass.
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				// Below 15 TPS with TPSWarner on, each online player holding
				// systemmanager.tpsalert gets two chat messages.
				if (Lag.getTPS() < 15) {
					if (Config_TPSWarner == true) {
						for (final Player all : Bukkit.getOnlinePlayers()) {
							if (all.hasPermission("systemmanager.tpsalert")) {
								all.sendMessage("§8[§cSystemManager§8] §cIMPORTANT: The server's TPS is below 15.0!");
								all.sendMessage("§8[§cSystemManager§8] §7Fixes the problem because the server can crash!");
								
							}
							new Log("[SystemManager] IMPORTANT: The server's TPS is below 15.0!");
							new Log("[SystemManager] Fixes the problem because the server can crash!");
						}
					}
				}
				// Below 5 TPS with TPSAutoKick on, every online player is kicked, player data is
				// saved and the server shuts down. TPS is read again here, so it may differ from
				// the value checked above.
				if (Lag.getTPS() < 5) {
					if (Config_TPSAutoKick == true) {
						for (final Player all : Bukkit.getOnlinePlayers())
							all.kickPlayer(
									"§cFor the security of the software and hardware \n§call players were kicked and the server was stopped! \n§4Reason: §aTPS under 5!");
						new Log("[SystemManager] IMPORTANT: The server's TPS is below 5.0!");
						new Log("[SystemManager] All players were kicked and the server was stopped!");
						Bukkit.savePlayers();
						Bukkit.shutdown();
					}
				}
			}
		}, 0L, 300L);
	
		// Each command name gets its own CMD_MAIN executor; getPluginCommand returns null for a
		// name not declared in plugin.yml.
		Bukkit.getPluginCommand("systemmanager").setExecutor(new CMD_MAIN());
		Bukkit.getPluginCommand("sm").setExecutor(new CMD_MAIN());
		
		new Log("[COMMANDS] ACTIVE");
		new AntiBot().checkFile();
		new ServerList().checkFile();
		
		// Listeners are registered after readConfig has run, so event handlers see the loaded
		// Config_ fields.
		getServer().getPluginManager().registerEvents(new AutoComplete(), this);
		getServer().getPluginManager().registerEvents(new onJoin(), this);
		getServer().getPluginManager().registerEvents(new onInvClick(), this);
		getServer().getPluginManager().registerEvents(new FileManager(), this);
		getServer().getPluginManager().registerEvents(new MOTDUtils(), this);
		getServer().getPluginManager().registerEvents(new onCommand(), this);
		getServer().getPluginManager().registerEvents(new onConnect(), this);
		getServer().getPluginManager().registerEvents(new onPing(), this);
		
		new Log("[LISTENER] ACTIVE");
		
	}

	/**
	 * Wird ausgeführt wenn das Plugin deaktiviert wird
	 * Speichert das momentane Datum und setzt das Log um
	 */
	@Override
	public void onDisable() {
		super.onDisable();
		new Log("[MODULE] Disable Modules...");
		
		// The socket is closed only when the WebService flag is set; a close failure is logged and
		// shutdown carries on.
		if (WebSettings.WebService) {
			new Log("[WebService] Close WebService Socket...");
			try {
				WebSettings.serverSocket.close();
				new Log("[WebService] WebService Socket closed successfully.");
			}catch (IOException e) {
				new Log("[WebService] WebService Socket could not be closed!");
				new Log("[WebSerbice] Error: "+e.getMessage());
			}
		}
		
		String timeSuffix = dateFormatlog.format(new Date());
		File log = new File("./plugins/SystemManager/Logs/latest.log");
		Integer logcount = 1;
		// The loop restarts at -1, so with <day>-1.log and <day>-2.log present it tries -1, then
		// -2, and settles on -3, the first free number.
		File log2 = new File("./plugins/SystemManager/Logs/" + timeSuffix + "-" + logcount + ".log");
		if(log2.exists()) {
			int i = 1;
			while(log2.exists()) {					
				log2 = new File("./plugins/SystemManager/Logs/" + timeSuffix + "-"+i+".log");
				i++;
			}
		}
		
		// renameTo signals failure only by returning false; in that case latest.log stays in
		// place.
		log.renameTo(log2);
		
		new Log("Disabling SystemManager (V" + PLVersion + ") by Bitsmith ");
	}

	/**
	 * Built-in fallbacks until readConfig overwrites them; Config_WebPort, Config_UnknownCMDUse,
	 * the MOTD lines and the message fields stay null until then.
	 */
	public static String Config_ShutDownmessage = "&cThe Server shutdown now!";
	public static Boolean Config_Updater = true;
	public static Boolean Config_TPSAutoKick = true;
	public static Boolean Config_TPSWarner = true;
	public static Boolean Config_MOTD_use = true;
	public static String Config_MOTD_Line1 = null;
	public static String Config_MOTD_Line2 = null;
	public static Boolean Config_UnknownCMDUse;
	public static Boolean AntiBot = true;
	public static String Config_UnknownCMDmsg= null;
	public static String Config_NoPerms = null;
	public static Integer Config_WebPort = null;
	
	/**
	 * Liest die config aus
	 * Beinhaltet:
	 * <p>
	 * Standart Config-Werte - {@link #Config_Updater},
	 * {@link #Config_TPSAutoKick},
	 * {@link #Config_TPSWarner},
	 * {@link #Config_NoPerms},
	 * {@link #Config_ShutDownmessage},
	 * {@link #Config_WebPort},
	 * <p>
	 * MOTD-Modul - {@link #Config_MOTD_use},
	 * {@link #Config_MOTD_Line1},
	 * {@link #Config_MOTD_Line2}
	 * <p>
	 * Maintenance-Modul - {@link maintenanceUtils#maintenance},
	 * {@link maintenanceUtils#maintenancemessage},
	 * {@link maintenanceUtils#maintenanceMOTDLine1},
	 * {@link maintenanceUtils#maintenanceMOTDLine2},
	 * {@link maintenanceUtils#maintenanceMOTD}
	 * <p>
	 * AntiBot-Modul - {@link #AntiBot}
	 * <p>
	 * <b>Außerdem wird das Datenverzeichnis erstellt</b> - Auflistung:
	 * <p>
	 * ./plugins/SystemManager/Stats
	 * <p>
	 * ./plugins/SystemManager/Backup/Worlds
	 * <p>
	 * ./plugins/SystemManager/Backup/Server
	 * <p>
	 * ./plugins/SystemManager/Data/UserData
	 * <p>
	 * ./plugins/SystemManager/Data/Cache/Pics/Player
	 */
	public void readConfig() {
		// A key counts as missing when getString gives null; booleans and numbers come back as
		// text, so only absent keys get a default.
		if (config.getString("Updater") == null) {
			config.addDefault("Updater", true);
		}
		if (config.getString("TPSAutoKick") == null) {
			config.addDefault("TPSAutoKick", true);
		}
		if (config.getString("TPSWarner") == null) {
			config.addDefault("TPSWarner", true);
		}
		if (config.getString("NoPerms") == null) {
			config.addDefault("NoPerms", "&cYou do not have permission to perform this command!");
		}
		if (config.getString("WebServicePort") == null) {
			config.addDefault("WebServicePort", 8080);
		}
		if (config.getString("ShutdownKickmessage") == null) {
			config.addDefault("ShutdownKickmessage", "&cThe Server shutdown now!%newline%&4We'll be back soon!");
		}
		if (config.getString("Server.MOTD.use") == null) {
			config.addDefault("Server.MOTD.use", true);
		}
		if (config.getString("Server.MOTD.Line1") == null) {
			config.addDefault("Server.MOTD.Line1", "&aThis server uses the plugin &6&lSystemManager!");
		}
		if (config.getString("Server.MOTD.Line2") == null) {
			config.addDefault("Server.MOTD.Line2", "&7http://bitsmith.example/sm   &cBy &bBitsmith");
		}
		if (config.getString("Server.UnknownCMD.use") == null) {
			config.addDefault("Server.UnknownCMD.use", true);
		}
		if (config.getString("Server.UnknownCMD.message") == null) {
			config.addDefault("Server.UnknownCMD.message", "&8[&cServer&8] &cThe command &8'&e%command%&8' &cwas not found!");
		}
		if (config.getString("Server.Maintenance.Status") == null) {
			config.addDefault("Server.Maintenance.Status", false);
		}
		if (config.getString("Server.Maintenance.Kick") == null) {
			config.addDefault("Server.Maintenance.Kick", "&cThe server is currently in %newline%&4&lMAINTENANCE!");
		}
		if (config.getString("Server.Maintenance.MOTD.use") == null) {
			config.addDefault("Server.Maintenance.MOTD.use", true);
		}
		if (config.getString("Server.Maintenance.MOTD.Line1") == null) {
			config.addDefault("Server.Maintenance.MOTD.Line1", "&cThe server is currently in&8:");
		}
		if (config.getString("Server.Maintenance.MOTD.Line2") == null) {
			config.addDefault("Server.Maintenance.MOTD.Line2", "      &4&lMAINTENANCE!");
		}
		if (config.getString("Server.Slots.MaxSlots") == null) {
			config.addDefault("Server.Slots.MaxSlots", 100);
		}
		if (config.getString("Server.Slots.KickFull") == null) {
			config.addDefault("Server.Slots.KickFull", "&cThe server is full!%newline%&6Buy Premium to access the server!");
		}
		if (config.getString("Server.PlayerData") == null || config.getString("Server.PlayerData").equalsIgnoreCase("&cThe server is full!%newline%&6Buy Premium to access the server!")) {
			config.addDefault("Server.PlayerData", true);
		}
		if (config.getString("Modules.AntiBot.use") == null) {
			config.addDefault("Modules.AntiBot.use", true);
		}
		if (config.getString("Modules.AntiBot.KickMessage") == null) {
			config.addDefault("Modules.AntiBot.KickMessage", "&c&lANTIBOT%nl%&cPlease rejoin to verify you'r not a bot!");
		}
		if (config.getString("Modules.ServerList.use") == null) {
			config.addDefault("Modules.ServerList.use", true);
		}
		if (config.getString("Modules.ServerList.KickMessage") == null) {
			config.addDefault("Modules.ServerList.KickMessage", "&cPlease add the server to your serverlist!");
		}
		
		// copyDefaults with saveConfig writes every default added above into config.yml, so the
		// reads below find a value for each of these keys.
		config.options().copyDefaults(true);
		saveConfig();
		
		// Only NoPerms and the two MOTD lines have '&' colour codes turned into '§' here; the
		// other messages are stored as written.
		Config_NoPerms = config.getString("NoPerms").replace("&", "§");
		Config_Updater = config.getBoolean("Updater");
		Config_TPSAutoKick = config.getBoolean("TPSAutoKick");
		Config_TPSWarner = config.getBoolean("TPSWarner");
		Config_ShutDownmessage = config.getString("ShutdownKickmessage");
		Config_MOTD_use = config.getBoolean("Server.MOTD.use");
		Config_MOTD_Line1 = config.getString("Server.MOTD.Line1").replace("&", "§");
		Config_MOTD_Line2 = config.getString("Server.MOTD.Line2").replace("&", "§");
		Config_UnknownCMDUse = config.getBoolean("Server.UnknownCMD.use");
		Config_UnknownCMDmsg = config.getString("Server.UnknownCMD.message");
		
		maintenanceUtils.maintenance = config.getBoolean("Server.Maintenance.Status");
		maintenanceUtils.maintenancemessage = config.getString("Server.Maintenance.Kick");
		maintenanceUtils.maintenanceMOTDLine1 = config.getString("Server.Maintenance.MOTD.Line1");
		maintenanceUtils.maintenanceMOTDLine2 = config.getString("Server.Maintenance.MOTD.Line2");
		maintenanceUtils.maintenanceMOTD = config.getBoolean("Server.Maintenance.MOTD.use");
		
		Config_WebPort = config.getInt("WebServicePort");
		
		AntiBot = config.getBoolean("Modules.AntiBot.use");
		
		// Folders are created relative to the server's working directory; mkdirs returns false and
		// changes nothing when they already exist.
		new File("./plugins/SystemManager/Stats").mkdirs();
		new File("./plugins/SystemManager/Backup/Worlds").mkdirs();
		new File("./plugins/SystemManager/Backup/Server").mkdirs();
		new File("./plugins/SystemManager/Data/UserData").mkdirs();
		new File("./plugins/SystemManager/Data/Cache/Pics/Player").mkdirs();
	}
	
	/**
	 * Changes only the in-memory config; nothing here saves it, so the value reaches config.yml
	 * only if saveConfig runs later.
	 */
	public static void setConfigBoolean(String path, Boolean inhalt) {
		Manager.config.set(path, inhalt);
	}
	
	public static void setConfig(String path, String inhalt) {
		Manager.config.set(path, inhalt);
	}
	
	/**
	 * Static overload, separate from JavaPlugin.getConfig(); returns null for a key that is absent
	 * and has no default.
	 */
	public static String getConfig(String path) {
		return Manager.config.getString(path);
	}
	
	public static boolean getConfigBoolean(String path) {
		return Manager.config.getBoolean(path);
	}
	
}
