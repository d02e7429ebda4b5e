/*
 * Shows a local video in a grid cell, with its selection state and a thumbnail loaded away from
 * the main thread. A tap reports the row position, the bound video and the opposite of its current
 * selection to the adapter's listener, which applies the change. The bound item sits in a field
 * that the click handler and the thumbnail callback both read.
 */
package com.talvitec.phonelive.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.LocalVideoListAdapter;
import com.talvitec.phonelive.bean.LocalVideo;
import com.talvitec.phonelive.utils.FileManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 本地视频列表 item viewholder
 *
 */

public class LocalVideoViewHolder extends BaseViewHolder implements OnHolderBindDataListener<LocalVideo> {

    @BindView(R.id.item_local_video_cover)
    ImageView coverView;
    @BindView(R.id.item_local_video_select)
    ImageView selectView;
    @BindView(R.id.item_local_video_mask)
    View maskView;

    /**
     * Set on each bind; the thumbnail callback compares it by reference with the item it was
     * loaded for.
     */
    private LocalVideo localVideo;

    public LocalVideoViewHolder(View itemView, LocalVideoListAdapter.OnLocalVideoItemClickListener listener) {
        super(itemView);
        // Attached once per holder; it reads localVideo at tap time, so it follows whichever item
        // was bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toggled value, not the current one: a selected item sends false.
                listener.onItemClick(getLayoutPosition(), localVideo, !localVideo.isSelected());
            }
        });
    }

    @Override
    public void onBindData(int position, final LocalVideo localVideo) {
        this.localVideo = localVideo;
        // The cover is not cleared here, so the previous item's bitmap stays until the new
        // thumbnail arrives.
        selectView.setSelected(localVideo.isSelected());
        // The thumbnail is loaded on a new thread and set on the main thread, only while this row
        // is still bound to the same item, so a slow load never lands on a recycled row.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Throwable {
                // Emits one thumbnail for the video id and never completes; the subscription is
                // not stored.
                emitter.onNext(FileManager.getInstance(itemView.getContext()).getVideoThumbnail(localVideo.getId()));
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Throwable {
                        if (LocalVideoViewHolder.this.localVideo == localVideo) {
                            coverView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

}
