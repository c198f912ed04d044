/*
 * Starts the server in each test and drives the API class the way another plugin would. The tests
 * cover the server figures (start date, version, OS, memory, CPU, TPS, lag), MOTD lines with
 * out-of-range indexes and reload, the plugin download through a routed host, and log cleaning.
 */
package de.Ixvovo.SystemManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Test;

import SystemManager.API;

/** SystemManager.API for other plugins (A1 to A3, A5, A6; A4 is in FileManagerTest). */
public class ApiTest extends ServerHarness {

    @Test
    public void serverFigures() throws Exception {
        start();
        API api = new API();
        assertEquals(Manager.startDate, api.getMCServerStart());
        assertTrue(api.getMCServerStart().matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("2.0", api.Version());
        assertEquals("LINUX", api.getOS());
        assertTrue(Long.parseLong(api.FreeRam()) > 0);
        assertTrue(Long.parseLong(api.UsedRam()) > 0);
        assertTrue(api.CPUUsage() <= 1.0);
        // With fewer than 100 recorded ticks getTPS keeps its default of 20, which the API returns
        // with two decimals.
        assertEquals(new BigDecimal("20.00"), api.getTPS());
        assertEquals(0.0, api.getLag(), 0.0);
    }

    @Test
    public void motdLinesAndReload() throws Exception {
        start();
        API api = new API();
        assertEquals("§aThis server uses the plugin §6§lSystemManager!", api.getMotd(1));
        assertEquals("§7http://bitsmith.example/sm   §cBy §bBitsmith", api.getMotd(2));
        assertEquals(api.getMotd(2), api.getMotd(7));
        assertEquals(api.getMotd(1), api.getMotd(0));
        Manager.config.set("Server.MOTD.Line2", "second");
        Manager.config.set("TPSAutoKick", false);
        // reload picks up values changed only in memory and refreshes cached fields such as
        // Config_TPSAutoKick.
        api.reload();
        assertEquals("second", api.getMotd(2));
        assertFalse(Manager.Config_TPSAutoKick);
    }

    @Test
    public void installPluginDownloadsTheJar() throws Exception {
        start();
        new API().installPlugin(API.Plugin.Vault);
        // While the download host has no route, the install fails, leaves no jar and names the
        // host in the console error.
        assertFalse(new File("plugins/Vault.jar").exists());
        assertTrue(console().contains("The plugin Vault can not be downloaded! Error: ci.md-5.net"));
        ROUTES.put("ci.md-5.net", answer("vault jar"));
        new API().installPlugin(API.Plugin.Vault);
        assertEquals("vault jar", new String(Files.readAllBytes(new File("plugins/Vault.jar").toPath())));
    }

    @Test
    public void logCleanerAsTheConsole() throws Exception {
        start();
        // A rotated log is removed while latest.log stays.
        Files.write(new File("logs/2026-01-01-1.log").toPath(), new byte[] {1});
        new API().LogCleaner();
        assertFalse(new File("logs/2026-01-01-1.log").exists());
        assertTrue(new File("logs/latest.log").exists());
        assertTrue(console().contains("§8[§cSystemManager§8] §7LogFiles were cleaned!"));
    }
}
