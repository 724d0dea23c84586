/*
 * Shows the loan confirmation page: a pre-bill passed in the fragment arguments fills the
 * repayment, fee, due date and bank card views, and a confirm button opens a dialog whose positive
 * button submits the loan. Views and the event bus registration are set up in onCreateView and
 * released in onDestroyView. When the online ExtraConfig enables the agreement, the protocol row
 * is shown, its link fetches the agreement HTML and caches it, and confirming requires the
 * checkbox. A confirm call returning result code "0" switches the parent MainFragment to another
 * page.
 */
package im.fenqi.ctl.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;

import im.fenqi.common.util.ClickHelper;
import im.fenqi.common.util.NumberUtils;
import im.fenqi.ctl.App;
import analytics.OnlineConfig;
import im.fenqi.ctl.activity.PresentActivity;
import im.fenqi.ctl.activity.ShowAgreementActivity;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.api.rx.ApiTransformers;
import im.fenqi.ctl.api.rx.EmptyOnError;
import im.fenqi.ctl.fragment.dialog.ShowInfoDialog;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.AgreementInfo;
import im.fenqi.ctl.model.BankCardInfo;
import im.fenqi.ctl.model.ExtraConfig;
import im.fenqi.ctl.model.PreBillInfo;
import im.fenqi.ctl.model.common.Agreement;
import im.fenqi.ctl.model.common.User;
import im.fenqi.ctl.server.PageEventReporter;

public class MainLoanConfirmFragment extends MainSubFragment {
    private Unbinder unbinder;

    @BindView(R.id.tv_card_title)
    TextView mTvCardTitle;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_repayment_amount)
    TextView mTvRepaymentAmount;
    @BindView(R.id.tv_repayment_date)
    TextView mTvRepaymentDate;
    @BindView(R.id.tv_interest)
    TextView mTvInterest;
    @BindView(R.id.tv_bankcard)
    TextView mTvBankcard;
    @BindView(R.id.cb_protocol)
    CheckBox mCbProtocol;
    @BindView(R.id.tv_view_protocol)
    TextView mTvViewProtocol;
    @BindView(R.id.ll_protocol)
    LinearLayout mLlProtocol;
    @BindView(R.id.tv_accident_insurance)
    TextView mTvInsurance;
    @BindView(R.id.tv_recommend_tips)
    TextView mTvRecommendTips;

    @BindView(R.id.tv_title_vip_fee)
    TextView mTvTitleVipFee;

    /**
     * Agreement HTML cached after the first successful fetch; while it is empty, each click on the
     * protocol link requests it again.
     */
    private String agreementHtml;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_loan_confirm,
                container, false);
        unbinder = ButterKnife.bind(this, v);
        // Registered here and unregistered in onDestroyView, so the subscription lasts exactly as
        // long as the view.
        App.getEventBus().register(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvCardTitle.getPaint().setFakeBoldText(true);
        mTvTitleVipFee.setText(getStringSafe(R.string.vip_member_fee, getStringSafe(R.string.app_name)));

        // Arguments built by pageBundle carry the pre-bill; refreshUI skips null arguments.
        refreshUI(getArguments());
        setupListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every @BindView field is null until onCreateView binds again.
        unbinder.unbind();
        App.getEventBus().unregister(this);
    }

    /**
     * A null pre-bill leaves the views as inflated.
     */
    private void bindPreBill(PreBillInfo preBillInfo) {
        if (null == preBillInfo) {
            return;
        }

        mTvRepaymentAmount.setText(NumberUtils.getDoubleStr(preBillInfo.getRepaymentAmount()));
        // For a serviceFee of 56 the interest view below shows 56 / 28 = 2 and the membership view
        // 56 * 27 / 28 = 54.
        double serviceFee = preBillInfo.getServiceFee();
        // The service fee is split into interest (1/28) and membership fee (27/28)
        mTvInterest.setText(NumberUtils.getDoubleStr(serviceFee * 1D / 28));
        mTvInsurance.setText(NumberUtils.getDoubleStr(serviceFee * 27D / 28));
        mTvRepaymentDate.setText(preBillInfo.getDueDate());
        BankCardInfo cardInfo = preBillInfo.getBankCardInfo();
        if (null != cardInfo) {
            String number = cardInfo.getAccountNumber();
            String bankName = cardInfo.getBankName();
            String tailNumber = number;
            // Only the last four characters are shown, e.g. "12345678" becomes "5678"; a number
            // that is empty or shorter than four characters is shown as it is.
            if (!TextUtils.isEmpty(number) && number.length() >= 4) {
                tailNumber = number.substring(number.length() - 4, number.length());
            }
            mTvBankcard.setText(bankName + "(尾号" + tailNumber + ")");
        }
    }

    /**
     * The ExtraConfig read here is also captured by the confirm dialog's listener, so confirmLoan
     * checks the agreement under the same config that decided the row's visibility.
     */
    private void setupListeners() {
        ExtraConfig extraConfig = OnlineConfig.get().getExtraConfig();
        if (null == extraConfig || !extraConfig.isShowAgreement()) {
            mLlProtocol.setVisibility(View.GONE);
        } else {
            mLlProtocol.setVisibility(View.VISIBLE);

            ClickHelper.clicks(mTvViewProtocol, this, v -> {
                User user = App.getApp().getCurrentUser();
                // Without a logged-in user there is no app id to request with, so the click does
                // nothing.
                if (user == null) {
                    return;
                }
                PageEventReporter.getInstance().onBtnEvent(getString(R.string.ubt_button_loan_protocol));
                if (TextUtils.isEmpty(agreementHtml)) {
                    LoanApi.getAgreementContent(user.getAppId())
                            .compose(ApiTransformers.doApi(this))
                            .compose(ApiTransformers.loading(this))
                            .subscribe(agreementInfoResult -> {
                                        // Only result code "0" with non-empty HTML caches and
                                        // opens it; any other result leaves the cache empty and
                                        // opens nothing.
                                        if ("0".equals(agreementInfoResult.getResultCode())) {
                                            AgreementInfo info = agreementInfoResult.getData();
                                            if (info != null && !TextUtils.isEmpty(info.getHtml())) {
                                                agreementHtml = info.getHtml();
                                                openAgreement(agreementHtml);
                                            }
                                        }
                                    }
                                    , Throwable::printStackTrace);
                } else {
                    openAgreement(agreementHtml);
                }
            });
        }


        // The dialog only asks; the request itself is made in confirmLoan from the positive
        // button, and the negative button just dismisses.
        ClickHelper.clicks(mBtnConfirm, this, view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle("确认提现?")
                    .setPositiveButton("确认", new ConfirmLoanClickListener(this, extraConfig))
                    .setNegativeButton("取消", CancelClickListener.cancelListener)
                    .setCancelable(true);
            // Shown through GrowingIO so the dialog is tracked
            VdsAgent.showAlertDialogBuilder(builder);
        });

        ClickHelper.clicks(mTvRecommendTips, this, (view) -> PresentActivity.load(getActivity(), "https://loans.example/loanMarket?source=jfd&viewtype=loanWithoutX"));

        ClickHelper.clicks(mTvInsurance, this, (view) -> {
            new ShowInfoDialog.Builder()
                    .setTitle("加分会员享有以下权益")
                    .setContent("1.急速放款特权，秒级到账；<br/>"
                            + "2.借款提额特权，额度快速提升；")
                    .setPositiveButton("我知道了", null)
                    .create().show(this, "vip_member");
        });
    }

    /**
     * Runs from the dialog's positive button. The dialog is dismissed first, so it closes even
     * when the user is missing or the unchecked agreement blocks the request.
     */
    final void confirmLoan(ExtraConfig extraConfig, DialogInterface dialog, int which) {
        dialog.dismiss();
        User user = App.getApp().getCurrentUser();
        if (user == null) {
            return;
        }
        // The checkbox counts only when the agreement row was shown; with a null config or the
        // agreement turned off, the loan is confirmed without it.
        if (null != extraConfig && extraConfig.isShowAgreement()) {
            if (!mCbProtocol.isChecked()) {
                showMessage(R.string.agree_loan_protocol);
                return;
            }
        }
        PageEventReporter.getInstance().onBtnEvent(getString(R.string.ubt_button_loan_confirm));
        LoanApi.loanConfirm(user.getAppId())
                .compose(ApiTransformers.doApi(this))
                .compose(ApiTransformers.loading(this))
                .subscribe(result -> {
                            // Any result code other than "0" leaves the page unchanged; errors go
                            // to EmptyOnError.
                            if ("0".equals(result.getResultCode())) {
                                switchMainUI(2,
                                        MainCheckResultFragment.pageBundle(20));
                            }
                        }
                        , EmptyOnError.INSTANCE);
    }

    /**
     * Used by CancelClickListener; which is ignored.
     */
    static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openAgreement(String html) {
        startActivity(ShowAgreementActivity.getNewIntent(new Agreement(0, "协议", html)));
    }

    @Override
    protected String getPageName() {
        // While the drawer is open, the page reports itself to analytics as the slide menu.
        if (isDrawerOpened()) {
            return getStringSafe(R.string.ubt_page_slide_menu);
        }
        return getStringSafe(R.string.ubt_page_loan_confirm);
    }

    @Override
    public void refreshUI(Bundle data) {
        super.refreshUI(data);
        if (data != null) {
            bindPreBill(data.getParcelable("pre_bill"));
        }
    }

    /**
     * The key must match the one refreshUI reads.
     */
    public static Bundle pageBundle(PreBillInfo preBillInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("pre_bill", preBillInfo);
        return bundle;
    }
}
