/*
 * Binds the twelve MainLoanConfirmFragment views annotated with @BindView from the inflated layout
 * and clears them again. ButterKnife.bind in the fragment's onCreateView creates this binding,
 * which does every lookup in the constructor; the fragment calls unbind from onDestroyView,
 * nulling each field so the fragment stops holding the destroyed view tree.
 */
package im.fenqi.ctl.fragment.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.fenqi.ctl.lightning.R;

public class MainLoanConfirmFragment_ViewBinding implements Unbinder {
    private MainLoanConfirmFragment target;

    public MainLoanConfirmFragment_ViewBinding(MainLoanConfirmFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or the view has another class,
        // so the layout must contain all twelve ids; the quoted field name appears in that error.
        target.mTvCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'mTvCardTitle'", TextView.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
        target.mTvRepaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_repayment_amount, "field 'mTvRepaymentAmount'", TextView.class);
        target.mTvRepaymentDate = Utils.findRequiredViewAsType(source, R.id.tv_repayment_date, "field 'mTvRepaymentDate'", TextView.class);
        target.mTvInterest = Utils.findRequiredViewAsType(source, R.id.tv_interest, "field 'mTvInterest'", TextView.class);
        target.mTvBankcard = Utils.findRequiredViewAsType(source, R.id.tv_bankcard, "field 'mTvBankcard'", TextView.class);
        target.mCbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'mCbProtocol'", CheckBox.class);
        target.mTvViewProtocol = Utils.findRequiredViewAsType(source, R.id.tv_view_protocol, "field 'mTvViewProtocol'", TextView.class);
        target.mLlProtocol = Utils.findRequiredViewAsType(source, R.id.ll_protocol, "field 'mLlProtocol'", LinearLayout.class);
        target.mTvInsurance = Utils.findRequiredViewAsType(source, R.id.tv_accident_insurance, "field 'mTvInsurance'", TextView.class);
        target.mTvRecommendTips = Utils.findRequiredViewAsType(source, R.id.tv_recommend_tips, "field 'mTvRecommendTips'", TextView.class);
        target.mTvTitleVipFee = Utils.findRequiredViewAsType(source, R.id.tv_title_vip_fee, "field 'mTvTitleVipFee'", TextView.class);
    }

    @Override
    public void unbind() {
        MainLoanConfirmFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here; a field added to one list must be
        // added to the other.
        target.mTvCardTitle = null;
        target.mBtnConfirm = null;
        target.mTvRepaymentAmount = null;
        target.mTvRepaymentDate = null;
        target.mTvInterest = null;
        target.mTvBankcard = null;
        target.mCbProtocol = null;
        target.mTvViewProtocol = null;
        target.mLlProtocol = null;
        target.mTvInsurance = null;
        target.mTvRecommendTips = null;
        target.mTvTitleVipFee = null;
    }
}
