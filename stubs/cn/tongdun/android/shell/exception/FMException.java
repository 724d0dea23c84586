// Stand-in for Tongdun's FMException (not served by any registry).
package cn.tongdun.android.shell.exception;

/** Thrown when the Tongdun agent cannot start. */
public class FMException extends Exception {

    public FMException(String message) {
        super(message);
    }
}
