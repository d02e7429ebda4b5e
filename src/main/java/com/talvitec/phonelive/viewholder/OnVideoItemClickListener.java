/*
 * Callback for a tapped video that passes its bean and the tapped cover image view.
 */
package com.talvitec.phonelive.viewholder;

import android.widget.ImageView;

import com.talvitec.phonelive.bean.VideoBean;

public interface OnVideoItemClickListener {
    void onVideoItemClick(VideoBean videoBean, ImageView coverImage);
}
