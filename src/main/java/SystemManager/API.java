/*
 * Exposes server figures and a few admin actions to other code through instance methods that
 * delegate to Manager's static fields and helper classes. Readings come from Manager's start time
 * and config fields, Lag's tick rate, the JVM's operating-system bean and Informations. Actions
 * open the file manager for a player, download a plugin jar, clean logs, or copy config values
 * back into Manager's static fields. The class holds no fields of its own, so Manager.onEnable
 * must have run first to set instance, config and the values read here.
 */
package SystemManager;

import com.sun.management.OperatingSystemMXBean;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Lag;
import de.Ixvovo.SystemManager.Methods.Log;
import de.Ixvovo.SystemManager.Utils.DownloadUrlUtils;
import de.Ixvovo.SystemManager.Utils.FileManager;
import de.Ixvovo.SystemManager.Utils.Informations;
import de.Ixvovo.SystemManager.Utils.LogCleaner;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;

import org.apache.commons.io.FileUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import sun.awt.OSInfo;

public class API  {

	public String getMCServerStart() {
		return Manager.startDate;
	}
	
	@SuppressWarnings("restriction")
	public String getOS() {
		return OSInfo.getOSType().toString();
	}
	
	public String FreeRam() {
		return Informations.getTotalFreeMemory();
	}
	
	public String UsedRam() {
		return Informations.getuseddmemory();
	}
	
	/**
	 * Turns ticks per second into a lag percentage; TPS above 20 is clamped so the result never
	 * drops below 0. For example, 18 TPS gives (1 − 0.9) × 100 ≈ 10, 25 TPS gives 0, and 0 TPS
	 * gives 100.
	 */
	public double getLag() {
		
		double tps = Lag.getTPS();
		if (tps > 20) {
			tps = 20;
		}
		double lag = Math.round((1.0 - tps / 20.0) * 100);
		
		return lag;
		
	}
	public BigDecimal getTPS() {
		
		double tps = Lag.getTPS();
		// new BigDecimal(double) keeps the exact binary value, which HALF_EVEN then rounds to two
		// places, so 19.996 becomes 20.00.
		BigDecimal tpsmodify = new BigDecimal(tps).setScale(2, RoundingMode.HALF_EVEN);
		return tpsmodify;
		
	}
	public double CPUUsage() {
		
		OperatingSystemMXBean osBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
		// getProcessCpuLoad gives this JVM's load as a fraction from 0.0 to 1.0, or a negative
		// value when unavailable; it is rounded to two places (0.4567 becomes 0.46) and is not
		// turned into a percentage.
		BigDecimal cpumodify = new BigDecimal(osBean.getProcessCpuLoad()).setScale(2, RoundingMode.HALF_EVEN);
		return cpumodify.doubleValue();
		
	}
	public String Version() {
		return Manager.instance.getDescription().getVersion();
	}
	
	public void openFileManager(Player player, String path) throws IOException {
		FileManager.openFileManagerPath(player, path, 1);
	}
	
	/**
	 * Copies current values of Manager.config into Manager's static fields without reading the
	 * file on disk. Unlike readConfig, it leaves the MOTD lines with '&' untranslated and does not
	 * refresh NoPerms, UnknownCMD, maintenance, web port or AntiBot.
	 */
	public void reload() {
		Manager.Config_Updater = Manager.config.getBoolean("Updater");
		Manager.Config_TPSAutoKick = Manager.config.getBoolean("TPSAutoKick");
		Manager.Config_TPSWarner = Manager.config.getBoolean("TPSWarner");
		Manager.Config_ShutDownmessage = Manager.config.getString("ShutdownKickmessage");
		Manager.Config_MOTD_use = Manager.config.getBoolean("Server.MOTD.use");
		Manager.Config_MOTD_Line1 = Manager.config.getString("Server.MOTD.Line1");
		Manager.Config_MOTD_Line2 = Manager.config.getString("Server.MOTD.Line2");
	}

	public static enum Plugin {
	PermissionsEx, Essentials, NoCheatPlus, Vault, BuycraftX, LogBlock, ProtocolLib, PlotSquared, FastAsyncWorldEdit, NametagEdit
	}
	
	public void installPlugin(Plugin plugin) {
		
		try {
			// Saves to ./plugins/<constant name>.jar relative to the working directory; the same
			// constant name is the key passed to DownloadUrlUtils.
			FileUtils.copyURLToFile(new URL(DownloadUrlUtils.getUrl4Download(plugin.toString())), new File("./plugins/" + plugin + ".jar"));
		} catch (IOException e) {
			new Log("The plugin " + plugin + " can not be downloaded! Error: " + e.getMessage());
		}
		
	}
	
	public void LogCleaner() {
		LogCleaner.logcleaner(Bukkit.getConsoleSender());
	}
	
	public String getMotd(Integer line) {
		if (line > 2) {
			return Manager.Config_MOTD_Line2;
		}else if (line < 1) {
			return Manager.Config_MOTD_Line1;
		}else if (line == 1) {
			return Manager.Config_MOTD_Line1;
		}else if (line == 2) {
			return Manager.Config_MOTD_Line2;
		}
		return Manager.Config_MOTD_Line1;
	}
}
