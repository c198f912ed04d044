/*
 * Checks the plugin's start and stop. The TPS warner and autokick are driven by rewriting Lag's
 * tick times, and the update check runs against the routed host. The tests also cover the metrics
 * notice and the disable step, which closes the web console socket and numbers each day's rotated
 * logs.
 */
package de.Ixvovo.SystemManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.Ixvovo.SystemManager.Methods.Lag;
import de.Ixvovo.SystemManager.Utils.Modules.Console.WebSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import standin.StandinPlayer;

/** The TPS warner and autokick (S2), update check (S3), metrics (S4) and disable (S5). */
public class LifecycleTest extends ServerHarness {

    /** The last 100 ticks as if they had come every millis: TPS about 1000 / millis. */
    private static void tickEvery(long millis) {
        long now = System.currentTimeMillis();
        for (int k = 0; k < Lag.TICKS.length; k++) {
            // Fills the slots from the next one to be overwritten onward, so getTPS's oldest slot
            // lies 100 steps back and its newest 1 step back: 99 * 1000 / (99 * millis), which
            // gives 10 TPS for 100 ms.
            Lag.TICKS[(Lag.TICK_COUNT + k) % Lag.TICKS.length] = now - (Lag.TICKS.length - k) * millis;
        }
    }

    @Test
    public void tpsWarnerAndAutokick() throws Exception {
        start();
        StandinPlayer alex = online("Alex", true);
        StandinPlayer bob = online("Bob", false);
        // 300 ticks fill the ring with real times, so getTPS no longer returns its default.
        ticks(300);
        assertFalse(text(alex).contains("IMPORTANT"));
        // About 10 TPS, under the warner's 15: the next tick warns operators only and keeps the
        // server running.
        tickEvery(100);
        ticks(1);
        assertTrue(text(alex).contains("§8[§cSystemManager§8] §cIMPORTANT: The server's TPS is below 15.0!"));
        assertFalse(text(bob).contains("IMPORTANT"));
        assertTrue(server.isRunning());
        ticks(299);
        // 250 ms steps give 4 TPS, under the autokick's 5, which kicks everyone and stops the
        // server.
        tickEvery(250);
        ticks(1);
        assertTrue(bob.getReceived().contains("kicked: §cFor the security of the software and hardware \n§call players were kicked and the server was stopped! \n§4Reason: §aTPS under 5!"));
        assertFalse(server.isRunning());
    }

    @Test
    public void updateCheckAtEnable() throws Exception {
        start();
        await(() -> console().contains("[ERROR] The updater could not connect to the Internet to check the version!"));
        server.shutdown();
        // Without a route the check logs a connection error; an answer of 2.0 matches the plugin
        // version, while 2.1 marks it outdated.
        ROUTES.put("plugin-updates.example", answer("2.0"));
        start();
        await(() -> console().contains("Plugin is up to date! :) Version: 2.0"));
        server.shutdown();
        ROUTES.put("plugin-updates.example", answer("2.1"));
        start();
        await(() -> console().contains("You are using an outdated version (2.0) of the plugin!"));
    }

    @Test
    public void metricsAreStarted() throws Exception {
        start();
        assertTrue(console().contains("[MODULE] ACTIVE: -Metrics-\n"));
        assertTrue(console().contains("Statistics are sent to bStats. (Https://bstats.org/plugin/bukkit/SystemManager)"));
    }

    @Test
    public void disableRotatesTheLogAndClosesTheWebConsole() throws Exception {
        // Port 0 lets the socket bind to any free port.
        start("WebServicePort: 0\n");
        server.chat(online("Alex", true), "/sm web start");
        await(() -> WebSettings.serverSocket != null && WebSettings.serverSocket.isBound() && !WebSettings.serverSocket.isClosed());
        server.shutdown();
        assertTrue(WebSettings.serverSocket.isClosed());
        String day = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        // Each stop renames the log to the day plus a running number, so three stops on one day
        // end at -3.
        assertTrue(new File("plugins/SystemManager/Logs/" + day + "-1.log").exists());
        start();
        server.shutdown();
        start();
        server.shutdown();
        assertTrue(new File("plugins/SystemManager/Logs/" + day + "-3.log").exists());
    }
}
