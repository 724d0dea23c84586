/*
 * Forwards errors that RxJava could not deliver to Analytics.onError.
 */
package im.fenqi.ctl.api.rx;

import analytics.Analytics;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

/**
 * RxJava's handler for errors that no subscriber can take: they go to analytics.
 */
public class RxErrorHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        // UndeliverableException is only a wrapper, so its cause is reported to keep the real
        // error type.
        Analytics.onError(throwable instanceof UndeliverableException ? throwable.getCause() : throwable);
    }
}
