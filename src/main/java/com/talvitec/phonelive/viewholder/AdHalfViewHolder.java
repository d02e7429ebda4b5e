/*
 * Binds a row of one or two half-width ad images from the first two beans of the list; any later
 * beans are ignored. Each image sends its bean to listener.onHalfAdClick. With no second bean the
 * right slot is hidden and its click is cleared, so a recycled row does not keep the old ad.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.HomeAdapter;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.utils.ImageLoadUtil;

import java.util.List;

public class AdHalfViewHolder extends BaseViewHolder implements OnHolderBindDataListener<List<AdBean>> {

    @BindView(R.id.item_home_half_ad_left)
    ImageView leftView;
    @BindView(R.id.item_home_half_ad_right)
    ImageView rightView;

    private HomeAdapter.OnHomeAdapterListener listener;

    public AdHalfViewHolder(View itemView, HomeAdapter.OnHomeAdapterListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void onBindData(int position, final List<AdBean> adBeans) {

        // The list must hold at least one bean, because an empty list throws here.
        final AdBean leftBean = adBeans.get(0);
        AdBean rightBean = null;

        if (adBeans.size() > 1) {
            rightBean = adBeans.get(1);
        }
        ImageLoadUtil.loadCover(itemView.getContext(),leftBean.getImages(), leftView);

        if (rightBean == null) {
            // INVISIBLE, unlike GONE, keeps the slot's space in the layout.
            rightView.setVisibility(View.INVISIBLE);
            rightView.setOnClickListener(null);
        } else {
            rightView.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadCover(itemView.getContext(),rightBean.getImages(), rightView);
            // The lambda needs an effectively final copy, because rightBean is reassigned above.
            final AdBean finalRightBean = rightBean;
            rightView.setOnClickListener(v -> listener.onHalfAdClick(finalRightBean));
        }

        leftView.setOnClickListener(v -> listener.onHalfAdClick(leftBean));
    }
}
