/*
 * The stand-in Bukkit 1.12.2 server (stubs/): not a Minecraft server. In its working folder it loads
 * the jars in plugins/, ticks 20 times a second, and takes console lines from standard input: the
 * plugins' commands, a few vanilla ones, and lines that play a client's part (join, as, click, ping...).
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.help.HelpMap;
import org.bukkit.help.HelpTopic;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class StandinServer implements Server {
    private static final List<String> VANILLA = List.of("tellraw", "say", "op", "deop", "stop");

    private final StandinPluginManager pluginManager = new StandinPluginManager(this);
    private final StandinScheduler scheduler = new StandinScheduler();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, StandinPlayer> online = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Set<String>> granted = new HashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new Console();
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    private volatile boolean running = true;
    private volatile long lagMillis;

    private class Console implements ConsoleCommandSender {
        public void sendMessage(String message) { System.out.println(message); }
        public String getName() { return "CONSOLE"; }
        public boolean isOp() { return true; }
        public boolean hasPermission(String name) { return true; }
    }

    /** Starts in the working folder: logs/latest.log, the world "world", then the plugins. */
    public StandinServer() throws IOException {
        File logs = new File("logs");
        logs.mkdirs();
        File latest = new File(logs, "latest.log");
        if (latest.exists()) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(latest.lastModified()));
            int n = 1;
            while (new File(logs, day + "-" + n + ".log").exists()) {
                n++;
            }
            // Old logs are renamed here but left uncompressed; the server's own log setup gzips
            // them.
            latest.renameTo(new File(logs, day + "-" + n + ".log"));
        }
        OutputStream file = new FileOutputStream(latest);
        System.setOut(new PrintStream(new Tee(out, file), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new Tee(err, file), true, StandardCharsets.UTF_8));
        Bukkit.setServer(this);
        System.out.println("Starting minecraft server version 1.12.2 (stand-in)");
        createWorld(new WorldCreator("world"));
        File plugins = new File("plugins");
        plugins.mkdirs();
        pluginManager.loadPlugins(plugins);
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
        System.out.println("Done! For help, type \"help\"");
    }

    /** Everything printed goes to the terminal and to logs/latest.log. */
    private static class Tee extends OutputStream {
        private final OutputStream first;
        private final OutputStream second;

        Tee(OutputStream first, OutputStream second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public synchronized void write(int b) throws IOException {
            first.write(b);
            second.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws IOException {
            first.write(b, off, len);
            second.write(b, off, len);
        }

        @Override
        public synchronized void flush() throws IOException {
            first.flush();
            second.flush();
        }
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.currentTimeMillis();
        while (server.isRunning()) {
            String line;
            while (server.isRunning() && (line = lines.poll()) != null) {
                server.runConsoleLine(line);
            }
            if (server.isRunning()) {
                server.tick();
            }
            next += 50;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            } else {
                next = System.currentTimeMillis();
            }
        }
        System.exit(0);
    }

    public boolean isRunning() {
        return running;
    }

    /** One tick of the main thread: the scheduler's due tasks, then the lag set with "lag". */
    public void tick() {
        scheduler.tick();
        if (lagMillis > 0) {
            try {
                Thread.sleep(lagMillis);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** A line typed into the console. */
    public void runConsoleLine(String line) {
        String[] words = line.trim().split(" ", 3);
        try {
            switch (words[0]) {
                case "join":
                    join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
                    return;
                case "quit":
                    removePlayer(player(words[1]));
                    return;
                case "as":
                    chat(player(words[1]), words[2]);
                    return;
                case "tab":
                    List<String> completions = new ArrayList<>();
                    pluginManager.callEvent(new PlayerChatTabCompleteEvent(player(words[1]), words[2], completions));
                    System.out.println("Completions: " + completions);
                    return;
                case "click":
                    click(player(words[1]), Integer.parseInt(words[2]));
                    return;
                case "view":
                    Inventory open = player(words[1]).getOpenInventory();
                    System.out.println(open == null ? words[1] + " has no inventory open" : ((StandinInventory) open).describe());
                    return;
                case "ping":
                    ServerListPingEvent ping = ping(words.length > 1 ? words[1] : "127.0.0.1");
                    System.out.println("MOTD: " + ping.getMotd() + "\nPlayers: " + ping.getNumPlayers() + "/" + ping.getMaxPlayers());
                    return;
                case "lag":
                    lagMillis = Long.parseLong(words[1]);
                    System.out.println("Every tick now takes " + lagMillis + " ms longer");
                    return;
                case "perm":
                    granted.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2]);
                    System.out.println("Granted " + words[2] + " to " + words[1]);
                    return;
                default:
                    dispatchCommand(console, line.trim().startsWith("/") ? line.trim().substring(1) : line.trim());
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException | IOException ex) {
            System.out.println("Usage: join <name> [address] | quit <name> | as <name> <text> | tab <name> <text> | click <name> <slot>"
                    + " | view <name> | ping [address] | lag <ms> | perm <name> <permission> | a command");
        } catch (IllegalArgumentException ex) {
            System.out.println(ex.getMessage());
        }
    }

    private StandinPlayer player(String name) {
        synchronized (online) {
            StandinPlayer player = online.get(name);
            if (player == null) {
                throw new IllegalArgumentException(name + " is not online");
            }
            return player;
        }
    }

    /** A login: refused only through the event's result; at 20 players it starts as KICK_FULL. */
    public StandinPlayer join(String name, String address) throws IOException {
        InetAddress inet = InetAddress.getByName(address);
        // Every player's port is 50000 here.
        StandinPlayer player = new StandinPlayer(this, name, new InetSocketAddress(inet, 50000));
        // Only PlayerLoginEvent is called; Bukkit calls AsyncPlayerPreLoginEvent before it.
        PlayerLoginEvent login = new PlayerLoginEvent(player, inet);
        if (getOnlinePlayers().size() >= getMaxPlayers()) {
            login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        }
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            System.out.println(name + " could not log in (" + login.getResult() + "): " + login.getKickMessage());
            return player;
        }
        synchronized (online) {
            // A second login with a name already online replaces the first player here without
            // kicking it, where the server kicks the older session.
            online.put(name, player);
        }
        player.setOnline(true);
        System.out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * No PlayerQuitEvent, nor PlayerKickEvent on a kick, is called here, unlike Bukkit.
     */
    void removePlayer(StandinPlayer player) {
        synchronized (online) {
            online.remove(player.getName());
        }
        player.setOnline(false);
        System.out.println(player.getName() + " left the game");
    }

    /** A "/command" runs unless its PlayerCommandPreprocessEvent is cancelled; other text is chat. */
    public void chat(StandinPlayer player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                dispatchCommand(player, event.getMessage().substring(1));
            }
        } else {
            // Plain chat calls no AsyncPlayerChatEvent here, so plugins never see or change it.
            System.out.println("<" + player.getName() + "> " + text);
        }
    }

    public InventoryClickEvent click(StandinPlayer player, int slot) {
        if (player.getOpenView() == null) {
            System.out.println(player.getName() + " has no inventory open");
            return null;
        }
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenView(), slot);
        pluginManager.callEvent(event);
        System.out.println("Click on slot " + slot + (event.isCancelled() ? " cancelled" : " not cancelled"));
        return event;
    }

    public ServerListPingEvent ping(String address) throws IOException {
        ServerListPingEvent event = new ServerListPingEvent(InetAddress.getByName(address), getMotd(), getOnlinePlayers().size(), getMaxPlayers());
        pluginManager.callEvent(event);
        return event;
    }

    void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    boolean isGranted(String name, String permission) {
        return granted.getOrDefault(name, Set.of()).contains(permission);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].toLowerCase();
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        if (sender instanceof Player) {
            System.out.println(sender.getName() + " issued server command: /" + commandLine);
        }
        PluginCommand command = commands.get(label);
        if (command != null) {
            try {
                return command.execute(sender, label, args);
            } catch (RuntimeException ex) {
                sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
                ex.printStackTrace();
                return false;
            }
        }
        // Only these five built-in commands exist here, and only for ops; any other sender gets
        // the unknown-command reply.
        if (VANILLA.contains(label) && sender.isOp()) {
            return vanilla(sender, label, args, commandLine);
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    private boolean vanilla(CommandSender sender, String label, String[] args, String commandLine) {
        switch (label) {
            case "stop":
                shutdown();
                return true;
            case "say":
                String said = "[" + sender.getName() + "] " + commandLine.substring(4);
                for (Player player : getOnlinePlayers()) {
                    player.sendMessage(said);
                }
                System.out.println(said);
                return true;
            case "op":
            case "deop":
                if (label.equals("op")) {
                    ops.add(args[0].toLowerCase());
                } else {
                    ops.remove(args[0].toLowerCase());
                }
                sender.sendMessage((label.equals("op") ? "Opped " : "De-opped ") + args[0]);
                return true;
            default:
                StandinPlayer target;
                synchronized (online) {
                    target = online.get(args[0]);
                }
                if (target == null) {
                    sender.sendMessage("That player cannot be found");
                    return false;
                }
                target.sendMessage(tellraw(JsonParser.parseString(commandLine.substring(commandLine.indexOf(' ', 8) + 1))));
                return true;
        }
    }

    /** The text of a raw JSON message, with each click action after its text. */
    private static String tellraw(JsonElement json) {
        if (json.isJsonArray()) {
            StringBuilder text = new StringBuilder();
            for (JsonElement part : (JsonArray) json) {
                text.append(tellraw(part));
            }
            return text.toString();
        }
        if (!json.isJsonObject()) {
            return json.getAsString();
        }
        JsonObject part = json.getAsJsonObject();
        String text = part.has("text") ? part.get("text").getAsString() : "";
        if (part.has("extra")) {
            text += tellraw(part.get("extra"));
        }
        if (part.has("clickEvent")) {
            JsonObject click = part.getAsJsonObject("clickEvent");
            text += " [" + click.get("action").getAsString() + ": " + click.get("value").getAsString() + "]";
        }
        return text;
    }

    @Override
    public synchronized void shutdown() {
        if (!running) {
            return;
        }
        System.out.println("Stopping server");
        for (StandinPlayer player : new ArrayList<>(online.values())) {
            // Bukkit also saves players and worlds on shutdown; this stub saves nothing.
            player.kickPlayer("Server closed");
        }
        List<Plugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            pluginManager.disablePlugin(plugins.get(i));
        }
        running = false;
        System.out.flush();
        System.setOut(out);
        System.setErr(err);
    }

    @Override
    public String getName() { return "Standin"; }
    @Override
    public String getVersion() { return "git-Standin-1.12.2 (MC: 1.12.2)"; }
    @Override
    public String getBukkitVersion() { return "1.12.2-R0.1-SNAPSHOT"; }
    /**
     * These values, like the MOTD below, are fixed here, where a server reads them from
     * server.properties.
     */
    @Override
    public int getMaxPlayers() { return 20; }
    @Override
    public int getPort() { return 25565; }
    @Override
    public int getViewDistance() { return 10; }
    @Override
    public String getWorldType() { return "DEFAULT"; }
    @Override
    public boolean getAllowEnd() { return true; }
    @Override
    public boolean getAllowNether() { return true; }
    @Override
    public boolean getAllowFlight() { return false; }
    @Override
    public boolean hasWhitelist() { return false; }
    @Override
    public String getMotd() { return "A Minecraft Server"; }
    @Override
    public StandinPluginManager getPluginManager() { return pluginManager; }
    @Override
    public StandinScheduler getScheduler() { return scheduler; }
    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * Does nothing here; a server writes each online player's data to disk.
     */
    @Override
    public void savePlayers() { }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (online) {
            // A copy here, where Bukkit gives a live unmodifiable view.
            return new ArrayList<>(online.values());
        }
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        synchronized (online) {
            if (online.containsKey(name)) {
                return online.get(name);
            }
        }
        // An offline name gets a new StandinPlayer on each call, which is also a Player; Bukkit
        // gives an OfflinePlayer that is not a Player.
        return new StandinPlayer(this, name, null);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Every registered command and vanilla command has the topic "/name". */
    @Override
    public HelpMap getHelpMap() {
        return topicName -> {
            if (!topicName.startsWith("/") || !(commands.containsKey(topicName.substring(1)) || VANILLA.contains(topicName.substring(1)))) {
                return null;
            }
            return new HelpTopic() {
            };
        };
    }

    @Override
    public synchronized List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public synchronized World getWorld(String name) {
        return worlds.get(name);
    }

    /** Loads the world of that folder, creating the folder for a new one. */
    @Override
    public synchronized World createWorld(WorldCreator creator) {
        if (!worlds.containsKey(creator.name())) {
            System.out.println("Preparing level \"" + creator.name() + "\"");
            // No level data is generated, loaded or saved here; only the folder is made.
            new File(creator.name()).mkdirs();
            worlds.put(creator.name(), () -> creator.name());
        }
        return worlds.get(creator.name());
    }

    /** The first world stays loaded, as a server's default world does. */
    @Override
    public synchronized boolean unloadWorld(String name, boolean save) {
        if (!worlds.containsKey(name) || worlds.keySet().iterator().next().equals(name)) {
            return false;
        }
        // The save argument is ignored here; Bukkit saves a world first when it is true and
        // refuses one that still has players.
        worlds.remove(name);
        System.out.println("Unloaded world \"" + name + "\"");
        return true;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        // The holder is dropped here, so the inventory keeps no owner, and the type only sets the
        // size.
        return new StandinInventory(title, type.getDefaultSize());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandinInventory(title, size);
    }
}
