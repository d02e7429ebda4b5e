/*
 * Binds one order to a row of the order list. The pay_status code picks the state text, its color
 * and the labels, visibility and background of the left and right buttons. For paid orders, a
 * comma-separated list of downloaded video ids from LocalDataUtil decides between download and
 * already-downloaded. Clicks do not use the adapter's list: they re-read pay_status from the bean
 * saved at bind time and call the adapter's listener, to cancel or delete on the left and to pay
 * or download on the right. A long press on the order number copies it.
 */
package com.talvitec.phonelive.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.OrderListAdapter;
import com.talvitec.phonelive.bean.OrderListBean;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.utils.ImageLoadUtil;
import com.talvitec.phonelive.utils.LocalDataUtil;

import java.util.Arrays;

/**
 * 我的订单OrderListAdapter的viewholder
 *
 */

public class ItemOrderListHolder extends BaseViewHolder implements OnHolderBindDataListener<OrderListBean> {

    @BindView(R.id.item_order_list_video_cover)
    ImageView coverView;
    @BindView(R.id.item_order_list_video_title)
    TextView titleView;
    @BindView(R.id.item_order_list_price)
    TextView priceView;
    @BindView(R.id.item_order_list_state)
    TextView stateView;
    @BindView(R.id.item_order_list_id)
    TextView orderIdView;
    @BindView(R.id.item_order_list_left)
    TextView leftView;
    @BindView(R.id.item_order_list_right)
    TextView rightView;

    private OrderListAdapter.OnOrderItemClickListener listener;

    /**
     * Order from the most recent onBindData; all three click handlers act on this bean.
     */
    private OrderListBean bean;

    public ItemOrderListHolder(View itemView, OrderListAdapter.OnOrderItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void onBindData(int position, OrderListBean bean) {
        VideoBean videoBean = bean.getVideo();
        this.bean = bean;
        // An order without a video still shows its own number, price and state, with no title or
        // cover, and offers no pay or download button.
        if (videoBean == null) {
            videoBean = new VideoBean();
        }
        ImageLoadUtil.loadCover(itemView.getContext(), videoBean.getImages(), coverView);
        titleView.setText(videoBean.getTitle());
        // Money is divided by 100.0 for display, so 1999 shows as "19.99 工时币" and 2000 as "20.0
        // 工时币".
        priceView.setText(String.format("%s 工时币", bean.getMoney() / 100.0));
        orderIdView.setText(String.format("订单号: %s", bean.getOrder_sn()));
        int state = bean.getPay_status();
        String stateStr = null;
        String leftStr = null;
        String rightStr = null;
        // -1 means no color or background was chosen. A status outside 1 to 5 sets null texts and
        // leaves visibility, background and text color as the recycled row last had them.
        int stateColor = -1;
        int rightBg = -1;
        // 1 未支付, 2 已付款, 3 已取消, 4 已退款, 5 退款失败
        switch (state) {
            case 2:
                stateStr = "已付款";
                String download = LocalDataUtil.getDownload();
                if (download != null) {
                    // Whole ids of the comma-separated downloaded list: 12 does not match 123.
                    if (Arrays.asList(download.split(",")).contains(videoBean.getId() + "")) {
                        rightStr = "已下载";
                        // An already downloaded video takes the canceled color and the left
                        // button's background, so the right button looks inactive.
                        stateColor = R.color.order_status_canceled;
                        rightBg = R.drawable.order_left_btn_bg;
                    } else {
                        rightStr = "立即下载";
                        stateColor = R.color.order_status_pay_ed;
                        // The color resource id is reused as the right button's background
                        // resource.
                        rightBg = stateColor;
                    }
                } else {
                    rightStr = "立即下载";
                    stateColor = R.color.order_status_pay_ed;
                    rightBg = stateColor;
                }
                leftStr = "删除订单";
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                break;
            case 1:
                stateStr = "未支付";
                leftStr = "取消订单";
                rightStr = "立即付款";
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                stateColor = R.color.order_status_to_pay;
                rightBg = stateColor;
                break;
            case 3:
                stateColor = R.color.order_status_canceled;
                stateStr = "已取消";
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                leftStr = "删除订单";
                break;
            case 4:
                stateColor = R.color.order_status_canceled;
                stateStr = "已退款";
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                leftStr = "删除订单";
                break;
            case 5:
                stateColor = R.color.order_status_canceled;
                stateStr = "退款失败";
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                leftStr = "删除订单";
                break;
        }
        stateView.setText(stateStr);
        leftView.setText(leftStr);
        rightView.setText(rightStr);
        // Background and color change only when a case set them. Cases 3 to 5 hide the right
        // button, so its old background does not show.
        if (rightBg != -1) {
            rightView.setBackgroundResource(rightBg);
        }
        if (stateColor != -1) {
            stateView.setTextColor(itemView.getContext().getResources().getColor(stateColor));
        }
        // Runs after the switch so it overrides the visibility set for paid or unpaid orders; with
        // the button gone, onRightClick, which reads getVideo(), cannot be reached for orders that
        // have no video.
        if (bean.getVideo() == null) {
            rightView.setVisibility(View.GONE);
        }
    }

    @OnLongClick(R.id.item_order_list_id)
    void onOrderIdClick() {
        ClipboardManager cm = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the bare order number, without the displayed "订单号: " prefix.
        ClipData mClipData = ClipData.newPlainText("Label", bean.getOrder_sn());
        cm.setPrimaryClip(mClipData);
        Toast.makeText(itemView.getContext(), "订单号已复制", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.item_order_list_left)
    void onLeftClick() {
        // Uses the bean from the last bind; clicking before any bind throws on a null bean.
        int state = bean.getPay_status();
        switch (state) {
            case 1:
                // Ids are sent as strings; getLayoutPosition gives the row's current place in the
                // laid-out list.
                listener.onOrderCancel(getLayoutPosition(), bean.getId() + "");
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // Every known state other than unpaid offers delete, matching the 删除订单 label set
                // in binding.
                listener.onOrderDelete(getLayoutPosition(), bean.getId() + "");
                break;
        }
    }

    @OnClick(R.id.item_order_list_right)
    void onRightClick() {
        int state = bean.getPay_status();
        switch (state) {
            case 2:
                String download = LocalDataUtil.getDownload();
                // Same whole-id check as in binding, so a shown "已下载" makes the click a no-op.
                if (download != null) {
                    if (Arrays.asList(download.split(",")).contains(bean.getVideo().getId() + "")) {
                        return;
                    }
                }
                // Sends the video id and URL so the listener can start the download.
                listener.onVideoDownload(getLayoutPosition(), bean.getVideo().getId() + "", bean.getVideo().getUrl());
                break;
            case 1:
                // Sends the video id first and the order id second.
                listener.onOrderPay(getLayoutPosition(), bean.getVideo().getId() + "", bean.getId() + "");
                break;
        }
    }
}
