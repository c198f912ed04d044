/*
 * Stand-in for the bStats 1.x Metrics class that plugins embed under their own package (stubs/lib,
 * packed into the plugin jar): Maven Central serves only bStats 2 and later. Only what
 * SystemManager calls.
 */
package de.Ixvovo.SystemManager.Utils.STATS;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Sends the plugin's name and version, the player count and each chart's value to bStats: first
 * after five minutes, then every 30, off the main thread. A failed submission is ignored.
 */
public class Metrics {
    private static final String URL = "https://bStats.org/submitData/bukkit";

    private final Plugin plugin;
    private final List<CustomChart> charts = new ArrayList<>();
    /**
     * A new random ID on every construction, never stored; bStats 1.x keeps it in its own config
     * file, which can also switch submission off.
     */
    private final String serverUUID = UUID.randomUUID().toString();

    public Metrics(Plugin plugin) {
        this.plugin = plugin;
        final Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!Metrics.this.plugin.isEnabled()) {
                    timer.cancel();
                    return;
                }
                try {
                    // Builds the data on the timer thread; bStats 1.x collects it on the main
                    // thread through the scheduler and only sends it from another.
                    sendData(getServerData());
                } catch (Exception ignored) {
                }
            }
        }, 1000L * 60 * 5, 1000L * 60 * 30);
    }

    public void addCustomChart(CustomChart chart) {
        charts.add(chart);
    }

    private JsonObject getServerData() {
        JsonObject pluginData = new JsonObject();
        pluginData.addProperty("pluginName", plugin.getDescription().getName());
        pluginData.addProperty("pluginVersion", plugin.getDescription().getVersion());
        JsonArray customCharts = new JsonArray();
        for (CustomChart chart : charts) {
            JsonObject chartData = chart.getRequestJsonObject();
            if (chartData != null) {
                customCharts.add(chartData);
            }
        }
        pluginData.add("customCharts", customCharts);
        JsonArray plugins = new JsonArray();
        plugins.add(pluginData);
        JsonObject data = new JsonObject();
        data.addProperty("serverUUID", serverUUID);
        data.addProperty("playerAmount", Bukkit.getOnlinePlayers().size());
        data.add("plugins", plugins);
        return data;
    }

    private static void sendData(JsonObject data) throws Exception {
        // Posts plain JSON; bStats 1.x gzips the body and adds OS, Java and server details to it.
        HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.toString().getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }

    public abstract static class CustomChart {
        private final String chartId;

        CustomChart(String chartId) {
            this.chartId = chartId;
        }

        /** The chart with its data, or null when it has none or its value failed. */
        private JsonObject getRequestJsonObject() {
            try {
                JsonObject data = getChartData();
                if (data == null) {
                    return null;
                }
                JsonObject chart = new JsonObject();
                chart.addProperty("chartId", chartId);
                chart.add("data", data);
                return chart;
            } catch (Exception e) {
                return null;
            }
        }

        protected abstract JsonObject getChartData() throws Exception;
    }

    public static class SimplePie extends CustomChart {
        private final Callable<String> callable;

        public SimplePie(String chartId, Callable<String> callable) {
            super(chartId);
            this.callable = callable;
        }

        @Override
        protected JsonObject getChartData() throws Exception {
            String value = callable.call();
            if (value == null || value.isEmpty()) {
                return null;
            }
            JsonObject data = new JsonObject();
            data.addProperty("value", value);
            return data;
        }
    }
}
