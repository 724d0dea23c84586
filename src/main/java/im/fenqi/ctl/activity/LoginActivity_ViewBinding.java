/*
 * Fills the view fields of a LoginActivity from a root view by resource id, and unbind() clears
 * them again. Each lookup checks that the view exists and has the expected type, so a layout
 * missing one of these ids fails at bind time instead of later.
 */
package im.fenqi.ctl.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.view.CaptchaTimerLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set when this
   * runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    // Kept so unbind() knows which activity to clear; it doubles as the "still bound" flag.
    this.target = target;

    target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.text_agreement, "field 'mTvAgreement'", TextView.class);
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_psw_first, "field 'mEtAccount'", EditText.class);
    target.mEtCaptcha = Utils.findRequiredViewAsType(source, R.id.et_psw_confirm, "field 'mEtCaptcha'", EditText.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mCaptchaLayout = Utils.findRequiredViewAsType(source, R.id.captcha_layout, "field 'mCaptchaLayout'", CaptchaTimerLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind() throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAgreement = null;
    target.mEtAccount = null;
    target.mEtCaptcha = null;
    target.mBtnLogin = null;
    target.mCaptchaLayout = null;
  }
}
