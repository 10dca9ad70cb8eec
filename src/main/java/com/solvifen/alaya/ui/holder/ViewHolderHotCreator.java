/*
 * Binds the home-page "hot creators" row, a fixed layout of four creator slots, each with an
 * avatar, a background image, a name and a follower count. initView looks up every slot's views
 * once, from the constructor. initData maps list indexes 0 to 3 onto the first to fourth slot and
 * then registers this holder as the click listener for all four slot containers. onClick reads the
 * same list field back to find the tapped creator's id, then opens either the logged-in user's own
 * page or that creator's detail page. The url fields remember the last raw photo per slot, so
 * rebinding with an unchanged photo skips reloading both images.
 */
package com.solvifen.alaya.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MusicianActivity;
import com.torbelio.voice.ui.activity.UserDetailActivity;
import com.solvifen.alaya.bean.HomeBannerAndHot;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.NumericalConversionUtil;
import com.solvifen.alaya.utils.PicassoUtils;
import com.solvifen.alaya.utils.UserUtils;

import java.util.List;

/**
 * 热门创作人列表
 */
public class ViewHolderHotCreator extends BaseViewHolder implements View.OnClickListener{
    /**
     * Avatar image views for slots one to four, despite the "Rl" in their names.
     */
    private ImageView hotCreatorRlFirst;
    private ImageView hotCreatorRlSecond;
    private ImageView hotCreatorRlThree;
    private ImageView hotCreatorRlFour;
    private TextView hotCreatorTvAuthorFirst;
    private TextView hotCreatorTvCountFirst;
    private TextView hotCreatorTvAuthorSecond;
    private TextView hotCreatorTvCountSecond;
    private TextView hotCreatorTvAuthorThree;
    private TextView hotCreatorTvCountThree;
    private TextView hotCreatorTvAuthorFour;
    private TextView hotCreatorTvCountFour;
    private RelativeLayout hotCreatorBtnFirst;
    private RelativeLayout hotCreatorBtnSecond;
    private RelativeLayout hotCreatorBtnThree;
    private RelativeLayout hotCreatorBtnFour;
    /**
     * Background images, loaded through PicassoUtils' rotation loader from the same photo address
     * as the avatar.
     */
    private ImageView hotCreatorIvBgFirst;
    private ImageView hotCreatorIvBgSecond;
    private ImageView hotCreatorIvBgThree;
    private ImageView hotCreatorIvBgFour;
    /**
     * Set by initData and read by onClick, so onClick depends on initData having run first.
     */
    private List<HomeBannerAndHot.ResultBean.HotCreatorBean> creatorBeanList;
    /**
     * Last raw, unprefixed photo value bound to each slot; each starts null, so the first non-null
     * photo always loads.
     */
    private String url1;
    private String url2;
    private String url3;
    private String url4;

    public ViewHolderHotCreator(View itemView, Context context) {
        super(itemView, context);
        // Views are looked up once here so initData can rebind without repeating findViewById
        // calls.
        initView();
    }

    private void initView() {
        this.hotCreatorRlFirst = (ImageView) itemView.findViewById(R.id.hot_creator_iv_image_first);
        this.hotCreatorRlSecond = (ImageView) itemView.findViewById(R.id.hot_creator_iv_image_second);
        this.hotCreatorRlThree = (ImageView) itemView.findViewById(R.id.hot_creator_iv_image_three);
        this.hotCreatorRlFour = (ImageView) itemView.findViewById(R.id.hot_creator_iv_image_four);
        this.hotCreatorTvAuthorFirst = (TextView) itemView.findViewById(R.id.hot_creator_tv_author_first);
        this.hotCreatorTvCountFirst = (TextView) itemView.findViewById(R.id.hot_creator_tv_count_first);
        this.hotCreatorTvAuthorSecond = (TextView) itemView.findViewById(R.id.hot_creator_tv_author_second);
        this.hotCreatorTvCountSecond = (TextView) itemView.findViewById(R.id.hot_creator_tv_count_second);
        this.hotCreatorTvAuthorThree = (TextView) itemView.findViewById(R.id.hot_creator_tv_author_three);
        this.hotCreatorTvCountThree = (TextView) itemView.findViewById(R.id.hot_creator_tv_count_three);
        this.hotCreatorTvAuthorFour = (TextView) itemView.findViewById(R.id.hot_creator_tv_author_four);
        this.hotCreatorTvCountFour = (TextView) itemView.findViewById(R.id.hot_creator_tv_count_four);
        this.hotCreatorBtnFirst = (RelativeLayout) itemView.findViewById(R.id.hot_creator_btn_first);
        this.hotCreatorBtnSecond = (RelativeLayout) itemView.findViewById(R.id.hot_creator_btn_second);
        this.hotCreatorBtnThree = (RelativeLayout) itemView.findViewById(R.id.hot_creator_btn_three);
        this.hotCreatorBtnFour = (RelativeLayout) itemView.findViewById(R.id.hot_creator_btn_four);
        this.hotCreatorIvBgFirst = (ImageView) itemView.findViewById(R.id.hot_creator_iv_bg_first);
        this.hotCreatorIvBgSecond = (ImageView) itemView.findViewById(R.id.hot_creator_iv_bg_second);
        this.hotCreatorIvBgThree = (ImageView) itemView.findViewById(R.id.hot_creator_iv_bg_three);
        this.hotCreatorIvBgFour = (ImageView) itemView.findViewById(R.id.hot_creator_iv_bg_four);
    }

    @Override
    public void initData(Object data) {
        // Unchecked cast: data must be a non-null list of HotCreatorBean, or the cast or the
        // size() call throws.
        creatorBeanList = (List<HomeBannerAndHot.ResultBean.HotCreatorBean>) data;
        for (int i = 0; i < creatorBeanList.size(); i++) {
            HomeBannerAndHot.ResultBean.HotCreatorBean creatorBean = creatorBeanList.get(i);
            String photo = creatorBean.getPhoto();
            // Only indexes 0 to 3 have a case, so items past the fourth are skipped, and slots
            // beyond the list's size keep whatever they showed last.
            switch (i) {
                case 0:
                    // Images reload only when the photo changed. Binding "a.jpg" sets url1 to
                    // "a.jpg"; a later bind with "a.jpg" skips both loads, while "b.jpg" reloads
                    // them. A null photo also skips, keeping the old images and the cached value.
                    if (photo != null && !photo.equals(url1)) {
                        url1 = photo;
                        if (photo != null) {
                            // The cache stores the raw value before this prefixing, so comparisons
                            // are always made on raw values.
                            if (!photo.startsWith("http")) {
                                photo = "https://images.example/upload/" + photo;
                            }
                            ImageLoader.getInstance().displayImage(photo, hotCreatorRlFirst);
                        }
                        // The background is requested only when NetworkUtil reports a connection,
                        // but the url cache is updated either way, so a later bind with the same
                        // photo does not retry the background.
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            PicassoUtils.loadImageViewRotation(context, photo, hotCreatorIvBgFirst);
                        }
                    }
                    // Name and count are written on every bind, whether or not the photo changed.
                    hotCreatorTvAuthorFirst.setText(creatorBean.getNickname());
                    // The follower label is the localized "followers" string followed by the fan
                    // count, formatted by NumericalConversionUtil with argument 2.
                    hotCreatorTvCountFirst.setText(context.getResources().getString(R.string.followers) + NumericalConversionUtil.conversion(creatorBean.getFans_len(), 2));
                    break;
                case 1:
                    if (photo != null && !photo.equals(url2)) {
                        url2 = photo;
                        if (photo != null) {
                            if (!photo.startsWith("http")) {
                                photo = "https://images.example/upload/" + photo;
                            }
                            ImageLoader.getInstance().displayImage(photo, hotCreatorRlSecond);
                        }
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            PicassoUtils.loadImageViewRotation(context, photo, hotCreatorIvBgSecond);
                        }
                    }
                    hotCreatorTvAuthorSecond.setText(creatorBean.getNickname());
                    hotCreatorTvCountSecond.setText(context.getResources().getString(R.string.followers) + NumericalConversionUtil.conversion(creatorBean.getFans_len(), 2));
                    break;
                case 2:
                    if (photo != null && !photo.equals(url3)) {
                        url3 = photo;
                        if (photo != null) {
                            if (!photo.startsWith("http")) {
                                photo = "https://images.example/upload/" + photo;
                            }
                            ImageLoader.getInstance().displayImage(photo, hotCreatorRlThree);
                        }
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            PicassoUtils.loadImageViewRotation(context, photo, hotCreatorIvBgThree);
                        }
                    }
                    hotCreatorTvAuthorThree.setText(creatorBean.getNickname());
                    hotCreatorTvCountThree.setText(context.getResources().getString(R.string.followers) + NumericalConversionUtil.conversion(creatorBean.getFans_len(), 2));
                    break;
                case 3:
                    if (photo != null && !photo.equals(url4)) {
                        url4 = photo;
                        if (photo != null) {
                            if (!photo.startsWith("http")) {
                                photo = "https://images.example/upload/" + photo;
                            }
                            ImageLoader.getInstance().displayImage(photo, hotCreatorRlFour);
                        }
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            PicassoUtils.loadImageViewRotation(context, photo, hotCreatorIvBgFour);
                        }
                    }
                    hotCreatorTvAuthorFour.setText(creatorBean.getNickname());
                    hotCreatorTvCountFour.setText(context.getResources().getString(R.string.followers) + NumericalConversionUtil.conversion(creatorBean.getFans_len(), 2));
                    break;
            }
        }
        // Listeners are set after the loop on every bind, including for slots that have no item;
        // onClick's size checks handle those slots.
        hotCreatorBtnFirst.setOnClickListener(this);
        hotCreatorBtnSecond.setOnClickListener(this);
        hotCreatorBtnThree.setOnClickListener(this);
        hotCreatorBtnFour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null when the tapped slot has no item or the view id matches no slot, and then
        // nothing opens.
        String userId = null;
        switch (v.getId()) {
            case R.id.hot_creator_btn_first:
                // Each bounds check uses the current list, e.g. with a two-item list, taps on
                // slots three and four are ignored.
                if (creatorBeanList.size() > 0) userId = creatorBeanList.get(0).get_id();
                break;
            case R.id.hot_creator_btn_second:
                if (creatorBeanList.size() > 1) userId = creatorBeanList.get(1).get_id();
                break;
            case R.id.hot_creator_btn_three:
                if (creatorBeanList.size() > 2) userId = creatorBeanList.get(2).get_id();
                break;
            case R.id.hot_creator_btn_four:
                if (creatorBeanList.size() > 3) userId = creatorBeanList.get(3).get_id();
                break;
        }
        if (userId != null) {
            Intent intent = null;
            // Tapping your own entry opens MusicianActivity with no extras; any other creator
            // opens UserDetailActivity with their id under "_id".
            if(userId.equals(UserUtils.getLoginUserId(context))){
                intent = new Intent(context, MusicianActivity.class);
            }else{
                intent =  new Intent(context, UserDetailActivity.class);
                intent.putExtra("_id", userId);
            }
            // Started without FLAG_ACTIVITY_NEW_TASK, so the holder's context must be one that can
            // start activities without it, such as an Activity.
            context.startActivity(intent);
        }
    }
}
