/*
 * Lists videos on the device in a four-column grid, lets the user pick one, and returns its path
 * to the caller. onCreate reads the videos on a new thread through FileManager, then adds rows on
 * the main thread, keeping only videos whose duration divided by 1000 is under 600. mLastPosition
 * holds the chosen row or -1. onItemClick keeps at most one row selected. onSubmitClick checks
 * that a row is chosen and that its file is large enough, then sets the result and finishes.
 */
package com.talvitec.phonelive.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.adapter.LocalVideoListAdapter;
import com.talvitec.phonelive.base.BaseMagicActivity;
import com.talvitec.phonelive.base.ToolbarHelper;
import com.talvitec.phonelive.bean.LocalVideo;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.FileManager;
import com.talvitec.phonelive.view.VideoItemDecoration;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoListActivity extends BaseMagicActivity implements LocalVideoListAdapter.OnLocalVideoItemClickListener {

    @BindView(R.id.local_video_recyclerView)
    RecyclerView mRecyclerView;
    private List<AdapterData<?>> mData = new ArrayList<>();
    private LocalVideoListAdapter mAdapter;
    /**
     * Index into mData of the selected row, or -1 when none is selected.
     */
    private int mLastPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_list);
        ButterKnife.bind(this);
        setToolbarStyle(ToolbarHelper.LOCAL_VIDEO_LIST);
        mAdapter = new LocalVideoListAdapter();
        mAdapter.setOnLocalVideoItemClickListener(this);
        mAdapter.setData(mData);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new VideoItemDecoration(this));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        // The emitter sends one list and nothing else.
        Observable<List<LocalVideo>> observable = Observable.create(new ObservableOnSubscribe<List<LocalVideo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalVideo>> emitter) throws Throwable {
                // Runs on the new thread given by subscribeOn, so the file scan stays off the main
                // thread.
                List<LocalVideo> list = FileManager.getInstance(LocalVideoListActivity.this).getVideos();
                emitter.onNext(list);
            }
        });
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LocalVideo>>() {
                    @Override
                    public void accept(List<LocalVideo> localVideos) throws Throwable {
                        BLog.d("sss", "" + localVideos.size());
                        boolean firstInit = mData.isEmpty();
                        for (int i = 0; i < localVideos.size(); i++) {
                            LocalVideo video = localVideos.get(i);
                            // For example, a duration of 600000 gives 600 and the video is left
                            // out, while 599999 is kept.
                            if (video.getDuration() / 1000 < 600) {
                                AdapterData<?> data = new AdapterData<>(LocalVideoListAdapter.VIDEO_TYPE, video);
                                mData.add(data);
                            }
                        }
                        // The adapter is attached once the first rows are read; later passes only
                        // announce the change.
                        if (firstInit) {
                            mAdapter.setData(mData);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position, LocalVideo localVideo, boolean expect) {
        // The previous selection is cleared first. When the same row is pressed again, the
        // setSelected call below overrides this clear.
        if (mLastPosition != -1) {
            AdapterData<?> data = mData.get(mLastPosition);
            LocalVideo video = (LocalVideo) data.getData();
            video.setSelected(false);
            mAdapter.notifyItemChanged(mLastPosition);
        }
        AdapterData<?> data = mData.get(position);
        LocalVideo video = (LocalVideo) data.getData();
        video.setSelected(expect);
        mAdapter.notifyItemChanged(position);
        // An unchosen row leaves nothing chosen, so submitting asks for a video.
        mLastPosition = expect ? position : -1;
    }

    @OnClick(R.id.title_right_text)
    void onSubmitClick() {
        // Nothing is chosen, either at the start or after the chosen row was pressed off.
        if (mLastPosition == -1) {
            toast("请选择视频");
            return;
        }
        AdapterData<?> data = mData.get(mLastPosition);
        LocalVideo video = (LocalVideo) data.getData();
        long size = video.getSize();
        // 10 kb or less is refused, as the message says.
        if (size <= 10 * 1024L) {
            toast("视频大小需大于10kb");
            return;
        }


        String path = video.getPath();

        BLog.d("sss", path);

        Intent intent = new Intent();
        // The caller reads the chosen file path from the back_path extra.
        intent.putExtra("back_path", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
