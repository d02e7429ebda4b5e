/*
 * Shows a profile page as a three-column grid whose first item is a full-width header built from a
 * user and whose other items are that user's videos. With no arguments bundle it shows the
 * signed-in user's own page, with a more-options panel (logout, likes, money, orders, feedback)
 * and a changeable header background; with any bundle it shows the list for the "key_id" user and
 * a back button. request serves both pull-to-refresh, which replaces the list, and load-more,
 * which appends the page at the stored next-page URL. Changing the background goes through a
 * permission check, then camera or album, a preview in the header, an upload token, the file
 * upload and finally a server update with the uploaded key.
 */
package com.talvitec.phonelive.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.talvitec.phonelive.R;
import com.talvitec.phonelive.activity.LikeListMagicActivity;
import com.talvitec.phonelive.activity.MoneyMagicActivity;
import com.talvitec.phonelive.activity.OrderListMagicActivity;
import com.talvitec.phonelive.activity.SettingMagicActivity;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.MeAdapter;
import com.talvitec.phonelive.base.BaseMagicFragment;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.BaseList;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.bean.UserPageResult;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.EditUserUtil;
import com.talvitec.phonelive.utils.ImageLoadUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.NavigationUtil;
import com.talvitec.phonelive.utils.ParseUtil;
import com.talvitec.phonelive.utils.ResUtil;
import com.talvitec.phonelive.utils.SpannableContentParseUtil;
import com.talvitec.phonelive.utils.UploadFileUtil;
import com.talvitec.phonelive.view.VideoItemDecoration;
import com.talvitec.phonelive.viewholder.ItemMeTopViewHolder;
import com.talvitec.phonelive.viewholder.OnVideoItemClickListener;
import com.libs.dorrono.refresh.FooterView;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.sbeauty.picture.SelectPictureModule;
import me.galterix.utils.async.resolver.DoneResolver;

/**
 * The fragment is itself the callback for the recycler's paging, the adapter's item clicks, the
 * picture module and the refresh layout, so all those events come back into the methods below.
 */
public class MeMagicFragment extends BaseMagicFragment implements LoadMoreRecyclerView.OnLoadMoreListener, LoadMoreRecyclerView.OnCheckMoreContentListener, OnVideoItemClickListener, SelectPictureModule.OnPictureChosenCallback, SwipeRefreshLayout.OnRefreshListener, MeAdapter.OnMeAdapterItemClickListener {
    //region Declarations
    private String mUserId;
    @BindView(R.id.me_recycler_view)
    LoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.me_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.me_more_options_avatar)
    ImageView mMoreOptionsAvatarView;
    @BindView(R.id.me_more_options_nickname)
    TextView mMoreOptionsNickNameView;
    @BindView(R.id.me_more_options_layout)
    View mMoreOptionsLayout;
    @BindView(R.id.me_more_options)
    View mMoreOptionsView;
    @BindView(R.id.me_back)
    View mBackView;
    @BindView(R.id.me_options_privacy)
    TextView mPrivacyView;
    @BindView(R.id.me_options_version)
    TextView mVersionView;
    /**
     * Shared with the adapter through setData and changed in place, each change followed by an
     * adapter notify call; after a successful refresh index 0 holds the TOP_TYPE header and every
     * later entry is a VIDEO_CARD.
     */
    private List<AdapterData<?>> mData = new ArrayList<>();
    private MeAdapter mAdapter;
    /**
     * Next-page URL from the last successful response; null or empty means there are no more
     * pages, which canContentLoadMore reports to the recycler.
     */
    private String mNextUrl;
    private SelectPictureModule mSelectPictureModule;
    //当前是否是我的视频界面
    private boolean mIsFromMe = true;

    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            // A position equal to mData.size() lies past the data (the recycler's footer row), so
            // it is checked before mData.get to avoid an out-of-range index; it takes the full row
            // width.
            if (position == mData.size()) {
                return 3;
            }
            // Example: with a header and 4 videos, positions 0 and 5 span all 3 columns, and
            // positions 1 to 4 take one cell each, so videos fill rows of three.
            if (mData.get(position).getType() == MeAdapter.TOP_TYPE) {
                return 3;
            }
            return 1;
        }
    };
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_me);
        setToolbarStyle(ToolbarHelper.MAIN_ME);
        // The presence of any arguments bundle is what switches to other-user mode, even when
        // "key_id" is absent and mUserId stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getString("key_id");
            mIsFromMe = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mVersionView.setText(String.format("%s（build %s）", "V1.0.0", 1));
        mSelectPictureModule = SelectPictureModule.register(this);
        mAdapter = new MeAdapter();
        mAdapter.setOnVideoItemClickListener(this);
        mAdapter.setOnMeAdapterItemClickListener(this);
        // The adapter gets its data here but is attached to the recycler only after the first
        // successful refresh.
        mAdapter.setData(mData);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new VideoItemDecoration(getContext()));
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnCheckMoreContentListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);

        // Dismissed in the end callback of the non-paging request, together with the swipe
        // spinner.
        showProgressDialog();
        mRefreshLayout.setProgressViewEndTarget(false, getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color, R.color.refresh_loading_color, R.color.refresh_loading_color);
        mRefreshLayout.setOnRefreshListener(this);
        // Triggers the first load directly instead of waiting for a swipe gesture.
        onRefresh();

        String content = view.getContext().getResources().getString(R.string.me_privacy);
        // Without a link movement method the clickable spans made by the parser would not receive
        // taps.
        mPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyView.setText(SpannableContentParseUtil.parse(view.getContext(), content, clickContent -> {
            // The tap can arrive after the fragment is detached, when getActivity returns null.
            if (getActivity() != null) {
                NavigationUtil.startWeb(getActivity(), clickContent);
            }
        }));
    }
    //endregion

    //region Click Events
    @Override
    public void onRefresh() {
        // false means first page: the URL is rebuilt from the current mode and the list is
        // replaced rather than appended to.
        request(false);
    }

    @OnClick(R.id.me_more_option_logout)
    void onLogoutClick() {
        // The dialog builder needs a context, which is null once the fragment is detached.
        if(getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Local login state is cleared when the token update request ends, so the
                        // request still carries the token it ends.
                        HttpUtil.getInstance().request(HttpUtil.RequestType.DELETE, HttpUrlConfig.UPDATE_TOKEN,null,null,null,null,() -> LocalUserManager.get().logout(), null);
                        // Navigation to the home page happens right away, without waiting for the
                        // logout request; the cast assumes the host is MainMagicActivity.
                        MainMagicActivity activity = (MainMagicActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.selectHomePage();

                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @OnClick(R.id.me_back)
    void onClickBack() {
        getActivity().finish();
    }

    @Override
    public void onEditClick() {
        // Called from the adapter's header item.
        startActivity(new Intent(getActivity(), SettingMagicActivity.class));
    }

    @OnClick(R.id.me_more_options)
    public void onMoreOptionsClick() {
        onMoreOptionsViewShow();
    }

    void onMoreOptionsViewShow() {
        mMoreOptionsLayout.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.me_more_options_close, R.id.me_more_options_layout})
    void onMoreOptionsViewClose() {
        // The whole panel layout is bound too, so a tap anywhere on it dismisses the panel.
        mMoreOptionsLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.me_more_option_movie)
    void onMoreOptionsLikeClick() {
        // Each option hides the panel first so it is not still open when the user returns from the
        // opened screen.
        onMoreOptionsViewClose();
        startActivity(new Intent(getActivity(), LikeListMagicActivity.class));
    }

    @OnClick(R.id.me_more_option_setting)
    void onMoreOptionsMoneyClick() {
        onMoreOptionsViewClose();
        startActivity(new Intent(getActivity(), MoneyMagicActivity.class));
    }

    @OnClick(R.id.me_more_option_download)
    void onMoreOptionsOrderClick() {
        onMoreOptionsViewClose();
        startActivity(new Intent(getActivity(), OrderListMagicActivity.class));
    }

    @OnClick(R.id.me_more_option_feedback)
    void onMoreOptionsFeedbackClick() {
        onMoreOptionsViewClose();
        FeedbackAPI.openFeedbackActivity();
    }

    @Override
    public void onBgClick() {
        // Only the own page lets the background change; on another user's page the tap does
        // nothing. A confirm dialog leads to a two-item chooser where index 0 is the camera and
        // index 1 the album.
        if(mIsFromMe) {
            new AlertDialog.Builder(getContext()).setMessage("确定要修改背景吗？")
                    .setPositiveButton(R.string.ok, (dialog2, which2) -> {
                        String[] items = {ResUtil.getStringByResId(R.string.camera), ResUtil.getStringByResId(R.string.album)};

                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setItems(items, (dialog, which) -> {
                                    if (which == 0) {
                                        camera();
                                    } else {
                                        album();
                                    }
                                })
                                .create();

                        alertDialog.show();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the page and user details each time the fragment resumes, so edits made in
        // opened screens show up here.
        refreshUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments shown or hidden through transactions get no onResume, so becoming visible
        // again triggers the same reload.
        if (!hidden) {
            refreshUser();
        }
    }

    //region Logic Methods
    private void bindUser(UserBean user) {
        // Used for both the page header data and the separate user-detail response; in self mode
        // the more-options button and avatar show, in other-user mode only the back button.
        String name = user.getNickname();
        mMoreOptionsNickNameView.setText(name);
        mMoreOptionsView.setVisibility(mIsFromMe ? View.VISIBLE : View.GONE);
        mBackView.setVisibility(mIsFromMe ? View.GONE : View.VISIBLE);
        if(mIsFromMe) {
            ImageLoadUtil.loadAvatar(this, user.getHeadimgurl(), mMoreOptionsAvatarView);
        }
    }

    private void request(boolean isMore) {
        // Paging reuses the stored next-page URL; a refresh picks the own-page URL or formats
        // SHOP_LIST with mUserId.
        String requestUrl = mNextUrl;
        if (!isMore) {
            requestUrl = mIsFromMe ? HttpUrlConfig.USER_ME : String.format(HttpUrlConfig.SHOP_LIST, mUserId);
        }
        HttpUtil.getInstance().request(HttpUtil.RequestType.GET, requestUrl, null, new HttpUtil.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                UserPageResult result = ParseUtil.buildGson().fromJson(response, UserPageResult.class);
                BaseList<VideoBean> videoList = result.getList();
                // The user part of the response updates the views only on refresh, not for later
                // pages.
                if (!isMore) {
                    UserBean user = result.getUser();
                    bindUser(user);
                }
                List<VideoBean> list = videoList.getData();
                // Updated on every success, so once the server returns no next page URL, load-more
                // stops being offered.
                mNextUrl = videoList.getNext_page_url();
                if (isMore) {
                    if (list != null && !list.isEmpty()) {
                        // Taken before appending so the inserted range starts right after the last
                        // existing item; with a header and 9 videos, 6 new ones give
                        // notifyItemRangeInserted(10, 6).
                        int start = mData.size();
                        mData.addAll(wrap(list));
                        mAdapter.notifyItemRangeInserted(start, list.size());
                    }
                } else {
                    // Captured before clearing: on the first load the adapter is attached at the
                    // end, while later refreshes clear and notify the attached adapter.
                    boolean isEmpty = mData.isEmpty();
                    if (!isEmpty) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // The header is always rebuilt at index 0 from the response's user, ahead of
                    // the videos.
                    AdapterData<?> topData = new AdapterData<>(MeAdapter.TOP_TYPE, result.getUser());
                    mData.add(topData);
                    mData.addAll(wrap(list));
                    if (isEmpty) {
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    // A size of 1 means only the header arrived, so the footer shows the
                    // empty-list text instead of a paging state.
                    if (mData.size() == 1) {
                        FooterView footerView = mRecyclerView.getFooterView();
                        footerView.mTextView.setText("暂无作品");
                    }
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
                //判断视图是否存活
                if (getView() != null) {
                    // Each kind of request ends only its own indicator: a refresh stops the
                    // progress dialog and swipe spinner, a page load ends the recycler's load-more
                    // state.
                    if (!isMore) {
                        dismissProgressDialog();
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mRecyclerView.setLoadingMore(false);
                    }
                }
            }
        }, this.mOnInvalidTokenListener);
    }

    /**
     * Changes each bean in place to record the current mode before wrapping it as a VIDEO_CARD
     * entry in a new list.
     */
    private List<AdapterData<?>> wrap(List<VideoBean> list) {
        List<AdapterData<?>> wrapperList = new ArrayList<>();
        for (VideoBean b : list) {
            b.setFromMe(mIsFromMe);
            AdapterData<?> adapterData = new AdapterData<>(MeAdapter.VIDEO_CARD, b);
            wrapperList.add(adapterData);
        }
        return wrapperList;
    }

    @Override
    public boolean canContentLoadMore() {
        // Null and empty both count as no next page.
        return !TextUtils.isEmpty(mNextUrl);
    }

    @Override
    public boolean isDataValidSinceLastCalled() {
        // Always true, so the recycler treats the content as valid every time it asks.
        return true;
    }

    @Override
    public void onLoadMore() {
        request(true);
    }

    @Override
    public void onVideoItemClick(VideoBean b, ImageView coverView) {
        // The numeric id is turned into a string by concatenation, and the cover view is passed
        // along with the bean.
        NavigationUtil.startVideoDetail(getActivity(), "" + b.getId(), b, NavigationUtil.VideoFrom.DP, coverView);
    }

    private boolean mIsDataValidSinceLastCalled;

    //endregion

    //region 动态背景

    private void setBgView(Uri uri) {
        // An empty list means no header row has been built yet, so there is nowhere to show the
        // preview.
        if (mData.size() == 0) {
            return;
        }
        // The header is at layout position 0; the holder is null when that row is not laid out,
        // and then the preview is skipped while the upload still goes ahead.
        ItemMeTopViewHolder holder = (ItemMeTopViewHolder) mRecyclerView.findViewHolderForLayoutPosition(0);
        if (holder != null) {
            holder.mBackgroundView.setImageURI(uri);
        }
    }

    @Override
    public void onPictureChosen(SelectPictureModule.Result result) {
        // Both a null result and a canceled pick end here with no preview and no upload.
        if (result == null) {
            return;
        }

        if(result.canceled) {
            return;
        }

        // The file path is resolved from the URI before the upload chain, which reads the file
        // from that path.
        String path = BaseUtil.getRealPathFromUri(getContext(), result.uri);

        // The preview is shown before the upload starts and stays in place whether or not the
        // upload then succeeds.
        setBgView(result.uri);

        // Three steps in order: fetch a key and token, upload the file under that key, then tell
        // the server the new background by the same key; a failure at any step shows a toast.
        UploadFileUtil.getToken(new UploadFileUtil.OnFetchTokenListener() {
            @Override
            public void fetchToken(String key, String token) {
                UploadFileUtil.start(path, key, token, new UploadFileUtil.OnUploadSuccessListener() {
                    @Override
                    public void onSuccess() {
                        EditUserUtil.editBg(key, new HttpUtil.OnSuccessListener() {
                            @Override
                            public void onSuccess(String response) {
                                toast("修改成功");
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
                }, new UploadFileUtil.OnUploadFailedListener() {
                    @Override
                    public void onFailed() {
                        toast("修改失败");
                    }
                }, new UploadFileUtil.OnUploadProgressListener() {
                    @Override
                    public void onProgress(double percent) {

                    }
                }, new UploadFileUtil.OnUploadCanceledListener() {
                    @Override
                    public boolean isCanceled() {
                        // Always false, so nothing on this side cancels the upload.
                        return false;
                    }
                });
            }
        }, new HttpUtil.OnErrorListener() {

            @Override
            public void onError(String code, String msg) {
                toast(msg);
            }
        }, null, null, mOnInvalidTokenListener);
    }

    /**
     * Requests the camera permission through the host activity; an exception or a denial ends
     * silently with no message.
     */
    private void camera() {
        ((MainMagicActivity) getActivity())
                .getUIHelper()
                .requestPermission(Manifest.permission.CAMERA)
                .done(new DoneResolver<PermissionModule.Result>() {
                    @Override
                    public void callback(Exception exception, PermissionModule.Result result) {
                        if (exception != null) {
                            return;
                        }

                        if (!result.granted) {
                            return;
                        }

                        // Camera and album both use the same "me_bg.jpg" file, so each new pick
                        // overwrites the previous one.
                        Uri uri = Uri.fromFile(BaseUtil.getPhotoFile(MeMagicFragment.this.getContext(), "me_bg.jpg"));

                        mSelectPictureModule.startTakePictureFromCamera(uri);


                    }
                });
    }

    /**
     * Same flow as camera, but with the storage read permission and the album picker.
     */
    private void album() {
        ((MainMagicActivity) getActivity())
                .getUIHelper()
                .requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .done(new DoneResolver<PermissionModule.Result>() {
                    @Override
                    public void callback(Exception exception, PermissionModule.Result result) {
                        if (exception != null) {
                            return;
                        }

                        if (!result.granted) {
                            return;
                        }

                        Uri uri = Uri.fromFile(BaseUtil.getPhotoFile(MeMagicFragment.this.getContext(), "me_bg.jpg"));

                        mSelectPictureModule.startGetPictureFromAlbum(uri);


                    }
                });
    }
    //endregion

    //region 刷新用户信息
    private void refreshUser() {
        // Runs only on the own page for a logged-in user: it reloads the page list and, in
        // parallel, fetches full user details.
        if (mIsFromMe && LocalUserManager.get().isLogin()) {
            request(false);
            HttpUtil.getInstance().request(HttpUtil.RequestType.GET, HttpUrlConfig.USER_DETAIL, null, new HttpUtil.OnSuccessListener() {
                @Override
                public void onSuccess(String response) {
                    // The response can arrive after the view is destroyed, when the bound views
                    // can no longer be updated.
                    if(getView() == null) {
                        return;
                    }
                    UserBean user = ParseUtil.buildGson().fromJson(response, UserBean.class);
                    bindUser(user);
                    // The fetched user replaces the locally stored one, after the views have been
                    // updated.
                    LocalUserManager.get().updateUser(user);
                }
            }, null, null, null, mOnInvalidTokenListener);
        }
    }
    //endregion
}
