/*
 * Connects MoneyMagicActivity to its layout. The constructor looks up the pager and four amount
 * TextViews. It also sets debouncing click listeners on the withdraw button, the back image and
 * both tabs, each calling the matching activity method. Those clickable views are kept in fields
 * so unbind can detach their listeners. unbind also nulls the activity's bound fields and may run
 * only once.
 */
package com.talvitec.phonelive.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class MoneyMagicActivity_ViewBinding implements Unbinder {
  private MoneyMagicActivity target;

  private View withdrawView;

  private View titleLeftImageView;

  private View tabJiaoyiView;

  private View tabTxView;

  public MoneyMagicActivity_ViewBinding(MoneyMagicActivity target) {
    // Every id is searched in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MoneyMagicActivity_ViewBinding(final MoneyMagicActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent or the view has the wrong type, so a layout
    // change surfaces at bind time.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.money_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTotalView = Utils.findRequiredViewAsType(source, R.id.money_total_value, "field 'mTotalView'", TextView.class);
    target.mWithdrawView = Utils.findRequiredViewAsType(source, R.id.money_withdraw_value, "field 'mWithdrawView'", TextView.class);
    target.mYqrView = Utils.findRequiredViewAsType(source, R.id.money_yqr_value, "field 'mYqrView'", TextView.class);
    target.mWqrView = Utils.findRequiredViewAsType(source, R.id.money_wqr_value, "field 'mWqrView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.money_withdraw, "method 'onWithdrawClick'");
    withdrawView = view;
    // Clicks that come too quickly after one another are dropped, so a double tap opens only one
    // withdraw screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_left_image_view2, "method 'onBackClick'");
    titleLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Both tabs go to the same handler, which tells them apart by the clicked view's tag.
    view = Utils.findRequiredView(source, R.id.money_tab_jiaoyi, "method 'onTabItemClick'");
    tabJiaoyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casts the clicked view to TextView, throwing if it is some other view type.
        target.onTabItemClick(Utils.castParam(p0, "doClick", 0, "onTabItemClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.money_tab_tx, "method 'onTabItemClick'");
    tabTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabItemClick(Utils.castParam(p0, "doClick", 0, "onTabItemClick", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    MoneyMagicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.mViewPager = null;
    target.mTotalView = null;
    target.mWithdrawView = null;
    target.mYqrView = null;
    target.mWqrView = null;

    // Each stored view loses its listener before its field is nulled, so later taps no longer
    // reach the activity.
    withdrawView.setOnClickListener(null);
    withdrawView = null;
    titleLeftImageView.setOnClickListener(null);
    titleLeftImageView = null;
    tabJiaoyiView.setOnClickListener(null);
    tabJiaoyiView = null;
    tabTxView.setOnClickListener(null);
    tabTxView = null;
  }
}
