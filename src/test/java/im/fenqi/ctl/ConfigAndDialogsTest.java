/*
 * Exercises MainActivity's dialogs. Online parameters are written before the activity is built, so
 * the update check sees them, and an After hook resets them. Other tests cover the info dialog
 * through rotation, back and a destroyed activity, the permission rows, and the face checks
 * refused for a logged-in user.
 */
package im.fenqi.ctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.megvii.idcardquality.bean.IDCardAttr;

import im.fenqi.ctl.activity.MainActivity;
import im.fenqi.ctl.fragment.dialog.PermissionDialog;
import im.fenqi.ctl.fragment.dialog.ShowInfoDialog;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.utils.FaceAuthHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndDialogsTest {
    private ActivityController<MainActivity> openWithUpdate(int version, boolean force) throws Exception {
        TestSupport.onlineConfig("{\"AndroidLightningUpdate\":{\"appVersionNo\":" + version
                + ",\"appUrl\":\"https://store.example/app.apk\",\"appForce\":" + force + "}}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Version 0 is never above the app's 310, so no update notice follows into the next test.
     */
    @After
    public void dropUpdate() throws Exception {
        TestSupport.onlineConfig("{\"AndroidLightningUpdate\":{\"appVersionNo\":0}}");
    }

    /**
     * Null when no fragment carries that tag.
     */
    private static DialogFragment dialog(MainActivity main, String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void updateNoticeShowsOnlyAboveVersion310() throws Exception {
        // 310 equals the app's own version code and shows nothing; only 311 and higher bring the
        // notice, which can then be dismissed.
        assertNull(dialog(openWithUpdate(310, false).get(), "update"));
        DialogFragment notice = dialog(openWithUpdate(311, false).get(), "update");
        assertTrue(shadowOf(notice.getDialog()).isCancelableOnTouchOutside());
        assertEquals(View.VISIBLE, notice.getView().findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndOpensTheNewApp() throws Exception {
        ActivityController<MainActivity> controller = openWithUpdate(320, true);
        // Recreating checks that the restored notice is not joined by a second one when the new
        // activity runs the update check again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        // The update notice is a ShowInfoDialog, so this counts notices.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShowInfoDialog).count());
        DialogFragment notice = dialog(main, "update");
        assertFalse(shadowOf(notice.getDialog()).isCancelableOnTouchOutside());
        assertEquals(View.GONE, notice.getView().findViewById(R.id.btn_cancel).getVisibility());
        // Accepting a forced update opens the APK link with a view intent.
        notice.getView().findViewById(R.id.btn_yes).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://store.example/app.apk", open.getDataString());
    }

    @Test
    public void infoDialogHidesEmptyTitleKeepsItsTextOnRotationClosesOnBackAndShowsOncePerTag() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShowInfoDialog.Builder builder = new ShowInfoDialog.Builder().setTitle("").setContent("<b>Paid</b>");
        // Shown twice under the same tag, yet only one fragment exists afterwards.
        builder.create().show(main, "ShowInfoDialog");
        shadowOf(Looper.getMainLooper()).idle();
        builder.create().show(main, "ShowInfoDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShowInfoDialog).count());
        DialogFragment shown = dialog(main, "ShowInfoDialog");
        assertEquals(View.GONE, shown.getView().findViewById(R.id.title).getVisibility());
        // The content is rendered as HTML, so the bold tags are gone from the text.
        assertEquals("Paid", ((TextView) shown.getView().findViewById(R.id.info)).getText().toString());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        main = controller.get();
        shown = dialog(main, "ShowInfoDialog");
        assertEquals("Paid", ((TextView) shown.getView().findViewById(R.id.info)).getText().toString());
        // A full key press, down then up, is needed for the dialog to treat it as back and
        // dismiss.
        shown.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(shown.getDialog().isShowing());
        builder.create().show(main, "ShowInfoDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // The activity's back also removes the dialog fragment, not just its window.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(main, "ShowInfoDialog"));

        // After destroy, main still points at the dead activity; showing on it falls back to a
        // toast with the raw, unrendered content.
        controller.pause().stop().destroy();
        builder.create().show(main, "late");
        assertEquals("<b>Paid</b>", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionRowsAskForTheirPermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new PermissionDialog().show(main.getSupportFragmentManager(), "permissions");
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) dialog(main, "permissions").getView()).getChildAt(0).performClick();
        // Robolectric records the request, so the first requested permission shows which row was
        // clicked.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void faceChecksAreRefusedByTheLicenceServer() throws Exception {
        TestSupport.login("13800007777");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicBoolean called = new AtomicBoolean();
        FaceAuthHelper.startLivenessCheck(main, o -> called.set(true));
        // The liveness callback runs even when the licence is refused, and the refusal toast is
        // already showing.
        TestSupport.waitFor(called::get);
        assertEquals("本设备未获得活体检测授权", ShadowToast.getTextOfLatestToast());

        FaceAuthHelper.startIdCardOcr(main, IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT, o -> called.set(false));
        // Waits for the OCR refusal toast; called staying true shows the OCR callback never ran,
        // and no scanning activity was started.
        TestSupport.waitFor(() -> "本设备未获得身份证扫描授权".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(called.get());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
