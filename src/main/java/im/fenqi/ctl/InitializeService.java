/*
 * Queues the online config fetch on an RxJava io thread and returns at once, so the caller is not
 * blocked by it.
 */
package im.fenqi.ctl;

import analytics.OnlineConfig;

import io.reactivex.schedulers.Schedulers;

/**
 * The start work that need not hold up the main thread: fetching the online config.
 */
public class InitializeService {

    public static void start(android.content.Context context) {
        Schedulers.io().scheduleDirect(OnlineConfig::get);
    }
}
