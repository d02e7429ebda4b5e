/*
 * Shows one page of the banner: an ad cover that hands the page's bean to listener.onBannerClick
 * when tapped. The banner gets the page view from createView, then calls onBind for each position.
 * onBind stores the bean that the click later reads.
 */
package com.talvitec.phonelive.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.HomeAdapter;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.utils.ImageLoadUtil;
import com.dorrono.libs.banner.IBannerViewHolder;

public class HomeBannerItemHolder extends BaseViewHolder implements IBannerViewHolder<AdBean> {

    @BindView(R.id.item_home_banner_item_cover)
    ImageView coverView;

    private int position;
    private AdBean currentBean;
    private HomeAdapter.OnHomeAdapterListener listener;

    public HomeBannerItemHolder(View itemView, HomeAdapter.OnHomeAdapterListener listener) {
        super(itemView);
        // Binds to the passed-in view first. createView then binds again to a freshly inflated
        // view, after which coverView and the click both belong to that new view.
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.item_home_banner_item, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onBind(Context context, int position, AdBean bean) {
        this.position = position;
        currentBean = bean;
        bindData(bean);
    }

    private void bindData(AdBean bannerBean) {
        ImageLoadUtil.loadCover(itemView.getContext(),bannerBean.getImages(), coverView);
    }

    @OnClick(R.id.item_home_banner_item_cover)
    void coverClick() {
        // The listener may be null, and then taps do nothing.
        if(listener != null){
            listener.onBannerClick(currentBean);
        }
    }


}
