/*
 * Drives the /sm filemanager menus and API.openFileManager in a started server by clicking items
 * found by display name. The tests browse the working folder and subfolders and use the options
 * menu with VIEW, DELETE and HOME. They check chat views of text files up to 30 lines, a colour
 * view of an image, and opening a folder through the API for a player who never used the command.
 */
package de.Ixvovo.SystemManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

import SystemManager.API;
import standin.StandinPlayer;

/** /sm filemanager (P15) and API.openFileManager (A4). */
public class FileManagerTest extends ServerHarness {

    /** Clicks the item whose name ends with the text. */
    private void click(StandinPlayer player, String name) {
        // Searches slot by slot and clicks the first match, so two items ending with the same text
        // resolve to the lower slot.
        Inventory open = player.getOpenInventory();
        for (int i = 0; i < open.getSize(); i++) {
            ItemStack item = open.getItem(i);
            if (item != null && item.getItemMeta().getDisplayName().endsWith(name)) {
                server.click(player, i);
                return;
            }
        }
        // Fails with the inventory title, so a missing item shows which menu was open.
        throw new AssertionError(name + " not in " + open.getName());
    }

    private static void write(String path, int lines) throws Exception {
        List<String> text = new ArrayList<>();
        for (int i = 1; i <= lines; i++) {
            text.add("line " + i);
        }
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text);
    }

    @Test
    public void browseViewDeleteAndHome() throws Exception {
        start();
        write("./notes.txt", 2);
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm filemanager");
        assertEquals("§c§lFileManager", alex.getOpenInventory().getName());
        click(alex, "notes.txt");
        assertEquals("§c§lFileManager §bOptions §7", alex.getOpenInventory().getName());
        click(alex, "VIEW §7§l§onotes.txt");
        // Each line is shown with its number and a separator, followed by the line count.
        assertTrue(text(alex).contains("§7§c1§8 | §7line 1\n§c2§8 | §7line 2\n"));
        assertTrue(text(alex).contains("§aLines§8: §b2"));

        server.chat(alex, "/sm filemanager");
        click(alex, "notes.txt");
        // HOME leads from the options back to the root listing.
        click(alex, "HOME");
        assertEquals("§c§lFileManager", alex.getOpenInventory().getName());
        click(alex, "notes.txt");
        click(alex, "DELETE §7§l§onotes.txt");
        assertFalse(new File("notes.txt").exists());
        assertTrue(text(alex).contains("§aThe file §8'§enotes.txt§8'§a has been deleted!"));
    }

    @Test
    public void folderViewAndTheLimitOf30Lines() throws Exception {
        start();
        // 30 lines is the most the chat view shows; a file of 31 lines is refused.
        write("./docs/short.txt", 30);
        write("./docs/long.log", 31);
        Files.write(new File("docs/tool.jar").toPath(), new byte[] {1});
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm filemanager");
        click(alex, "docs");
        assertEquals("§c§lFileManager §7Directory", alex.getOpenInventory().getName());
        // The last of the 54 slots holds the way back home in a folder view.
        assertEquals("§7Home", alex.getOpenInventory().getItem(53).getItemMeta().getDisplayName());
        click(alex, "tool.jar");
        // A jar opens the options with its path, relative to the working folder, as the lore of
        // slot 2.
        assertEquals("[§7./docs/tool.jar]", alex.getOpenInventory().getItem(2).getItemMeta().getLore().toString());
        server.chat(alex, "/sm filemanager");
        click(alex, "docs");
        click(alex, "short.txt");
        click(alex, "VIEW §7§l§oshort.txt");
        assertTrue(text(alex).contains("§aLines§8: §b30"));
        server.chat(alex, "/sm filemanager");
        click(alex, "docs");
        click(alex, "long.log");
        click(alex, "VIEW §7§l§olong.log");
        assertTrue(text(alex).endsWith("§8[§cSystemManager§8] §cThe file is too long to be displayed in the chat!"));
    }

    @Test
    public void viewOfAnImage() throws Exception {
        start();
        // A 4 by 4 picture with one green pixel; the first chat row starts with a green block
        // character.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x55FF55);
        ImageIO.write(image, "png", new File("pic.png"));
        StandinPlayer alex = online("Alex", true);
        server.chat(alex, "/sm filemanager");
        click(alex, "pic.png");
        click(alex, "VIEW §7§l§opic.png");
        List<String> received = alex.getReceived();
        // The loading line sits nine messages from the end, and the rows after it are 8 block
        // characters wide, the fifth carrying the file name after padding.
        assertEquals("§8[§cSystemManager§8] §7Loading image...", received.get(received.size() - 9));
        assertTrue(received.get(received.size() - 8).startsWith("§a\u2592"));
        assertTrue(received.get(received.size() - 4).matches("(§.\u2592){8}§f +§7File§8: §epic.png"));
    }

    @Test
    public void apiOpensAFolderForAPlayerWithoutHistory() throws Exception {
        start();
        write("./docs/a.txt", 1);
        StandinPlayer alex = online("Alex", true);
        // The folder listing opens even though the player has no earlier file manager history.
        new API().openFileManager(alex, "./docs");
        assertEquals("§c§lFileManager §7Directory", alex.getOpenInventory().getName());
        // More files than slots: the first 54 are shown.
        for (int i = 0; i < 60; i++) {
            write("./file" + i + ".txt", 1);
        }
        // Reopening the root with 60 extra files must still open the menu rather than fail.
        server.chat(alex, "/sm filemanager");
        assertEquals("§c§lFileManager", alex.getOpenInventory().getName());
    }
}
