package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.LikeListAdapter;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.utils.ImageLoadUtil;

/**
 * The listeners are set once and read the bean field (and, on a long press, the row's current
 * position) when clicked. A click before the first bind throws on the null bean.
 */
public class ItemLikeListViewHolder extends BaseViewHolder implements OnHolderBindDataListener<VideoBean> {

    @BindView(R.id.item_like_cover)
    ImageView coverView;
    @BindView(R.id.item_like_title)
    TextView titleView;
    @BindView(R.id.item_like_avatar)
    ImageView avatarView;
    @BindView(R.id.item_like_time)
    TextView timeView;
    @BindView(R.id.item_like_count)
    TextView countView;

    private VideoBean bean;
    private int position;

    public ItemLikeListViewHolder(View itemView, final LikeListAdapter.OnLikeListItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is passed as a string through concatenation. The cover view is passed
                // along as well.
                listener.onLikeItemClick("" + bean.getId(), bean, coverView);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLikeItemLongClick(getAdapterPosition(), "" + bean.getId());
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
    });
    }

    @Override
    public void onBindData(int position, VideoBean bean) {
        this.bean = bean;
        this.position = position;
        ImageLoadUtil.loadCover(itemView.getContext(),bean.getImages(), coverView);
        titleView.setText(bean.getTitle());
        timeView.setText(bean.getCreated_at());
        // Formatting through %s allows any type of count, boxed or not, without choosing a setText
        // overload.
        countView.setText(String.format("%s", bean.getCollect_num()));
        UserBean user = bean.getUser();
        // If there is no user, a null avatar URL clears what a recycled bind left in it.
        if (user != null) {
            ImageLoadUtil.loadAvatar(itemView.getContext(),user.getHeadimgurl(), avatarView);
        } else {
            ImageLoadUtil.loadAvatar(itemView.getContext(), null, avatarView);
        }
    }
}
