/*
 * Gates the face-liveness and ID-card scan screens behind a license fetched over the network.
 * authFromNetwork wraps the license request in an Observable that emits one boolean: true when the
 * cached license check returns a positive value. Each start method subscribes to it through the
 * ApiTransformers doApi and loading transformers. It then either launches a scan activity for
 * result or reports the failure; the request codes are 100 for liveness and 200 or 300 for the
 * front or back of the card. The liveness paths add a second step that fetches LivenessParams and
 * checks a shared retry counter before launching.
 */
package im.fenqi.ctl.utils;

import android.content.Context;
import android.content.Intent;

import com.megvii.a.a_2;
import com.megvii.a.b;
import com.megvii.idcardquality.bean.IDCardAttr.IDCardSide;
import com.megvii.livenessdetection.LivenessLicenseManager;

import im.fenqi.common.util.ToastUtils;
import im.fenqi.ctl.App;
import im.fenqi.ctl.activity.BaseActivity;
import im.fenqi.ctl.activity.IDCardScanActivity;
import im.fenqi.ctl.activity.LivenessActivity;
import analytics.Analytics;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.api.rx.ApiTransformers;
import im.fenqi.ctl.api.rx.EmptyOnError;
import im.fenqi.ctl.fragment.BaseFragment;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.LivenessParams;
import im.fenqi.ctl.model.common.Result;
import im.fenqi.ctl.model.common.User;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class FaceAuthHelper {

    /**
     * The body runs only on subscription, so nothing is requested until a caller subscribes.
     * isLiveness picks which license manager is registered and then checked. On normal return it
     * emits a single value and completes, so the downstream flatMap or subscribe lambdas run once
     * per subscription.
     */
    public static Observable<Boolean> authFromNetwork(Context ctx, boolean isLiveness) {
        return Observable.create(emitter -> {
            b licenseClient = new b(ctx);
            a_2 mgLicenseManager;
            if (isLiveness) {
                mgLicenseManager = new LivenessLicenseManager(ctx);
            } else {
                mgLicenseManager = new com.megvii.idcardquality.b(ctx);
            }
            // 提供各种证书管理
            licenseClient.registerLicenseManager(mgLicenseManager);
            User user = App.getApp().getCurrentUser();
            // With no signed-in user an empty id is passed instead of failing on null.
            licenseClient.takeLicenseFromNetwork(user != null ? user.getId() : "");
            // The answer comes from the cached license after the network step: a positive check
            // value counts as authorised, and zero or negative as not.
            emitter.onNext(mgLicenseManager.checkCachedLicense() > 0);
            emitter.onComplete();
        });
    }

    public static void startLivenessCheck(BaseActivity context, Consumer<Object> callback) {
        // Both outcomes become the same Result stream so one subscriber handles them. Authorised
        // goes to the liveness-params request. A refusal becomes a local Result with code "-110"
        // and a readable message, and never reaches the network.
        authFromNetwork(context, true).flatMap(authed -> {
            Observable<Result<LivenessParams>> livenessApi;
            if (authed) {
                livenessApi = LoanApi.getLivenessParams(App.getApp().getCurrentUser().getAppId());
            } else {
                Result<LivenessParams> result = new Result<>();
                result.setResultCode("-110");
                result.setResultMsg(App.getInstance().getString(R.string.error_faceid_liveness_auth_failed));
                livenessApi = Observable.just(result);
            }
            return livenessApi;
        })
                .compose(ApiTransformers.doApi(context))
                .compose(ApiTransformers.loading(context))
                .subscribe(result -> {
                    if ("0".equals(result.getResultCode())) {
                        LivenessParams params = result.getData();
                        if (null != params) {
                            int maxSequenceTry = params.getMaxSequenceTry();
                            int count = LivenessRetryCounter.getInstance().getCount();
                            // Launches only while the retry count has not passed the server's
                            // limit. With maxSequenceTry 3, counts 0 to 3 start the activity and
                            // count 4 shows the beyond-max message.
                            if (count <= maxSequenceTry) {
                                context.startActivityForResult(LivenessActivity.getNewIntent(params), 100);
                            } else {
                                context.showMessage(R.string.error_liveness_detection_beyond_max_retry);
                            }
                        }
                    } else if ("-110".equals(result.getResultCode())) {
                        // A local auth refusal is only reported to analytics here; any other
                        // non-zero code gets no handling in this block.
                        Analytics.onError(new RuntimeException(result.getResultMsg()));
                    }

                    // The callback runs after every result (launched, blocked or refused) and also
                    // from the error handler, always with null, so callers can treat it as a
                    // completion signal.
                    if (null != callback) {
                        callback.accept(null);
                    }
                }, e -> {
                    if (null != callback) {
                        callback.accept(null);
                    }
                });
    }

    /**
     * Same flow as the activity version, but it does nothing unless the fragment is attached, it
     * takes no callback, and errors are only printed.
     */
    public static void startLivenessCheck(BaseFragment fragment) {
        if (fragment.isAdded()) {
            authFromNetwork(fragment.getContext(), true).flatMap(authed -> {
                Observable<Result<LivenessParams>> livenessApi;
                if (authed) {
                    livenessApi = LoanApi.getLivenessParams(App.getApp().getCurrentUser().getAppId());
                } else {
                    Result<LivenessParams> result = new Result<>();
                    result.setResultCode("-110");
                    result.setResultMsg(App.getInstance().getString(R.string.error_faceid_liveness_auth_failed));
                    livenessApi = Observable.just(result);
                }
                return livenessApi;
            })
                    .compose(ApiTransformers.doApi(fragment))
                    .compose(ApiTransformers.loading(fragment))
                    .subscribe(result -> {
                        if ("0".equals(result.getResultCode())) {
                            LivenessParams params = result.getData();
                            if (null != params) {
                                int maxSequenceTry = params.getMaxSequenceTry();
                                int count = LivenessRetryCounter.getInstance().getCount();
                                if (count <= maxSequenceTry) {
                                    fragment.startActivityForResult(LivenessActivity.getNewIntent(params), 100);
                                } else {
                                    fragment.showMessage(R.string.error_liveness_detection_beyond_max_retry);
                                }
                            }
                        } else if ("-110".equals(result.getResultCode())) {
                            Analytics.onError(new RuntimeException(result.getResultMsg()));
                        }
                    }, e -> {
                        e.printStackTrace();
                    });
        }
    }

    public static void startIdCardOcr(BaseActivity context, IDCardSide side, Consumer<Object> callback) {
        // ID-card scanning needs only the license step, so the auth boolean itself goes through
        // the API and loading transformers, and errors go to EmptyOnError.INSTANCE.
        authFromNetwork(context, false).compose(ApiTransformers.doApi(context))
                .compose(ApiTransformers.loading(context)).subscribe(authed -> {
            if (authed) {
                Intent intent = new Intent(context, IDCardScanActivity.class);
                // The scan screen receives side 0 for the front and 1 for any other side, fixed to
                // vertical. The request code mirrors this: 200 for the front, 300 otherwise, which
                // the caller's result handling must match.
                intent.putExtra("side", side == IDCardSide.IDCARD_SIDE_FRONT ? 0 : 1);
                intent.putExtra("isvertical", true);
                context.startActivityForResult(intent, side == IDCardSide.IDCARD_SIDE_FRONT ?
                        200 : 300);
                // Unlike the liveness flow, the callback runs only after a successful launch. A
                // refused license shows a toast and reports the same text to analytics.
                if (null != callback) {
                    callback.accept(null);
                }
            } else {
                ToastUtils.show(R.string.error_faceid_idcard_auth_failed);
                Analytics.onError(new RuntimeException(App.getInstance().getString(R.string.error_faceid_idcard_auth_failed)));
            }
        }, EmptyOnError.INSTANCE);
    }

    public static void startIdCardOcr(BaseFragment fragment, IDCardSide side) {
        if (fragment.isAdded()) {
            authFromNetwork(fragment.getContext(), false).compose(ApiTransformers.doApi(fragment))
                    .compose(ApiTransformers.loading(fragment)).subscribe(authed -> {
                // Checked again because the fragment may have been detached while the license
                // request ran between subscribe and this lambda. Starting an activity from a
                // detached fragment throws.
                if (fragment.isAdded()) {
                    if (authed) {
                        Intent intent = new Intent(fragment.getContext(), IDCardScanActivity.class);
                        intent.putExtra("side", side == IDCardSide.IDCARD_SIDE_FRONT ? 0 : 1);
                        intent.putExtra("isvertical", true);
                        fragment.startActivityForResult(intent, side == IDCardSide.IDCARD_SIDE_FRONT ?
                                200 : 300);
                    } else {
                        ToastUtils.show(R.string.error_faceid_idcard_auth_failed);
                        Analytics.onError(new RuntimeException(App.getInstance().getString(R.string.error_faceid_idcard_auth_failed)));
                    }
                }
            }, EmptyOnError.INSTANCE);
        }
    }

    public static void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
