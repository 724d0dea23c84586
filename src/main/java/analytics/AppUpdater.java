/*
 * Contract for an update check: callers ask whether one runs, start it with a notifier, then read
 * its outcome.
 */
package analytics;

/**
 * Finds out whether a newer app is online and what the update asks of the user.
 */
public interface AppUpdater {

    boolean isCheckingNewApp();

    void checkNewApp(UpdateNotifier notifier);

    String getNewAppUri();

    boolean appForceUpdate();

    void cancelCheck();
}
