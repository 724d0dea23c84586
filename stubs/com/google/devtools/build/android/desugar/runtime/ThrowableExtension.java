// Stand-in for the desugar runtime's ThrowableExtension (not served by any registry).
package com.google.devtools.build.android.desugar.runtime;

/** Throwable helpers that desugared code calls. */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    /** Prints the throwable's stack trace. */
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
