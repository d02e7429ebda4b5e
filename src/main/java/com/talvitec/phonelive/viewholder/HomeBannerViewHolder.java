/*
 * Hosts a BannerView carousel of ads. The constructor styles the underlying ViewPager once so that
 * neighbouring pages show at the edges. Each bind installs a page creator that builds a
 * HomeBannerItemHolder per page with the shared listener, sets the list and calls execute. start
 * and stop forward to the banner, and the detached flag is only stored for callers to read.
 */
package com.talvitec.phonelive.viewholder;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.talvitec.phonelive.R;
import com.talvitec.phonelive.adapter.HomeAdapter;
import com.talvitec.phonelive.bean.AdBean;
import com.talvitec.phonelive.utils.BaseUtil;
import com.dorrono.libs.banner.BannerView;

import java.util.List;

public class HomeBannerViewHolder extends BaseViewHolder implements OnHolderBindDataListener<List<AdBean>> {


    @BindView(R.id.item_home_banner)
    BannerView bannerView;

    private ViewPager viewPager;
    private boolean isDetached;
    private HomeAdapter.OnHomeAdapterListener listener;

    public HomeBannerViewHolder(View itemView, HomeAdapter.OnHomeAdapterListener listener) {
        super(itemView);
        this.listener = listener;
        // bannerView is used right after super returns, so it must already be bound by then.
        bannerView.setOffscreenPageLimit(3);
        viewPager = bannerView.getViewPager();
        // A 15 dp side padding with clipToPadding off lets the pages beside the current one draw
        // into the padding. The same value also sets the gap between pages.
        int pagerPadding = BaseUtil.dip2px(itemView.getContext(), 15);
        viewPager.setPadding(pagerPadding, viewPager.getTop(), pagerPadding, viewPager.getBottom());
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(pagerPadding);
    }

    @Override
    public void onBindData(int position, final List<AdBean> adBeans) {

        // The creator, data and page listener are replaced on every bind before execute is called.
        bannerView.setBannerHolderCreator(() -> {
                    View view = View.inflate(itemView.getContext(), R.layout.item_home_banner_item, null);
                    return new HomeBannerItemHolder(view, listener);
                }).setData(adBeans)
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .execute();
    }

    public void start() {
        // Guards against calls after unbind has nulled bannerView.
        if (bannerView != null) {
            bannerView.start();
        }
    }

    public void stop() {
        if (bannerView != null) {
            bannerView.stop();
        }
    }

    public boolean isDetached() {
        return isDetached;
    }

    public void setDetached(boolean detached) {
        isDetached = detached;
    }
}
