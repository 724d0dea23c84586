/*
 * A single enum constant serves as a shared error consumer for subscribe calls.
 */
package im.fenqi.ctl.api.rx;

import im.fenqi.common.util.Logger;

import io.reactivex.functions.Consumer;

/**
 * For errors that need no answer on screen: they are only logged.
 */
public enum EmptyOnError implements Consumer<Throwable> {
    INSTANCE;

    @Override
    public void accept(Throwable throwable) {
        // Only the throwable's text is logged, not its stack trace.
        Logger.e("api error: " + throwable);
    }
}
