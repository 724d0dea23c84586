/*
 * Counts liveness starts in one process-wide instance that begins at zero when the class loads and
 * only grows through increment.
 */
package im.fenqi.ctl.utils;

/**
 * How often the liveness check was started in this run of the app.
 */
public class LivenessRetryCounter {
    private static final LivenessRetryCounter instance = new LivenessRetryCounter();
    private int count;

    public static LivenessRetryCounter getInstance() {
        return instance;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }
}
