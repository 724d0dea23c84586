/*
 * Immutable holder of a pushed message's link Uri for event bus subscribers.
 */
package im.fenqi.ctl.event;

import android.net.Uri;

/**
 * A pushed message: the link it carries.
 */
public class PushEvent {
    private final Uri data;

    public PushEvent(Uri data) {
        this.data = data;
    }

    public Uri getData() {
        return data;
    }
}
