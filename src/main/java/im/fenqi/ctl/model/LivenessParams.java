/*
 * Serializable, so it can go into a Bundle. It holds one retry limit.
 */
package im.fenqi.ctl.model;

import java.io.Serializable;

public class LivenessParams implements Serializable {
    private int maxSequenceTry;

    public int getMaxSequenceTry() {
        return maxSequenceTry;
    }
}
