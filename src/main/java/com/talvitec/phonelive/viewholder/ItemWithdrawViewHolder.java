/*
 * Fills a withdrawal-record row with the amount, the time and a status text taken from the
 * record's status code.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.TransitionRecordBean;

/**
 * 提现记录 item
 *
 */

public class ItemWithdrawViewHolder extends BaseViewHolder implements OnHolderBindDataListener<TransitionRecordBean> {

    @BindView(R.id.item_transition_number)
    TextView numberView;
    @BindView(R.id.item_transition_time)
    TextView timeView;
    @BindView(R.id.item_transition_status)
    TextView statusView;

    public ItemWithdrawViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(int position, TransitionRecordBean bean) {
        // Unlike the ledger row there is no plus sign: 500 shows as "5.0 工时币".
        numberView.setText(String.format("%s 工时币", bean.getMoney() / 100.0));
        timeView.setText(bean.getCreated_at());
        // Codes other than 1, 2 and 3 leave status null, and a TextView shows null as empty text.
        String status = null;
        int s = bean.getStatus();
        if (s == 1) {
            status = "申请中";
        } else if (s == 2) {
            status = "已提现";
        } else if (s == 3) {
            status = "拒绝";
        }
        statusView.setText(status);
    }
}
