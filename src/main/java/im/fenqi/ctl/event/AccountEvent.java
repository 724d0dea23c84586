/*
 * Immutable event whose flag is true after a login and false after a logout; toString serves
 * logging.
 */
package im.fenqi.ctl.event;

/**
 * Posted on the app event bus when the user logs in or out.
 */
public class AccountEvent {
    private final boolean login;

    public AccountEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }

    @Override
    public String toString() {
        return "AccountEvent{login=" + login + "}";
    }
}
