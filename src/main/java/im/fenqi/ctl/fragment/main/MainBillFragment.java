/*
 * Builds three text views in code and fills them from the arguments. The main tab fills them again
 * on each refreshUI call. The toolbar item added in onViewCreated leads to handleMenuItemClick.
 * That method sends a repay request for the current user behind a loading indicator and calls
 * refreshPage(true) on success.
 */
package im.fenqi.ctl.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.fenqi.common.util.NumberUtils;
import im.fenqi.ctl.App;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.api.rx.ApiTransformers;
import im.fenqi.ctl.api.rx.EmptyOnError;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.model.PreBillInfo;

/**
 * The bill of the granted loan: amount and due date; the toolbar's "repay" item repays it.
 */
public class MainBillFragment extends MainSubFragment {
    private TextView title;
    private TextView amount;
    private TextView dueDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(getContext());
        amount = new TextView(getContext());
        dueDate = new TextView(getContext());
        layout.addView(title);
        layout.addView(amount);
        layout.addView(dueDate);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addMenuItem(0, 1, 0, getString(R.string.bill_repay), new BillMenuItemClickListener(this));
        refreshUI(getArguments());
    }

    @Override
    public void refreshUI(Bundle data) {
        // If there is no data or no "pre_bill" parcelable, all three views keep their old text.
        // The title changes only when a bill is present.
        PreBillInfo bill = data != null ? (PreBillInfo) data.getParcelable("pre_bill") : null;
        if (bill != null) {
            title.setText(data.getString("title"));
            // NumberUtils.getDoubleStr formats the amount before it fills the bill_amount string's
            // placeholder.
            amount.setText(getString(R.string.bill_amount, NumberUtils.getDoubleStr(bill.getRepaymentAmount())));
            dueDate.setText(getString(R.string.bill_due_date, bill.getDueDate()));
        }
    }

    final boolean handleMenuItemClick(MenuItem item) {
        // getCurrentUser() must not be null here, because getAppId is called on it directly.
        LoanApi.repay(App.getApp().getCurrentUser().getAppId())
                .compose(ApiTransformers.doApi(this))
                .compose(ApiTransformers.loading(this))
                .subscribe(result -> {
                    // Only result code "0" refreshes the page. Other codes leave it as it is, and
                    // errors go to EmptyOnError.
                    if ("0".equals(result.getResultCode())) {
                        refreshPage(true);
                    }
                }, EmptyOnError.INSTANCE);
        // Returns true, so the click counts as handled whether or not the request succeeds.
        return true;
    }
}
