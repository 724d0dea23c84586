/*
 * Holds one user id, set in the constructor and never changed afterwards.
 */
package im.fenqi.ctl.model.common;

/**
 * The account that analytics, push and the page event reporter are registered under.
 */
public class Account {
    private final String userId;

    public Account(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
