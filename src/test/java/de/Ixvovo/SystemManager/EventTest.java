/*
 * Exercises the plugin's listeners through a started server. Logins write user data filed under
 * the looked-up UUID, and the slot, maintenance and backup states refuse or admit joins. Pings
 * register addresses and answer with a MOTD, and unknown commands get a custom reply. Tab
 * completion offers subcommands only to permitted players, and clicks in the plugin's menus are
 * cancelled while clicks in other inventories are not. The stats test opens the same prompt onJoin
 * would, then checks that each choice lands in stats.sm and that only Allow sends a request to the
 * stats host.
 */
package de.Ixvovo.SystemManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.Ixvovo.SystemManager.Methods.BackupServer;
import de.Ixvovo.SystemManager.Utils.ItemBuilder;
import de.Ixvovo.SystemManager.Utils.Updater;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.junit.Test;

import standin.StandinPlayer;

/** Login, join, ping, unknown commands, tab completion and menu clicks (E1 to E6), the stats choice. */
public class EventTest extends ServerHarness {

    @Test
    public void loginRecordsThePlayerData() throws Exception {
        // The profile lookup answers with an id without dashes; the user data file is named after
        // its dashed form.
        ROUTES.put("api.mojang.com", answer("[{\"id\":\"0123456789abcdef0123456789abcdef\",\"name\":\"Alex\"}]"));
        start();
        online("Alex", false);
        YamlConfiguration data = YamlConfiguration.loadConfiguration(new File("plugins/SystemManager/Data/UserData/01234567-89ab-cdef-0123-456789abcdef.yml"));
        assertEquals(2, data.getInt("Joins"));
        assertEquals("Alex", data.getString("Player"));
        assertTrue(data.getString("FirstJoin").matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d\\d:\\d\\d:\\d\\d"));
        // Dates are written as yyyy.MM.dd-HH:mm:ss, so comparing the strings orders them in time.
        assertTrue(data.getString("LastJoin").compareTo(data.getString("FirstJoin")) >= 0);
    }

    @Test
    public void slotLimitJoinfullAndTheLiftedServerLimit() throws Exception {
        // With MaxSlots 1 and one player online, the next join is refused with KICK_FULL unless
        // the player holds systemmanager.joinfull.
        start("Server:\n  Slots:\n    MaxSlots: 1\n");
        online("Alex", false);
        StandinPlayer bob = server.join("Bob", "127.0.0.1");
        assertFalse(bob.isOnline());
        assertTrue(console().contains("Bob could not log in (KICK_FULL): §cThe server is full!\n§6Buy Premium to access the server!"));
        server.runConsoleLine("perm Eve systemmanager.joinfull");
        assertTrue(online("Eve", false).isOnline());

        // Raising MaxSlots to 100 and filling the Bukkit limit of 20 shows that the 21st join
        // still succeeds, so the Bukkit limit no longer refuses anyone.
        Manager.config.set("Server.Slots.MaxSlots", 100);
        for (int i = Bukkit.getOnlinePlayers().size(); i < 20; i++) {
            online("P" + i, false);
        }
        assertTrue(online("Late", false).isOnline());
        assertEquals(21, Bukkit.getOnlinePlayers().size());
    }

    @Test
    public void maintenanceAndBackupRefuseLogins() throws Exception {
        // Maintenance refuses a plain join with KICK_OTHER, and the bypass permission lets Eve in.
        start("Server:\n  Maintenance:\n    Status: true\n");
        server.ping("127.0.0.1");
        assertFalse(server.join("Bob", "127.0.0.1").isOnline());
        assertTrue(console().contains("Bob could not log in (KICK_OTHER): §cThe server is currently in \n§4§lMAINTENANCE!"));
        server.runConsoleLine("perm Eve systemmanager.maintenance.bypass");
        assertTrue(online("Eve", false).isOnline());

        server.runConsoleLine("op Alex");
        // Maintenance started on, so this toggle turns it off; the refusal that follows comes from
        // the backup flag alone, even for an operator.
        server.chat(online("Alex", true), "/sm maintenance");
        BackupServer.backupingserver = true;
        assertFalse(server.join("Alex", "127.0.0.1").isOnline());
        assertTrue(console().contains("Alex could not log in (KICK_OTHER): §cBackup the Server..."));
    }

    @Test
    public void antiBotServerListAndTheUpdateNotice() throws Exception {
        start();
        // The address is pinged first, so its first join meets only AntiBot, which kicks once and
        // admits the rejoin.
        server.ping("127.0.0.1");
        StandinPlayer first = server.join("Alex", "127.0.0.1");
        assertEquals("kicked: §c§lANTIBOT\n§cPlease rejoin to verify you'r not a bot!", first.getReceived().get(0));
        assertTrue(server.join("Alex", "127.0.0.1").isOnline());

        // The second address has not pinged: its first join gets AntiBot's kick, and the rejoin is
        // refused by the server list until a ping adds the address.
        server.join("Bob", "127.0.0.2");
        StandinPlayer bob = server.join("Bob", "127.0.0.2");
        assertEquals("kicked: §cPlease add the server to your serverlist!", bob.getReceived().get(0));
        server.ping("127.0.0.2");
        assertTrue(server.join("Bob", "127.0.0.2").isOnline());

        // The static updater fields are set to an outdated state, so the notice with a clickable
        // link goes to the operator when he joins.
        Updater.uptodate = false;
        Updater.newVersion2Update = "2.1";
        server.runConsoleLine("op Eve");
        StandinPlayer eve = online("Eve", true);
        assertTrue(text(eve).contains("§8[§cSystemManager§8] §aThere is a new version of the plugin available!"));
        assertTrue(text(eve).contains("§cDownload it here: §7http://plugin-downloads.example/download/ [open_url: http://plugin-downloads.example/download/]"));
    }

    @Test
    public void pingAnswersWithTheCustomOrMaintenanceMotd() throws Exception {
        // The ping's max players shows MaxSlots, and the pinging address is written to adress.yml.
        start("Server:\n  Slots:\n    MaxSlots: 42\n");
        ServerListPingEvent ping = server.ping("127.0.0.3");
        assertEquals("§aThis server uses the plugin §6§lSystemManager!\n§7http://bitsmith.example/sm   §cBy §bBitsmith", ping.getMotd());
        assertEquals(42, ping.getMaxPlayers());
        assertTrue(lines("plugins/SystemManager/Modules/ServerList/adress.yml").contains("- 127.0.0.3"));
        server.chat(online("Alex", true), "/sm maintenance");
        // Once maintenance is on, pings get the maintenance MOTD instead of the two configured
        // lines.
        assertEquals("§cThe server is currently in§8:\n      §4§lMAINTENANCE!", server.ping("127.0.0.3").getMotd());
    }

    @Test
    public void unknownCommandsAndTheExemptPrefixes() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/foo bar");
        // The plugin's reply replaces Bukkit's, and the command is not logged as issued.
        assertTrue(text(alex).endsWith("§8[§cServer§8] §cThe command §8'§e/foo§8' §cwas not found!"));
        assertFalse(console().contains("issued server command: /foo"));
        // /csx is left to Bukkit's own unknown-command text, and /say runs normally.
        server.chat(alex, "/csx");
        assertTrue(text(alex).endsWith("Unknown command. Type \"/help\" for help."));
        server.chat(alex, "/say hi");
        assertTrue(text(alex).endsWith("[Alex] hi"));
        // With the cached field off, unknown commands fall back to Bukkit's text.
        Manager.config.set("Server.UnknownCMD.use", false);
        Manager.Config_UnknownCMDUse = false;
        server.chat(alex, "/foo");
        assertTrue(text(alex).endsWith("Unknown command. Type \"/help\" for help."));
    }

    @Test
    public void tabCompletionOffersTheSubcommands() throws Exception {
        start();
        List<String> completions = new CopyOnWriteArrayList<>();
        // The operator's completions for /s gain the /sm subcommands, and a player without
        // permission gets none.
        Bukkit.getPluginManager().callEvent(new PlayerChatTabCompleteEvent(online("Alex", true), "/s", completions));
        assertTrue(completions.contains("/sm bukkit"));
        assertTrue(completions.contains("/sm help"));
        List<String> none = new ArrayList<>();
        Bukkit.getPluginManager().callEvent(new PlayerChatTabCompleteEvent(online("Bob", false), "/s", none));
        assertTrue(none.isEmpty());
    }

    @Test
    public void menuClicksAreCancelledOthersNot() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm download");
        // Slot 0 of the download menu is cancelled, but a plain chest holding an item named like
        // the Allow button is not, so cancelling does not follow the item name alone.
        assertTrue(server.click(alex, 0).isCancelled());
        Inventory chest = Bukkit.createInventory(null, 9, "Chest");
        chest.setItem(0, new ItemBuilder(Material.PAPER).setName("§aAllow").toItemStack());
        alex.openInventory(chest);
        assertFalse(server.click(alex, 0).isCancelled());
    }

    /** The stats prompt that onJoin opens where the server's address is not a local one. */
    private void statsPrompt(StandinPlayer player) {
        // Same title, size and slots 12 and 14 as the real prompt, so the click handler treats
        // this inventory as that prompt.
        Inventory prompt = Bukkit.createInventory(null, 18, "§bSystemManager §eStats");
        prompt.setItem(12, new ItemBuilder(Material.EMERALD_BLOCK).setName("§aAllow").toItemStack());
        prompt.setItem(14, new ItemBuilder(Material.REDSTONE_BLOCK).setName("§cDisallow").toItemStack());
        player.openInventory(prompt);
    }

    @Test
    public void statsChoiceIsStoredAndAllowSendsTheAddress() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        // Collects only requests to the stats path, while every request still gets ok so other
        // calls to the host, such as the update check, succeed.
        ROUTES.put("plugin-updates.example", exchange -> {
            if (request(exchange).contains("/stats/")) {
                sent.add(request(exchange));
            }
            answer("ok").handle(exchange);
        });
        start();
        StandinPlayer alex = online("Alex", true);
        statsPrompt(alex);
        // Disallow stores Allowed as false and sends nothing.
        server.click(alex, 14);
        YamlConfiguration stats = YamlConfiguration.loadConfiguration(new File("plugins/SystemManager/Stats/stats.sm"));
        assertFalse(stats.getBoolean("Allowed"));
        statsPrompt(alex);
        server.click(alex, 12);
        assertTrue(text(alex).contains("§7The stats key is created and the serverIP and port are sent to our server!"));
        stats = YamlConfiguration.loadConfiguration(new File("plugins/SystemManager/Stats/stats.sm"));
        assertTrue(stats.getBoolean("Allowed"));
        // The send runs on its own thread, so the test waits for it.
        await(() -> !sent.isEmpty());
        // The request carries the encoded address, the default port 25565 and the key stored by
        // the second choice; a single request in total shows that Disallow sent none.
        assertTrue(sent.get(0).matches("/plugin-updates.example/systemmanager/stats/\\?ip=[^&]+&port=25565&key=" + stats.getString("Key")));
        assertEquals(1, sent.size());
    }
}
