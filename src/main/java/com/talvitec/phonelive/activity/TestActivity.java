/*
 * Shows a vertical, page-snapping feed of videos that starts at one video and grows in both
 * directions from the server. onCreate reads the starting id, source, category ids and an optional
 * bean from the intent, then wires a snap helper, adapter and layout manager before requestCurrent
 * fetches the detail. When the detail arrives, requestPreVideo inserts a row at the top and
 * requestNextVideo appends one at the bottom. The scroll listener repeats these requests when the
 * settled page reaches either end. mData is the list the adapter reads, and mLastViewHolder is the
 * holder that the lifecycle methods pause, resume and release.
 */
package com.talvitec.phonelive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.TestAdapter;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.bean.VideoIntro;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.view.ShareDialog;
import com.talvitec.phonelive.viewholder.LayoutManagerWithCompleted;
import com.talvitec.phonelive.viewholder.TestItemViewHolder;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseMagicActivity implements TestAdapter.OnDetailAdapterListener {

    /**
     * Intent extra keys read in onCreate: the video id, its source, and a parcelable VideoBean
     * that may be absent.
     */
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_VIDEO_FROM = "video_from";
    public static final String KEY_VIDEO = "video";

    /**
     * Category and sub-category ids, passed unchanged into both neighbour-request URLs.
     */
    public static final String KEY_CATE_ID = "key_cate_id";
    public static final String KEY_SUB_CATE_ID = "key_sub_cate_id";

    /**
     * Id that the detail and neighbour URLs are built from. The scroll listener overwrites it with
     * the settled page's id, so later neighbour loads are relative to that page.
     */
    private String mCurrentVideoId;

    private VideoBean mVideoBean;

    /**
     * Source value for the neighbour URLs; when it is null the format receives 1 instead.
     */
    private String mFrom;


    private String mCateId;

    private String mSubCateId;

    /**
     * Set in onPause, so onResume resumes playback only after a pause and not on the first resume
     * after creation.
     */
    private boolean mStopWhenPause;

    @BindView(R.id.test_recyclerView)
    LoadMoreRecyclerView mRecyclerView;

    /**
     * Same list object the adapter reads through setData. Rows are added only at index 0 or at the
     * end, and each add is followed by a matching notifyItemInserted.
     */
    private List<AdapterData<?>> mData = new ArrayList<>();

    private TestAdapter mAdapter;

    /**
     * Holder whose video is playing. It is released when another page settles and in onDestroy.
     */
    private TestItemViewHolder mLastViewHolder;

    private LayoutManagerWithCompleted layoutManager;

    private PagerSnapHelper mSnapHelper;

    /**
     * True while a top or bottom neighbour request is in flight. Each request's end callback
     * clears it, so the scroll listener does not start a duplicate.
     */
    private boolean mIsLoadPreVideo, mIsLoadNextVideo;

    /**
     * Set by a NO_MORE_VIDEO response while false, so that response is silent once and toasts on
     * repeats. Reset whenever the playing page changes.
     */
    private boolean mIsEmptyForPre, mIsEmptyForNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        // Any of these extras may be null. A null bean leaves the list empty until the detail
        // request returns.
        mCurrentVideoId = getIntent().getStringExtra(KEY_VIDEO_ID);
        mFrom = getIntent().getStringExtra(KEY_VIDEO_FROM);
        mVideoBean = getIntent().getParcelableExtra(KEY_VIDEO);

        mCateId = getIntent().getStringExtra(KEY_CATE_ID);
        mSubCateId = getIntent().getStringExtra(KEY_SUB_CATE_ID);

        mSnapHelper = new PagerSnapHelper();
        // Snapping makes each idle scroll settle on one page, which findSnapView later returns to
        // the scroll listener.
        mSnapHelper.attachToRecyclerView(mRecyclerView);


        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mAdapter = new TestAdapter();
        mAdapter.setOnDetailAdapterListener(this);

        // The adapter holds this same list, so later changes to mData need only notify calls and
        // no second setData.
        mAdapter.setData(mData);

        layoutManager = new LayoutManagerWithCompleted(this, LinearLayoutManager.VERTICAL, false);
        // Starts row 0's video once a layout pass has placed it. The listener removes itself after
        // a successful start so that later layouts don't restart playback.
        layoutManager.setOnOnLayoutCompleteListener(new LayoutManagerWithCompleted.OnLayoutCompleteListener() {

            @Override
            public void onComplete() {

                // An empty list means neither the intent bean nor the detail response has been
                // added yet, so there is nothing to play.
                if (!mData.isEmpty()) {

                    // Returns null until row 0 is laid out. In that case the listener stays
                    // registered and tries again on the next completed layout.
                    mLastViewHolder = (TestItemViewHolder) mRecyclerView.findViewHolderForLayoutPosition(0);
                    if (mLastViewHolder != null) {
                        mLastViewHolder.startVideo();
                        layoutManager.setOnOnLayoutCompleteListener(null);
                    }
                }
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);

        // Drives neighbour loading and playback switching; onDestroy removes it again.
        mRecyclerView.addOnScrollListener(listener);

        // With a bean from the intent, the first page renders at once. The detail request below
        // still runs and refreshes that same row.
        if (mVideoBean != null) {
            wrapFirstVideo(mVideoBean);
        }

        requestCurrent();
    }

    /**
     * When the video is not in normal state, shows a non-cancelable dialog with the converted
     * status, and OK finishes the activity. Returns true in that case so callers skip starting
     * playback.
     */
    private boolean showErrorState(VideoBean current) {

        if (!current.isNormal()) {
            new AlertDialog.Builder(TestActivity.this)
                    .setMessage(VideoBean.convertStatus(current.getStatus()))
                    .setPositiveButton(R.string.ok, (dialog1, which) -> finish())
                    .setCancelable(false)
                    .show();
        }

        return !current.isNormal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before resuming, so repeated resumes without a pause do nothing.
        if (mStopWhenPause) {
            mStopWhenPause = false;
            if (mLastViewHolder != null) {
                mLastViewHolder.resumeVideo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStopWhenPause = true;
        if (mLastViewHolder != null) {
            mLastViewHolder.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {

        // Releases the playing video before teardown. Other holders were already released when a
        // new page settled.
        if (mLastViewHolder != null) {
            mLastViewHolder.releaseVideo();
        }

        mRecyclerView.removeOnScrollListener(listener);
        super.onDestroy();
    }

    /**
     * Marks the bean as first, makes it the only row, and attaches the adapter only now. This way
     * the layout manager's first completed layout has a row 0 to start. Called from onCreate with
     * the intent bean, or from requestCurrent when the list is still empty.
     */
    private void wrapFirstVideo(VideoBean videoBean) {
        videoBean.setFirst(true);
        AdapterData<?> adapterData = new AdapterData<>(TestAdapter.VIDEO_TYPE, videoBean);
        mData.add(adapterData);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void requestCurrent() {
        // Fetches the detail for mCurrentVideoId. The response is either merged into the existing
        // row 0 or becomes row 0.
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, String.format(HttpUrlConfig.DETAIL, mCurrentVideoId), null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {

                // A response can arrive after the activity has started finishing; the views are
                // left untouched then.
                if (isFinishing()) {
                    return;
                }

                VideoBean videoBean = ParseUtil.buildGson().fromJson(response, VideoBean.class);

                // Row 0 came from the intent, so its bean object is kept and the response is
                // copied into it. The adapter's reference therefore stays valid.
                if (!mData.isEmpty()) {
                    TestItemViewHolder viewHolder = (TestItemViewHolder) mRecyclerView.findViewHolderForLayoutPosition(0);

                    VideoBean last = (VideoBean) mData.get(0).getData();

                    VideoBean.copyFrom(last, videoBean);
                    last.setFirst(true);
                    boolean isError = showErrorState(last);
                    // If row 0 is on screen, it is rebound directly with the update flag set, then
                    // restarted unless the state dialog is showing.
                    if (viewHolder != null) {
                        last.setUpdateVideo(true);
                        viewHolder.onBindData(0, last);

                        if (!isError) {
                            viewHolder.startVideo();
                        }
                    } else {
                        // Row 0 is not laid out yet: the adapter binds the copied bean, and the
                        // layout-complete listener starts it unless its state dialog is up.
                        if (isError) {
                            layoutManager.setOnOnLayoutCompleteListener(null);
                        }
                        mAdapter.notifyItemChanged(0);
                    }
                } else {
                    // The response becomes the only row, and the adapter is attached now.
                    wrapFirstVideo(videoBean);
                    // Opened with only an id: a video not in normal state shows its dialog and is
                    // not started by the layout-complete listener.
                    if (showErrorState(videoBean)) {
                        layoutManager.setOnOnLayoutCompleteListener(null);
                    }
                }

                // Neighbour requests depend on mCurrentVideoId being resolved, so they start only
                // after the detail has loaded; the guards keep the scroll listener from repeating
                // them while they run.
                mIsLoadPreVideo = true;
                mIsLoadNextVideo = true;
                requestPreVideo();
                requestNextVideo();

            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String msgCode, String msg) {

                if (isFinishing()) {
                    return;
                }
                // A NO_MORE_VIDEO code sets the top-direction flag if it was clear. A repeat, or
                // any other code, shows the message.
                if ("NO_MORE_VIDEO".equals(msgCode)) {
                    if (!mIsEmptyForPre) {
                        mIsEmptyForPre = true;
                    } else {
                        toast(msg);
                    }
                } else {
                    toast(msg);
                }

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

    private void requestPreVideo() {

        BLog.d("xx_ss", "requestPreVideo");
        // Requests the neighbour that is inserted above the current page. It uses the current id,
        // the source (1 when null) and both category ids.
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, String.format(HttpUrlConfig.VIDEO_PRE, mCurrentVideoId, mFrom == null ? 1 : mFrom, mCateId, mSubCateId), null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {

                if (isFinishing()) {
                    return;
                }

                VideoBean videoBean = ParseUtil.buildGson().fromJson(response, VideoBean.class);
                AdapterData<?> adapterData = new AdapterData<>(TestAdapter.VIDEO_TYPE, videoBean);
                // Inserting at 0 shifts every existing row down by one. For example, the page at 0
                // moves to 1, so its next idle no longer counts as the top row.
                mData.add(0, adapterData);
                mAdapter.notifyItemInserted(0);
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String msgCode, String msg) {
                // The first NO_MORE_VIDEO after a page change is swallowed and flagged. A second
                // one, or any other error, is shown as a toast.
                if ("NO_MORE_VIDEO".equals(msgCode) && !mIsEmptyForPre) {
                    mIsEmptyForPre = true;
                } else {
                    toast(msg);
                }
            }
        }, null, new HttpUtil.OnEndListener() {
            @Override
            public void onLoadingEnd() {
                // Clearing the guard lets the next idle on the top row request again.
                mIsLoadPreVideo = false;
            }
        });

    }

    private void requestNextVideo() {
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, String.format(HttpUrlConfig.VIDEO_NEXT, mCurrentVideoId, mFrom == null ? 1 : mFrom, mCateId, mSubCateId), null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {

                if (isFinishing()) {
                    return;
                }

                VideoBean videoBean = ParseUtil.buildGson().fromJson(response, VideoBean.class);
                AdapterData<?> adapterData = new AdapterData<>(TestAdapter.VIDEO_TYPE, videoBean);
                // Appends at size() and then notifies size() - 1. With 3 rows, the new row lands
                // at index 3 and index 3 is notified.
                mData.add(mData.size(), adapterData);
                mAdapter.notifyItemInserted(mData.size() - 1);
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String msgCode, String msg) {
                if ("NO_MORE_VIDEO".equals(msgCode) && !mIsEmptyForNext) {
                    mIsEmptyForNext = true;
                } else {
                    toast(msg);
                }
            }
        }, null, new HttpUtil.OnEndListener() {
            @Override
            public void onLoadingEnd() {
                // Clearing the guard lets the next idle on the last row request again.
                mIsLoadNextVideo = false;
            }
        });

    }

    @Override
    public void onVideoReady() {
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onAvatarClick(VideoBean videoBean) {
        if (videoBean == null) {
            return;
        }
        UserBean user = videoBean.getUser();
        if (user == null) {
            return;
        }
        NavigationUtil.startUserPage(TestActivity.this, user.getId() + "", user.getNickname());
    }

    @Override
    public void onPayClick(VideoBean videoBean) {
        if (videoBean == null) {
            return;
        }

        if (!LocalUserManager.get().isLogin()) {
            NavigationUtil.login(this);
            return;
        }

        UserBean curUser = videoBean.getUser();
        if (curUser != null) {
            boolean isSelf = curUser.getId() == LocalUserManager.get().getUser().getId();
            if (isSelf) {
                toast("自己上传视频，无需购买");
                return;
            }
        }

        Intent intent = new Intent(TestActivity.this, OrderMagicActivity.class);
        intent.putExtra("key_video_id", videoBean.getId() + "");
        startActivity(intent);
    }

    @Override
    public void onLikeClick(VideoBean videoBean) {
        if (videoBean == null) {
            return;
        }

        // Posts a like with no local change on success; only an error gives feedback, as a toast.
        HttpUtil.getInstance().request(HttpUtil.RequestType.POST, String.format(HttpUrlConfig.VIDEO_LIKE, videoBean.getId()), null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
            }
        }, new HttpUtil.OnErrorListener() {
            @Override
            public void onError(String msgCode, String msg) {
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

    @Override
    public void onShareClick(VideoBean videoBean) {
        if (videoBean == null) {
            return;
        }

        // Stays false unless both the author and a local user exist and their ids match. The value
        // is passed to the share dialog.
        boolean isSelf = false;

        UserBean author = videoBean.getUser();
        if (author != null) {
            UserBean localUser = LocalUserManager.get().getUser();
            if (localUser != null) {
                isSelf = author.getId() == localUser.getId();
            }
        }

        ShareDialog dialog = new ShareDialog(TestActivity.this);
        dialog.setData("创作帮", videoBean.getImages(), videoBean.getTitle(), videoBean.getShare_url(), isSelf, new ShareDialog.OnShareDialogListener() {
            @Override
            public void onVideoAboutClick() {

                // Lists the video's specs as dialog items with no click handler. When the info
                // object is missing, a toast is shown instead.
                VideoIntro intro = videoBean.getVideo_info();

                if (intro == null) {
                    toast("视频详情数据异常");
                    return;
                }

                List<String> tempList = new ArrayList<>();
                tempList.add("比例：" + intro.getDisplay_aspect_ratio());
                tempList.add("时长：" + BaseUtil.makeReadableDuration(intro.getDuration()));
                tempList.add("格式：" + intro.getFormat());
                tempList.add("帧数：" + intro.getAvg_frame_rate() + "fps");
                tempList.add("文件大小：" + BaseUtil.makeReadableFileSize(TestActivity.this, intro.getSize()));

                // Copied into a sized array because AlertDialog.setItems takes an array.
                String[] array = new String[tempList.size()];
                tempList.toArray(array);

                AlertDialog alertDialog = new AlertDialog.Builder(TestActivity.this)
                        .setTitle("视频详细信息")
                        .setItems(array, null)
                        .create();

                alertDialog.show();

            }

            @Override
            public void onVideoDeleteClick() {

                // Deletion needs confirmation. On success a toast is shown and the activity
                // finishes.
                new AlertDialog.Builder(TestActivity.this)
                        .setMessage("确定要删除？")
                        .setPositiveButton(R.string.ok, (dialog1, which) -> {
                            showProgressDialog();
                            HttpUtil.getInstance().request(HttpUtil.RequestType.DELETE, String.format(HttpUrlConfig.VIDEO_DELETE, videoBean.getId()), null, new HttpUtil.OnSuccessListener() {
                                @Override
                                public void onSuccess(String response) {
                                    toast("删除成功");
                                    finish();
                                }
                            }, new HttpUtil.OnErrorListener() {
                                @Override
                                public void onError(String msgCode, String msg) {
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
                                    // After a successful delete the activity may already be
                                    // finishing, and the progress dialog is then left alone.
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

        // Sends a share request for the video with no callbacks, whatever the user picks in the
        // dialog.
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, String.format(HttpUrlConfig.VIDEO_SHARE, videoBean.getId()), null, null, null, null, null);
    }

    @Override
    public void onLogin() {
        NavigationUtil.login(TestActivity.this);
    }


    /**
     * All paging work happens only when scrolling settles, not on each scrolled pixel.
     */
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                // The page the snap helper settled on; null when no child is laid out.
                View view = mSnapHelper.findSnapView(layoutManager);

                if (view == null) {
                    return;
                }

                TestItemViewHolder viewHolder = (TestItemViewHolder) recyclerView.getChildViewHolder(view);

                int position = recyclerView.getChildLayoutPosition(view);

                // Skips a view whose position falls outside the current list.
                if (position < 0 || position >= mData.size()) {
                    return;
                }

                // From here on, neighbour requests are built around the settled page's id.
                mCurrentVideoId = ((VideoBean) mData.get(position).getData()).getId() + "";

                BLog.d("sss", "当前id: " + mCurrentVideoId + ", 当前position: " + position);

                // On the top or bottom row, a neighbour is requested in that direction unless one
                // is already loading. With a single row, both requests fire.
                if (position == 0) {
                    if (!mIsLoadPreVideo) {
                        mIsLoadPreVideo = true;
                        BLog.d("sss", "提前预加载 => 上一个");
                        requestPreVideo();
                    } else {
                        BLog.d("sss", "正在加载 => 上一个");
                    }
                }

                if (position == mData.size() - 1) {
                    if (!mIsLoadNextVideo) {
                        mIsLoadNextVideo = true;
                        BLog.d("sss", "提前预加载 => 下一个");
                        requestNextVideo();
                    } else {
                        BLog.d("sss", "正在加载 => 下一个");
                    }
                }

                // Playback switches only when the page changes, so settling back on the same page
                // does nothing.
                if (viewHolder != mLastViewHolder) {

                    // Reset so that each newly shown page gets one silent NO_MORE_VIDEO per
                    // direction again.
                    mIsEmptyForPre = false;
                    mIsEmptyForNext = false;

                    if (mLastViewHolder != null) {
                        mLastViewHolder.releaseVideo();
                    }
                    if (viewHolder != null) {
                        VideoBean current = (VideoBean) mData.get(position).getData();
                        // An abnormal video shows its dialog and returns before the new holder is
                        // recorded.
                        if (showErrorState(current)) {
                            return;
                        }
                        viewHolder.startVideo();
                    }
                    mLastViewHolder = viewHolder;
                }
            }

        }
    };
}
