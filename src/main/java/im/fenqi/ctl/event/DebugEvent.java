package im.fenqi.ctl.event;

/**
 * Asks the main screen for the developer tools of debug builds.
 */
public class DebugEvent {
}
