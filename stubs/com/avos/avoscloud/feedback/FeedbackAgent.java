// Stand-in for LeanCloud's FeedbackAgent (not served by any registry): keeps one feedback thread per agent.
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.util.Log;

/** Gives access to the user's feedback thread. */
public class FeedbackAgent {

    private final Context context;
    private final FeedbackThread defaultThread = new FeedbackThread();

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** Returns this agent's feedback thread. */
    public FeedbackThread getDefaultThread() {
        return defaultThread;
    }

    /** Logs a sync request; there is no feedback server here. */
    public void sync() {
        Log.d("FeedbackAgent", "sync requested, contact: " + defaultThread.getContact());
    }

    /** One user's feedback conversation. */
    public static class FeedbackThread {

        private String contact;

        /** Sets the user's contact details. */
        public void setContact(String contact) {
            this.contact = contact;
        }

        /** Returns the user's contact details. */
        public String getContact() {
            return contact;
        }
    }
}
