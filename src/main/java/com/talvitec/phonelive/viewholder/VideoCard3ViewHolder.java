/*
 * Binds a card in a video grid showing the cover, one count and a status label. The bean's
 * isFromMe flag picks both the count and its icon, and isNormal decides whether the label is
 * shown. The constructor attaches a click listener that reports the currently bound bean and the
 * cover view.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.utils.ImageLoadUtil;

public class VideoCard3ViewHolder extends BaseViewHolder
        implements OnHolderBindDataListener<VideoBean> {

    @BindView(R.id.item_video_card3_cover)
    ImageView coverView;
    @BindView(R.id.item_video_card3_play_num)
    TextView playNumView;
    @BindView(R.id.item_video_card3_status)
    TextView statusView;

    /**
     * Read by the click lambda at click time and replaced on each bind, so recycled cards report
     * the right video.
     */
    private VideoBean videoBean;

    public VideoCard3ViewHolder(View itemView, OnVideoItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener((View v) -> {
            listener.onVideoItemClick(videoBean,coverView);
        });
    }

    @Override
    public void onBindData(int position, VideoBean bean) {
        videoBean = bean;
        ImageLoadUtil.loadCover(itemView.getContext(), bean.getImages(), coverView);
        // The user's own videos show their play count; other videos show the collect count. The
        // icon below follows the same choice.
        playNumView.setText((bean.isFromMe()? bean.getPlay_num(): bean.getCollect_num())+"");
        int status = bean.getStatus();
        // The label text is set for every status even when it is then hidden, so showing it later
        // needs no rebind.
        statusView.setText(VideoBean.convertStatus(status));
        if (bean.isNormal()) {
            // 正常状态
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
        }

        // Set on every bind, so a recycled card never keeps the other kind's icon.
        int resourceId = bean.isFromMe()? R.mipmap.me_video_play: R.mipmap.me_video_like;
        playNumView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                resourceId, 0, 0, 0
        );

    }
}
