/*
 * Holds one read-only scheme string, with no setter or constructor.
 */
package im.fenqi.ctl.model.common;

public class Event {
    private String scheme;

    public String getScheme() {
        return scheme;
    }
}
