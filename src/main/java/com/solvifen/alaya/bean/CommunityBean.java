/*
 * Groups the five lists that make up one community screen payload, one list per section: banners,
 * creator stars, featured originals, latest releases and newest joined members. Each field is
 * written and read only through its own setter and getter, and nothing is shared or computed
 * between them. A field stays null until its setter is called. Setters keep the caller's list
 * object rather than copying it, so later changes to that list show up through the getter.
 */
package com.solvifen.alaya.bean;

import java.util.List;

public class CommunityBean {
    /**
     * 轮播图
     */
    private List<BannerBean> bannerBeanList;

    /**
     * 创作之星
     */
    private List<HotCreatorBean> hotCreatorBeanList;

    /**
     * 精彩推出
     */
    private List<HotOriginalBean> hotOriginalBeanList;

    /**
     * 最新上新
     */
    private List<LatestReleasedBean> latestReleasedBeanList;

    /**
     * 最新加入
     */
    private List<NewestJoinedBean> newestJoinedBeanList;

    public List<BannerBean> getBannerBeanList() {
        return bannerBeanList;
    }

    public void setBannerBeanList(List<BannerBean> bannerBeanList) {
        this.bannerBeanList = bannerBeanList;
    }

    public List<HotCreatorBean> getHotCreatorBeanList() {
        return hotCreatorBeanList;
    }

    public void setHotCreatorBeanList(List<HotCreatorBean> hotCreatorBeanList) {
        this.hotCreatorBeanList = hotCreatorBeanList;
    }

    public List<HotOriginalBean> getHotOriginalBeanList() {
        return hotOriginalBeanList;
    }

    public void setHotOriginalBeanList(List<HotOriginalBean> hotOriginalBeanList) {
        this.hotOriginalBeanList = hotOriginalBeanList;
    }

    public List<LatestReleasedBean> getLatestReleasedBeanList() {
        return latestReleasedBeanList;
    }

    public void setLatestReleasedBeanList(List<LatestReleasedBean> latestReleasedBeanList) {
        this.latestReleasedBeanList = latestReleasedBeanList;
    }

    public List<NewestJoinedBean> getNewestJoinedBeanList() {
        return newestJoinedBeanList;
    }

    public void setNewestJoinedBeanList(List<NewestJoinedBean> newestJoinedBeanList) {
        this.newestJoinedBeanList = newestJoinedBeanList;
    }


}
