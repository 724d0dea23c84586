/*
 * Shows a simple message dialog whose title, content, buttons, icon and cancel rules come from a
 * Builder. Builder.create() packs the display settings into a Parcelable DialogParams and the
 * content into the arguments bundle, and hands the button callbacks straight to the new instance.
 * onCreateDialog reads params and content back from the arguments and applies the cancel rules,
 * then onCreateView fills the inflated layout from them. Button clicks pass through
 * ConfirmClickListener and CancelClickListener to handlePositiveClick and handleNegativeClick,
 * which dismiss before running the callback. The show overloads skip a duplicate visible dialog,
 * or fall back to a toast when the host is gone.
 */
package im.fenqi.ctl.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;

import im.fenqi.common.util.ActivityUtils;
import im.fenqi.common.util.ToastUtils;
import im.fenqi.ctl.App;
import im.fenqi.ctl.lightning.R;

/**
 * A plain text dialog built through Builder. DialogParams and the content text travel in the
 * arguments bundle; both listeners are plain fields set by create(), so a dialog that had one and
 * is recreated from saved state closes itself for its caller to show it again.
 */
public class ShowInfoDialog extends CustomDialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Button callbacks are never put into the arguments, so after the fragment is recreated these
     * are null.
     */
    private ButtonClickListener negativeListener;
    private ButtonClickListener positiveListener;
    /**
     * Set by create() and set again from the arguments in onCreateDialog. When null, onCreateView
     * leaves the layout as inflated and onKey is never installed.
     */
    private DialogParams dialogParams;
    /**
     * Reset from the "content" argument in onCreateDialog, so a value set before then is replaced
     * once the dialog is built.
     */
    private CharSequence contentText;



    /**
     * Consumes BACK key events only when the dialog is not cancelable, so Back closes a cancelable
     * one. The listener is only set when params exist.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The key action is not checked, so both the down and the up BACK events are consumed.
        return keyCode == KeyEvent.KEYCODE_BACK && !dialogParams.cancelable;
    }

    /**
     * Only the callback changes here. The "listeners" flag in the arguments was fixed by create(),
     * so setting a callback later does not make a recreated dialog close itself.
     */
    public void setPositiveButton(ButtonClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeButton(ButtonClickListener listener) {
        this.negativeListener = listener;
    }
    /**
     * Before the dialog is built, this value feeds the toast fallback in show(). After that,
     * onCreateDialog overwrites it from the arguments.
     */
    public void setContentText(CharSequence contentText) {
        this.contentText = contentText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before onCreateDialog builds the dialog, which is why it is called
        // in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        // Arguments must be present, as create() sets them. The flag is false when neither
        // callback was given, so such a dialog survives recreation, since its buttons only dismiss
        // it.
        if (savedInstanceState != null && getArguments().getBoolean("listeners")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Params and content are always read from the arguments, which are the only source once
        // the fragment has been recreated. With no "data" entry, the dialog keeps the framework's
        // default cancel behaviour.
        Bundle args = getArguments();
        dialogParams = args.getParcelable("data");
        contentText = args.getCharSequence("content");
        if (dialogParams != null) {
            // For example, cancelable false turns off both cancel by Back and cancel by touching
            // outside. onKey additionally consumes the BACK events.
            dialog.setCancelable(dialogParams.cancelable);
            dialog.setCanceledOnTouchOutside(dialogParams.cancelable);
            dialog.setOnKeyListener(this);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The transparent window background lets only the layout's own background show. The width
        // fills the screen and the height wraps the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.fragment_common_dialog, container, false);
        // Without params, the inflated layout is returned untouched and no click listener is
        // attached, so neither button responds.
        if (dialogParams != null) {
            TextView title = view.findViewById(R.id.title);
            CharSequence titleText = dialogParams.title;
            // A null or empty title hides the title view entirely, rather than leaving a blank
            // line.
            if (!TextUtils.isEmpty(titleText)) {
                title.setVisibility(View.VISIBLE);
                title.setText(titleText);
            } else {
                title.setVisibility(View.GONE);
            }
            TextView info = view.findViewById(R.id.info);
            if (!TextUtils.isEmpty(contentText)) {
                info.setVisibility(View.VISIBLE);
                // Gravity is only ever set to centre here. Otherwise the gravity from the layout
                // stands.
                if(dialogParams.textCenter) {
                    info.setGravity(Gravity.CENTER);
                }
                // Spannable text is set as given and keeps its spans. A String goes through
                // Html.fromHtml, so tags like <b> render and a literal '<' is read as markup. Any
                // other text is set as given.
                if (contentText instanceof Spannable)
                    info.setText(contentText);
                else if (contentText instanceof String)
                    info.setText(Html.fromHtml((String) contentText));
                else
                    info.setText(contentText);
            } else {
                info.setVisibility(View.GONE);
            }
            Button btnYes = view.findViewById(R.id.btn_yes);
            CharSequence positiveText = dialogParams.positiveText;
            // An empty positive text keeps the label from the layout. The confirm button is always
            // shown and always wired.
            if (!TextUtils.isEmpty(positiveText)) {
                btnYes.setText(positiveText);
            }
            btnYes.setOnClickListener(new ConfirmClickListener(this));
            Button btnCancel = view.findViewById(R.id.btn_cancel);
            final CharSequence negativeText = dialogParams.negativeText;
            if (!TextUtils.isEmpty(negativeText)) {
                btnCancel.setText(negativeText);
            }
            View btnDivider = view.findViewById(R.id.btn_divider);
            // Builder defaults showCancelBtn to false, so calling setNegativeButton alone does not
            // make the cancel button visible.
            if (dialogParams.showCancelBtn) {
                // findViewById returns null when the layout has no divider, so the divider is
                // null-checked in both branches.
                if (btnDivider != null) {
                    btnDivider.setVisibility(View.VISIBLE);
                }
                btnCancel.setVisibility(View.VISIBLE);
            } else {
                if (btnDivider != null) {
                    btnDivider.setVisibility(View.GONE);
                }
                btnCancel.setVisibility(View.GONE);
            }
            btnCancel.setOnClickListener(new CancelClickListener(this));
            ImageView icon = view.findViewById(R.id.iv_icon);
            // The Builder default of 0, or any negative id, hides the icon.
            if (dialogParams.imgResId > 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(dialogParams.imgResId);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Unlike dismiss(), dismissAllowingStateLoss does not throw after the host has saved its
     * state. The dialog is closed before the callback runs, and a null callback simply closes it.
     */
    final void handlePositiveClick(View view) {
        dismissAllowingStateLoss();
        if (positiveListener != null) {
            positiveListener.onClick();
        }
    }

    /**
     * Uses the same order as handlePositiveClick: dismiss first, then the optional negative
     * callback.
     */
    final void handleNegativeClick(View view) {
        dismissAllowingStateLoss();
        if (negativeListener != null) {
            negativeListener.onClick();
        }
    }

    /**
     * Returns without showing when the fragment under this tag is a ShowInfoDialog that is
     * currently visible. Any other fragment under the tag, or one not yet visible, does not block
     * a new show.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment prevAlert = manager.findFragmentByTag(tag);
        if (prevAlert instanceof ShowInfoDialog && ((ShowInfoDialog) prevAlert).isVisible()) {
            return;
        }
        super.show(manager, tag);
    }

    public void show(FragmentActivity activity, String tag) {
        // When ActivityUtils.hasDestroyed reports the activity gone, the content text is shown as
        // a toast instead. dialogParams is set by create(), so any Builder-made dialog takes this
        // path.
        if (!ActivityUtils.hasDestroyed(activity)) {
            FragmentManager fm = activity.getSupportFragmentManager();
            VdsAgent.showDialogFragment(this, fm, tag);
        } else {
            if (dialogParams != null) {
                ToastUtils.show(contentText);
            }
        }
    }

    public void show(Fragment fragment, String tag) {
        // getFragmentManager is only usable while the fragment is added. Otherwise the same toast
        // fallback as the activity overload applies.
        if (fragment.isAdded()) {
            FragmentManager fm = fragment.getFragmentManager();
            VdsAgent.showDialogFragment(this, fm, tag);
        } else {
            if (dialogParams != null) {
                ToastUtils.show(contentText);
            }
        }
    }

    /**
     * Parcelable holder for the Builder's display settings. Content and callbacks are kept outside
     * it.
     */
    private static class DialogParams implements Parcelable {
        private String type;

        private String title;
        private String positiveText;
        private String negativeText;
        private int imgResId;
        private boolean cancelable;
        private boolean showCancelBtn;
        private boolean textCenter;


        public DialogParams(Builder builder) {
            this.type = builder.type;

            this.title = builder.title;
            this.positiveText = builder.positiveText;
            this.negativeText = builder.negativeText;

            this.cancelable = builder.cancelable;

            this.showCancelBtn = builder.showCancelBtn;
            this.textCenter = builder.textCenter;
            this.imgResId = builder.imgResId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor exactly: four strings, then three
            // booleans as bytes 1 or 0, then the icon id. Reordering either side shifts every
            // later field.
            dest.writeString(this.type);
            dest.writeString(this.title);
            dest.writeString(this.positiveText);
            dest.writeString(this.negativeText);

            dest.writeByte(this.cancelable ? (byte) 1 : (byte) 0);
            dest.writeByte(this.showCancelBtn ? (byte) 1 : (byte) 0);
            dest.writeByte(this.textCenter ? (byte) 1 : (byte) 0);
            dest.writeInt(this.imgResId);
        }

        protected DialogParams(Parcel in) {
            this.type = in.readString();

            this.title = in.readString();
            this.positiveText = in.readString();
            this.negativeText = in.readString();
            // Any non-zero byte reads back as true.
            this.cancelable = in.readByte() != 0;
            this.showCancelBtn = in.readByte() != 0;
            this.textCenter = in.readByte() != 0;
            this.imgResId = in.readInt();
        }

        /**
         * getParcelable in onCreateDialog relies on this CREATOR to rebuild the params from the
         * Parcel.
         */
        public static final Creator<DialogParams> CREATOR = new Creator<DialogParams>() {
            @Override
            public DialogParams createFromParcel(Parcel source) {
                return new DialogParams(source);
            }

            @Override
            public DialogParams[] newArray(int size) {
                return new DialogParams[size];
            }
        };
    }

    /**
     * Collects display settings and callbacks. The defaults are cancelable true, cancel button
     * hidden, text not centred and no icon.
     */
    public static class Builder {


        String type;

        String title;
        CharSequence content;
        String positiveText;
        String negativeText;
        int imgResId;

        boolean cancelable = true;
        boolean showCancelBtn = false;
        boolean textCenter;

        ButtonClickListener positiveListener;
        ButtonClickListener negativeListener;


        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource overloads resolve the string through the App instance at the time of the
         * call, so the text is fixed then. setContent(int) yields a String, which onCreateView
         * passes through Html.fromHtml.
         */
        public Builder setTitle(int resId) {
            this.title = App.getInstance().getString(resId);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContent(int resId) {
            this.content = App.getInstance().getString(resId);
            return this;
        }

        public Builder setPositiveButton(String text, ButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, ButtonClickListener listener) {
            this.positiveText = App.getInstance().getString(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, ButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, ButtonClickListener listener) {
            this.negativeText = App.getInstance().getString(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowCancelBtn(boolean show) {
            this.showCancelBtn = show;
            return this;
        }

        public Builder setTextCenter(boolean textCenter) {
            this.textCenter = textCenter;
            return this;
        }



        public Builder setImgResId(int resId) {
            this.imgResId = resId;
            return this;
        }

        /**
         * Each call builds a new dialog. The listeners go onto that instance directly, the content
         * into args as well.
         */
        public ShowInfoDialog create() {
            DialogParams form = new DialogParams(this);
            Bundle args = new Bundle();
            args.putParcelable("data", form);
            args.putCharSequence("content", content);
            // Example: a positive callback alone gives true, so on recreation the dialog dismisses
            // itself. With no callbacks the flag is false and the dialog stays.
            args.putBoolean("listeners", positiveListener != null || negativeListener != null);
            ShowInfoDialog dialog = new ShowInfoDialog();
            dialog.setPositiveButton(positiveListener);
            dialog.setNegativeButton(negativeListener);
            // contentText and dialogParams are set directly on the instance so that show() can use
            // them for the toast before onCreateDialog has run.
            dialog.setContentText(content);
            dialog.dialogParams = form;
            dialog.setArguments(args);
            return dialog;
        }
    }

    /**
     * Called with no arguments, after the dialog has been dismissed.
     */
    public interface ButtonClickListener {
        void onClick();
    }
}
