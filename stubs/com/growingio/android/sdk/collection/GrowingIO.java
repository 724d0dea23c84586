// Stand-in for GrowingIO's GrowingIO (not served by any registry): a singleton keeping visitor variables.
package com.growingio.android.sdk.collection;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/** The GrowingIO tracker singleton. */
public class GrowingIO {

    private static GrowingIO instance;

    private final Configuration configuration;
    /**
     * Visitor variables are only kept in this map and never read back or sent, whereas GrowingIO
     * attaches them to the data it uploads.
     */
    private final Map<String, String> visitorVariables = new HashMap<>();

    private GrowingIO(Configuration configuration) {
        this.configuration = configuration;
    }

    /** Creates the singleton with the given settings. */
    public static synchronized GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        instance = new GrowingIO(configuration);
        return instance;
    }

    /** Returns the singleton, creating one with default settings if none exists yet. */
    public static synchronized GrowingIO getInstance() {
        if (instance == null) {
            instance = new GrowingIO(new Configuration());
        }
        return instance;
    }

    /** Stores a visitor variable. */
    public synchronized GrowingIO setCS1(String key, String value) {
        visitorVariables.put(key, value);
        return this;
    }
}
