/*
 * Holds maintenance-mode state in static fields and switches it on or off. Turning it on kicks
 * every online player lacking systemmanager.maintenance.bypass, and both directions save the
 * status to the config.
 */
package de.Ixvovo.SystemManager.Utils;

import de.Ixvovo.SystemManager.Manager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class maintenanceUtils {
    public static Boolean maintenance;
    public static String maintenancemessage = null;
    public static Boolean maintenanceMOTD;
    public static String maintenanceMOTDLine1 = null;
    public static String maintenanceMOTDLine2 = null;

    public static void setmaintenance(final Boolean status) {
        if(status.booleanValue() == true) {
            for(Player all : Bukkit.getOnlinePlayers()) {
                if(!all.hasPermission("systemmanager.maintenance.bypass")){
                    // maintenancemessage must be set before enabling; %newline% and %nl% become
                    // line breaks and & becomes the § color sign.
                    all.kickPlayer(maintenancemessage.replaceAll("%newline%", "\n").replaceAll("%nl%", "\n").replaceAll("&", "§"));
                }
            }
        }
        Manager.setConfigBoolean("Server.Maintenance.Status", status);
        maintenance = status;
    }
    public static Boolean getmaintenance() {
        return maintenance;
    }
}
