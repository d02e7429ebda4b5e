/*
 * Shows the detail page for one video. It reads the video id from the launching intent and fetches
 * the video record over HTTP. It then fills the title, count, price and author views and prepares
 * a looping ExoPlayer with the video URL. Playback follows the activity lifecycle through a flag
 * that onPause sets and onResume clears, and the player is released in onDestroy. Every click
 * handler reads mCurrentVideoBean, which stays null until the detail request succeeds, so each one
 * returns early before then.
 */
package com.talvitec.phonelive.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.talvitec.phonelive.R;
import com.talvitec.phonelive.activity.OrderMagicActivity;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.bean.VideoIntro;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.ImageLoadUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class DetailMagicActivity extends BaseMagicActivity{

    /**
     * Intent extra key whose String value is the video id; read in onCreate and passed unchanged
     * to OrderMagicActivity when paying.
     */
    public static final String KEY_VIDEO_ID = "key_video_id";
    @BindView(R.id.detail_player_view)
    PlayerView mPlayerView;
    @BindView(R.id.player_control_play)
    ImageView mPlayButton;
    @BindView(R.id.detail_loading)
    View mLoadingView;
    @BindView(R.id.detail_cover)
    ImageView mCoverView;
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
    /**
     * Scale animation run on the like icon only when a like is switched on; cancelled in onDestroy
     * so it does not outlive the activity.
     */
    private Animation mLikeAnimation;

    /**
     * Video id from the intent; formatted into the detail, like, share and delete request URLs.
     */
    String mVideoId;
    /**
     * Parsed detail response; null until requestCurrent succeeds, and every click handler checks
     * it before doing anything.
     */
    VideoBean mCurrentVideoBean;
    private SimpleExoPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.VIDEO_DETAIL);

        mVideoId = getIntent().getStringExtra(KEY_VIDEO_ID);
        BLog.d("sss",mVideoId);
        mLikeAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_big_then_normal);

        // The player is built once per activity and must exist before requestCurrent runs, because
        // the success callback calls mPlayer.prepare. REPEAT_MODE_ALL loops the single video, and
        // playWhenReady makes playback begin as soon as the prepared media is ready.
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mPlayerView.setPlayer(mPlayer);
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        //自动播放
        mPlayer.setPlayWhenReady(true);


        // The cover stays visible over the player until the player first reports STATE_READY (see
        // the listener in requestCurrent).
        NavigationUtil.setCoverThumbnailToImageViews(mCoverView);

        // Runs once per activity instance, so the player listener and click listener added in its
        // callback are registered only once.
        requestCurrent();

    }

    //暂停时停止了播放，恢复时需继续播放
    private boolean mStopWhenPause;

    /**
     * onPause always sets the flag, so every resume after a pause restarts playback, including
     * when the user had tapped to pause before leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mStopWhenPause) {
            mStopWhenPause = false;
            mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Pauses instead of stopping, so the prepared source and playback position are kept for
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mStopWhenPause = true;
        mPlayer.setPlayWhenReady(false);

    }

    /**
     * Stop and release are wrapped so that a failure there still lets the animation cleanup and
     * super.onDestroy run.
     */
    @Override
    protected void onDestroy() {
        try {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLikeAnimation.cancel();
        mLikedView.clearAnimation();
        super.onDestroy();
    }

    /**
     * Also called from the player-view tap handler when the player is not playing, so both paths
     * hide the overlay button the same way.
     */
    @OnClick(R.id.player_control_play)
    void onClickPlayButton() {
        mPlayer.setPlayWhenReady(true);
        mPlayButton.setVisibility(View.GONE);
    }

    /**
     * Needs both the loaded video and its author. The numeric id is turned into a String by
     * concatenating it with an empty string.
     */
    @OnClick(R.id.detail_user_avatar)
    void onAvatarClick() {
        if (mCurrentVideoBean == null) {
            return;
        }
        UserBean userBean = mCurrentVideoBean.getUser();
        if(userBean == null) {
            return;
        }
        //跳转到个人主页
        NavigationUtil.startUserPage(this, userBean.getId()+"", userBean.getNickname());
    }

    /**
     * Fetches the video record and branches on its status. A normal video fills the views and
     * prepares playback. Any other status shows the text from VideoBean.convertStatus, and
     * pressing OK closes the activity. A failed request shows its message and leaves the cover
     * shown and mCurrentVideoBean null.
     */
    private void requestCurrent() {
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET,
                String.format(HttpUrlConfig.DETAIL, mVideoId),
                null, new HttpUtil.OnSuccessListener() {
                    @Override
                    public void onSuccess(String responseData) {
                        // The bean is stored before the status check, so the click handlers can
                        // use it even when the video is not normal.
                        VideoBean videoBean=ParseUtil.buildGson().fromJson(responseData, VideoBean.class);
                        mCurrentVideoBean = videoBean;
                        int status = mCurrentVideoBean.getStatus();
                        if (mCurrentVideoBean.isNormal()) {
                            mTitleView.setText(videoBean.getTitle());//设置创作标题
                            mLikeCountView.setText(String.format("%s", videoBean.getCollect_num()));//设置收藏数
                            mShareCountView.setText(String.format("%s", videoBean.getCollect_num()));//设置分享数
                            // The amount is a double divided by 100, so the fraction is kept. For
                            // example, 1250 becomes 12.5 and 5 becomes 0.05.
                            double price=videoBean.getDiscount_money()/100;
                            mDiscountPriceView.setText(String.format("%s 工时币", price));//设置创视频的价格
                            mLikedView.setSelected(videoBean.isCollect());//是否用户收藏了

                            UserBean user = videoBean.getUser();
                            if (user != null) {
                                //加载作者头像和昵称
                                ImageLoadUtil.loadAvatar(DetailMagicActivity.this,
                                        user.getHeadimgurl(), mAvatarView);
                                mNameView.setText(String.format("@%s", user.getNickname()));
                            }
                            // Uri.parse turns the URL string into the media location.
                            // ProgressiveMediaSource loads it as a single file through the default
                            // data source factory.
                            Uri uri = Uri.parse(videoBean.getVideo_url());
                            // Produces DataSource instances through which media data is loaded.
                            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(DetailMagicActivity.this, Util.getUserAgent(DetailMagicActivity.this, "yourApplicationName"));
                            // This is the MediaSource representing the media to be played.
                            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                            // Starts loading the media. Because playWhenReady was set in onCreate,
                            // playback begins on its own once enough is buffered, unless onPause
                            // has turned it off.
                            mPlayer.prepare(videoSource);




                            //继续设置视频的属性哦
                            mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

                            // Tapping the video toggles playback. Pausing shows the overlay play
                            // button. Showing the controller is posted to the main looper so it
                            // runs after the current click handling has finished.
                            mPlayerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mPlayer.isPlaying()) {
                                        //暂停播放
                                        mPlayer.setPlayWhenReady(false);
                                        mPlayButton.setVisibility(View.VISIBLE);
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
                            });


                            // The loading view is visible only while buffering. On each READY the
                            // player container is revealed, and the cover is hidden 200 ms later.
                            // The null check skips hiding the cover if the container field has
                            // been cleared by then.
                            mPlayer.addListener(new Player.EventListener() {
                                @Override
                                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                    mLoadingView.setVisibility(playbackState==Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                                    if (playbackState == Player.STATE_READY) {
                                        mPlayerContainer.setVisibility(View.VISIBLE);
                                        mCoverView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mPlayerContainer == null) {
                                                    return;
                                                }
                                                mCoverView.setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    }
                                }
                            });

                        }else{
                            // A status other than normal leaves the player unprepared; the message
                            // dialog is the only way forward and finishes the activity.
                            new AlertDialog.Builder(DetailMagicActivity.this)
                                    .setMessage(VideoBean.convertStatus(status))
                                    .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                                    .show();
                        }
                    }
                }, new HttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        toast(msg);
                    }
                }, new HttpUtil.OnStartListener() {
                    @Override
                    public void onLoadingStart() {
                    }
                }, new HttpUtil.OnEndListener() {
                    @Override
                    public void onLoadingEnd() {
                    }
                });
    }

    /**
     * Requires a loaded video and a logged-in user, otherwise it opens login. It refuses to open
     * an order for the user's own upload by comparing the author id with the local user id. Only
     * the video id is handed to the order screen.
     */
    @OnClick(R.id.detail_pay)
    void onPayClick() {
        if (mCurrentVideoBean == null) {
            return;
        }
        if(!LocalUserManager.get().isLogin()) {
            NavigationUtil.login(this);
            return;
        }
        UserBean userBean = mCurrentVideoBean.getUser();
        if (userBean != null) {
            boolean isSelfVideo = userBean.getId() == LocalUserManager.get().getUser().getId();
            if (isSelfVideo) {
                toast("自己上传视频，无需购买");
                return;
            }
        }
        //去订单页
        Intent intent = new Intent(this, OrderMagicActivity.class);
        intent.putExtra(KEY_VIDEO_ID, mVideoId);
        startActivity(intent);
    }

    /**
     * Switches the like state and count on screen straight away, before the server call: 10
     * becomes 11 when selected and goes back to 10 when deselected. A failure shows its message;
     * the shown state stays as switched whatever the request returns.
     */
    @OnClick(R.id.detail_like)
    void onLikeClick() {
        if (mCurrentVideoBean == null) {
            return;
        }
        if(!LocalUserManager.get().isLogin()) {
            NavigationUtil.login(this);
            return;
        }
        //设置选中喜欢的点击事件
        mLikedView.setSelected(!mLikedView.isSelected());
        // The animation plays only when the like is turned on, never when it is removed.
        if (mLikedView.isSelected()) {
            mLikedView.startAnimation(mLikeAnimation);
        }
        if (mLikedView.isSelected()) {
            mCurrentVideoBean.setCollect_num(mCurrentVideoBean.getCollect_num()+1);
        } else {
            mCurrentVideoBean.setCollect_num(mCurrentVideoBean.getCollect_num()-1);
        }
        mLikeCountView.setText(String.format("%s", mCurrentVideoBean.getCollect_num()));

        //上传服务器
        HttpUtil.getInstance().request(HttpUtil.RequestType.POST,
                String.format(HttpUrlConfig.VIDEO_LIKE, mVideoId),
                null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String responseData) {
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String code, String msg) {
                toast(msg);
            }
        }, new HttpUtil.OnStartListener() {
            @Override
            public void onLoadingStart() {
            }
        }, new HttpUtil.OnEndListener() {
            @Override
            public void onLoadingEnd() {
                if (isFinishing()) {
                    return;
                }
            }
        });
    }

    /**
     * Works out whether the current user uploaded this video; both users must be non-null,
     * otherwise selfVideo stays false. It then opens the share dialog with the cover images, title
     * and share URL. The share-count request is sent as soon as the dialog opens, with no
     * callbacks, whether or not anything is actually shared.
     */
    @OnClick(R.id.detail_share)
    void onShareClick() {
        if (mCurrentVideoBean == null) {
            return;
        }
        //判断是否是自己的视频

        boolean selfVideo = false;
        UserBean userBean = mCurrentVideoBean.getUser();
        if (userBean != null) {
            UserBean localUserBean = LocalUserManager.get().getUser();
            if (localUserBean != null) {
                selfVideo = userBean.getId() == localUserBean.getId();
            }
        }

        //新建分享组建。
        ShareDialog dialog = new ShareDialog(this);
        dialog.setData("创作帮",
                mCurrentVideoBean.getImages(),
                mCurrentVideoBean.getTitle(),
                mCurrentVideoBean.getShare_url(), selfVideo,
                new ShareDialog.OnShareDialogListener() {
                    @Override
                    public void onVideoAboutClick() {
                        // A missing video_info shows a toast instead of the dialog.
                        VideoIntro videoIntro = mCurrentVideoBean.getVideo_info();
                        if (videoIntro == null) {
                            toast("视频详情数据异常");
                            return;
                        }
                        // Five labelled lines: aspect ratio, readable duration, format, frame rate
                        // with "fps" appended, and readable file size. They are copied into an
                        // array because setItems takes a String array.
                        List<String> aboutList = new ArrayList<>();
                        aboutList.add("比例：" + videoIntro.getDisplay_aspect_ratio());
                        aboutList.add("时长：" + BaseUtil.makeReadableDuration(videoIntro.getDuration()));
                        aboutList.add("格式：" + videoIntro.getFormat());
                        aboutList.add("帧数：" + videoIntro.getAvg_frame_rate()+"fps");
                        aboutList.add("文件大小：" + BaseUtil.makeReadableFileSize(DetailMagicActivity.this, videoIntro.getSize()));
                        String [] aboutArray = new String[aboutList.size()];
                        aboutList.toArray(aboutArray);
                        // The items get no click listener, so nothing is done with a selection.
                        AlertDialog dialog = new AlertDialog.Builder(DetailMagicActivity.this)
                                .setTitle("视频详细信息")
                                .setItems(aboutArray, null)
                                .create();
                        dialog.show();
                    }

                    @Override
                    public void onVideoDeleteClick() {
                        // Deletion needs a confirmation first. The progress dialog is shown before
                        // the request and again in onLoadingStart. Success shows a toast and
                        // finishes. An error shows the server message. onLoadingEnd dismisses the
                        // progress dialog unless the activity is already finishing.
                        new AlertDialog.Builder(DetailMagicActivity.this)
                                .setMessage("确定要删除？")
                                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                                    showProgressDialog();
                                    //请求服务器
                                    HttpUtil.getInstance().request(HttpUtil.RequestType.DELETE,
                                            String.format(HttpUrlConfig.VIDEO_DELETE, mVideoId),
                                            null, new HttpUtil.OnSuccessListener() {
                                                @Override
                                                public void onSuccess(String responseData) {
                                                    toast("删除成功");
                                                    finish();
                                                }
                                            }, new HttpUtil.OnErrorListener() {
                                                @Override
                                                public void onError(String code, String msg) {
                                                    toast(msg);
                                                }
                                            }, new HttpUtil.OnStartListener() {
                                                @Override
                                                public void onLoadingStart() {
                                                    showProgressDialog();
                                                }
                                            }, new HttpUtil.OnEndListener() {
                                                @Override
                                                public void onLoadingEnd() {
                                                    if (isFinishing()) {
                                                        return;
                                                    }
                                                    dismissProgressDialog();
                                                }
                                            }, mOnInvalidTokenListener);
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }
                }, this);
        dialog.show();
        //分享数

        HttpUtil.getInstance().request(HttpUtil.RequestType.GET,
                String.format(HttpUrlConfig.VIDEO_SHARE, mVideoId),
                null, null, null, null, null);
    }

}
