/*
 * Shows an editable link, prefilled from the "url" argument, above an OK button. The OK click goes
 * straight to the listener, which reads the typed link through getEditText. The dialog never
 * closes itself.
 */
package im.fenqi.ctl.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a web page link to open; OK goes to the listener.
 */
public class HostDialog extends CustomDialogFragment {
    private View.OnClickListener listener;
    /**
     * Null until onCreateView runs, and replaced each time the view is rebuilt.
     */
    private EditText editText;

    public static HostDialog newInstance(View.OnClickListener listener, String url) {
        HostDialog dialog = new HostDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(getContext());
        editText.setText(getArguments().getString("url"));
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        // The listener receives the button as its view, not the text, so the link must be read
        // through getEditText.
        ok.setOnClickListener(listener);
        layout.addView(editText);
        layout.addView(ok);
        return layout;
    }

    public EditText getEditText() {
        return editText;
    }
}
