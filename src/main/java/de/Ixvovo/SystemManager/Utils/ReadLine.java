/*
 * Shows one line of a text file to a player and can rewrite that line. readSpecialLineFromFile
 * counts the file's lines, and if the requested line exists it prints it, hands the new text to
 * replaceSelected and sends a clickable edit suggestion. replaceSelected rebuilds the whole file
 * in memory with the chosen line swapped and writes it back over the same path.
 */
package de.Ixvovo.SystemManager.Utils;

import de.Ixvovo.SystemManager.Methods.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ReadLine {

	public static void readSpecialLineFromFile(Player player, String path, Integer line, String newText) {
		Boolean edit;
		if(newText == " ") {
			player.sendMessage("§8[§cSystemManager§8] §cThe text will not be edited because no new text has been specified!");
			edit= false;
		}else {
			edit = true;
		}
		player.sendMessage("§8[§cSystemManager§8] §8Scan file and find desired line ...");
		File file = new File(path);
		// This first reader only counts lines and is closed by try-with-resources; failing to open
		// the file lands in the outer catch.
		try (BufferedReader br = new BufferedReader(new FileReader(file));) {

			player.closeInventory();
			try {

				String line2;

				Integer linecount = 0;

				while ((line2 = br.readLine()) != null) {
				   linecount++;
				}
				if(linecount >= line) {
					player.sendMessage("§7=========================================");
					int linenr = 0;
					File read = new File(path);
					FileReader fileReader =
						    new FileReader(read);

						BufferedReader bufferedReader =
						    new BufferedReader(fileReader);

					    String line4file;
						
					StringBuffer stringBuffer = new StringBuffer();
					  while((line4file = bufferedReader.readLine()) != null) {
					    linenr++;
					    // The old line is collected here but sent only after the loop, so when
					    // editing, the new text appears above it.
					    if(linenr == line) {
							player.sendMessage("§cOLD§8:");
							stringBuffer.append("§c" + linenr + "§8 | §7" + line4file); 
							player.sendMessage("§aNEW§8:");
							if(edit == false) {
								player.sendMessage("§8- §cNOTHING §8- ");
							}else {
								replaceSelected(line4file, newText, linenr, path);
								player.sendMessage(newText);
							}
						}
					  }					    
					 
					  fileReader.close();
					  
					player.sendMessage("§7" + stringBuffer.toString());
					player.sendMessage("§7-----------------------------------------");
					player.sendMessage("§aFile§8: §b" + file.getName());
					player.sendMessage("§aLine§8: §b" + line);
					player.sendMessage("§a");
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " [\"\",{\"text\":\"§7Edit: §e/systemmanager editfile  " + path.replace("\\", "/") + " §e1 §8(§a*click*§8)\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/systemmanager editfile  " + path.replace("\\", "/") + " 1\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"§aClick to edit\"}]}}}]");
					player.sendMessage("§7Usage§8: §e/systemmanager editfile <FilePath> <Line> <Text>");
					player.sendMessage("§7=========================================");
				}else {
					player.sendMessage("§8[§cSystemManager§8] §cThe line was not found!");
				}
			} catch (IOException e1) {
				player.sendMessage("§8[§cSystemManager§8] §cError: The file could not be read!");
				new Log("§8[§cSystemManager§8] §7Error §4> §7" + e1.getMessage());
			}

		} catch (IOException e1) {
			player.sendMessage("§8[§cSystemManager§8] §cError: The file could not be read!");
			new Log("§8[§cSystemManager§8] §7Error §4> §7" + e1.getMessage());
		}
	}

	public static void replaceSelected(String old, String newText, Integer LineInFile, String path) {

		try {
			// read the file content into the StringBuffer, swapping in the new text at the selected line
			BufferedReader file = new BufferedReader(new FileReader(path));
			StringBuffer inputBuffer = new StringBuffer();
			String line;
			Integer lineNR = 0;
			// Every line is ended with '\n', so the rewritten file always ends with a newline and
			// other line endings become '\n'.
			while ((line = file.readLine()) != null) {
				lineNR++;
				// Integer.equals compares values, so matching works for any line number, not only
				// small cached ones.
				if (lineNR.equals(LineInFile)) {
					inputBuffer.append(newText);
				} else {
					inputBuffer.append(line);
				}
				inputBuffer.append('\n');
			}
			String inputStr = inputBuffer.toString();

			file.close();

			// display the new file for debugging
			System.out.println(inputStr);

			System.out.println("----------------------------------\n" + inputStr);

			// write the new String with the replaced line OVER the same file
			FileOutputStream fileOut = new FileOutputStream(path);
			// getBytes encodes the rewritten text in the platform default charset.
			fileOut.write(inputStr.getBytes());
			fileOut.close();

		} catch (Exception e) {
			System.out.println("Problem reading file.");
		}

	}

}
