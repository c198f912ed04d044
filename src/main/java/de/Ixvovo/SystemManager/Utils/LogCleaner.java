/*
 * Deletes every entry in the server's ./logs directory except latest.log, and tells the command
 * sender when it starts and when it ends. The entries are first sorted by last-modified time,
 * oldest first, and any entry that cannot be deleted is written to Log while the loop goes on.
 */
package de.Ixvovo.SystemManager.Utils;

import de.Ixvovo.SystemManager.Methods.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.bukkit.command.CommandSender;

/**
 * Removes log files from the logs directory.
 *
 */
public class LogCleaner {
    public static void logcleaner(CommandSender player) {
        player.sendMessage("§8[§cSystemManager§8] §aThe system is now cleaned! This could take a while!");
        player.sendMessage("§8[§cSystemManager§8] §7Delete old log files...");

        File logs = new File("./logs");
        File[] files = logs.listFiles();

        // Captures each file's last-modified time once, so the sort compares fixed values.
        class Pair implements Comparable {
            public long t;
            public File f;

            public Pair(File file) {
                f = file;
                t = file.lastModified();
            }

            public int compareTo(Object o) {
                long u = ((Pair) o).t;
                // Three-way comparison of the times: t=5 and u=9 give -1, so the older file sorts
                // first.
                return t < u ? -1 : t == u ? 0 : 1;
            }
        }

        Pair[] pairs = new Pair[files.length];
        for (int i = 0; i < files.length; i++)
            pairs[i] = new Pair(files[i]);

        Arrays.sort(pairs);
        ArrayList<String> logsarraylist = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            files[i] = pairs[i].f;
            logsarraylist.add(files[i].toString());
        }

        // Keep the log file currently in use
        logsarraylist.remove(new File(logs, "latest.log").toString());

        // latest.log is excluded by string equality, which works only because both paths are built
        // on the same logs File; forceDelete also removes directories with their contents.
        for (int i = 0; i < logsarraylist.size(); i++) {
            File delete = new File(logsarraylist.get(i));

            try {
                FileUtils.forceDelete(delete);
            } catch (IOException e) {
                new Log("[SystemManager] A log file could not be removed! (" + delete +")");
            }
        }

        player.sendMessage("§8[§cSystemManager§8] §7LogFiles were cleaned!");
    }

}
