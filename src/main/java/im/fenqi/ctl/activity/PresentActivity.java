/*
 * Hosts a SalesPageFragment in the content view for a StackInfo passed as the "stack" extra, and
 * back presses go to the page first. The two load methods build that extra from a plain URL or
 * take a ready StackInfo.
 */
package im.fenqi.ctl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.fenqi.ctl.fragment.SalesPageFragment;
import im.fenqi.module.js.model.StackInfo;

/**
 * A screen that shows one web page.
 */
public class PresentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the page, so adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            SalesPageFragment fragment = new SalesPageFragment();
            fragment.setArguments(SalesPageFragment.pageBundle((StackInfo) getIntent().getSerializableExtra("stack")));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        SalesPageFragment page = (SalesPageFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The page may take the back press itself; only when it declines, or none is attached,
        // does the activity close.
        if (page == null || !page.handlePopAction()) {
            super.onBackPressed();
        }
    }

    public static void load(Context context, String url) {
        StackInfo stackInfo = new StackInfo();
        stackInfo.setUrl(url);
        Intent intent = new Intent(context, PresentActivity.class).putExtra("stack", stackInfo);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context requires NEW_TASK; from an activity
            // the page joins that activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void load(Activity activity, StackInfo stackInfo) {
        activity.startActivity(new Intent(activity, PresentActivity.class).putExtra("stack", stackInfo));
    }
}
