/*
 * Runs console command lines against a started server and checks what the console prints. It
 * checks that enabling writes every default config key, folder and module file and prints the
 * banner. It also checks how sm, sm bukkit, sm reload, sm shutdown and a player-only subcommand
 * answer the console.
 */
package de.Ixvovo.SystemManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import standin.StandinPlayer;
import SystemManager.API;

/** The console's subcommands (C1 to C5) and the plugin's start (S1). */
public class ConsoleTest extends ServerHarness {

    @Test
    public void enablesWithEveryDefaultAndTheConsoleOverview() throws Exception {
        start();
        String config = String.join("\n", lines("plugins/SystemManager/config.yml"));
        // Only the presence of each key's text is checked, not where it is nested.
        for (String key : new String[] {"Updater: true", "TPSAutoKick: true", "TPSWarner: true", "NoPerms:", "WebServicePort: 8080",
                "ShutdownKickmessage:", "MOTD:", "UnknownCMD:", "Maintenance:", "MaxSlots: 100", "KickFull:", "PlayerData: true",
                "AntiBot:", "ServerList:", "KickMessage:"}) {
            assertTrue(key, config.contains(key));
        }
        // Entries ending in a file name check files; the others check folders.
        for (String folder : new String[] {"Stats", "Backup/Worlds", "Backup/Server", "Data/UserData", "Data/Cache/Pics/Player",
                "Modules/AntiBot/antibot.yml", "Modules/ServerList/adress.yml", "Logs/latest.log"}) {
            assertTrue(folder, new File("plugins/SystemManager/" + folder).exists());
        }
        assertTrue(console().contains("          SYSTEM-MANAGER"));
        assertTrue(console().contains("[LISTENER] ACTIVE"));

        server.runConsoleLine("sm");
        String out = console();
        assertTrue(out.contains("Information for the server: "));
        assertTrue(out.contains("    Free RAM: "));
        // The console's line shows the Bukkit limit of 20, while a player's overview shows the
        // MaxSlots value of 100.
        assertTrue(out.contains("    Online players: 0/20"));
        // No ticks have run, so TPS stays at its default of 20 and lag at 0 percent.
        assertTrue(out.contains("    TPS: 20.0"));
        assertTrue(out.contains("    LAGS: 0.0%"));
        assertTrue(out.contains("        A Minecraft Server"));
    }

    @Test
    public void bukkitSettings() throws Exception {
        start();
        server.runConsoleLine("sm bukkit");
        assertTrue(console().contains("[SystemManager] Max Players: 20"));
        assertTrue(console().contains("[SystemManager] Bukkit Version: 1.12.2-R0.1-SNAPSHOT"));
    }

    @Test
    public void reloadRefreshesTheCachedFields() throws Exception {
        start();
        // Set only in memory and not saved, yet still seen after sm reload.
        Manager.config.set("Server.MOTD.Line1", "&eReloaded");
        Manager.config.set("TPSWarner", false);
        server.runConsoleLine("sm reload");
        assertEquals("&eReloaded", new API().getMotd(1));
        assertFalse(Manager.Config_TPSWarner);
        assertTrue(console().contains("The config was reloaded!"));
    }

    @Test
    public void shutdownKicksEveryoneAndStops() throws Exception {
        start();
        StandinPlayer alex = online("Alex", false);
        server.runConsoleLine("sm shutdown");
        // The kick message reaches online players before the server stops.
        assertTrue(alex.getReceived().contains("kicked: §cThe Server shutdown now!\n§4We'll be back soon!"));
        assertFalse(server.isRunning());
    }

    @Test
    public void otherSubcommandsAreForPlayersOnly() throws Exception {
        start();
        server.runConsoleLine("sm plugins");
        // The console gets the refusal followed by the usage line /sm.
        assertTrue(console().contains("This command can not be executed in the console :c\n/sm"));
    }
}
