/*
 * Keeps one YAML record per player, keyed by the Mojang UUID, and shows it back in chat.
 * playerjoin resolves the joining player's UUID and then either creates the record under
 * Data/UserData with a join count of 1, or raises the count and the last-join time. getPlayerData
 * resolves a typed name the same way and reads that record. It then caches a Crafatar avatar and
 * prints the avatar beside the stored fields. Both methods share the file layout and the field
 * names Player, UUID, FirstJoin, LastJoin and Joins.
 */
package de.Ixvovo.SystemManager.Utils;

import com.bobacadodl.imgmessage.ImageChar;
import com.bobacadodl.imgmessage.ImageMessage;

import de.Ixvovo.SystemManager.Manager;
import de.Ixvovo.SystemManager.Methods.Log;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerManager {

    public static void playerjoin(Player player){
        UUIDFetcher fetcher = new UUIDFetcher(Arrays.asList(player.getName()));

        String uuid = null;
        try {
            // Any failure here is caught below and ends the method without touching any file. This
            // includes a name missing from the returned map, since the null then throws on
            // toString.
            uuid = fetcher.call().get(player.getName()).toString();
        } catch (Exception e) {
            new Log("[ERROR] An error occurred while retrieving the UUID. However, the error is not serious!");
            return;
        }

        // Resolves to the Data/UserData folder; mkdirs creates the whole chain on first use and
        // does nothing when it already exists.
        File userdata = new File("./plugins/SystemManager/Data", File.separator
                + "UserData");
        userdata.mkdirs();

        File f = new File(userdata, File.separator + uuid + ".yml");
        // Loaded before the existence check, so for a new player this is an empty configuration
        // that the branch below fills.
        final FileConfiguration playerData = YamlConfiguration.loadConfiguration(f);

        String timeStamp = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss")
                .format(Calendar.getInstance().getTime());

        // A new record starts with FirstJoin equal to LastJoin and Joins at 1; an existing one
        // keeps FirstJoin and updates only the other two.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
            }

            try {
                try {
                    playerData.load(f);
                    playerData.set("Player", player.getName());
                    playerData.set("UUID", uuid);
                    playerData.set("FirstJoin", timeStamp);
                    playerData.set("LastJoin", timeStamp);
                    playerData.set("Joins", 1);
                    playerData.save(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
            }

        } else {
            // Einlesen
            try {
                playerData.load(f);
            } catch (final IOException e1) {
                e1.printStackTrace();
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
            }
            // getInt yields 0 when the key is missing, so a record without Joins becomes 1, and a
            // stored 4 is saved as 5.
            Integer joins = playerData.getInt("Joins");
            joins = joins + 1;

            playerData.set("Joins", joins);
            playerData.set("LastJoin", timeStamp);

            // Speichern
            try {
                playerData.save(f);
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * Does anything only when Server.PlayerData is true in the config; lookup and image failures
     * are handled inside rather than thrown.
     */
    public static void getPlayerData(Player player, String target) throws Exception {
        if (Manager.config.getBoolean("Server.PlayerData") == false) {
            player.sendMessage("§8[§cSystemManager§8] §cYou have disabled the player data storage in the Config!");
        }else {
            player.sendMessage("§8[§cSystemManager§8] §7Loading player data...");
            player.sendMessage("§8[§cSystemManager§8] §7Call UUID of the player from the MojangServers...");
            UUIDFetcher fetcher = new UUIDFetcher(Arrays.asList(target));

            String uuid = null;
            try {
                // As on join, an unknown name and a failed lookup both end in the same "does not
                // exist" message.
                uuid = fetcher.call().get(target).toString();
            } catch (Exception e) {
                player.sendMessage("§8[§cSystemManager§8] §cThis player name does not exist!");
                return;
            }

            File userdata = new File("./plugins/SystemManager/Data", File.separator
                    + "UserData");
            userdata.mkdirs();

            File f = new File(userdata, File.separator + uuid + ".yml");
            // No file means playerjoin never wrote a record for this UUID.
            if (!f.exists()) {
                player.sendMessage("§8[§cSystemManager§8] §cThe player has never been on this server!");
                return;
            }
            final FileConfiguration playerData = YamlConfiguration.loadConfiguration(f);

            new Log(UUIDFetcher.getUUIDOf(target) + "");
            try {
                player.sendMessage("§8[§cSystemManager§8] §7Loading player image...");
                // Spaces are stripped from the typed name before asking Crafatar for a 100-pixel
                // avatar.
                URL url = new URL("https://crafatar.com/avatars/" + target.replace(" ", "") + "?size=100");
                InputStream in = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n = 0;
                // Copies the response in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while (-1 != (n = in.read(buf))) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                byte[] response = out.toByteArray();
                // The cache file takes the name stored in the record, not the typed target, and is
                // read straight back below as the image source.
                FileOutputStream fos = new FileOutputStream("./plugins/SystemManager/Data/Cache/Pics/Player/" + playerData.get("Player") + ".png");
                fos.write(response);
                fos.close();
                //
                //  PERFORM THE PLAYER INFO MESSAGE
                //
                player.sendMessage("§8[§cSystemManager§8] §7Player data has been loaded:");
                player.sendMessage("§8§l§m====================================");

                File pic = new File("./plugins/SystemManager/Data/Cache/Pics/Player/" + playerData.get("Player") + ".png");
                BufferedImage finishpic = ImageIO.read(pic);


                // ImageMessage draws the avatar with a size argument of 8 using the medium shade
                // character, with the text lines beside it. The UUID label and its value take two
                // separate lines.
                new ImageMessage(finishpic, 8, ImageChar.MEDIUM_SHADE.getChar()).appendText(
                        "§7Playerdata of §e" + playerData.get("Player") + "§7:",
                        "    §7UUID§7: §e",
                        "§e" + playerData.get("UUID"),
                        "    §7FirstJoin§7: §e" + playerData.get("FirstJoin"),
                        "    §7LastJoin§7: §e" + playerData.get("LastJoin"),
                        "    §7Joins: §e" + playerData.get("Joins")).sendToPlayer(player);


                player.sendMessage("§8§l§m====================================");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
