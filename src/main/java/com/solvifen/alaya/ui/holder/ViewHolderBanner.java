/*
 * Finds the banner pager once in the constructor. Each initData gives the pager the banner list
 * and a creator that makes one NetworkImageHolderView per page, then starts automatic turning.
 */
package com.solvifen.alaya.ui.holder;

import android.content.Context;
import android.view.View;

import com.solvifen.alaya.bean.HomeBannerAndHot;
import com.solvifen.alaya.ui.views.bannerviewpager.BannerViewPager;
import com.solvifen.alaya.ui.views.bannerviewpager.CBViewHolderCreator;
import com.torbelio.voice.ui.R;

import java.util.List;

/**
 * The home page's banner: a carousel of the banner pictures, each opening its banner's target.
 */
public class ViewHolderBanner extends BaseViewHolder {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long TURNING_TIME = 4000;

    private final BannerViewPager<HomeBannerAndHot.ResultBean.BannerBean> banner;

    @SuppressWarnings("unchecked")
    public ViewHolderBanner(View itemView, Context context) {
        super(itemView, context);
        banner = (BannerViewPager<HomeBannerAndHot.ResultBean.BannerBean>) itemView.findViewById(R.id.home_banner);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData(Object data) {
        // A null leaves the banner untouched; anything else must be a List of BannerBean.
        if (data == null) {
            return;
        }
        banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, (List<HomeBannerAndHot.ResultBean.BannerBean>) data);
        banner.startTurning(TURNING_TIME);
    }
}
