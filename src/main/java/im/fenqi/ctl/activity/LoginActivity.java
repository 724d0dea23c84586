/*
 * Runs the two-step login. The send button checks the mobile and asks the server for a captcha.
 * The login button checks both fields and calls the server under a loading dialog; it then stores
 * the user, registers it with analytics, posts a login event and closes. Server codes other than
 * "0" are shown by ApiTransformers, while transport errors are only logged.
 */
package im.fenqi.ctl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import analytics.Analytics;
import im.fenqi.common.util.ClickHelper;
import im.fenqi.ctl.App;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.api.rx.ApiTransformers;
import im.fenqi.ctl.api.rx.EmptyOnError;
import im.fenqi.ctl.event.AccountEvent;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.common.Account;
import im.fenqi.ctl.model.common.User;
import im.fenqi.ctl.view.CaptchaTimerLayout;

/**
 * Phone number and SMS captcha login.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.text_agreement)
    TextView mTvAgreement;
    @BindView(R.id.et_psw_first)
    EditText mEtAccount;
    @BindView(R.id.et_psw_confirm)
    EditText mEtCaptcha;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.captcha_layout)
    CaptchaTimerLayout mCaptchaLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The layout calls this when its send button is tapped; an invalid mobile stops here after
        // its message.
        mCaptchaLayout.setOnSendListener(() -> {
            String mobile = checkedMobile();
            if (mobile != null) {
                LoanApi.sendCaptcha(mobile)
                        .compose(ApiTransformers.doApi(this))
                        .subscribe(result -> {
                            // Any other code leaves the countdown off; doApi has already shown
                            // that message.
                            if ("0".equals(result.getResultCode())) {
                                mCaptchaLayout.startCountDown();
                            }
                        }, EmptyOnError.INSTANCE);
            }
        });
        ClickHelper.clicks(mBtnLogin, this, v -> login());
    }

    /**
     * The typed mobile, or null after telling the user what is wrong with it.
     */
    private String checkedMobile() {
        // Trimmed first, so spaces around the number are ignored.
        String mobile = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showMessage(R.string.login_mobile_empty);
        } else if (!mobile.matches("1\\d{10}")) {
            showMessage(R.string.login_mobile_invalid);
        } else {
            return mobile;
        }
        return null;
    }

    private void login() {
        String mobile = checkedMobile();
        if (mobile == null) {
            return;
        }
        String captcha = mEtCaptcha.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            showMessage(R.string.login_captcha_empty);
            return;
        }
        LoanApi.login(mobile, captcha)
                .compose(ApiTransformers.doApi(this))
                .compose(ApiTransformers.loading(this))
                .subscribe(result -> {
                    User user = result.getData();
                    // A "0" code without user data is treated like a failure and leaves the screen
                    // open.
                    if ("0".equals(result.getResultCode()) && user != null) {
                        // The user is stored before the event is posted, so listeners that read
                        // App's current user see the new one.
                        App.getApp().setUser(user);
                        Analytics.register(new Account(user.getId()));
                        App.getEventBus().post(new AccountEvent(true));
                        finish();
                    }
                }, EmptyOnError.INSTANCE);
    }

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
