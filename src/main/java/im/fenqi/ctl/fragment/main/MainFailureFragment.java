/*
 * Inflates its layout and binds three views with ButterKnife, keeping the Unbinder so the binding
 * is released with the view. The arguments fill the title and tip, and later refreshUI calls
 * replace them. OK sends an acknowledgement for the current user. Whatever result code comes back,
 * it then calls refreshPage(true).
 */
package im.fenqi.ctl.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import im.fenqi.ctl.App;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.api.rx.ApiTransformers;
import im.fenqi.ctl.api.rx.EmptyOnError;
import im.fenqi.ctl.lightning.R;

/**
 * The loan was refused: the server's title and tip; OK takes the user back to a new application.
 */
public class MainFailureFragment extends MainSubFragment {
    private Unbinder unbinder;

    @BindView(R.id.tv_apply_result_title)
    TextView mTvApplyResultTitle;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.tv_apply_result_tip)
    TextView mTvApplyResultTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_failure, container, false);
        // Binding must happen here, before onViewCreated uses mBtnOk and the text views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshUI(getArguments());
        // getCurrentUser() must not be null when OK is tapped. Unlike the bill's repay call, no
        // loading indicator is shown.
        mBtnOk.setOnClickListener(v -> LoanApi.acknowledgeResult(App.getApp().getCurrentUser().getAppId())
                .compose(ApiTransformers.doApi(this))
                .subscribe(result -> refreshPage(true), EmptyOnError.INSTANCE));
    }

    @Override
    public void refreshUI(Bundle data) {
        // Null data keeps the text already shown.
        if (data != null) {
            mTvApplyResultTitle.setText(data.getString("title"));
            mTvApplyResultTip.setText(data.getString("tip"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound views are released, so refreshUI must not run once the view
        // is gone.
        unbinder.unbind();
    }
}
