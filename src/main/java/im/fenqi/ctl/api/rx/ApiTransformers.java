/*
 * RxJava transformers for screen-bound server calls. doApi sets the threads, ends the call when
 * the owner is destroyed and handles result codes other than "0"; loading adds a blocking progress
 * dialog. destroyed turns a lifecycle's ON_DESTROY into an Observable item through a lifecycle
 * observer that is removed again when the stream ends.
 */
package im.fenqi.ctl.api.rx;

import android.app.ProgressDialog;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import im.fenqi.common.util.ToastUtils;
import im.fenqi.ctl.activity.BaseActivity;
import im.fenqi.ctl.fragment.BaseFragment;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.common.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApiTransformers {
    /**
     * The server's code for a login that is no longer valid.
     */
    public static final String TOKEN_INVALID = "401";

    /**
     * Runs the call off the main thread and delivers on it until the screen is destroyed. A
     * result with another code than "0" shows its message; an invalid token logs the user out.
     */
    public static <T> ObservableTransformer<T, T> doApi(BaseActivity activity) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroyed(activity))
                .doOnNext(t -> {
                    // Items that are not a Result pass through untouched. For example, code "401"
                    // calls onTokenInvalid with the message, code "2" shows it as a toast, and
                    // code "0" does nothing.
                    if (t instanceof Result && !"0".equals(((Result) t).getResultCode())) {
                        String message = ((Result) t).getResultMsg();
                        if (TOKEN_INVALID.equals(((Result) t).getResultCode())) {
                            activity.onTokenInvalid(message);
                        } else {
                            ToastUtils.show(message);
                        }
                    }
                });
    }

    public static <T> ObservableTransformer<T, T> doApi(BaseFragment fragment) {
        // The fragment must be attached to a BaseActivity; the stream ends when either the
        // fragment or the activity is destroyed, whichever comes first.
        return upstream -> upstream.compose(doApi((BaseActivity) fragment.getActivity()))
                .takeUntil(destroyed(fragment));
    }

    /**
     * Shows a loading dialog from subscription until the call ends.
     */
    public static <T> ObservableTransformer<T, T> loading(BaseActivity activity) {
        return upstream -> loading(upstream, activity);
    }

    public static <T> ObservableTransformer<T, T> loading(BaseFragment fragment) {
        return upstream -> loading(upstream, fragment.getActivity());
    }

    private static <T> Observable<T> loading(Observable<T> upstream, Context context) {
        // defer makes a new dialog for each subscription, so one transformer can be reused across
        // calls.
        return Observable.defer(() -> {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.loading));
            dialog.setCancelable(false);
            // doFinally dismisses the dialog on completion, error or disposal, so it does not
            // outlive the call; because it is not cancelable, the user cannot close it meanwhile.
            return upstream.doOnSubscribe(d -> dialog.show()).doFinally(dialog::dismiss);
        });
    }

    private static Observable<Object> destroyed(LifecycleOwner owner) {
        return Observable.create(emitter -> {
            GenericLifecycleObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            owner.getLifecycle().addObserver(observer);
            // Removal is posted to the main thread because disposal may happen on another thread.
            emitter.setCancellable(() -> AndroidSchedulers.mainThread()
                    .scheduleDirect(() -> owner.getLifecycle().removeObserver(observer)));
        });
    }
}
