/*
 * Wraps click listeners so taps on a dead screen are dropped, and runs one-off delayed callbacks
 * on the main thread.
 */
package im.fenqi.common.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ClickHelper {

    /**
     * Clicks reach the listener only while the owning activity or fragment is still alive.
     */
    public static void clicks(View view, Activity owner, View.OnClickListener listener) {
        // The owner is checked on every tap, not once when the listener is set.
        view.setOnClickListener(v -> {
            if (!ActivityUtils.hasDestroyed(owner)) {
                listener.onClick(v);
            }
        });
    }

    public static void clicks(View view, Fragment owner, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            // isAdded is false before attach and after the fragment leaves its activity, so taps
            // in those windows are dropped.
            if (owner.isAdded()) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Calls the consumer once on the main thread after the delay.
     */
    public static Disposable timer(long millis, Consumer<Long> consumer) {
        // Errors are only printed; dispose the returned Disposable to cancel before the delay runs
        // out.
        return Observable.timer(millis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(consumer, Throwable::printStackTrace);
    }
}
