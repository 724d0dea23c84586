/*
 * Builds a vertical list in code: a title from the arguments, then one tappable row per item
 * string. newInstance writes the items into the Bundle the caller passes. That Bundle should
 * already hold "title", and it becomes the dialog's arguments.
 */
package im.fenqi.ctl.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A titled list: a tap on an item closes the dialog and hands the item's view to the listener.
 */
public class ChooseDialog extends CustomDialogFragment {
    /**
     * The listener is kept only in this field, not in the arguments. When it is null, a tap only
     * closes the dialog.
     */
    private View.OnClickListener listener;

    public static ChooseDialog newInstance(ArrayList<String> items, Bundle args, View.OnClickListener listener) {
        ChooseDialog dialog = new ChooseDialog();
        // This writes into the caller's Bundle, so the caller's object is changed too.
        args.putStringArrayList("items", items);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(getArguments().getString("title"));
        layout.addView(title);
        // Each row is its own TextView, so the listener tells the items apart by the view it
        // receives, for example by its text.
        for (String item : getArguments().getStringArrayList("items")) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setOnClickListener(v -> {
                // The dialog closes before the listener runs. Because state loss is allowed, a tap
                // that comes after the state was saved still closes it.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            layout.addView(row);
        }
        return layout;
    }
}
