/*
 * Builds a title, a tip and a refresh button in code. They are filled from the arguments first and
 * then from each refreshUI call. The button does not redraw this view itself. It calls
 * refreshPage(true), the same call the bill page makes after a repayment.
 */
package im.fenqi.ctl.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.fenqi.ctl.lightning.R;

/**
 * The loan is being checked: the server's title and tip, or, for code 20 right after a
 * confirmation, the review notice; "refresh" asks the server again.
 */
public class MainCheckResultFragment extends MainSubFragment {
    private TextView title;
    private TextView tip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(getContext());
        tip = new TextView(getContext());
        Button refresh = new Button(getContext());
        refresh.setText(R.string.check_refresh);
        refresh.setOnClickListener(v -> refreshPage(true));
        layout.addView(title);
        layout.addView(tip);
        layout.addView(refresh);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshUI(getArguments());
    }

    @Override
    public void refreshUI(Bundle data) {
        // Code 20 beats any title and tip: a bundle that holds code 20 and text still shows the
        // reviewing strings. A missing "code" reads as 0, which takes the server-text branch.
        if (data != null && data.getInt("code") == 20) {
            title.setText(R.string.check_reviewing);
            tip.setText(R.string.check_reviewing_tip);
        } else if (data != null) {
            title.setText(data.getString("title"));
            tip.setText(data.getString("tip"));
        }
    }

    /**
     * The bundle holds only the code. With 20 the page needs no title or tip.
     */
    public static Bundle pageBundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        return bundle;
    }
}
