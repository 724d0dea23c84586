/*
 * Filled by Gson from the page's JSON; callbackUrl stays null when the JSON lacks it.
 */
package im.fenqi.module.js.model;

/**
 * What a page asks of a login: the page to come back to.
 */
public class LoginArgs {
    private String callbackUrl;

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
