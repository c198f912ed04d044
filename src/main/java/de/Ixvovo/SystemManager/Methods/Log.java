package de.Ixvovo.SystemManager.Methods;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a message to the console and appends it to the log file.
 *
 */
public class Log {

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd | HH:mm:ss");

    public Log(String text) {
        System.out.println("[SystemManager] " + text);
        String timeSuffix = dateFormat.format(new Date());
        String log = "[" + timeSuffix + "] " + text;
        try (FileWriter fw = new FileWriter("./plugins/SystemManager/Logs/latest.log", true);
             BufferedWriter bw = new BufferedWriter(fw);
             PrintWriter out = new PrintWriter(bw)) {
            out.println(log);
        } catch (IOException e) {
            // Failures while writing the log file are ignored.
        }
    }
}
