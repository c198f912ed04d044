/* Part of the stand-in Bukkit 1.12.2 server (stubs/): an offline-mode player; all it is sent is printed with its name. */
package standin;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandinPlayer implements Player {
    private final StandinServer server;
    private final String name;
    private final InetSocketAddress address;
    private final List<String> received = new ArrayList<>();
    private volatile boolean online;
    private volatile Inventory open;
    private volatile InventoryView view;

    StandinPlayer(StandinServer server, String name, InetSocketAddress address) {
        this.server = server;
        this.name = name;
        this.address = address;
    }

    void setOnline(boolean online) { this.online = online; }

    public boolean isOnline() { return online; }

    /** What the player was sent so far: messages, kicks, inventories opened and closed. */
    public synchronized List<String> getReceived() { return new ArrayList<>(received); }

    public Inventory getOpenInventory() { return open; }

    InventoryView getOpenView() { return view; }

    private synchronized void show(String text) {
        received.add(text);
        // Nothing reaches a client: each message is printed with the player's name and kept for
        // getReceived.
        System.out.println("[" + name + "] " + text);
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    @Override
    public Player getPlayer() { return online ? this : null; }

    @Override
    public InetSocketAddress getAddress() { return address; }

    @Override
    public World getWorld() { return server.getWorlds().get(0); }

    @Override
    public boolean isOp() { return server.isOp(name); }

    /**
     * Here op gives every permission and others only what perm granted; in Bukkit an op lacks
     * permissions whose default is false or not-op, and attachments count too.
     */
    @Override
    public boolean hasPermission(String permission) { return isOp() || server.isGranted(name, permission); }

    @Override
    public void sendMessage(String message) { show(message); }

    /** Does nothing while the login is being decided: the player has no connection yet. */
    @Override
    public void kickPlayer(String message) {
        if (online) {
            show("kicked: " + message);
            closeInventory();
            server.removePlayer(this);
        }
    }

    @Override
    public InventoryView openInventory(final Inventory inventory) {
        if (open != null) {
            closeInventory();
        }
        open = inventory;
        show("opened inventory " + ((StandinInventory) inventory).describe());
        view = new InventoryView() {
            @Override
            public Inventory getTopInventory() { return inventory; }

            @Override
            public StandinPlayer getPlayer() { return StandinPlayer.this; }
        };
        return view;
    }

    @Override
    public void closeInventory() {
        Inventory was = open;
        if (was != null) {
            open = null;
            view = null;
            show("closed inventory '" + was.getName() + "'");
        }
    }
}
