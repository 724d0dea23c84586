package im.fenqi.ctl.utils;

/**
 * The user agent the app's web requests send: the given one with the app's name and version.
 */
public class UserAgentHelper {

    public static String getUserAgent(String base) {
        return base + " Lightning/1.6.7";
    }
}
