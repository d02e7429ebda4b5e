/*
 * Wires an order row. It finds the seven views by id, casting each to its field type, and attaches
 * one long-click and two click listeners that call the holder's handlers. The three clickable
 * views are kept in fields so that unbind can detach their listeners as well as clear the holder's
 * view fields.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvitec.phonelive.R;

public class ItemOrderListHolder_ViewBinding implements Unbinder {
  private ItemOrderListHolder target;

  private View orderIdClickView;

  private View leftClickView;

  private View rightClickView;

  public ItemOrderListHolder_ViewBinding(final ItemOrderListHolder target, View source) {
    this.target = target;

    View view;
    target.coverView = Utils.findRequiredViewAsType(source, R.id.item_order_list_video_cover, "field 'coverView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_order_list_video_title, "field 'titleView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.item_order_list_price, "field 'priceView'", TextView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.item_order_list_state, "field 'stateView'", TextView.class);
    // Found as a plain View first so that the same view can be cast into the field and also given
    // a listener; a missing id reports both the field and the method.
    view = Utils.findRequiredView(source, R.id.item_order_list_id, "field 'orderIdView' and method 'onOrderIdClick'");
    target.orderIdView = Utils.castView(view, R.id.item_order_list_id, "field 'orderIdView'", TextView.class);
    orderIdClickView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onOrderIdClick();
        // Returning true consumes the long press, so a click is not also delivered.
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.item_order_list_left, "field 'leftView' and method 'onLeftClick'");
    target.leftView = Utils.castView(view, R.id.item_order_list_left, "field 'leftView'", TextView.class);
    leftClickView = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does
    // not send a second cancel, delete, pay or download.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_order_list_right, "field 'rightView' and method 'onRightClick'");
    target.rightView = Utils.castView(view, R.id.item_order_list_right, "field 'rightView'", TextView.class);
    rightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
  }

  @Override
  public void unbind() {
    ItemOrderListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.titleView = null;
    target.priceView = null;
    target.stateView = null;
    target.orderIdView = null;
    target.leftView = null;
    target.rightView = null;

    // Removes the listeners so the views stop calling into the released holder.
    orderIdClickView.setOnLongClickListener(null);
    orderIdClickView = null;
    leftClickView.setOnClickListener(null);
    leftClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
  }
}
