/*
 * Resets ./plugins/SystemManager/Logs/latest.log to an empty file for Log to append to, and
 * reports failures through Log.
 */
package de.Ixvovo.SystemManager.Utils;

import de.Ixvovo.SystemManager.Methods.Log;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * <p>Creates the log file.</p>
 *
 */
public class LogUtils {

    public static void createLog() {
        File file = new File("./plugins/SystemManager/Logs/latest.log");
        // mkdirs on the file path creates the parent folders and also a directory named
        // latest.log, which the delete below removes before createNewFile makes the empty file.
        file.mkdirs();
        if (file.exists()) {
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                new Log("[SystemManager] The log file could not be removed!");
                new Log("Reason: " + e.getMessage().toString());
            }
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            new Log("[SystemManager] The log file could not be created!");
            new Log("Reason: " + e.getMessage().toString());
        }
    }

}
