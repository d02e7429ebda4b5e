/*
 * Fills the profile header with nickname, intro, avatar and background, and shows the edit control
 * only on the signed-in user's own profile. An image load is skipped when its URL path matches the
 * last one loaded, which the holder remembers across binds. Taps on edit and background go
 * straight to the listener, which must be non-null.
 */
package com.talvitec.phonelive.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.MeAdapter;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.utils.ImageLoadUtil;
import com.talvitec.phonelive.utils.LocalUserManager;

public class ItemMeTopViewHolder extends BaseViewHolder implements OnHolderBindDataListener<UserBean> {

    @BindView(R.id.me_background)
    public ImageView mBackgroundView;
    @BindView(R.id.me_avatar)
    ImageView mAvatarView;
    @BindView(R.id.me_nickname)
    TextView mNickNameView;
    @BindView(R.id.me_intro)
    TextView mIntroView;
    @BindView(R.id.me_edit)
    View mEditView;

    private String mLastAvatarUrlPath;
    private String mLastBgUrlPath;
    private MeAdapter.OnMeAdapterItemClickListener listener;
    public ItemMeTopViewHolder(View itemView, MeAdapter.OnMeAdapterItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void onBindData(int position, UserBean bean) {
        Context context = itemView.getContext();

        String nickName = bean.getNickname();

        mNickNameView.setText(nickName);
        mIntroView.setText(bean.getIntro());

        UserBean user = LocalUserManager.get().getUser();

        // With no local user, the edit view keeps whatever visibility it already had.
        if (user != null) {
            boolean self = user.getId() == bean.getId();
            mEditView.setVisibility(self ? View.VISIBLE : View.GONE);
        }

        String avatar = bean.getHeadimgurl();

        // reload only when the image path changed
        if (avatar != null) {
            // A null URL, or a URL without a path, leaves the previous image in place.
            Uri avatarUri = Uri.parse(avatar);
            String avatarPath = avatarUri.getPath();
            // Only the path is compared, so URLs that differ just in host or query count as the
            // same. For example, /img/a.png?v=1 followed by /img/a.png?v=2 loads only once.
            if (avatarPath != null && !avatarPath.equals(mLastAvatarUrlPath)) {
                ImageLoadUtil.loadAvatar(context, avatar, mAvatarView);
                mLastAvatarUrlPath = avatarPath;
            }
        }

        String bg = bean.getBackground();

        if (bg != null) {
            Uri bgUri = Uri.parse(bg);
            String bgPath = bgUri.getPath();
            // The background follows the same rule, tracked separately in mLastBgUrlPath.
            if (bgPath != null && !bgPath.equals(mLastBgUrlPath)) {
                ImageLoadUtil.loadCover(context,bg, mBackgroundView);
                mLastBgUrlPath = bgPath;
            }
        }
    }
    @OnClick(R.id.me_edit)
    void onEditClick() {
        listener.onEditClick();
    }

    @OnClick(R.id.me_background)
    void onBgClick() {
        listener.onBgClick();
    }

}
