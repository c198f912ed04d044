/*
 * Records client IP addresses in a YAML list, so that callers can tell whether an address has been
 * seen before. connect answers that question and stores a new address, so the first call for an
 * address returns false and every later call returns true. Each method reloads adress.yml from
 * disk, and the list must already exist under "IP", which checkFile ensures by seeding it with a
 * placeholder. getAdressCount counts every entry except that placeholder.
 */
package de.Ixvovo.SystemManager.Utils.console;

import de.Ixvovo.SystemManager.Methods.Log;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ServerList {



    /**
     * Only a missing file is created and seeded; an existing file is left as it is and just
     * reported active.
     */
    public void checkFile(){
        File file = new File("./plugins/SystemManager/console/ServerList", "adress.yml");
        File path = new File("./plugins/SystemManager/console/ServerList");
        path.mkdirs();

        if(!file.exists()){
            new Log("[MODULE] LOADING: -ServerList-");
            try {
                // The empty file is created first, so loadConfiguration reads an existing, empty
                // file.
                file.createNewFile();
            } catch (IOException e) {
                new Log("[ERROR] Can't create ServerList-Adress File!");
                new Log("=> " + e.getMessage());
            }
            FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
            ArrayList<String> adresse = new ArrayList<>();
            adresse.add("#Do not modify!#");
            cfg.set("IP", adresse);
            new Log("[MODULE] ACTIVE: -ServerList-");

            try {
                cfg.save(file);
            } catch (IOException e) {}

        }else{
            new Log("[MODULE] ACTIVE: -ServerList-");
        }

    }


    public Boolean connect(InetAddress inetAddress) throws IOException, InvalidConfigurationException {
        if(!exist(inetAddress)){
            add(inetAddress);
            return false;
        }else {
            return true;
        }
    }

    public Boolean exist(InetAddress inetAddress) throws IOException, InvalidConfigurationException {
        File file = new File("./plugins/SystemManager/console/ServerList", "adress.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        cfg.load(file);

        ArrayList<String> adresse = (ArrayList<String>) cfg.getList("IP");

        if(adresse.contains(inetAddress.getHostAddress())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Appends without a duplicate check; connect calls it only when exist has returned false.
     */
    private void add(InetAddress inetAddress) throws IOException, InvalidConfigurationException {
        File file = new File("./plugins/SystemManager/console/ServerList", "adress.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        cfg.load(file);

        ArrayList<String> adresse = (ArrayList<String>) cfg.getList("IP");

        adresse.add(inetAddress.getHostAddress());

        cfg.set("IP", adresse);
        cfg.save(file);
    }

    /**
     * Counts every entry except the placeholder, so a placeholder plus three addresses gives 3.
     */
    public Integer getAdressCount() throws IOException, InvalidConfigurationException {
        File file = new File("./plugins/SystemManager/console/ServerList", "adress.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        cfg.load(file);

        ArrayList<String> adresse = (ArrayList<String>) cfg.getList("IP");

        Integer count = 0;
        for(int i = 0; i < adresse.size(); i++){
            if(!adresse.get(i).equals("#Do not modify!#")){
                count++;
            }
        }
        return count;
    }
}
