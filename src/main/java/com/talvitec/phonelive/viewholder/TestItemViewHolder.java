/*
 * Shows one full-height video page backed by a single player shared app-wide through
 * MainApp.get().sPlayer. onBindData fills the cover, title, author, like count and price line and
 * stores the bean. startVideo reads that stored bean, so binding must come first; it attaches the
 * shared player to this page and prepares the URL, and releaseVideo detaches and stops it. While
 * this page's listener is registered, it shows a loading view only after 350 ms of buffering and
 * swaps the cover for the player once ready. The price and pay button appear 3 s after startVideo,
 * and hideView hides them again on each bind and release.
 */
package com.talvitec.phonelive.viewholder;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.talvitec.phonelive.MainApp;
import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.TestAdapter;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.ImageLoadUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.NavigationUtil;

public class TestItemViewHolder extends BaseViewHolder implements OnHolderBindDataListener<VideoBean> {


    @BindView(R.id.item_detail_cover)
    ImageView coverView;

    @BindView(R.id.detail_player_view)
    PlayerView mPlayerView;
    @BindView(R.id.player_control_play)
    ImageView mPlayButton;
    @BindView(R.id.detail_loading)
    View mLoadingView;

    @BindView(R.id.detail_like_count)
    TextView mLikeCountView;
    @BindView(R.id.detail_share_count)
    TextView mShareCountView;
    @BindView(R.id.detail_user_avatar)
    ImageView mAvatarView;
    @BindView(R.id.detail_user_name)
    TextView mNameView;
    @BindView(R.id.detail_discount_price)
    TextView mDiscountPriceView;
    @BindView(R.id.detail_title)
    TextView mTitleView;
    @BindView(R.id.detail_player_container)
    View mPlayerContainer;
    @BindView(R.id.detail_like)
    ImageView mLikedView;
    @BindView(R.id.detail_pay)
    View payButton;

    /**
     * Created on the thread that builds the holder; it runs the delayed loading and pay tasks so
     * that both can be cancelled by reference.
     */
    private Handler mHandler;
    /**
     * Loaded once and replayed each time the like icon turns selected.
     */
    private Animation mLikeAnimation;
    private Context context;

    /**
     * Set by onBindData; the click handlers and startVideo read it, so it must be bound before any
     * of them run.
     */
    private VideoBean videoBean;
    private TestAdapter.OnDetailAdapterListener listener;

    public TestItemViewHolder(View view, TestAdapter.OnDetailAdapterListener listener) {
        super(view);
        this.listener = listener;
        this.context = view.getContext();
        mHandler = new Handler();
        // Makes each item fill its parent's height so one video fills the page. The view must
        // already carry layout params, so it must have been inflated against a parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        // The price and pay views start hidden; only the delayed pay task reveals them.
        hideView();
        mLikeAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_big_then_normal);

    }

    @Override
    public void onBindData(int position, VideoBean bean) {
        BLog.d("sss", "onBindData");

        BLog.d("x_sss", "onBindData: 延迟显示loading");
        // Removing before posting keeps at most one pending loading task. The loading view appears
        // only if 350 ms pass with no rebind and no non-buffering state.
        mHandler.removeCallbacks(mShowLoadingTask);
        mHandler.postDelayed(mShowLoadingTask, 350);
        // Also cancels a pay task still pending from the video this holder showed before.
        hideView();
        videoBean = bean;

        // The cover stays up until the player reports ready and the delayed hide runs.
        coverView.setVisibility(View.VISIBLE);

        // A bean flagged as updated keeps the cover already shown for one bind, and the flag is
        // then cleared so the next bind reloads it. A first video takes its thumbnail from
        // NavigationUtil instead of its image URLs.
        if (!bean.isUpdateVideo()) {
            if (!bean.isFirst()) {
                ImageLoadUtil.loadVideoCover(context, bean.getImages(), coverView);
            } else {
                NavigationUtil.setCoverThumbnailToImageViews(coverView);
            }
        }
        bean.setUpdateVideo(false);

        mTitleView.setText(bean.getTitle());
        UserBean userBean = bean.getUser();
        if (userBean != null) {
            ImageLoadUtil.loadAvatar(context, userBean.getHeadimgurl(), mAvatarView);
            mNameView.setText(String.format("@%s", userBean.getNickname()));
        } else {
            // A recycled page shows no earlier video's author.
            ImageLoadUtil.loadAvatar(context, null, mAvatarView);
            mNameView.setText("");
        }

        // The count and the selected state both come from the bean, so a recycled holder shows the
        // new video's like state.
        mLikeCountView.setText(String.format("%s", bean.getCollect_num()));
        mLikedView.setSelected(bean.isCollect());
        mShareCountView.setText(String.format("%s", bean.getCollect_num()));

        // Amounts are stored in hundredths, e.g. 1250 becomes 12.5.
        double discountPrice = bean.getDiscount_money() / 100.0d;

        // A sell mode of 1 picks one prefix label and any other value picks the other. The double
        // is formatted with %s, so 1250 shows as 12.5 and 1200 as 12.0.
        mDiscountPriceView.setText(String.format("【%s】%s 工时币", bean.getSell_mode()==1?"单":"多", discountPrice));
    }


    @OnClick(R.id.player_control_play)
    void onClickPlayButton() {
        // The shared player exists only after some holder has run startVideo, so a tap before that
        // does nothing.
        if (MainApp.get().sPlayer == null) {
            return;
        }
        MainApp.get().sPlayer.setPlayWhenReady(true);
        mPlayButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.detail_player_view)
    void onPlayerViewClick() {
        if (MainApp.get().sPlayer == null) {
            return;
        }

        // Toggles playback: a playing video pauses, shows the play button and brings up the
        // controller. Otherwise the tap falls through to the play-button path.
        if (MainApp.get().sPlayer.isPlaying()) {
            MainApp.get().sPlayer.setPlayWhenReady(false);
            mPlayButton.setVisibility(View.VISIBLE);
            // The controller is shown from a later main-looper message, not from inside the click
            // callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mPlayerView.showController();
                }
            });
        } else {
            onClickPlayButton();
        }
    }

    @OnClick(R.id.detail_share)
    void onShareClick() {
        listener.onShareClick(videoBean);
    }

    @OnClick(R.id.detail_like)
    void onLikeClick() {
        // A guest is only sent to login; no local state or count changes.
        if (!LocalUserManager.get().isLogin()) {
            listener.onLogin();
            return;
        }
        // The update is optimistic: the icon and count change before the listener is told. For
        // example, an unselected icon with count 5 becomes selected with 6, and a second tap
        // returns it to 5. The animation plays only when the icon becomes selected.
        mLikedView.setSelected(!mLikedView.isSelected());
        if (mLikedView.isSelected()) {
            mLikedView.startAnimation(mLikeAnimation);
        }
        if (mLikedView.isSelected()) {
            videoBean.setCollect_num(videoBean.getCollect_num() + 1);
        } else {
            videoBean.setCollect_num(videoBean.getCollect_num() - 1);
        }

        mLikeCountView.setText(String.format("%s", videoBean.getCollect_num()));

        // The listener receives the bean whose count has already been adjusted.
        listener.onLikeClick(videoBean);
    }

    @OnClick(R.id.detail_pay)
    void onPayClick() {
        listener.onPayClick(videoBean);
    }

    @OnClick(R.id.detail_user_avatar)
    void onAvatarClick() {
        listener.onAvatarClick(videoBean);
    }

    private Runnable mShowLoadingTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mShowLoadingTask);
            // The null check covers a task that fires after the views have been unbound.
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Posted by showView 3000 ms after startVideo; hideView cancels it. It reveals the price line
     * and the pay button together.
     */
    private Runnable mShowPayTask = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mShowPayTask);
            if (mDiscountPriceView == null) {
                return;
            }
            mDiscountPriceView.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Registered on the shared player in startVideo and removed in releaseVideo, so only the page
     * that is currently started reacts to player state.
     */
    private Player.EventListener eventListener = new Player.EventListener() {


        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Buffering restarts the 350 ms delay. Every other state cancels that delay and hides
            // the loading view at once, so short stalls never flash it.
            if (playbackState == Player.STATE_BUFFERING) {

                BLog.d("x_sss", "STATE_BUFFERING: 延迟显示loading");
                mHandler.removeCallbacks(mShowLoadingTask);
                mHandler.postDelayed(mShowLoadingTask, 350);
            } else {
                mHandler.removeCallbacks(mShowLoadingTask);
                mLoadingView.setVisibility(View.GONE);
                BLog.d("x_sss", "不是STATE_BUFFERING: 隐藏loading");
            }

            // The container is shown at once, but the cover is hidden only 200 ms later, so it
            // keeps covering the player until then. onVideoReady fires only for a bean marked
            // first, and only when a listener is set.
            if (playbackState == Player.STATE_READY) {

                mPlayerContainer.setVisibility(View.VISIBLE);
                coverView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Returns when the views were unbound before the 200 ms elapsed.
                        if (mPlayerContainer == null) {
                            return;
                        }
                        coverView.setVisibility(View.GONE);
                        if (videoBean.isFirst() && listener != null) {
                            listener.onVideoReady();
                        }
                    }
                }, 200);
            }
        }
    };

    /**
     * Returns the page to its cover state and hides the pay views. It stops the shared player and
     * detaches it from this view. If no player was ever created, the resulting exception is caught
     * and printed.
     */
    public void releaseVideo() {
        BLog.d("sss", "releaseVideo");
        hideView();

        mPlayerContainer.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        try {
            MainApp.get().sPlayer.removeListener(eventListener);
            MainApp.get().sPlayer.stop();
            mPlayerView.setPlayer(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the bound video has no URL; pay views are not scheduled in that case
     * either. The cover stays up until the ready callback.
     */
    public void startVideo() {

        BLog.d("sss", "startVideo");

        String videoUrl = videoBean.getVideo_url();
        if (videoUrl == null) {
            return;
        }
        showView();

        mPlayerContainer.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        // The player is created lazily on first use and loops the current item.
        if (MainApp.get().sPlayer == null) {
            MainApp.get().sPlayer = new SimpleExoPlayer.Builder(context).build();
            MainApp.get().sPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
        // Paired with removeListener in releaseVideo.
        MainApp.get().sPlayer.addListener(eventListener);
        MainApp.get().sPlayer.setPlayWhenReady(true);
        mPlayerView.setPlayer(MainApp.get().sPlayer);

        Uri uri = Uri.parse(videoUrl);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "yourApplicationName"));

        MediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);

        // Preparing the new source replaces whatever the shared player was playing for another
        // page.
        MainApp.get().sPlayer.prepare(videoSource);
    }



    /**
     * Only clears play-when-ready, leaving the player and this page's listener in place. Does
     * nothing when no player exists yet.
     */
    public void pauseVideo() {

        BLog.d("sss", "pauseVideo");
        if (MainApp.get().sPlayer != null) {
            MainApp.get().sPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Mirror of pauseVideo: only sets play-when-ready, and does nothing without a player.
     */
    public void resumeVideo() {

        BLog.d("sss", "resumeVideo");
        if (MainApp.get().sPlayer != null) {
            MainApp.get().sPlayer.setPlayWhenReady(true);
        }
    }

    private void hideView() {
        // Cancelling first stops a pending show from revealing the views just hidden.
        mHandler.removeCallbacks(mShowPayTask);

        mDiscountPriceView.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
    }

    private void showView() {
        mHandler.postDelayed(mShowPayTask, 3000);
    }



}
