/*
 * Adds 1dp gaps around grid items of view types 102 and 104 and gives other types no offsets. Rows
 * are worked out by comparing neighbouring item types: an item is in the first row of its run
 * unless the two items before it share its type, and in the last row unless the two items after it
 * do.
 */
package com.talvitec.phonelive.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitec.phonelive.adapter.VideoCard2ListAdapter;
import com.talvitec.phonelive.adapter.VideoCard3ListAdapter;
import com.talvitec.phonelive.utils.BaseUtil;

public class VideoItemDecoration extends RecyclerView.ItemDecoration {
    private final int DIVIDER_HEIGHT_1;

    public VideoItemDecoration(Context context) {
        // The gap is converted to pixels once, using the application context.
        DIVIDER_HEIGHT_1 = BaseUtil.dip2px(context.getApplicationContext(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int layoutPosition = parent.getChildLayoutPosition(view);
        // The cast requires a GridLayoutManager; if there is no layout manager, the method returns
        // without setting offsets.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int type = holder.getItemViewType();
        if (type != VideoCard2ListAdapter.VIDEO_CARD && type != VideoCard3ListAdapter.VIDEO_CARD) {
            return;
        }

        int top;
        int bottom;
        // Example: if positions 3 to 8 form a run of type 102, items 3 and 4 get top 0, items 7
        // and 8 get bottom 0, and items 5 and 6 get 1dp on both sides.
        if (isFirstRow(layoutPosition, type, parent, state)) {
            top = 0;
            bottom = DIVIDER_HEIGHT_1;
        } else if (isLastRow(layoutPosition, type, parent, state)) {
            top = DIVIDER_HEIGHT_1;
            bottom = 0;
        } else {
            top = DIVIDER_HEIGHT_1;
            bottom = DIVIDER_HEIGHT_1;
        }
        int left;
        int right;
        //第一列不设置左间隔，最后一列不设置右间隔
        if (spanSizeLookup.getSpanIndex(layoutPosition, layoutManager.getSpanCount()) == 0) {
            left = 0;
            right = DIVIDER_HEIGHT_1;
        } else {
            left = DIVIDER_HEIGHT_1;
            right = 0;
        }
        outRect.set(left, top, right, bottom);
    }

    private boolean isFirstRow(int position, int currentLayoutType, RecyclerView parent, RecyclerView.State state) {
        int lastLayoutType = -1;
        int lastLastLayoutType = -1;
        // At positions 0 and 1, a missing neighbour keeps the value -1, which never equals 102 or
        // 104, so the item counts as first row.
        if (position - 1 >= 0) {
            lastLayoutType = parent.getAdapter().getItemViewType(position - 1);

        }
        if (position - 2 >= 0) {
            lastLastLayoutType = parent.getAdapter().getItemViewType(position - 2);
        }
        return lastLayoutType != currentLayoutType || lastLastLayoutType != currentLayoutType;
    }

    private boolean isLastRow(int position, int currentLayoutType, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int nextLayoutType = -1;
        int next2LayoutType = -1;
        // Positions past the end also keep -1, so the last one or two items always count as last
        // row.
        if (position + 1 <= itemCount - 1) {
            nextLayoutType = parent.getAdapter().getItemViewType(position + 1);
        }
        if (position + 2 <= itemCount - 1) {
            next2LayoutType = parent.getAdapter().getItemViewType(position + 2);
        }
        return nextLayoutType != currentLayoutType || next2LayoutType != currentLayoutType;
    }
}
