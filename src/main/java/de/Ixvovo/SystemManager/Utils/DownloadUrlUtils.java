/*
 * Maps each supported plugin name to a fixed download URL, which DownloadPlugins uses.
 */
package de.Ixvovo.SystemManager.Utils;

/**
 * <p>Contains download URL for all supported plugins.</p>
 *
 */
public class DownloadUrlUtils {

    /**
     * Matching ignores case, so any casing of a listed name finds the same entry. Some URLs point
     * at a build job's last successful artifact and others at a fixed release file. A null
     * argument throws NullPointerException at the first equalsIgnoreCase call.
     */
    public static String getUrl4Download(String Plugin) {
        if (Plugin.equalsIgnoreCase("PermissionsEx")) {
            return "https://github.com/PEXPlugins/PermissionsEx/releases/download/STABLE-1.23.4/PermissionsEx-1.23.4.jar";
        } else if (Plugin.equalsIgnoreCase("Essentials")) {
            return "https://hub.spigotmc.org/jenkins/job/Spigot-Essentials/lastSuccessfulBuild/artifact/Essentials/target/Essentials-2.x-SNAPSHOT.jar";
        } else if (Plugin.equalsIgnoreCase("NoCheatPlus")) {
            return "https://ci.md-5.net/job/NoCheatPlus/lastSuccessfulBuild/artifact/target/NoCheatPlus.jar";
        } else if (Plugin.equalsIgnoreCase("Vault")) {
            return "https://ci.md-5.net/job/Vault/lastSuccessfulBuild/artifact/target/Vault-1.6.6.jar";
        } else if (Plugin.equalsIgnoreCase("BuycraftX")) {
            return "https://ci.md-5.net/job/BuycraftX/lastSuccessfulBuild/artifact/bukkit/target/buycraftx-bukkit-10.2-SNAPSHOT.jar";
        } else if (Plugin.equalsIgnoreCase("LogBlock")) {
            return "https://ci.md-5.net/job/LogBlock/lastSuccessfulBuild/artifact/target/LogBlock.jar";
        } else if (Plugin.equalsIgnoreCase("ProtocolLib")) {
            return "https://ci.dmulloy2.net/job/ProtocolLib/lastSuccessfulBuild/artifact/modules/ProtocolLib/target/ProtocolLib.jar";
        } else if (Plugin.equalsIgnoreCase("PlotSquared")) {
            return "https://ci.athion.net/job/PlotSquared/lastSuccessfulBuild/artifact/target/PlotSquared-Bukkit-17.10.31-22429fc-1926.jar";
        } else if (Plugin.equalsIgnoreCase("FastAsyncWorldEdit")) {
            return "https://ci.athion.net/job/FastAsyncWorldEdit/lastSuccessfulBuild/artifact/target/FastAsyncVoxelSniper-favs-17.10.16-7a4b7be-936-17.0.19.jar";
        } else if (Plugin.equalsIgnoreCase("NametagEdit")) {
            return "https://ci.nametagedit.com/job/NametagEdit/lastSuccessfulBuild/artifact/target/NametagEdit.jar";
        }

        // Marker for an unlisted name; DownloadPlugins checks for it before it downloads anything.
        return "-";

    }

}
