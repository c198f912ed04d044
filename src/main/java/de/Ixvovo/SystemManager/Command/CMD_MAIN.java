/*
 * Handles the subcommands of the plugin's main command, choosing one by comparing the first
 * argument without regard to case inside a single long onCommand. Every call first samples TPS and
 * process CPU load, so the status views show numbers taken at the same moment. Players must hold
 * systemmanager.cmd and then, on most branches, a per-subcommand permission node. Branches print
 * chat lines, open chest inventories built with ItemBuilder, or hand the work to helpers such as
 * Backup, WebService and FileManager. Console senders get a smaller set written through Log, and
 * the static PluginInv, PluginSetting and Manager.Config_ fields are shared between calls.
 */
package de.Ixvovo.SystemManager.Command;

import com.sun.management.OperatingSystemMXBean;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Backup;
import de.Ixvovo.SystemManager.Methods.BackupServer;
import de.Ixvovo.SystemManager.Methods.Lag;
import de.Ixvovo.SystemManager.Methods.Log;
import de.Ixvovo.SystemManager.Utils.FileManager;
import de.Ixvovo.SystemManager.Utils.Informations;
import de.Ixvovo.SystemManager.Utils.ItemBuilder;
import de.Ixvovo.SystemManager.Utils.LiveSystem;
import de.Ixvovo.SystemManager.Utils.LogCleaner;
import de.Ixvovo.SystemManager.Utils.MOTDUtils;
import de.Ixvovo.SystemManager.Utils.Modules.AntiBot;
import de.Ixvovo.SystemManager.Utils.Modules.Console.WebService;
import de.Ixvovo.SystemManager.Utils.Modules.Console.WebSettings;
import de.Ixvovo.SystemManager.Utils.Modules.ServerList;
import de.Ixvovo.SystemManager.Utils.PlayerManager;
import de.Ixvovo.SystemManager.Utils.Updater;
import de.Ixvovo.SystemManager.Utils.maintenanceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import sun.awt.OSInfo;

/**
 * Registered as a CommandExecutor, so Bukkit calls onCommand once per use of the command. A return
 * value of false makes Bukkit show the command's usage text.
 */
public class CMD_MAIN implements CommandExecutor {

    /**
     * The com.sun.management variant of the bean is used because only it offers getProcessCpuLoad,
     * which feeds the CPU line of both status views.
     */
    OperatingSystemMXBean osBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
    /**
     * Built once when the class loads and shared by every player and every call: a 54-slot
     * (six-row) chest that the plugins branch fills slot by slot. It is never cleared here, so
     * slots past the current file count keep whatever an earlier call put there.
     */
    public static Inventory PluginInv = Bukkit.createInventory(null, 54, "§1§1§3Plugins");
    /**
     * Null until the first plugin branch runs. Each run replaces it with a fresh 9-slot inventory,
     * so it always refers to the inventory built most recently, whichever player asked for it.
     */
    public static Inventory PluginSetting;

    @SuppressWarnings({"deprecation"})
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // TPS is read before the sender is known, so both the player and console status views use
        // the same sample.
        double tps = Lag.getTPS();
        // The value is capped at 20 so the lag figure below never goes negative. For example, a
        // reading of 20.3 is shown as 20.0 and gives a lag of 0.
        if (tps > 20) {
            tps = 20;
        }
        // getProcessCpuLoad yields a fraction from 0.0 to 1.0, or a negative value when the JVM
        // cannot measure it. It is shown as a percent rounded to two places, so 0.4567 becomes
        // 45.67. The BigDecimal is built from the exact binary double, so half-even rounding acts
        // on that exact value.
        BigDecimal cpumodify = new BigDecimal(osBean.getProcessCpuLoad() * 100).setScale(2, RoundingMode.HALF_EVEN);
        // Rounds half-even to two places from the exact double, so 19.987 is shown as 19.99.
        BigDecimal tpsmodify = new BigDecimal(tps).setScale(2, RoundingMode.HALF_EVEN);
        // Gives the share of the 20 TPS target that is missing, rounded to a whole percent but
        // kept as a double. For example, tps 18.0 gives (1 - 0.9) * 100 = 10, printed as 10.0%,
        // and tps 19.5 gives 2.5, which Math.round rounds up to 3.0.
        final double lag = Math.round((1.0D - tps / 20.0D) * 100);
        // Everything down to the matching else is the player path. Console and other non-player
        // senders take the branch near the end of the method.
        if (sender instanceof Player) {
            final Player player = (Player) sender;
            // The base node gates every player subcommand except info, which the else branch
            // further down still allows.
            if (player.hasPermission("systemmanager.cmd")) {
                // With no arguments, the player gets the full status sheet and the method returns
                // before any args[0] access, so the later branches can index args[0] safely.
                if (args.length == 0) {
                    player.sendMessage("§8==============================================");
                    try {
                        // Resolves the local host name to an address, and the port is appended. If
                        // the name cannot be resolved, UnknownHostException is caught and a short
                        // notice replaces the line.
                        final InetAddress ip = InetAddress.getLocalHost();
                        player.sendMessage("§7Information for the server: §e" + ip.getHostAddress() + "§8:§e" + Bukkit.getPort());
                    } catch (UnknownHostException e) {
                        player.sendMessage("§cCould not find host IP!");
                    }
                    player.sendMessage("§aMC Server:");
                    player.sendMessage("    §7Start§8: §e" + Manager.startDate);
                    player.sendMessage("§aSystem:");
                    player.sendMessage("    §7OS§8: §e" + OSInfo.getOSType());
                    player.sendMessage("    §7Java Version§8: §e" + System.getProperty("java.version"));
                    player.sendMessage("§aRAM:");
                    player.sendMessage("    §7Free RAM§8: §e" + Informations.getTotalFreeMemory() + " MB");
                    player.sendMessage("    §7Used RAM§8: §e" + Informations.getuseddmemory() + " MB");
                    player.sendMessage("§aCPU:");
                    player.sendMessage("    §7CPU usage§8: §e" + cpumodify.doubleValue() + "%");
                    player.sendMessage("§aBukkit Server:");
                    // The slot count shown here comes from the plugin config key
                    // Server.Slots.MaxSlots, the value that setmaxslots writes, and not from
                    // Bukkit's own maximum.
                    player.sendMessage("    §7Online players§8: §e" + Bukkit.getOnlinePlayers().size() + "§8/§e" + Manager.config.getInt("Server.Slots.MaxSlots"));
                    player.sendMessage("    §7TPS§8: §e" + tpsmodify.doubleValue());
                    player.sendMessage("    §7LAGS§8: §e" + lag + "%");
                    player.sendMessage("    §7MOTD§8:");
                    // When the custom MOTD is turned off, the server's own MOTD is shown.
                    // Otherwise both config lines are shown, with & turned into the § color
                    // prefix.
                    if (!Manager.Config_MOTD_use) {
                        player.sendMessage("        " + Bukkit.getMotd());
                    } else {
                        player.sendMessage("        " + Manager.config.getString("Server.MOTD.Line1").replace("&", "§"));
                        player.sendMessage("        " + Manager.config.getString("Server.MOTD.Line2").replace("&", "§"));
                    }
                    player.sendMessage("§7All commands: §e/systemmanager help§7.");
                    player.sendMessage("§8==============================================");
                    return true;
                }
                // Read-only dump of server settings. Unlike most branches, it needs no node beyond
                // the base one.
                if (args[0].equalsIgnoreCase("bukkit")) {
                    player.sendMessage("§8==============================================");
                    player.sendMessage("§7Bukkit Informations\n");
                    player.sendMessage("§7Version§8: §e" + Bukkit.getVersion());
                    player.sendMessage("§7Port§8: §e" + Bukkit.getPort());
                    player.sendMessage("§7Name§8: §e" + Bukkit.getName());
                    player.sendMessage("§7Worldtype§8: §e" + Bukkit.getWorldType());
                    player.sendMessage("§7Allow End§8: §e" + Bukkit.getAllowEnd());
                    player.sendMessage("§7Allow Nether§8: §e" + Bukkit.getAllowNether());
                    player.sendMessage("§7Allow Flight§8: §e" + Bukkit.getAllowFlight());
                    player.sendMessage("§7ViewDistance§8: §e" + Bukkit.getViewDistance());
                    player.sendMessage("§7Whitelist§8: §e" + Bukkit.hasWhitelist());
                    player.sendMessage("§7Max Players§8: §e" + Bukkit.getMaxPlayers());
                    player.sendMessage("§7Bukkit Version§8: §e" + Bukkit.getBukkitVersion());
                    player.sendMessage("§8==============================================");
                    return true;
                }
                // Fetches a remote text file and sends each line to the player, with <br>, <b> and
                // </b> removed. Network and stream errors end in the IOException message.
                if (args[0].equalsIgnoreCase("new")) {
                    player.sendMessage("§8[§cSystemManager§8] §7Loading data...");
                    new Log("Loading new Features in Version " + Manager.PLVersion + " ... (Player: " + player.getName() + ")");
                    try {
                        final URL url = new URL("http://updates.example/systemmanager/update/update.txt");
                        final BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                        // This default is only sent when the stream is empty. In that case the
                        // first readLine returns null, calling replace on it throws the caught
                        // NullPointerException, and this text stays in place for one pass of the
                        // loop.
                        String inputLine = "§cData could not be loaded.";
                        try {
                            // The first line is read apart from the loop so an empty response can
                            // be caught above. Every later line is read and tag-stripped inside
                            // the loop.
                            inputLine = in.readLine().replace("<br>", "").replace("<b>", "").replace("</b>", "");
                        } catch (NullPointerException err) {
                        }
                        // Each pass sends the current line and then reads the next one. The loop
                        // ends when readLine returns null at end of stream.
                        while (inputLine != null) {
                            player.sendMessage("§7" + inputLine);
                            inputLine = in.readLine();
                            if (inputLine != null) {
                                inputLine = inputLine.replace("<br>", "").replace("<b>", "").replace("</b>", "");
                            }
                        }
                        in.close();
                    } catch (IOException e) {
                        player.sendMessage("§8[§cSystemManager§8] §cData could not be loaded. §7:c Sry");
                    }
                    return true;
                }
                // Shows every regular file in the plugins folder as a command-block item, with the
                // name, version and authors reported by the matching loaded plugin.
                if (args[0].equalsIgnoreCase("plugins")) {
                    if (!player.hasPermission("systemmanager.plugins")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    // The path is relative to the working directory of the server process.
                    // Subfolders are skipped by the isFile test below.
                    File folder = new File("./plugins");
                    File[] listOfFiles = folder.listFiles();
                    // Starts at -1 and is raised before use, so the first regular file lands in
                    // slot 0 and directories leave no gaps.
                    Integer count = -1;
                    for (int i = 0; i < listOfFiles.length; i++) {
                        if (listOfFiles[i].isFile()) {
                            count = count + 1;
                            String name = "§cUnknown";
                            try {
                                // The plugin is looked up by the file name minus .jar. For
                                // example, Foo.jar becomes getPlugin("Foo"). If no loaded plugin
                                // has that name, getPlugin returns null, the chained call throws
                                // NullPointerException, and the entry is marked Unknown.
                                name = Bukkit.getPluginManager().getPlugin(listOfFiles[i].getName().replace(".jar", "")).getDescription().getName();
                            } catch (NullPointerException e) {
                                name = "§cUnknown";
                            }
                            // The dash default is replaced on both paths: by the real version, or
                            // by Unknown when the lookup fails.
                            String version = "§c--";
                            try {
                                version = Bukkit.getPluginManager().getPlugin(listOfFiles[i].getName().replace(".jar", "")).getDescription().getVersion();
                            } catch (NullPointerException e) {
                                version = "§cUnknown";
                            }
                            // Stays null when the lookup fails, and then the item is built without
                            // an authors line. A found plugin's list is printed in List.toString
                            // form, such as [A, B].
                            List<String> au = null;
                            try {
                                au = Bukkit.getPluginManager().getPlugin(listOfFiles[i].getName().replace(".jar", "")).getDescription().getAuthors();
                            } catch (NullPointerException e) {
                            }
                            ItemStack item;
                            if (au != null) {
                                item = new ItemBuilder(Material.COMMAND, 1).setName(ChatColor.YELLOW + listOfFiles[i].getName()).setLore(
                                        "§7Name§8: " + name,
                                        "§7Version§8: " + version,
                                        "§7Author(s)§8: " + au).toItemStack();
                            } else {
                                item = new ItemBuilder(Material.COMMAND, 1).setName(ChatColor.YELLOW + listOfFiles[i].getName()).setLore(
                                        "§7Name§8: " + name,
                                        "§7Version§8: " + version).toItemStack();
                            }
                            // Writes into the shared static inventory at the running slot index.
                            // The inventory is opened again for each file as it is placed.
                            PluginInv.setItem(count, item);
                            player.openInventory(PluginInv);
                        }
                    }
                    return true;
                }
                // Needs exactly one plugin name. The permission is checked only after the argument
                // count matches, so a wrong count gets the usage line even without the node.
                if (args[0].equalsIgnoreCase("plugin")) {
                    if (args.length == 2) {
                        if (!player.hasPermission("systemmanager.plugin")) {
                            player.sendMessage(CMD_MAIN.noPerms());
                            return true;
                        }
                        if (Bukkit.getPluginManager().getPlugin(args[1]) == null) {
                            player.sendMessage("§8[§cSystemManager§8] §cThe plugin §8'§e" + args[1] + "§7' §cwas not found!");
                        } else {
                            // Slot indices 3, 4 and 5 sit around the middle of this 9-slot row.
                            PluginSetting = Bukkit.createInventory(null, 9, "§1§1§ePlugin Settings");
                            // An enabled plugin gets Deactivate at slot 3 and Restart at slot 5. A
                            // disabled one gets only Activate at slot 4. Each item's lore holds
                            // the plugin name exactly as typed.
                            if (Bukkit.getPluginManager().getPlugin(args[1]).isEnabled()) {
                                ItemStack Deactivate = new ItemBuilder(Material.EMERALD_BLOCK).setName("§cDeactivate").setLore(args[1]).toItemStack();
                                ItemStack restart = new ItemBuilder(Material.DOUBLE_PLANT).setName("§3Restart").setLore(args[1]).toItemStack();
                                PluginSetting.setItem(5, restart);
                                PluginSetting.setItem(3, Deactivate);
                            } else {
                                ItemStack Activate = new ItemBuilder(Material.REDSTONE_BLOCK).setName("§aActivate").setLore(args[1]).toItemStack();
                                PluginSetting.setItem(4, Activate);
                            }
                            player.openInventory(PluginSetting);
                        }
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] §cUsage§8: §7/systemmanager plugin <PluginName>");
                    }
                    return true;
                }
                // Three forms: world with a world name and a backup name, server, or no further
                // argument for help. Any other argument count does nothing and still returns true.
                if (args[0].equalsIgnoreCase("backup")) {
                    if (!player.hasPermission("systemmanager.backup")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    // Has no return of its own. After the backup starts, control reaches the
                    // checks below, but neither matches a length of 4, so the branch ends at the
                    // shared return true.
                    if ((args.length == 4) && (args[1].equalsIgnoreCase("world"))) {
                        if (Bukkit.getWorld(args[2]) == null) {
                            player.sendMessage("§8[§cSystemManager§8] §cThe map was not found!");
                            return true;
                        }
                        // The world must be loaded in Bukkit, since getWorld returns null
                        // otherwise. The backup name is the fourth argument.
                        if (args[3].isEmpty()) {
                            player.sendMessage("§8[§cSystemManager§8] §cPlease enter an Mapname.");
                            player.sendMessage("§8[§cSystemManager§8] §7Usage§8: §a/systemmanager backup world <World> <Name>");
                            return true;
                        }
                        player.sendMessage("§8[§cSystemManager§8] §7Copying the map §8'§e" + args[2] + "§8' §7with the name §8'§a" + args[3] + "§8'§7...");
                        // The map name and backup name are passed on, along with the player so
                        // Backup can reply to them.
                        new Backup().backupmap(args[2], args[3], player);
                    }
                    // Starts a whole-server backup. This branch gives no reply itself beyond the
                    // starting message.
                    if ((args.length == 2) && (args[1].equalsIgnoreCase("server"))) {
                        player.sendMessage("§8[§cSystemManager§8] §7Backup the complete §eServer §7...");
                        new BackupServer().backupserver();
                        return true;
                    }
                    // The help lines are shown only for a bare /systemmanager backup.
                    if (args.length == 1) {
                        player.sendMessage("§8==============================================");
                        player.sendMessage("§aCommands:");
                        player.sendMessage("    §7/systemmanager backup world <World> <Name>");
                        player.sendMessage("    §7/systemmanager backup server");
                        player.sendMessage("§8==============================================");
                    }
                    return true;
                }
                // Looks up data about the named player through PlayerManager and shows it to the
                // sender.
                if (args[0].equalsIgnoreCase("player")) {
                    if (!player.hasPermission("systemmanager.playerdata")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    if (args.length == 2) {
                        // Any exception from the lookup is printed to the server's error output,
                        // and the player gets no message about the failure.
                        try {
                            PlayerManager.getPlayerData(player, args[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] §cUsage§8: §7/systemmanager player <Player>");
                    }
                    return true;
                }
                // Accepts only load world <Name>. Every other shape gets the same usage line.
                if (args[0].equalsIgnoreCase("load")) {
                    if (!player.hasPermission("systemmanager.load")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    // Exactly three arguments are required, and the second must be world in any
                    // case.
                    if (args.length == 3) {
                        if (args[1].equalsIgnoreCase("world")) {
                            player.sendMessage("§8[§cSystemManager§8] §7Copying the world §8'§e" + args[2] + "§8'§7...");
                            new Backup().loadMap(args[2], player);
                        } else {
                            player.sendMessage("§8[§cSystemManager§8] §cUsage§8: §7/systemmanager load world <Name>");
                        }
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] §cUsage§8: §7/systemmanager load world <Name>");
                    }
                    return true;
                }
                // Lists the names of the worlds currently loaded, in the order Bukkit returns
                // them.
                if (args[0].equalsIgnoreCase("worlds")) {
                    if (!player.hasPermission("systemmanager.worlds")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    player.sendMessage("§8==============================================");
                    player.sendMessage("§aWorlds:");
                    // getWorlds is called on each pass, both for the size and for the element.
                    for (int i = 0; i < Bukkit.getWorlds().size(); i++) {
                        player.sendMessage("    §8- §7" + Bukkit.getWorlds().get(i).getName());
                    }
                    player.sendMessage("§8==============================================");
                    return true;
                }
                // The MOTD view itself is built by MOTDUtils.MOTDShower.
                if (args[0].equalsIgnoreCase("motd")) {
                    if (!player.hasPermission("systemmanager.motd")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    MOTDUtils.MOTDShower(player);
                    return true;
                }
                // When the module is turned on in the config, shows how many UUIDs the AntiBot
                // module has recorded. A read or config-parse failure is shown as 0.
                if (args[0].equalsIgnoreCase("antibot")) {
                    if (!player.hasPermission("systemmanager.modules.antibot")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    if (Manager.getConfigBoolean("Modules.AntiBot.use")) {
                        player.sendMessage("§8[§cSystemManager§8] §7Module§8: §aEnabled");
                        // IOException and InvalidConfigurationException both become 0, so the
                        // player never sees the cause of a failed read.
                        Integer user = 0;
                        try {
                            user = new AntiBot().getUUIDCount();
                        } catch (IOException e) {
                            user = 0;
                        } catch (InvalidConfigurationException e) {
                            user = 0;
                        }
                        player.sendMessage("§8[§cSystemManager§8] §e" + user + " §7User in the \"NoBot-List\"!");
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] §7Module§8: §cDisabled");
                    }
                    return true;
                }
                if (args[0].equalsIgnoreCase("serverlist")) {
                    if (!player.hasPermission("systemmanager.modules.serverlist")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    // Same pattern as antibot, but counting addresses from ServerList. Failures
                    // likewise show 0.
                    if (Manager.getConfigBoolean("Modules.ServerList.use")) {
                        player.sendMessage("§8[§cSystemManager§8] §7Module§8: §aEnabled");
                        Integer user = 0;
                        try {
                            user = new ServerList().getAdressCount();
                        } catch (IOException e) {
                            user = 0;
                        } catch (InvalidConfigurationException e) {
                            user = 0;
                        }
                        player.sendMessage("§8[§cSystemManager§8] §e" + user + " §7User in the \"Serverlist-List\"!");
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] §7Module§8: §cDisabled");
                    }
                    return true;
                }
                // Only reports the config switch of the two modules. Nothing is toggled here.
                if (args[0].equalsIgnoreCase("modules")) {
                    if (!player.hasPermission("systemmanager.modules.list")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    player.sendMessage("§8[§cSystemManager§8] §cLoading Modules...");
                    if (Manager.getConfigBoolean("Modules.ServerList.use")) {
                        player.sendMessage("§8[§cSystemManager§8] §bServerList §7Module§8: §aEnabled");
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] §bServerList §7Module§8: §cDisabled");
                    }
                    if (Manager.getConfigBoolean("Modules.AntiBot.use")) {
                        player.sendMessage("§8[§cSystemManager§8] §bAntiBot §7Module§8: §aEnabled");
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] §bAntiBot §7Module§8: §cDisabled");
                    }
                    return true;
                }
                // Kicks all online players with the configured message, saves player data, then
                // asks Bukkit to stop the server.
                if (args[0].equalsIgnoreCase("shutdown")) {
                    if (!player.hasPermission("systemmanager.shutdown")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    for (Player all : Bukkit.getOnlinePlayers()) {
                        // & becomes the § color prefix and %newline% becomes a line break in the
                        // kick screen. Neither pattern holds a regex metacharacter, so replaceAll
                        // acts as a plain replace here.
                        all.kickPlayer(Manager.Config_ShutDownmessage.replaceAll("&", "§").replaceAll("%newline%", "\n"));
                    }
                    new Log("The Server went down now!");
                    // Player data is saved after the kicks and before shutdown is called.
                    Bukkit.savePlayers();
                    Bukkit.shutdown();
                    return true;
                }
                // Opens the in-game file browser through FileManager, passing 1. An IOException
                // from it becomes a chat error.
                if (args[0].equalsIgnoreCase("filemanager")) {
                    if (!player.hasPermission("systemmanager.filemanager")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    player.sendMessage("§8[§cSystemManager§8] §7Loading FileManager...");
                    try {
                        // Any IOException raised while opening is caught below and reported to the
                        // player.
                        FileManager.openFileManager(player, 1);
                    } catch (IOException e) {
                        player.sendMessage("§8[§cSystemManager§8] §cError: FileManager could not be opened!");
                    }
                    return true;
                }
                // Checks no permission node beyond the base one. LogCleaner receives the player so
                // it can reply.
                if (args[0].equalsIgnoreCase("cleanlog")) {
                    LogCleaner.logcleaner(player);
                    return true;
                }
                // Opens the live system inventory through LiveSystem.
                if (args[0].equalsIgnoreCase("livesystem")) {
                    if (!player.hasPermission("systemmanager.livesystem")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    LiveSystem.openLiveSystemGUI(player);
                    return true;
                }
                // Plain info lines that need only the base node. The same lines are also sent to
                // players without it.
                if (args[0].equalsIgnoreCase("info")) {
                    player.sendMessage("§8[§cSystemManager§8] §7Developer: §bPluginDev 2017");
                    player.sendMessage("§8[§cSystemManager§8] §7Discord: §ehttps://discord.example/invite");
                    player.sendMessage("§8[§cSystemManager§8] §7TeamSpeak: §ets.community.example");
                    return true;
                }
                // Always prints the running version. The update notice depends on
                // Updater.uptodate, which this class only reads.
                if (args[0].equalsIgnoreCase("version")) {
                    player.sendMessage("§8[§cSystemManager§8] §7Version§8: §a" + Manager.PLVersion);
                    // Updater.newVersion2Update supplies the version number that the notice shows.
                    if (!Updater.uptodate) {
                        player.sendMessage("\n§8[§cSystemManager§8] §aThere is a new version of the plugin available!");
                        player.sendMessage("§8[§cSystemManager§8] §7Your current version \"§c" + Manager.PLVersion + "\"§7, new version \"§a" + Updater.newVersion2Update + "§7\"");
                        player.sendMessage("§8[§cSystemManager§8] §cDownload it here: §7https://www.spigotmc.org/resources/systemmanager.47172/");
                    }
                    return true;
                }
                // Flips maintenance mode on every call: on when maintenanceUtils.maintenance is
                // false, off when it is true.
                if (args[0].equalsIgnoreCase("maintenance")) {
                    if (!player.hasPermission("systemmanager.maintenance")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    // The current state is read from the static flag, and setmaintenance is called
                    // with its inverse.
                    if (!maintenanceUtils.maintenance) {
                        maintenanceUtils.setmaintenance(true);
                        player.sendMessage("§8[§cSystemManager§8] §cThe server has been switched to maintenance mode.");
                    } else {
                        maintenanceUtils.setmaintenance(false);
                        player.sendMessage("§8[§cSystemManager§8] §aThe server has been released!");
                    }
                    return true;
                }
                // Copies values from Manager.config into the static Config_ fields that other
                // branches read, such as Config_MOTD_use in the status view and
                // Config_ShutDownmessage in shutdown.
                if (args[0].equalsIgnoreCase("reload")) {
                    if (!player.hasPermission("systemmanager.reload")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    player.sendMessage("§8[§cSystemManager§8] §7Reload config...");
                    // Config_NoPerms and Config_WebPort are not among the refreshed fields, so
                    // they keep their earlier values.
                    Manager.Config_Updater = Manager.config.getBoolean("Updater");
                    Manager.Config_TPSAutoKick = Manager.config.getBoolean("TPSAutoKick");
                    Manager.Config_TPSWarner = Manager.config.getBoolean("TPSWarner");
                    Manager.Config_ShutDownmessage = Manager.config.getString("ShutdownKickmessage");
                    Manager.Config_MOTD_use = Manager.config.getBoolean("Server.MOTD.use");
                    Manager.Config_MOTD_Line1 = Manager.config.getString("Server.MOTD.Line1");
                    Manager.Config_MOTD_Line2 = Manager.config.getString("Server.MOTD.Line2");
                    player.sendMessage("§8[§cSystemManager§8] §aThe config was reloaded!");
                    return true;
                }
                // Changes the slot limit that the status view prints.
                if (args[0].equalsIgnoreCase("setmaxslots")) {
                    if (!player.hasPermission("systemmanager.setmaxslots")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    if (args.length == 2) {
                        player.sendMessage("§8[§cSystemManager§8] §a Slots changed!");
                        // Sets the key in Manager.config. Integer.valueOf throws
                        // NumberFormatException when the argument is not a whole number, and that
                        // exception is not caught in this method.
                        Manager.config.set("Server.Slots.MaxSlots", Integer.valueOf(args[1]));
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] §cUsage§8: §7/systemmanager setmaxslots <Slots>");
                    }
                    return true;
                }
                // Static list of subcommands. It needs no node beyond the base one.
                if (args[0].equalsIgnoreCase("help")) {
                    player.sendMessage("§8==============================================");
                    player.sendMessage("§aCommands:");
                    player.sendMessage("    §7/systemmanager §eDisplays all system information");
                    player.sendMessage("    §7/systemmanager bukkit §eShows the configuration of the BukkitServer");
                    player.sendMessage("    §7/systemmanager filemanager §eA Minecraft FileManager *WTF*");
                    player.sendMessage("    §7/systemmanager web §eWebConsole *WTF*");
                    player.sendMessage("    §7/systemmanager plugins §eShows your plugins");
                    player.sendMessage("    §7/systemmanager plugin §ePlugin settings");
                    player.sendMessage("    §7/systemmanager reload §eReload the config");
                    player.sendMessage("    §7/systemmanager livesystem §eLive system of the server");
                    player.sendMessage("    §7/systemmanager setmaxlots §eSet the maximum number of players");
                    player.sendMessage("    §7/systemmanager shutdown §eShutdown the Server");
                    player.sendMessage("    §7/systemmanager download §eDownload plugins with one click");
                    player.sendMessage("    §7/systemmanager backup §eBackup Command");
                    player.sendMessage("    §7/systemmanager motd §eView MOTD");
                    player.sendMessage("    §7/systemmanager cleanlog §eDelete old log files.");
                    player.sendMessage("    §7/systemmanager maintenance §eSwitch to the maintenance mode");
                    player.sendMessage("    §7/systemmanager load §eLoad a world from Backups");
                    player.sendMessage("    §7/systemmanager worlds §eShows all worlds");
                    player.sendMessage("    §7/systemmanager player §eGet data from a player.");
                    player.sendMessage("    §7/systemmanager version §eShow the current version");
                    player.sendMessage("    §7/systemmanager info §eSmall info about the plugin");
                    player.sendMessage("    §7/systemmanager antibot §eAntiBot Stats (Module)");
                    player.sendMessage("    §7/systemmanager serverlist §eServerList Stats (Module)");
                    player.sendMessage("    §7/systemmanager help §eShow this page");
                    player.sendMessage("§8==============================================");
                    return true;
                }
                // Builds a catalog inventory with one anvil item for each listed plugin name, in
                // slots 0 to 9.
                if (args[0].equalsIgnoreCase("download")) {
                    if (!player.hasPermission("systemmanager.download")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    // This local variable hides the static PluginInv, so the plugins listing
                    // inventory is left untouched and a fresh chest is made on every call.
                    Inventory PluginInv = Bukkit.createInventory(null, 54, "§a§lPlugin §7➢ §cdownload");
                    ItemStack PermissionsEx = null;
                    // For each entry, a name with no loaded plugin gets a green title and install
                    // text. A name that is already loaded gets a red title and an
                    // already-installed line. The second lore line is the version label shown to
                    // the player.
                    if (Bukkit.getPluginManager().getPlugin("PermissionsEx") == null) {
                        PermissionsEx = new ItemBuilder(Material.ANVIL).setName("§a§lPermissionsEx").setLore("§7Click to Install", "§71.23.4").toItemStack();
                    } else {
                        PermissionsEx = new ItemBuilder(Material.ANVIL).setName("§c§lPermissionsEx").setLore("§7Already installed!", "§71.23.4").toItemStack();
                    }
                    // Slot indices follow the order of the entries: 0 first, up to 9 for the last.
                    PluginInv.setItem(0, PermissionsEx);
                    ItemStack Essentials = null;
                    if (Bukkit.getPluginManager().getPlugin("Essentials") == null) {
                        Essentials = new ItemBuilder(Material.ANVIL).setName("§a§lEssentials").setLore("§7Click to Install", "2.x").toItemStack();
                    } else {
                        Essentials = new ItemBuilder(Material.ANVIL).setName("§c§lEssentials").setLore("§7Already installed!", "2.x").toItemStack();
                    }
                    PluginInv.setItem(1, Essentials);
                    ItemStack NoCheatPlus = null;
                    if (Bukkit.getPluginManager().getPlugin("NoCheatPlus") == null) {
                        NoCheatPlus = new ItemBuilder(Material.ANVIL).setName("§a§lNoCheatPlus").setLore("§7Click to Install", "3.15.1-RC-sMD5NET-b1084").toItemStack();
                    } else {
                        NoCheatPlus = new ItemBuilder(Material.ANVIL).setName("§c§lNoCheatPlus").setLore("§7Already installed!", "3.15.1-RC-sMD5NET-b1084").toItemStack();
                    }
                    PluginInv.setItem(2, NoCheatPlus);
                    ItemStack Vault = null;
                    if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
                        Vault = new ItemBuilder(Material.ANVIL).setName("§a§lVault").setLore("§7Click to Install", "1.6.1").toItemStack();
                    } else {
                        Vault = new ItemBuilder(Material.ANVIL).setName("§c§lVault").setLore("§7Already installed!", "1.6.1").toItemStack();
                    }
                    PluginInv.setItem(3, Vault);
                    ItemStack BuycraftX = null;
                    if (Bukkit.getPluginManager().getPlugin("BuycraftX") == null) {
                        BuycraftX = new ItemBuilder(Material.ANVIL).setName("§a§lBuycraftX").setLore("§7Click to Install", "10.3.0").toItemStack();
                    } else {
                        BuycraftX = new ItemBuilder(Material.ANVIL).setName("§c§lBuycraftX").setLore("§7Already installed!", "10.3.0").toItemStack();
                    }
                    PluginInv.setItem(4, BuycraftX);
                    ItemStack LogBlock = null;
                    if (Bukkit.getPluginManager().getPlugin("LogBlock") == null) {
                        LogBlock = new ItemBuilder(Material.ANVIL).setName("§a§lLogBlock").setLore("§7Click to Install", "1.12").toItemStack();
                    } else {
                        LogBlock = new ItemBuilder(Material.ANVIL).setName("§c§lLogBlock").setLore("§7Already installed!", "1.12").toItemStack();
                    }
                    PluginInv.setItem(5, LogBlock);
                    ItemStack ProtocolLib = null;
                    if (Bukkit.getPluginManager().getPlugin("ProtocolLib") == null) {
                        ProtocolLib = new ItemBuilder(Material.ANVIL).setName("§a§lProtocolLib").setLore("§7Click to Install", "22429fc").toItemStack();
                    } else {
                        ProtocolLib = new ItemBuilder(Material.ANVIL).setName("§c§lProtocolLib").setLore("§7Already installed!", "22429fc").toItemStack();
                    }
                    PluginInv.setItem(6, ProtocolLib);
                    ItemStack PlotSquared = null;
                    if (Bukkit.getPluginManager().getPlugin("PlotSquared") == null) {
                        PlotSquared = new ItemBuilder(Material.ANVIL).setName("§a§lPlotSquared").setLore("§7Click to Install", "§anone :c").toItemStack();
                    } else {
                        PlotSquared = new ItemBuilder(Material.ANVIL).setName("§c§lPlotSquared").setLore("§7Already installed!", "§anone :c").toItemStack();
                    }
                    PluginInv.setItem(7, PlotSquared);
                    ItemStack FastAsyncWorldEdit = null;
                    if (Bukkit.getPluginManager().getPlugin("FastAsyncWorldEdit") == null) {
                        FastAsyncWorldEdit = new ItemBuilder(Material.ANVIL).setName("§a§lFastAsyncWorldEdit").setLore("§7Click to Install", "§anone :c").toItemStack();
                    } else {
                        FastAsyncWorldEdit = new ItemBuilder(Material.ANVIL).setName("§c§lFastAsyncWorldEdit").setLore("§7Already installed!", "§anone :c").toItemStack();
                    }
                    PluginInv.setItem(8, FastAsyncWorldEdit);
                    ItemStack NametagEdit = null;
                    if (Bukkit.getPluginManager().getPlugin("NametagEdit") == null) {
                        NametagEdit = new ItemBuilder(Material.ANVIL).setName("§a§lNametagEdit").setLore("§7Click to Install", "4.0.2").toItemStack();
                    } else {
                        NametagEdit = new ItemBuilder(Material.ANVIL).setName("§c§lNametagEdit").setLore("§7Already installed!", "4.0.2").toItemStack();
                    }
                    PluginInv.setItem(9, NametagEdit);
                    // Opens the catalog only after all ten slots are filled.
                    player.openInventory(PluginInv);
                    return true;
                }
                // Starts or stops the web console, or, without a second argument, shows its state
                // with clickable chat buttons.
                if (args[0].equalsIgnoreCase("web")) {
                    if (!player.hasPermission("systemmanager.console")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    // Exactly two arguments start or stop the service. Any other count shows the
                    // status view.
                    if (args.length == 2) {
                        // Uses equals, so the match is case-sensitive. A second argument other
                        // than exactly start or stop does nothing.
                        if (args[1].equals("start")) {
                            new WebService().startWebService(player, Manager.Config_WebPort, false);
                        }
                        if (args[1].equals("stop")) {
                            new WebService().stopWebService(player, false);
                        }
                    } else {
                        player.sendMessage("§8[§cSystemManager§8] ");
                        // The status comes from the static WebSettings.WebService flag.
                        if (WebSettings.WebService) {
                            player.sendMessage("§8[§cSystemManager§8] §7Status: §aonline");
                            // The JSON chat message is sent by running tellraw as the console. The
                            // click value drops the §7 color code from WebSettings.url so the link
                            // opens a plain address.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " [\"\",{\"text\":\"§8[§cSystemManager§8] §7URL:§7 " + WebSettings.url + "\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"" + WebSettings.url.replace("§7", "") + "\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"§7Click to open\"}]}}}]");
                            // Clicking runs /sm web stop, which comes back into this method with
                            // two arguments.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " [\"\",{\"text\":\"§8[§cSystemManager§8] §8[§c§lSTOP§8]\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/sm web stop\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"§aClick to stop\"}]}}}]");
                        } else {
                            player.sendMessage("§8[§cSystemManager§8] §7Status: §coffline");
                            // Clicking runs /sm web start and takes the start path above.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " [\"\",{\"text\":\"§8[§cSystemManager§8] §8[§a§lSTART§8]\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/sm web start\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"§aClick to start\"}]}}}]");
                        }
                        player.sendMessage("§8[§cSystemManager§8] ");
                    }
                    return true;
                }
                // Shares the systemmanager.console node with web and starts the service directly,
                // with the same arguments as web start.
                if (args[0].equalsIgnoreCase("console")) {
                    if (!player.hasPermission("systemmanager.console")) {
                        player.sendMessage(CMD_MAIN.noPerms());
                        return true;
                    }
                    new WebService().startWebService(player, Manager.Config_WebPort, false);
                    return true;
                }
            } else {
                // Without systemmanager.cmd, a player may use only info, and only with exactly one
                // argument.
                if ((args.length == 1) && (args[0].equalsIgnoreCase("info"))) {
                    player.sendMessage("§8[§cSystemManager§8] §7Developer: §bPluginDev 2017");
                    player.sendMessage("§8[§cSystemManager§8] §7Discord: §ehttps://discord.example/invite");
                    player.sendMessage("§8[§cSystemManager§8] §7TeamSpeak: §ets.community.example");
                    return true;
                }
                // Matches the text built by noPerms. After it, control reaches return false at the
                // end of the method.
                player.sendMessage("§8[§cSystemManager§8] " + Manager.Config_NoPerms + " §8(§7Developer: §bPluginDev 2017§8)");
            }
        } else {
            // Console status view, written through Log instead of chat.
            if (args.length == 0) {
                new Log("==============================================");
                try {
                    final InetAddress ip = InetAddress.getLocalHost();
                    new Log("Information for the server: " + ip.getHostAddress() + ":" + Bukkit.getPort());
                } catch (UnknownHostException e) {
                    new Log("Could not find host IP!");
                }
                new Log("RAM:");
                new Log("    Free RAM: " + Informations.getTotalFreeMemory() + " MB");
                new Log("    Used RAM: " + Informations.getuseddmemory() + " MB");
                new Log("CPU:");
                new Log("    CPU usage: " + cpumodify.doubleValue() + "%");
                new Log("Bukkit Server:");
                // The console view prints Bukkit's maximum players and not the plugin's MaxSlots
                // value.
                new Log("    Online players: " + Bukkit.getOnlinePlayers().size() + "/" + Bukkit.getMaxPlayers());
                new Log("    TPS: " + tpsmodify.doubleValue());
                new Log("    LAGS: " + lag + "%");
                new Log("    MOTD:");
                // Always the server's own MOTD here, whatever the Server.MOTD.use setting says.
                new Log("        " + Bukkit.getMotd());
                new Log("More Bukkit informations: /systemmanager bukkit.");
                new Log("==============================================");
                return true;
            }
            // Same settings dump as the player bukkit branch, sent to the log.
            if (args[0].equalsIgnoreCase("bukkit")) {
                new Log("==============================================");
                new Log("Bukkit Informations");
                new Log("Version: " + Bukkit.getVersion());
                new Log("Port: " + Bukkit.getPort());
                new Log("Name: " + Bukkit.getName());
                new Log("Worldtype: " + Bukkit.getWorldType());
                new Log("Allow End: " + Bukkit.getAllowEnd());
                new Log("Allow Nether: " + Bukkit.getAllowNether());
                new Log("Allow Flight: " + Bukkit.getAllowFlight());
                new Log("ViewDistance: " + Bukkit.getViewDistance());
                new Log("Whitelist: " + Bukkit.hasWhitelist());
                new Log("Max Players: " + Bukkit.getMaxPlayers());
                new Log("Bukkit Version: " + Bukkit.getBukkitVersion());
                new Log("==============================================");
                return true;
            }
            // Same kick-all step as the player shutdown branch.
            if (args[0].equalsIgnoreCase("shutdown")) {
                for (Player all : Bukkit.getOnlinePlayers()) {
                    all.kickPlayer(Manager.Config_ShutDownmessage.replaceAll("&", "§").replaceAll("%newline%", "\n"));
                }
                new Log("The Server went down now!");
                // On this path, no savePlayers call comes before shutdown.
                Bukkit.shutdown();
                return true;
            }
            // Same field refresh as the player reload branch. The § codes are passed to Log as
            // they are.
            if (args[0].equalsIgnoreCase("reload")) {
                new Log("§8[§cSystemManager§8] §7Reload config...");
                Manager.Config_Updater = Manager.config.getBoolean("Updater");
                Manager.Config_TPSAutoKick = Manager.config.getBoolean("TPSAutoKick");
                Manager.Config_TPSWarner = Manager.config.getBoolean("TPSWarner");
                Manager.Config_ShutDownmessage = Manager.config.getString("ShutdownKickmessage");
                Manager.Config_MOTD_use = Manager.config.getBoolean("Server.MOTD.use");
                Manager.Config_MOTD_Line1 = Manager.config.getString("Server.MOTD.Line1");
                Manager.Config_MOTD_Line2 = Manager.config.getString("Server.MOTD.Line2");
                new Log("§8[§cSystemManager§8] §aThe config was reloaded!");
                return true;
            }
            // Reached for any other subcommand from a non-player sender, and then false is
            // returned.
            new Log("[SystemManager] This command can not be executed in the console :c");
        }
        // Reached when a player with the base node uses an unknown subcommand, after the
        // no-permission reply, and after the console fallback. Returning false makes Bukkit show
        // the command's usage.
        return false;
    }

    /**
     * Builds the no-permission reply each time from the current Config_NoPerms, so it follows the
     * latest value held in that field.
     */
    public static String noPerms() {
        return "§8[§cSystemManager§8] " + Manager.Config_NoPerms + " §8(§7Developer: §bPluginDev 2017§8)";
    }
}
