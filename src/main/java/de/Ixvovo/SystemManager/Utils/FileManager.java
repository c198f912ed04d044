/*
 * Builds a chest-style menu that lets a player browse the server's working directory and its
 * subfolders, read short text files or images in chat, and delete files. openFileManager lists the
 * working directory and openFileManagerPath lists any other folder. Each entry becomes one item,
 * and the item's third lore line holds the entry's path. onInvClick reads that lore line back and
 * picks its action from the display-name prefix, so the prefixes built in the two open methods
 * must match the ones the handler tests. Static fields hold the last built menus and a per-player
 * list of visited paths, and every player shares them.
 */
package de.Ixvovo.SystemManager.Utils;

import com.bobacadodl.imgmessage.ImageChar;
import com.bobacadodl.imgmessage.ImageMessage;

import de.Ixvovo.SystemManager.Methods.Log;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class FileManager implements Listener
{
    /**
     * Holds the last root listing that was built. The click handler also reuses it for the 9-slot
     * options menu. It is static, so each new build replaces the previous one for every player.
     */
    private static Inventory FileManagerInv;
    /**
     * Holds the last folder listing built by openFileManagerPath, shared by all players in the
     * same way.
     */
    private static Inventory FileManagerInvPath;
    /**
     * Working list of visited paths. openFileManager appends "./" and stores the list for the
     * player. openFileManagerPath clears it and then points it at the player's stored list.
     */
    private static ArrayList<String> TempHistory = new ArrayList<>();
    /**
     * Maps each player to the list of paths they have opened. The value type is a raw ArrayList.
     */
    public static HashMap<Player, ArrayList> FileManagerHistory = new HashMap<Player, ArrayList>();


    /**
     * Fills a fresh 54-slot menu with the working directory's entries, files first and directories
     * after, and opens it. The page number caps how many list indices the fill loop walks.
     */
    public static void openFileManager(Player player, Integer page) throws IOException
    {
        // The title starts with "§c§lFileManager", which is the prefix onInvClick uses to claim
        // clicks.
        FileManagerInv = Bukkit.createInventory(null, 54, "§c§lFileManager");

        // Drops any earlier entry for this player before the shared list is stored again below.
        if(!FileManagerHistory.isEmpty())
        {
            if(FileManagerHistory.containsKey(player))
            {
                FileManagerHistory.remove(player);
            }
        }

        // Appends "./" to the shared list and stores that same list object for this player, so
        // repeated calls keep growing it.
        TempHistory.add("./");
        FileManagerHistory.put(player, TempHistory);

        File dir = new File("./");
        List<File> fileList = new ArrayList<>();

        File[] files = dir.listFiles();

        // Two passes give files before directories. Example: listFiles order [logs, server.jar,
        // plugins] becomes [server.jar, logs, plugins].
        for(File file : files)
        {
            if(!file.isFile())
                continue;

            fileList.add(file);
        }

        for(File entry : files)
        {
            if (entry.isDirectory())
            {
                fileList.add(entry);
            }
        }

        // Page 1 to 9 maps to 54 × page, for example page 2 gives 108. Any other page leaves this
        // null, and the subtraction below then throws a NullPointerException when it unboxes.
        Integer pageslots = null;

        if(page == 1)
        {
            pageslots = 54;
        }

        if(page == 2)
        {
            pageslots = 108;
        }

        if(page == 3)
        {
            pageslots = 162;
        }

        if(page == 4)
        {
            pageslots = 216;
        }

        if(page == 5)
        {
            pageslots = 270;
        }

        if(page == 6)
        {
            pageslots = 324;
        }

        if(page == 7)
        {
            pageslots = 378;
        }

        if(page == 8)
        {
            pageslots = 432;
        }

        if(page == 9)
        {
            pageslots = 486;
        }

        // Turns the count into the last allowed index. Page 1 gives 54 − 1 = 53, so the loop may
        // fill slots 0 to 53.
        pageslots = pageslots -1;

        new Log("Search data for the FileManager for players " + player.getName());

        // Formats lastModified milliseconds for the lore. Format.format accepts the boxed Long.
        SimpleDateFormat lasteditformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        // List index i is also the slot number. The loop stops at whichever comes first, the end
        // of the list or index pageslots.
        for(int i = 0; i < fileList.size() && i <= pageslots; i++)
        {
            // The icon depends on the extension: .jar gets a command block, .png and .jpg get an
            // item frame, anything else gets paper. Special types use the §c name colour and the
            // rest use §b, and the handler accepts both prefixes.
            if(fileList.get(i).isFile())
            {
                if(fileList.get(i).getName().endsWith(".jar"))
                {
                    // The third lore element is File.toString(), the path built from "./" plus the
                    // name. onInvClick reads it back as the path to act on.
                    ItemStack item = new ItemBuilder(Material.COMMAND)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInv.setItem(i, item);
                } else
                if(fileList.get(i).getName().endsWith(".png"))
                {
                    ItemStack item = new ItemBuilder(Material.ITEM_FRAME)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInv.setItem(i, item);
                } else
                if(fileList.get(i).getName().endsWith(".jpg"))
                {
                    ItemStack item = new ItemBuilder(Material.ITEM_FRAME)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInv.setItem(i, item);
                } else
                {
                    ItemStack item = new ItemBuilder(Material.PAPER)
                            .setName("§7File§8: §b"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInv.setItem(i, item);
                }
            }

            // Directories get a book with the "§7Directory§8: §2" prefix, which makes the handler
            // call openFileManagerPath with the lore path.
            if(fileList.get(i).isDirectory())
            {
                ItemStack item = new ItemBuilder(Material.BOOK)
                        .setName("§7Directory§8: §2"+fileList.get(i).getName().replace(".\\", ""))
                        .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to open", "§7"+fileList.get(i)).toItemStack();
                FileManagerInv.setItem(i, item);
            }
        }

        // Closes the current menu first so the new one replaces it.
        player.closeInventory();
        player.openInventory(FileManagerInv);
    }

    /**
     * Lists one folder in a 54-slot menu. It records the path in the player's history and then
     * checks permission. It shows up to 52 entries, with a "More Items" sign in slot 52 and a Home
     * bed in slot 53. It throws IOException when the folder cannot be listed.
     */
    public static void openFileManagerPath(Player player, String path, Integer page) throws IOException
    {
        player.closeInventory();

        player.sendMessage("§8[§cSystemManager§8] §7Load data of the folder §8'§e"+path+"§8'§7...");

        // The exact string "./" goes to the root view on page 1, and the page argument is ignored.
        if(path.equals("./"))
        {
            openFileManager(player, 1);
            return;
        }

        // Empties the current shared list, switches to the player's stored list or a new empty
        // one, and appends the new path.
        TempHistory.clear();
        TempHistory = FileManagerHistory.getOrDefault(player, new ArrayList<>());
        TempHistory.add(path);

        String lastitem = null;

        try {
            // Reads the second-to-last path as the previous folder. With only one entry the index
            // is −1, the get throws, and "./" is used instead.
            lastitem = TempHistory.get(TempHistory.size() - 2);
        } catch(IndexOutOfBoundsException e)
        {
            lastitem = "./";
        }



        // Stores the updated list for this player.
        FileManagerHistory.put(player, TempHistory);

        // The check comes after the history update. Calls from onInvClick have already passed the
        // same permission check.
        if(!player.hasPermission("systemmanager.filemanager"))
        {
            player.sendMessage("§cNo Perms!");
            return;
        }

        // The title shares the "§c§lFileManager" prefix, so clicks here go through the same
        // handler.
        FileManagerInvPath = Bukkit.createInventory(null, 54, "§c§lFileManager §7Directory");

        File dir = new File(path);
        List<File> fileList = new ArrayList<>();

        // File.listFiles returns null when the path is not a readable directory. The IOException
        // thrown here reaches onInvClick's catch, which tells the player the folder could not be
        // opened.
        File[] files = dir.listFiles();
        if(files == null)
            throw new IOException("The folder " + path + " can not be listed!");

        // As in openFileManager, two passes put files before directories.
        for(File file : files)
        {
            if(file.isFile())
            {
                fileList.add(file);
            }
        }

        for(File entry : files)
        {
            if (entry.isDirectory())
            {
                fileList.add(entry);
            }
        }

        // Page 1 maps to 53 and pages 2 to 9 map to 54 × page. The subtraction below needs page in
        // 1 to 9, or the null is unboxed.
        Integer pageslots = null;

        if(page == 1)
        {
            pageslots = 53;
        }

        if(page == 2)
        {
            pageslots = 108;
        }

        if(page == 3)
        {
            pageslots = 162;
        }

        if(page == 4)
        {
            pageslots = 216;
        }

        if(page == 5)
        {
            pageslots = 270;
        }

        if(page == 6)
        {
            pageslots = 324;
        }

        if(page == 7)
        {
            pageslots = 378;
        }

        if(page == 8)
        {
            pageslots = 432;
        }

        if(page == 9)
        {
            pageslots = 486;
        }

        pageslots = pageslots -1;

        SimpleDateFormat lasteditformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        if(fileList.size() > 53)
        {

        }

        // The bed's name starts with "§7Home", and the handler answers that prefix by reopening
        // the root view.
        ItemStack backitem53 = new ItemBuilder(Material.BED).setName("§7Home").toItemStack();

        // Placed in slot 52 when the folder has more entries than the menu can show.
        ItemStack moreitems = new ItemBuilder(Material.SIGN).setName("§4§lMore Items!").setLore("§cIn this directory there", "§care more files/folders than could", "§cbe displayed!").toItemStack();

        // Reaching index 52 means there are at least 53 entries. The sign goes in slot 52, the bed
        // in slot 53, and the menu opens early. Example: 60 entries shows indices 0 to 51, then
        // the sign and the bed.
        for(int i = 0; i < fileList.size(); i++)
        {
            if(i == 52)
            {
                FileManagerInvPath.setItem(52, moreitems);
                FileManagerInvPath.setItem(53, backitem53);
                player.closeInventory();
                player.openInventory(FileManagerInvPath);
                return;
            }

            if(fileList.get(i).isFile())
            {
                // Every file first gets paper. The independent extension checks below may then
                // overwrite the same slot with another icon.
                ItemStack item2 = new ItemBuilder(Material.PAPER)
                        .setName("§7File§8: §b"+fileList.get(i).getName().replace(".\\", ""))
                        .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                        .toItemStack();
                FileManagerInvPath.setItem(i, item2);

                // .jar and .exe both get a command block and the §c name colour.
                if(fileList.get(i).getName().endsWith(".jar"))
                {
                    ItemStack item = new ItemBuilder(Material.COMMAND)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInvPath.setItem(i, item);
                    FileManagerInvPath.setItem(53, backitem53);
                }

                if(fileList.get(i).getName().endsWith(".exe"))
                {
                    ItemStack item = new ItemBuilder(Material.COMMAND)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInvPath.setItem(i, item);
                    FileManagerInvPath.setItem(53, backitem53);
                }

                // .png, .jpg and .gif get an item frame. Only .png and .jpg can be rendered by the
                // VIEW action later.
                if(fileList.get(i).getName().endsWith(".png"))
                {
                    ItemStack item = new ItemBuilder(Material.ITEM_FRAME)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInvPath.setItem(i, item);
                    FileManagerInvPath.setItem(53, backitem53);
                }

                if(fileList.get(i).getName().endsWith(".jpg"))
                {
                    ItemStack item = new ItemBuilder(Material.ITEM_FRAME)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInvPath.setItem(i, item);
                    FileManagerInvPath.setItem(53, backitem53);
                }

                if(fileList.get(i).getName().endsWith(".gif"))
                {
                    ItemStack item = new ItemBuilder(Material.ITEM_FRAME)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInvPath.setItem(i, item);
                    FileManagerInvPath.setItem(53, backitem53);
                }

                // .gz archives get an enchanted book. VIEW refuses them as an unsupported format.
                if(fileList.get(i).getName().endsWith(".gz"))
                {
                    ItemStack item = new ItemBuilder(Material.ENCHANTED_BOOK)
                            .setName("§7File§8: §c"+fileList.get(i).getName().replace(".\\", ""))
                            .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to show", "§7"+fileList.get(i))
                            .toItemStack();
                    FileManagerInvPath.setItem(i, item);
                    FileManagerInvPath.setItem(53, backitem53);
                }
            }

            // Directories get the book with the "§7Directory" prefix and the "Click to open" lore.
            if(fileList.get(i).isDirectory())
            {
                ItemStack item = new ItemBuilder(Material.BOOK)
                        .setName("§7Directory§8: §2"+fileList.get(i).getName().replace(".\\", ""))
                        .setLore("§7Last edit: §e"+lasteditformat.format(fileList.get(i).lastModified()), "§7Click to open", "§7"+fileList.get(i)).toItemStack();
                FileManagerInvPath.setItem(i, item);
            }
        }

        // Runs only when the folder has fewer than 53 entries. With exactly 52 entries, slots 0 to
        // 51 are filled, slot 52 stays empty and the bed goes into slot 53.
        FileManagerInvPath.setItem(53, backitem53);
        player.closeInventory();
        player.openInventory(FileManagerInvPath);
    }

    /**
     * Handles clicks in every menu whose title starts with "§c§lFileManager". It cancels the
     * click, then branches on the clicked item's display-name prefix: open a file's options, open
     * a folder, go home, view, or delete. Each branch reads the path from a lore line that the
     * menu builders wrote.
     */
    @EventHandler
    public void onInvClick(InventoryClickEvent e)
    {
        // Casts the clicker to Player.
        Player player = (Player) e.getWhoClicked();

        try {
            // Clicking outside any inventory gives a null clicked inventory. The resulting
            // NullPointerException lands in the outer catch and the click is ignored.
            if(e.getClickedInventory().getName().startsWith("§c§lFileManager"))
            {
                try {
                    // Cancels first so items cannot be taken out of the menu, even by players
                    // without permission.
                    e.setCancelled(true);
                    // Without the permission the click stays cancelled and nothing else runs.
                    if(player.hasPermission("systemmanager.filemanager"))
                    {
                        // Wenn das Item keinen Anzeigenamen hat
                        if(e.getCurrentItem().getItemMeta().getDisplayName() == null)
                        {
                            return;
                        }
                        // Wenn man auf eine Datei klickt
                        if(e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§7File§8: §b") || e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§7File§8: §c"))
                        {
                            // Strips both possible file prefixes to get the bare name. replaceAll
                            // treats the prefix as a regex, but these prefixes contain no
                            // metacharacters.
                            String ClickedFile = e.getCurrentItem().getItemMeta().getDisplayName().replaceAll("§7File§8: §b", "").replaceAll("§7File§8: §c", "");
                            // Reads the path from lore index 2 and removes the "§7" colour code
                            // added when the item was built.
                            String ClickedFilePath = e.getCurrentItem().getItemMeta().getLore().get(2).replace("§7", "");

                            // Opens a 9-slot options menu whose title shares the prefix, so clicks
                            // in it come back here. It is stored in the static root field.
                            FileManagerInv = Bukkit.createInventory(null, 9, "§c§lFileManager §bOptions §7");

                            // In the VIEW item the path moves to lore index 0, which the VIEW
                            // branch below reads.
                            ItemStack View = new ItemBuilder(Material.PAPER).setName("§a§lVIEW §7§l§o" + ClickedFile).setLore("§7" + ClickedFilePath).toItemStack();
                            FileManagerInv.setItem(2, View);

                            // The DELETE item also keeps its path in lore index 0, with any
                            // double-quote characters replaced by "/".
                            ItemStack Delete = new ItemBuilder(Material.TNT).setName("§c§lDELETE §7§l§o" + ClickedFile).setLore("§7" + ClickedFilePath.replace("\"", "/")).toItemStack();
                            FileManagerInv.setItem(4, Delete);

                            // "§7§lHOME" is a different prefix from the folder view's "§7Home"
                            // bed, and both lead back to the root.
                            ItemStack Home = new ItemBuilder(Material.BED).setName("§7§lHOME").toItemStack();
                            FileManagerInv.setItem(6, Home);

                            player.closeInventory();
                            player.openInventory(FileManagerInv);
                        }

                            if(e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§7Directory§8: §2"))
                            {
                                // Wraps the lore path in a File and passes its string form to
                                // openFileManagerPath on page 1. An unlistable folder is reported
                                // to the player.
                                String ClickedFilePath = e.getCurrentItem().getItemMeta().getLore().get(2).replace("§7", "");

                                File dir = new File(ClickedFilePath);

                                try {
                                    FileManager.openFileManagerPath(player, dir.toString(), 1);
                                } catch (IOException ex)
                                {
                                    player.sendMessage("§8[§cSystemManager§8] §cCould not open directory.");
                                }

                            } else
                            if(e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§7Home"))
                            {
                                // Bed from the folder view: reopens the root listing.
                                try {
                                    FileManager.openFileManager(player, 1);
                                } catch (IOException ex)
                                {
                                    player.sendMessage("§8[§cSystemManager§8] §cCould not open directory.");
                                }
                            } else
                            if(e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§7§lHOME"))
                            {
                                // Bed from the options menu: reopens the root listing. The check
                                // near the end of the handler matches the same prefix again.
                                try {
                                    FileManager.openFileManager(player, 1);
                                } catch (IOException ex)
                                {
                                    player.sendMessage("§8[§cSystemManager§8] §cCould not open HOME directory.");
                                }
                            }

                        // The extension decides the action. .yml, .log, .properties, .txt, .json
                        // and .bat are printed in chat, .png and .jpg are drawn as an image, and
                        // anything else is refused.
                        if(e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§a§lVIEW §7§l§o"))
                        {
                            String ClickedFile = e.getCurrentItem().getItemMeta().getDisplayName().replaceAll("§a§lVIEW §7§l§o", "");
                            String ClickedFilePath = e.getCurrentItem().getItemMeta().getLore().get(0).replace("§7", "");

                            if(ClickedFile.endsWith(".yml") || ClickedFile.endsWith(".log") || ClickedFile.endsWith(".properties") || ClickedFile.endsWith(".txt") || ClickedFile.endsWith(".json") || ClickedFile.endsWith(".bat"))
                            {
                                File file = new File(ClickedFilePath);

                                // The first reader only counts lines. A second reader opened below
                                // builds the output, so the file is read twice.
                                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                                    player.closeInventory();
                                    Integer linecount = 0;
                                    try {
                                        String line;
                                        while ((line = br.readLine()) != null) {
                                             linecount++;
                                        }
                                        // Only files of at most 30 lines are printed. Example: a
                                        // 31-line log gets the "too long" message.
                                        if(linecount <= 30)
                                        {
                                            player.sendMessage("§7=========================================");
                                            File read = new File(ClickedFilePath);
                                            FileReader fileReader = new FileReader(read);

                                            BufferedReader bufferedReader = new BufferedReader(fileReader);

                                            StringBuffer stringBuffer = new StringBuffer();
                                            Integer linenr = 0;
                                            String line2 = "";

                                            while ((line2 = bufferedReader.readLine()) != null) {
                                                linenr++;
                                                stringBuffer.append("§c"+linenr+"§8 | §7" + line2);
                                                stringBuffer.append("\n");
                                            }
                                            fileReader.close();
                                            // The whole numbered text goes out as one chat message
                                            // with embedded newlines, followed by a footer that
                                            // shows the file name and the line count.
                                            player.sendMessage("§7"+stringBuffer.toString());
                                            player.sendMessage("§7-----------------------------------------");
                                            player.sendMessage("§aFile§8: §b"+file.getName());
                                            player.sendMessage("§aLines§8: §b"+linenr);
                                            player.sendMessage("§7=========================================");
                                        } else
                                        {
                                            player.sendMessage("§8[§cSystemManager§8] §cThe file is too long to be displayed in the chat!");
                                        }
                                    } catch (IOException ex)
                                    {
                                        player.sendMessage("§8[§cSystemManager§8] §cError: The file could not be read!");
                                        new Log("§8[§cSystemManager§8] §7Error §4> §7"+ ex.getMessage());
                                    }
                                } catch (IOException ex)
                                {
                                    player.sendMessage("§8[§cSystemManager§8] §cError: The file could not be read!");
                                    new Log("§8[§cSystemManager§8] §7Error §4> §7"+ ex.getMessage());
                                }

                            } else
                            if(ClickedFile.endsWith(".png") || ClickedFile.endsWith(".jpg"))
                            {
                                player.sendMessage("§8[§cSystemManager§8] §7Loading image...");

                                File pic = new File(ClickedFilePath);
                                // ImageIO throws IOException when reading fails. The outer catch
                                // swallows it without telling the player.
                                BufferedImage finishpic = ImageIO.read(pic);

                                // Renders the image at height 8 using the medium-shade character.
                                // The file name is passed as the fifth text line, after four empty
                                // ones.
                                new ImageMessage(finishpic, 8, ImageChar.MEDIUM_SHADE.getChar()).appendCenteredText("", "", "", "", "§7File§8: §e"+ClickedFile).sendToPlayer(player);
                            } else
                                {
                                    player.sendMessage("§8[§cSystemManager§8] §cThis file format can not be opened!");
                                }
                            }

                            // Deletes the path from lore index 0. FileUtils.forceDelete removes a
                            // file, or a directory together with its contents, and throws
                            // IOException on failure. The failure is shown to the player and
                            // logged.
                            if(e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§c§lDELETE §7§l§o"))
                            {
                                String ClickedFile = e.getCurrentItem().getItemMeta().getDisplayName().replaceAll("§c§lDELETE §7§l§o", "");
                                String ClickedFilePath = e.getCurrentItem().getItemMeta().getLore().get(0).replace("§7", "");

                                player.sendMessage("§8[§cSystemManager§8] §7Try to delete §e"+ClickedFilePath+" §7...");

                                File file = new File(ClickedFilePath);

                                try {
                                    FileUtils.forceDelete(file);
                                    player.sendMessage("§8[§cSystemManager§8] §aThe file §8'§e"+ClickedFile+"§8'§a has been deleted!");
                                } catch (IOException ex)
                                {
                                    player.sendMessage("§8[§cSystemManager§8] §cThe file §8'§e"+ClickedFile+"§8' §ccould not be deleted! §8(§7Console§8)");
                                    new Log("§8[§cSystemManager§8] §cThe file §8'§e"+ClickedFile+"§8' §ccould not be deleted!");
                                    new Log("§8[§cSystemManager§8] §cReason> §7"+ex.getMessage());
                                }

                                // Returns to the root listing whether or not the delete succeeded.
                                // An IOException from that call is ignored.
                                player.closeInventory();
                                try {
                                    FileManager.openFileManager(player, 1);
                                } catch (IOException ex)
                                {

                                }

                            }

                            // A second match on the options menu's HOME bed, which reopens the
                            // root listing again.
                            if(e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§7§lHOME"))
                            {
                                player.closeInventory();
                                try {
                                    FileManager.openFileManager(player, 1);
                                } catch (IOException ex)
                                {

                                }
                            }

                    }
                } catch(NoSuchMethodError ex)
                {

                }

            }
        } catch(NullPointerException | IOException ex)
        {

        }



    }
}
