/*
 * Wires OrderMagicActivity's views and click handlers: the constructor looks up the six fields by
 * id and puts debounced click listeners on the get-code and submit buttons, which call getSms and
 * onSubmit. unbind reverses all of this and can run only once.
 */
package com.talvitec.phonelive.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

/**
 * Binds the order fields, the get-code button and the submit button to OrderMagicActivity.
 */
public class OrderMagicActivity_ViewBinding implements Unbinder {
  private OrderMagicActivity target;

  private View orderGetCodeView;

  private View orderSubmitView;

  public OrderMagicActivity_ViewBinding(OrderMagicActivity target) {
    // Without a given source view, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OrderMagicActivity_ViewBinding(final OrderMagicActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name when the id is not found or the view has
    // another type.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.order_title, "field 'mTitleView'", TextView.class);
    target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'mMoneyView'", TextView.class);
    target.mOrderSnView = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'mOrderSnView'", TextView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.order_cover, "field 'mCoverView'", ImageView.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.order_phone, "field 'mPhoneView'", EditText.class);
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'mCodeView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.order_get_code, "method 'getSms'");
    orderGetCodeView = view;
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a double
    // tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getSms();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_submit, "method 'onSubmit'");
    orderSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    OrderMagicActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mMoneyView = null;
    target.mOrderSnView = null;
    target.mCoverView = null;
    target.mPhoneView = null;
    target.mCodeView = null;

    // The buttons are kept as fields so their listeners, which hold target, can be removed here.
    orderGetCodeView.setOnClickListener(null);
    orderGetCodeView = null;
    orderSubmitView.setOnClickListener(null);
    orderSubmitView = null;
  }
}
