/*
 * Binds one video card with cover, title, author avatar and name. A single click listener,
 * attached once in the constructor, reports the currently bound bean and the cover view to the
 * caller.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.utils.ImageLoadUtil;

public class VideoCard2ViewHolder extends BaseViewHolder
        implements OnHolderBindDataListener<VideoBean> {

    @BindView(R.id.item_video_card2_cover)
    ImageView coverView;
    @BindView(R.id.item_video_card2_user_avatar)
    ImageView avatarView;
    @BindView(R.id.item_video_card2_user_name)
    TextView nameView;
    @BindView(R.id.item_video_card2_title)
    TextView titleView;

    /**
     * Replaced on every bind; the click lambda reads it at click time, so a recycled card reports
     * its current video. It is null until the first bind.
     */
    private VideoBean videoBean;
    public VideoCard2ViewHolder(View itemView, OnVideoItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener((View v) -> {
            listener.onVideoItemClick(videoBean,coverView);
        });
    }

    @Override
    public void onBindData(int position, VideoBean bean) {
        videoBean=bean;
        // Uses loadCover, unlike the detail page's loadVideoCover.
        ImageLoadUtil.loadCover(itemView.getContext(),bean.getImages(),coverView);
        titleView.setText(bean.getTitle());
        UserBean user=bean.getUser();
        if(null!=user){
            ImageLoadUtil.loadAvatar(itemView.getContext(),user.getHeadimgurl(),avatarView);
            nameView.setText(user.getNickname());
        }else{
            // With no user, a null avatar URL is passed and the name is cleared, so a recycled card
            // shows no earlier video's author.
            ImageLoadUtil.loadAvatar(itemView.getContext(), null,avatarView);
            nameView.setText("");
        }
    }
}
