/*
 * Fills a message row with a title, a body and a time. The body is parsed into clickable spans,
 * and each span tap forwards its clicked content to the listener that the adapter supplied at
 * construction. The three text views are assigned by the matching _ViewBinding class.
 */
package com.talvitec.phonelive.viewholder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.MessageListAdapter;
import com.talvitec.phonelive.bean.MessageBean;
import com.talvitec.phonelive.utils.SpannableContentParseUtil;

public class ItemMessageViewHolder extends BaseViewHolder implements OnHolderBindDataListener<MessageBean> {

    @BindView(R.id.item_message_title)
    TextView titleView;
    @BindView(R.id.item_message_message)
    TextView messageView;
    @BindView(R.id.item_message_time)
    TextView timeView;

    private MessageListAdapter.OnMessageItemClickListener listener;

    public ItemMessageViewHolder(View itemView, MessageListAdapter.OnMessageItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void onBindData(int position, MessageBean messageBean) {
        titleView.setText(messageBean.getTitle());
        // Without LinkMovementMethod the parsed link spans would draw but ignore taps, so
        // onClickAHref would never fire.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(SpannableContentParseUtil.parse(itemView.getContext(), messageBean.getMessage(), new SpannableContentParseUtil.OnClickAHrefListener() {
            @Override
            public void onClickAHref(String clickContent) {
                // Passes only the clicked content on, with no row position or message bean.
                listener.onMessageItemClick(clickContent);
            }
        }));
        timeView.setText(messageBean.getCreated_at());
    }
}
