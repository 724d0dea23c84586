/*
 * Installs one drawer listener when constructed. It moves the content child as the drawer slides,
 * and it reports open and close to a single optional listener. The helper methods only ever act on
 * the start-side drawer.
 */
package im.fenqi.ctl.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawer whose content slides half as far as the menu, and that reports opening and closing.
 */
public class ParallaxDrawerLayout extends DrawerLayout {
    /**
     * At most one listener; setting another replaces it, and null silences the reports.
     */
    private OnMenuStateChangedListener listener;

    public interface OnMenuStateChangedListener {
        void onMenuStateChanged(boolean isOpen);
    }

    public ParallaxDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Child 0 is DrawerLayout's content view; slideOffset runs from 0 to 1, so with a
                // 300 px drawer at offset 0.5 the menu shows 150 px and the content shifts 75 px
                // right.
                getChildAt(0).setTranslationX(drawerView.getWidth() * slideOffset / 2);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Reported for any drawer of this layout, and only when the drawer fully settles
                // open or closed.
                if (listener != null) {
                    listener.onMenuStateChanged(true);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (listener != null) {
                    listener.onMenuStateChanged(false);
                }
            }
        });
    }

    public void setOnMenuStateChangedListener(OnMenuStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return isDrawerOpen(GravityCompat.START);
    }

    public void closeMenu() {
        closeDrawer(GravityCompat.START);
    }
}
