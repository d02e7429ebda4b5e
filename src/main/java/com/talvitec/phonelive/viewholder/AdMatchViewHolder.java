/*
 * Shows one ad cover and reports clicks on the whole row through listener.onMatchAdClick.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.HomeAdapter;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.utils.ImageLoadUtil;

public class AdMatchViewHolder extends BaseViewHolder implements OnHolderBindDataListener<AdBean> {

    @BindView(R.id.item_home_ad_match_item_cover)
    ImageView coverView;
    private AdBean adBean;

    public AdMatchViewHolder(View itemView, HomeAdapter.OnHomeAdapterListener listener) {
        super(itemView);
        // The listener is set once and reads the adBean field at click time. It sends the latest
        // bound bean, or null before the first bind.
        itemView.setOnClickListener(v -> listener.onMatchAdClick(adBean));
    }

    @Override
    public void onBindData(int position, AdBean adBean) {
        this.adBean = adBean;
        ImageLoadUtil.loadCover(itemView.getContext(), adBean.getImages(),  coverView);
    }
}
