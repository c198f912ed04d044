/*
 * Each time the timer task runs, refreshes the CPU, free RAM, used RAM, TPS and lag items in slots
 * 2, 4, 6, 12 and 14 of LiveSystem.LiveSystemInv. Every item is stamped with one shared HH:mm:ss
 * time.
 */
package de.Ixvovo.SystemManager.Utils;

import SystemManager.API;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

class updateLiveSystem extends TimerTask{
		@Override
		public void run() {
				DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
				Date date = new Date();
				API api = new API();
				BigDecimal tps = api.getTPS();
				String tpsst;
				// TPS above 20 is shown as a capped "*20.0". Otherwise it is rounded half-even to
				// two places, so 19.987 shows as 19.99 and 19.985 as 19.98.
				if(tps.doubleValue() > 20.0) {
					tpsst = "§a*20.0";
				}else {
					BigDecimal tpsmodify = tps.setScale(2, RoundingMode.HALF_EVEN);
					tpsst = tpsmodify.toString();
				}

					// The CPU value is multiplied by 100 and rounded, so 0.4567 is shown as 46%.
					ItemStack CPU = new ItemBuilder(Material.WORKBENCH).setName("§6§lCPU").setLore("§7" + Math.round(api.CPUUsage() * 100) + "§e%", "§7Last update: " + dateFormat.format(date)).toItemStack();
					LiveSystem.LiveSystemInv.setItem(2, CPU);
					ItemStack RAM = new ItemBuilder(Material.ENDER_CHEST).setName("§b§lFREE RAM").setLore("§7" + api.FreeRam() + " §eMB", "§7Last update: " + dateFormat.format(date)).toItemStack();
					LiveSystem.LiveSystemInv.setItem(4, RAM);
					ItemStack URAM = new ItemBuilder(Material.CHEST).setName("§5§lUSED RAM").setLore("§7" + api.UsedRam() + " §eMB", "§7Last update: " + dateFormat.format(date)).toItemStack();
					LiveSystem.LiveSystemInv.setItem(6, URAM);
					ItemStack TPS = new ItemBuilder(Material.ANVIL).setName("§b§LTPS").setLore("§7" + tpsst, "§7Last update: " + dateFormat.format(date)).toItemStack();
					LiveSystem.LiveSystemInv.setItem(12, TPS);
					ItemStack LAG = new ItemBuilder(Material.SKULL_ITEM).setName("§c§lLAG").setLore("§7" + api.getLag() + "§e%", "§7Last update: " + dateFormat.format(date)).toItemStack();
					LiveSystem.LiveSystemInv.setItem(14, LAG);
		}
	}
