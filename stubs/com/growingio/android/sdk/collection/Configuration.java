// Stand-in for GrowingIO's Configuration (not served by any registry): holds the start-up settings.
package com.growingio.android.sdk.collection;

/** Settings passed to GrowingIO at start-up. */
public class Configuration {

    /**
     * Each setting is only stored; nothing in this stub reads it.
     */
    private boolean useId;
    private boolean trackAllFragments;
    private boolean debugMode;
    private String channel;

    public Configuration() {
    }

    /** Turns on ID-based view tracking. */
    public Configuration useID() {
        useId = true;
        return this;
    }

    /** Turns on tracking of all fragments. */
    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    /** Sets debug mode. */
    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    /** Sets the distribution channel. */
    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
