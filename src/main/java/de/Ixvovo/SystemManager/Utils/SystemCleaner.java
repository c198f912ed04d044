/*
 * Deletes every entry in ./logs except latest.log and tells the player when it starts and ends;
 * entries are sorted oldest-first by modification time, so deletion runs from the oldest log.
 */
package de.Ixvovo.SystemManager.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.bukkit.entity.Player;

public class SystemCleaner {

	public static void systemcleaner(Player p) {

		p.sendMessage("§8[§cSystemManager§8] §aThe system is now cleaned! This could take a while!");
		p.sendMessage("§8[§cSystemManager§8] §7Delete old log files...");

		File logs = new File("./logs");
		File[] files = logs.listFiles();

		// Orders files by their last modification time
		class Pair implements Comparable {
			public long t;
			public File f;

			public Pair(File file) {
				this.f = file;
				this.t = file.lastModified();
			}

			public int compareTo(Object o) {
				long u = ((Pair)o).t;
				// Ascending order: a file modified at 100 sorts before one at 200, and ties keep
				// listing order because Arrays.sort on objects is stable.
				return this.t < u ? -1 : this.t == u ? 0 : 1;
			}
		};

		Pair[] pairs = new Pair[files.length];
		for (int fi = 0; fi < files.length; ++fi)
			pairs[fi] = new Pair(files[fi]);

		Arrays.sort(pairs);

		ArrayList<String> logsarraylist = new ArrayList<String>();
		for (int fi = 0; fi < files.length; ++fi) {
			files[fi] = pairs[fi].f;
			logsarraylist.add(files[fi].toString());
		}

		// The log currently being written is kept
		logsarraylist.remove(new File(logs, "latest.log").toString());

		for (int i = 0; i < logsarraylist.size(); i++) {

			File delete = new File(logsarraylist.get(i));
			try {
				// A failure is only printed, so the remaining files are still tried.
				FileUtils.forceDelete(delete);
			} catch (IOException e) {
				System.out.println("[SystemManager] A log file could not be removed! (" + delete + ")");
			}
		}

		p.sendMessage("§8[§cSystemManager§8] §7LogFiles were cleaned!");
	}
}
