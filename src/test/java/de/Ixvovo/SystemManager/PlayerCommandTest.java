/*
 * Exercises the /sm subcommands a player can run in a started server, reading the answers from the
 * player's chat and from the slots of the menus that open. The tests cover the chat overview,
 * help, permission and usage replies, news and downloads from routed hosts, and plugin settings.
 * They also cover world and server backups with their failure paths, loading a world from a
 * backup, and the player card built from a profile lookup and a skin image. MOTD and module
 * counts, shutdown, log cleaning, the live system menu, the version notice, maintenance and max
 * slots complete the set. A host without a route makes its call fail, which several tests check
 * first.
 */
package de.Ixvovo.SystemManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.management.OperatingSystemMXBean;

import de.Ixvovo.SystemManager.Methods.BackupServer;
import de.Ixvovo.SystemManager.Utils.Updater;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.junit.Test;

import standin.StandinPlayer;

/** The player's subcommands of /sm (P1 to P24, P26). */
public class PlayerCommandTest extends ServerHarness {

    /**
     * Display name and lore of one slot joined by a space, with the lore list in its toString
     * form; throws if the slot is empty.
     */
    private static String slot(StandinPlayer player, int slot) {
        Inventory open = player.getOpenInventory();
        return open.getItem(slot).getItemMeta().getDisplayName() + " " + open.getItem(slot).getItemMeta().getLore();
    }

    @Test
    public void overviewInChat() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        // One busy thread of the test keeps the process's CPU load well above 1%.
        ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class).getProcessCpuLoad();
        for (long end = System.nanoTime() + 300_000_000L; System.nanoTime() < end; ) {
            Math.sqrt(end);
        }
        server.chat(alex, "/sm");
        String out = text(alex);
        // Pulls the number after CPU usage out of the whole chat text; (?s) lets .* cross line
        // breaks.
        assertTrue(Double.parseDouble(out.replaceAll("(?s).*§7CPU usage§8: §e([-0-9.]+)%.*", "$1")) > 1.0);
        assertTrue(out.contains("§7Information for the server: §e"));
        assertTrue(out.contains("    §7OS§8: §eLINUX"));
        assertTrue(out.contains("    §7Used RAM§8: §e"));
        // A player's count is shown against the MaxSlots default of 100.
        assertTrue(out.contains("    §7Online players§8: §e1§8/§e100"));
        assertTrue(out.contains("    §7TPS§8: §e20.0"));
        assertTrue(out.contains("        §aThis server uses the plugin §6§lSystemManager!"));
    }

    @Test
    public void bukkitHelpAndInfo() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/systemmanager bukkit");
        server.chat(alex, "/sm help");
        assertTrue(text(alex).contains("§7Bukkit Version§8: §e1.12.2-R0.1-SNAPSHOT"));
        // The help lines use the long command name even when the help is reached through /sm.
        assertTrue(text(alex).contains("    §7/systemmanager help §eShow this page"));
        StandinPlayer bob = online("Bob", false);
        server.chat(bob, "/sm info");
        assertTrue(text(bob).contains("§8[§cSystemManager§8] §7Developer: §bPluginDev 2017"));
    }

    @Test
    public void permissionAndUsageAnswers() throws Exception {
        start();
        StandinPlayer bob = online("Bob", false);
        server.chat(bob, "/sm bukkit");
        // Without systemmanager.cmd the answer is the refusal plus the usage line /sm.
        assertTrue(text(bob).contains("§8[§cSystemManager§8] §cYou do not have permission to perform this command! §8(§7Developer: §bPluginDev 2017§8)\n/sm"));
        server.runConsoleLine("perm Bob systemmanager.cmd");
        server.chat(bob, "/sm plugins");
        // Holding systemmanager.cmd alone still gets /sm plugins refused with the configured
        // NoPerms text, and no menu opens.
        assertTrue(text(bob).endsWith(Manager.Config_NoPerms + " §8(§7Developer: §bPluginDev 2017§8)"));
        assertNull(bob.getOpenInventory());
        server.chat(bob, "/sm plugin");
        assertTrue(text(bob).endsWith("§cUsage§8: §7/systemmanager plugin <PluginName>"));
        server.chat(bob, "/sm unknown");
        // An unknown subcommand answers only with the usage line.
        assertTrue(text(bob).endsWith("\n/sm"));
    }

    @Test
    public void newsFromTheUpdateHost() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm new");
        // Without a route the news fails; with one, each line the host sends loses its HTML tags
        // and is shown in grey.
        assertTrue(text(alex).endsWith("§8[§cSystemManager§8] §cData could not be loaded. §7:c Sry"));
        ROUTES.put("updates.example", answer("<b>Version 2.1</b><br>\nFaster backups<br>\n"));
        server.chat(alex, "/sm new");
        assertTrue(text(alex).endsWith("§7Version 2.1\n§7Faster backups"));
    }

    @Test
    public void pluginsInventoryOpensThePluginSettings() throws Exception {
        emptyPlugin("Vault");
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm plugins");
        assertEquals("§1§1§3Plugins", alex.getOpenInventory().getName());
        // The two jars may be listed in either order, so Vault's slot is found first.
        int vault = slot(alex, 0).startsWith("§eVault.jar") ? 0 : 1;
        assertEquals("§eSystemManager.jar [§7Name§8: SystemManager, §7Version§8: 2.0, §7Author(s)§8: [Bitsmith]]", slot(alex, 1 - vault));
        assertEquals("§eVault.jar [§7Name§8: Vault, §7Version§8: 1.0, §7Author(s)§8: []]", slot(alex, vault));
        assertTrue(server.click(alex, vault).isCancelled());
        assertEquals("§1§1§ePlugin Settings", alex.getOpenInventory().getName());
        // Clicking a plugin opens its settings, where slot 3 deactivates it.
        assertEquals("§cDeactivate [Vault]", slot(alex, 3));
    }

    @Test
    public void pluginSettingsDeactivateActivateRestart() throws Exception {
        emptyPlugin("Vault");
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm plugin Nope");
        assertTrue(text(alex).endsWith("§cThe plugin §8'§eNope§7' §cwas not found!"));
        server.chat(alex, "/sm plugin Vault");
        assertTrue(server.click(alex, 0).isCancelled());
        // Slot 3 deactivates, slot 4 activates and slot 5 restarts, leaving the plugin enabled.
        server.click(alex, 3);
        assertFalse(Bukkit.getPluginManager().getPlugin("Vault").isEnabled());
        assertEquals("§aActivate [Vault]", slot(alex, 4));
        server.click(alex, 4);
        assertTrue(Bukkit.getPluginManager().getPlugin("Vault").isEnabled());
        server.click(alex, 5);
        assertTrue(Bukkit.getPluginManager().getPlugin("Vault").isEnabled());
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §aThe plugin §8'§eVault§8'§a has been restarted!"));
    }

    @Test
    public void backupOfAWorldAndOfTheServer() throws Exception {
        start();
        Files.write(new File("world/level.dat").toPath(), new byte[] {1, 2, 3});
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm backup");
        // /sm backup with no arguments lists the usage lines.
        assertTrue(text(alex).contains("    §7/systemmanager backup world <World> <Name>"));
        // A world folder that does not exist is refused, and an existing one is copied under
        // Backup/Worlds/<Name>.
        server.chat(alex, "/sm backup world nether N");
        assertTrue(text(alex).endsWith("§cThe map was not found!"));
        server.chat(alex, "/sm backup world world W1");
        assertTrue(text(alex).endsWith("§aThe map has been successfully copied!"));
        assertTrue(new File("plugins/SystemManager/Backup/Worlds/W1/level.dat").exists());

        // A zip already in the backup folder must not end up inside the new zip.
        Files.write(new File("plugins/SystemManager/Backup/Server/old.zip").toPath(), new byte[] {1});
        server.chat(alex, "/sm backup server");
        // The server backup kicks the player and logs each file it zips; exactly one new zip holds
        // the world.
        assertFalse(alex.isOnline());
        File[] backups = new File("plugins/SystemManager/Backup/Server").listFiles((dir, name) -> !name.equals("old.zip"));
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith(".zip"));
        assertTrue(console().contains("Zipping "));
        try (ZipFile zip = new ZipFile(backups[0])) {
            assertNotNull(zip.getEntry("world/level.dat"));
            assertTrue(zip.stream().noneMatch(entry -> entry.getName().contains("old.zip")));
        }
        assertTrue(console().contains("The backup was successful!"));
    }

    @Test
    public void failedServerBackupsAreNotReportedAsSuccessful() throws Exception {
        start();
        // The zip's name is taken: the copy stays as the backup.
        for (long time = System.currentTimeMillis(); time < System.currentTimeMillis() + 10_000; time += 1000) {
            new File("plugins/SystemManager/Backup/Server/" + new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss").format(new Date(time)) + ".zip").mkdirs();
        }
        server.chat(online("Alex", true), "/sm backup server");
        assertFalse(console().contains("The backup was successful!"));
        // The temp_ copy stays behind, success is not logged and the backup flag is cleared, so
        // logins work again.
        assertTrue(new File("plugins/SystemManager/Backup/Server").list((dir, name) -> name.startsWith("temp_")).length == 1);
        assertFalse(BackupServer.backupingserver);
        // A file that can't be read: no zip of a partial copy.
        FileUtils.deleteDirectory(new File("plugins/SystemManager/Backup/Server"));
        // A symbolic link whose target is absent makes a file that cannot be read.
        Files.createSymbolicLink(new File("gone.log").toPath(), new File("missing.log").toPath());
        server.chat(server.join("Alex", "127.0.0.1"), "/sm backup server");
        assertFalse(console().contains("The backup was successful!"));
        // Neither a zip nor a temp copy is left in the backup folder.
        assertEquals(0, new File("plugins/SystemManager/Backup/Server").list().length);
        assertFalse(BackupServer.backupingserver);
    }

    @Test
    public void loadWorldFromBackupAndListWorlds() throws Exception {
        start();
        new File("plugins/SystemManager/Backup/Worlds/Arena").mkdirs();
        Files.write(new File("plugins/SystemManager/Backup/Worlds/Arena/level.dat").toPath(), new byte[] {7});
        StandinPlayer alex = online("Alex", true);
        // A live Arena folder with a stale file: loading replaces its content with the backup's
        // and loads the world.
        new File("Arena").mkdirs();
        Files.write(new File("Arena/stale.dat").toPath(), new byte[] {1});
        server.chat(alex, "/sm load world Arena");
        assertTrue(new File("Arena/level.dat").exists());
        assertFalse(new File("Arena/stale.dat").exists());
        assertNotNull(Bukkit.getWorld("Arena"));
        // With the backup gone, loading is refused and the loaded world and its files stay as they
        // were.
        FileUtils.deleteDirectory(new File("plugins/SystemManager/Backup/Worlds/Arena"));
        server.chat(alex, "/sm load world Arena");
        assertTrue(text(alex).endsWith("§cThe map §aArena §cdoesn'n exist!"));
        assertNotNull(Bukkit.getWorld("Arena"));
        assertTrue(new File("Arena/level.dat").exists());
        server.chat(alex, "/sm worlds");
        // world appears before Arena, which was loaded later.
        assertTrue(text(alex).contains("§aWorlds:\n    §8- §7world\n    §8- §7Arena"));
        server.chat(alex, "/sm load Arena");
        // load without the world keyword answers with the usage.
        assertTrue(text(alex).endsWith("§cUsage§8: §7/systemmanager load world <Name>"));
    }

    @Test
    public void playerCardFromMojangAndCrafatar() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        // Without a profile route the name is reported as nonexistent.
        server.chat(alex, "/sm player Alex");
        assertTrue(text(alex).endsWith("§8[§cSystemManager§8] §cThis player name does not exist!"));

        ROUTES.put("api.mojang.com", answer("[{\"id\":\"0123456789abcdef0123456789abcdef\",\"name\":\"Alex\"}]"));
        BufferedImage avatar = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        avatar.setRGB(0, 0, 0xFF5555);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(avatar, "png", png);
        // The skin is an 8 by 8 picture whose first pixel is red; the card draws each pixel as a
        // coloured block, so red and then black here.
        ROUTES.put("crafatar.com", answer(png.toByteArray()));
        server.chat(alex, "/sm player Alex");
        // A known UUID without a user data file is reported as never on the server; one more join
        // writes that file.
        assertTrue(text(alex).endsWith("§cThe player has never been on this server!"));
        server.join("Alex", "127.0.0.1");
        server.chat(alex, "/sm player Alex");
        String out = text(alex);
        assertTrue(out.contains("§c\u2592§0\u2592"));
        // The card shows the dashed UUID and the join count from the user data.
        assertTrue(out.contains("§f §e01234567-89ab-cdef-0123-456789abcdef"));
        assertTrue(out.contains("§f     §7Joins: §e1"));
    }

    @Test
    public void motdInventoryAndModuleCounts() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm motd");
        // Slot 4 of the MOTD menu shows both configured lines as lore.
        assertEquals("§c§lMOTD§8: [§7Line 1§8: §aThis server uses the plugin §6§lSystemManager!, §7Line 2§8: §7http://bitsmith.example/sm   §cBy §bBitsmith]", slot(alex, 4));
        assertTrue(server.click(alex, 4).isCancelled());
        // A title built as a new String, so a match by reference fails, and carrying an extra code
        // still has its clicks cancelled.
        alex.openInventory(Bukkit.createInventory(null, 9, new String("§c§lMOTD§1")));
        assertTrue(server.click(alex, 4).isCancelled());
        server.chat(alex, "/sm antibot");
        server.chat(alex, "/sm serverlist");
        server.chat(alex, "/sm modules");
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §e1 §7User in the \"NoBot-List\"!"));
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §e1 §7User in the \"Serverlist-List\"!"));
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §bAntiBot §7Module§8: §aEnabled"));
        // Turning off the module in the config takes effect at once, without a reload.
        Manager.config.set("Modules.AntiBot.use", false);
        server.chat(alex, "/sm antibot");
        assertTrue(text(alex).endsWith("§8[§cSystemManager§8] §7Module§8: §cDisabled"));
    }

    @Test
    public void shutdownByAPlayer() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm shutdown");
        // A player's shutdown kicks the same way as the console's.
        assertTrue(alex.getReceived().contains("kicked: §cThe Server shutdown now!\n§4We'll be back soon!"));
        assertFalse(server.isRunning());
    }

    @Test
    public void cleanlogKeepsLatestLog() throws Exception {
        start();
        // Rotated server logs are removed while latest.log stays.
        Files.write(new File("logs/2026-01-01-1.log").toPath(), new byte[] {1});
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm cleanlog");
        assertFalse(new File("logs/2026-01-01-1.log").exists());
        assertTrue(new File("logs/latest.log").exists());
        assertTrue(text(alex).endsWith("§8[§cSystemManager§8] §7LogFiles were cleaned!"));
    }

    @Test
    public void liveSystemRefreshesEverySecond() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm livesystem");
        // Only the server thread changes the inventory: nothing before its next tick.
        Thread.sleep(300);
        // Right after the command the slot has an empty name; the first tick fills it.
        assertEquals("", alex.getOpenInventory().getItem(12).getItemMeta().getDisplayName());
        ticks(1);
        assertEquals("§b§LTPS", alex.getOpenInventory().getItem(12).getItemMeta().getDisplayName());
        assertTrue(slot(alex, 2).startsWith("§6§lCPU [§7"));
        // Free RAM is shown in whole MB with the time of the last update.
        assertTrue(slot(alex, 4).matches("§b§lFREE RAM \\[§7\\d+ §eMB, §7Last update: .*"));
        // TPS is shown with two decimals, 20.00 before the ring fills.
        assertTrue(slot(alex, 12).startsWith("§b§LTPS [§720.00, "));
        // Clicking the RAM slot prints the chat overview.
        server.click(alex, 4);
        assertTrue(text(alex).contains("§7Information for the server: "));
    }

    @Test
    public void versionShowsTheUpdateNotice() throws Exception {
        ROUTES.put("plugin-updates.example", answer("2.1"));
        start();
        // The update check runs off the main thread, so the test waits until it marks the plugin
        // outdated.
        await(() -> !Updater.uptodate);
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm version");
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §7Version§8: §a2.0"));
        assertTrue(text(alex).contains("§7Your current version \"§c2.0\"§7, new version \"§a2.1§7\""));
    }

    @Test
    public void maintenanceTogglesAndKicks() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        StandinPlayer bob = online("Bob", false);
        StandinPlayer eve = online("Eve", false);
        server.runConsoleLine("perm Eve systemmanager.maintenance.bypass");
        server.chat(alex, "/sm maintenance");
        // Turning maintenance on kicks players without the bypass permission and saves Status as
        // true in the config.
        assertTrue(bob.getReceived().contains("kicked: §cThe server is currently in \n§4§lMAINTENANCE!"));
        assertTrue(eve.isOnline());
        assertTrue(Manager.config.getBoolean("Server.Maintenance.Status"));
        server.chat(alex, "/sm maintenance");
        assertTrue(text(alex).endsWith("§aThe server has been released!"));
        assertFalse(Manager.config.getBoolean("Server.Maintenance.Status"));
    }

    @Test
    public void reloadAndSetMaxSlots() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        Manager.config.set("Server.MOTD.use", false);
        server.chat(alex, "/sm reload");
        assertFalse(Manager.Config_MOTD_use);
        server.chat(alex, "/sm setmaxslots 5");
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §a Slots changed!"));
        // setmaxslots changes the max players shown to pings at once; without a number it answers
        // with the usage.
        assertEquals(5, server.ping("127.0.0.1").getMaxPlayers());
        server.chat(alex, "/sm setmaxslots");
        assertTrue(text(alex).endsWith("§cUsage§8: §7/systemmanager setmaxslots <Slots>"));
    }

    @Test
    public void downloadMenuInstallsAPlugin() throws Exception {
        emptyPlugin("Vault");
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm download");
        // A plugin without a known version shows "none :c", and a download error names the host.
        assertEquals("§a§lFastAsyncWorldEdit [§7Click to Install, §anone :c]", slot(alex, 8));
        assertEquals("§a§lNametagEdit [§7Click to Install, 4.0.2]", slot(alex, 9));
        server.click(alex, 9);
        assertTrue(text(alex).endsWith("§8[§cSystemManager§8] §cError: §7ci.nametagedit.com"));

        ROUTES.put("ci.nametagedit.com", answer("jar bytes"));
        server.chat(alex, "/sm download");
        server.click(alex, 9);
        // With a route, the jar is saved under plugins with the plugin's name.
        assertEquals("jar bytes", new String(Files.readAllBytes(new File("plugins/NametagEdit.jar").toPath())));
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §aThe plugin was successfully downloaded!"));

        server.chat(alex, "/sm download");
        // An installed plugin is shown in red, and a click opens its settings instead of
        // downloading.
        assertEquals("§c§lVault [§7Already installed!, 1.6.1]", slot(alex, 3));
        server.click(alex, 3);
        assertTrue(text(alex).contains("§cThis plugin is already on the server!"));
        assertEquals("§cDeactivate [Vault]", slot(alex, 3));
    }
}
