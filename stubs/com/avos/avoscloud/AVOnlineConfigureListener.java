// Stand-in for LeanCloud's AVOnlineConfigureListener (not served by any registry).
package com.avos.avoscloud;

import org.json.JSONObject;

/** Receives the online parameters once they have been loaded. */
public interface AVOnlineConfigureListener {

    /** Called with the loaded online parameters. */
    void onDataReceived(JSONObject data);
}
