/*
 * Assigns eleven MainActivity view fields from a root view, matching each resource id to its
 * field, and unbind() sets them all back to null. Each lookup checks that the view exists and has
 * the right type, so a layout without one of these ids fails when binding instead of at first use.
 * The activity gets these references through ButterKnife.bind(this) in its onCreate, and after an
 * unbind its view fields are null again.
 */
package im.fenqi.ctl.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.fenqi.common.view.NoScrollViewPager;
import im.fenqi.ctl.lightning.R;
import im.fenqi.ctl.view.ParallaxDrawerLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Uses the window's decor view as the root, which only holds these views once the content view
   * has been set.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    // Kept so unbind() can clear the same activity later; once it is null the binding counts as
    // released.
    this.target = target;

    // Each call throws if the id is missing from the root view or the view found there has another
    // type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoScrollViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'mTvFeedback'", TextView.class);
    target.mTvAboutUs = Utils.findRequiredViewAsType(source, R.id.tv_about_us, "field 'mTvAboutUs'", TextView.class);
    target.mTvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'mTvLogout'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvHotLine = Utils.findRequiredViewAsType(source, R.id.tv_hot_line, "field 'mTvHotLine'", TextView.class);
    target.mDrawerView = Utils.findRequiredViewAsType(source, R.id.drawer_view, "field 'mDrawerView'", ParallaxDrawerLayout.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvFeedback = null;
    target.mTvAboutUs = null;
    target.mTvLogout = null;
    target.mTvVersion = null;
    target.mTvHotLine = null;
    target.mDrawerView = null;
    target.mTvBalance = null;
  }
}
