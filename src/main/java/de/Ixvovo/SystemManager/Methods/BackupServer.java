/*
 * Archives the whole server directory into a timestamped zip. backupserver kicks every player,
 * copies the server directory into a temp folder, collects that copy's files through
 * populateFilesList into the shared static list, zips them and deletes the temp folder. The static
 * backupingserver flag stops a second run from starting while one is active. It is cleared before
 * every return that follows the start, and progress and errors go to Log.
 */
package de.Ixvovo.SystemManager.Methods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Allows to backup the server.
 *
 */
public class BackupServer {

    /**
     * While true, a new backupserver call only logs and returns.
     */
    public static Boolean backupingserver = false;

    /**
     * The pattern uses only dashes as separators, so its output is safe in file names; one value
     * names both the temp folder and the zip.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss");
    private static Plugin instance;
    /**
     * Holds absolute file paths for one zip run and is cleared after each attempt, so two runs
     * must never share it, which the flag prevents.
     */
    private static List<String> filesListInDir = new ArrayList<String>();

    public void backupserver() {
        if (backupingserver) {
            new Log("Backup already running!");
            return;
        }
        backupingserver = true;
        for (Player all : Bukkit.getOnlinePlayers()) {
            all.kickPlayer("§cBackup the Server...");
        }
        String time = dateFormat.format(new Date());
        new Log("Backup the Server... (" + time + ")");
        File srcDir = new File("./");
        File destDir = new File("./plugins/SystemManager/Backup/Server/temp_" + time);
        destDir.mkdirs();

        // The filter rejects only the Backup/Server folder, the parent of destDir, so its whole
        // subtree is skipped, including the temp folder being written.
        try {
            // Earlier backups are not part of the new one.
            FileUtils.copyDirectory(srcDir, destDir, file -> !file.getAbsoluteFile().toPath().normalize().equals(destDir.getParentFile().getAbsoluteFile().toPath().normalize()));
        } catch (IOException e) {
            new Log("=============[SystemManager]=============");
            new Log("=============[   ERROR  ]=============");
            new Log("=> Server Backup '" + time + "'");
            new Log(e.getMessage());
            new Log("=============[   ERROR  ]=============");
            new Log("=============[SystemManager]=============");
            // Removes the partial copy, so a failed run leaves no temp folder.
            FileUtils.deleteQuietly(destDir);
            backupingserver = false;
            return;
        }
        new Log("This can take a while...");
        try {
            new Log("Creating zip file");
            String zipDirName = "./plugins/SystemManager/Backup/Server/" + time + ".zip";
            try {

                populateFilesList(destDir);

                FileOutputStream fos = new FileOutputStream(zipDirName);
                ZipOutputStream zos = new ZipOutputStream(fos);
                for (String filePath : filesListInDir) {
                    System.out.println("Zipping " + filePath);

                    // Cuts the absolute destDir prefix plus one separator, so
                    // ".../temp_T/world/level.dat" becomes the entry "world/level.dat".
                    ZipEntry ze = new ZipEntry(filePath.substring(destDir.getAbsolutePath().length() + 1, filePath.length()));
                    zos.putNextEntry(ze);

                    FileInputStream fis = new FileInputStream(filePath);
                    byte[] buffer = new byte[1024];

                    int len;

                    while ((len = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }

                    zos.closeEntry();
                    fis.close();
                }
                zos.close();
                fos.close();
            } catch (IOException e) {
                new Log("=============[SystemManager]=============");
                new Log("=============[   ERROR  ]=============");
                new Log("=> Server Backup '" + time + "'");
                new Log(e.getMessage());
                new Log("=============[   ERROR  ]=============");
                new Log("=============[SystemManager]=============");
                // The copy in the "temp" directory stays as the backup.
                filesListInDir.clear();
                backupingserver = false;
                return;
            }
            new Log("Zip was created...");
            new Log("Delete \"temp\" directory");
            new Log("The backup was successful!");
            filesListInDir.clear();
            new Log(">> Backup saved in this directory: \"/plugins/SystemManager/Backup/Server/\"");
            backupingserver = false;
            // The flag is already cleared here, so an IOException from this delete only reaches
            // the outer catch.
            FileUtils.deleteDirectory(destDir);
            return;
        } catch (IOException e) {
            new Log("=============[SystemManager]=============");
            new Log("=============[   ERROR  ]=============");
            new Log("=> Server Backup '" + time + "'");
            new Log(e.getMessage());
            new Log("=============[   ERROR  ]=============");
            new Log("=============[SystemManager]=============");
            return;
        }
    }

    /**
     * Walks the tree depth-first and adds only regular files, so empty folders get no zip entry.
     */
    private static void populateFilesList(File dir) throws IOException {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) filesListInDir.add(file.getAbsolutePath());
            else populateFilesList(file);
        }
    }

}
