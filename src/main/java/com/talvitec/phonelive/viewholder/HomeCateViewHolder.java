/*
 * Builds a row of up to five category icons by inflating one child view per bean into a
 * LinearLayout. Each child gets a name, a cover image and a click that sends its bean to
 * listener.onCateClick. The children are rebuilt from scratch on every bind, and the gap between
 * them is computed once from the screen width.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talvitec.phonelive.MainApp;
import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.HomeAdapter;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.ImageLoadUtil;

import java.util.List;

public class HomeCateViewHolder extends BaseViewHolder implements OnHolderBindDataListener<List<AdBean>> {

    @BindView(R.id.item_home_cate_container)
    LinearLayout container;

    private int marginEnd;
    private HomeAdapter.OnHomeAdapterListener listener;

    public HomeCateViewHolder(View itemView, HomeAdapter.OnHomeAdapterListener listener) {
        super(itemView);
        this.listener = listener;
        // Six equal gaps surround at most five items: the first item gets a gap on both sides, and
        // every item gets one on its right. If sScreenWidth is 1080 and dip2px(265) returns 795,
        // marginEnd is 285 / 6 = 47 by integer division.
        marginEnd = (MainApp.sScreenWidth - BaseUtil.dip2px(itemView.getContext(), 265)) / 6;
    }

    @Override
    public void onBindData(int position, final List<AdBean> list) {

        // Clearing keeps a recycled row from stacking new items onto the old ones.
        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }

        for (int i = 0; i < list.size(); i++) {

            // at most five categories are shown
            if (i == 5) {
                break;
            }

            int start = 0;

            if(i == 0){
                start = marginEnd;
            }

            int end = marginEnd;

            // This local itemView shadows the holder's field, which is why this.itemView is used
            // below for the context.
            View itemView = View.inflate(container.getContext(), R.layout.item_home_cate_item, null);
            View layout = itemView.findViewById(R.id.item_home_cate_item_layout);
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = end;
            params.leftMargin = start;
            layout.setLayoutParams(params);
            ImageView coverView = (ImageView) itemView.findViewById(R.id.item_home_cate_item_icon);
            TextView nameView = (TextView) itemView.findViewById(R.id.item_home_cate_item_name);
            AdBean adBean = list.get(i);
            BLog.d("sss",adBean.getName());

            ImageLoadUtil.loadCover(this.itemView.getContext(),adBean.getImages(), coverView);
            nameView.setText(adBean.getName());
            coverView.setOnClickListener(v -> listener.onCateClick(adBean));
            container.addView(itemView);
        }
    }
}
