// Stand-in for Tongdun's FMAgent (not served by any registry): checks and keeps the environment name.
package cn.tongdun.android.shell;

import android.content.Context;

import cn.tongdun.android.shell.exception.FMException;

/** Entry point of the Tongdun device-fingerprint agent. */
public final class FMAgent {

    private static String environment;

    private FMAgent() {
    }

    /** Keeps the environment name; throws when it is null or empty. */
    public static void init(Context ctx, String env) throws FMException {
        if (env == null || env.isEmpty()) {
            throw new FMException("environment must not be empty");
        }
        environment = env;
    }
}
