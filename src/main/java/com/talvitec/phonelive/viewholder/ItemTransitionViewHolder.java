/*
 * Fills a coin-ledger row from a transition record. It shows the title of the order's video when
 * one exists, the amount as a credit, the creation time and a confirmed or unconfirmed status.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.RecordOrderBean;
import com.talvitec.phonelive.bean.TransitionRecordBean;
import com.talvitec.phonelive.bean.VideoBean;

/**
 * 金币账单  item
 *
 */

public class ItemTransitionViewHolder extends BaseViewHolder implements OnHolderBindDataListener<TransitionRecordBean> {

    @BindView(R.id.item_transition_action)
    TextView actionView;
    @BindView(R.id.item_transition_target)
    TextView targetView;
    @BindView(R.id.item_transition_number)
    TextView numberView;
    @BindView(R.id.item_transition_time)
    TextView timeView;
    @BindView(R.id.item_transition_status)
    TextView statusView;

    public ItemTransitionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(int position, TransitionRecordBean bean) {
        // The target title is cleared first and set only when both order and video exist, so a
        // recycled row never keeps its old title.
        targetView.setText("");
        RecordOrderBean recordOrderBean = bean.getOrder();
        if (recordOrderBean != null) {
            VideoBean video = recordOrderBean.getVideo();
            if (video != null) {
                String videoTitle = video.getTitle();
                targetView.setText(videoTitle);
            }
        }
        // Always shown with a plus sign: 1250 becomes "+12.5 工时币".
        numberView.setText(String.format("+%s 工时币", bean.getMoney() / 100.0));
        // The creation time is shown exactly as the bean returns it, with no formatting.
        timeView.setText(bean.getCreated_at());
        // Only status 1 counts as confirmed; any other value, including 0, shows 未确认.
        statusView.setText(bean.getStatus() == 1 ? "已确认" : "未确认");
    }
}
