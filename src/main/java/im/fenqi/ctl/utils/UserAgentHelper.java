/*
 * Joins the system agent, a space and appName with a version fixed in code; for example
 * "Lightning" ends the string with "Lightning/1.6.7".
 */
package im.fenqi.ctl.utils;

/**
 * The user agent of the app's own requests: the system's, then the given app name and the version.
 */
public class UserAgentHelper {

    public static String getUserAgent(String appName) {
        return System.getProperty("http.agent") + " " + appName + "/1.6.7";
    }
}
