package de.Ixvovo.SystemManager.Methods;

/**
 * Runs every tick (see Manager) and measures the ticks per second over the last ticks.
 */
public class Lag implements Runnable {

    /**
     * Times of the last ticks in milliseconds, a ring indexed by the tick count.
     */
    public static final long[] TICKS = new long[100];
    public static int TICK_COUNT = 0;

    /**
     * Ticks per second over the last {@link #TICKS} ticks; 20 until there are that many.
     */
    public static double getTPS() {
        if (TICK_COUNT < TICKS.length) {
            return 20.0D;
        }
        long newest = TICKS[(TICK_COUNT - 1) % TICKS.length];
        long oldest = TICKS[TICK_COUNT % TICKS.length];
        long elapsed = Math.max(1L, newest - oldest);
        return (TICKS.length - 1) * 1000.0D / elapsed;
    }

    @Override
    public void run() {
        TICKS[TICK_COUNT % TICKS.length] = System.currentTimeMillis();
        TICK_COUNT++;
    }
}
