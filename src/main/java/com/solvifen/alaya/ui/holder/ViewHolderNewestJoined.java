/*
 * Binds a list of newest-joined creators into four fixed slots of a view holder. Each slot has a
 * layout, a round avatar, a blurred background image and a nickname text. The constructor looks up
 * all sixteen views once and registers this holder as the click listener on the four slot layouts.
 * initData keeps the list in a field, shows or hides slots by list size, and fills slots 0 to 3
 * from the matching items. onClick later reads that same field to find the creator behind a tapped
 * slot, so initData must run before any tap. The url1 to url4 fields remember the last photo bound
 * per slot, so rebinding the same photo skips reloading.
 */
package com.solvifen.alaya.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MusicianActivity;
import com.torbelio.voice.ui.activity.UserDetailActivity;
import com.solvifen.alaya.bean.HomeBannerAndHot;
import com.solvifen.alaya.ui.views.CircleImageView;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.PicassoUtils;
import com.solvifen.alaya.utils.UserUtils;

import java.util.List;

public class ViewHolderNewestJoined extends BaseViewHolder implements View.OnClickListener{

    private final RelativeLayout newestJoinedRlFour;
    private final TextView newestJoinedTvIntroduceFour;
    private final CircleImageView newestJoinedIvImageHFour;
    private final ImageView newestJoinedIvImageBgFour;
    private final RelativeLayout newestJoinedRlThree;
    private final TextView newestJoinedTvIntroduceThree;
    private final CircleImageView newestJoinedIvImageHThree;
    private final ImageView newestJoinedIvImageBgThree;
    private final RelativeLayout newestJoinedRlSecond;
    private final TextView newestJoinedTvIntroduceSecond;
    private final CircleImageView newestJoinedIvImageHSecoud;
    private final ImageView newestJoinedIvImageBgSecond;
    private final RelativeLayout newestJoinedRlFirst;
    private final TextView newestJoinedTvIntroduceFirst;
    private final CircleImageView newestJoinedIvImageHFirst;
    private final ImageView newestJoinedIvImageBgFirst;
    /**
     * Set by initData and read by index in onClick, so a tapped slot maps to the item that was
     * bound into it.
     */
    private List<HomeBannerAndHot.ResultBean.NewCreatorBean> newCreatorBeanList;
    /**
     * Last raw photo value bound into each of the four slots, stored before the host prefix is
     * added; compared on each bind to decide whether the slot's images must be reloaded.
     */
    private String url1,url2,url3,url4;

    public ViewHolderNewestJoined(View itemView, Context context) {
        super(itemView, context);
        // Each id must exist in the item layout; a missing one leaves its field null and fails at
        // the setOnClickListener calls below or when that slot is bound.
        newestJoinedIvImageBgFirst = (ImageView) itemView.findViewById(R.id.newest_joined_iv_image_bg_first);
        newestJoinedIvImageBgSecond = (ImageView) itemView.findViewById(R.id.newest_joined_iv_image_bg_second);
        newestJoinedIvImageBgThree = (ImageView) itemView.findViewById(R.id.newest_joined_iv_image_bg_three);
        newestJoinedIvImageBgFour = (ImageView) itemView.findViewById(R.id.newest_joined_iv_image_bg_four);
        newestJoinedIvImageHFirst = (CircleImageView) itemView.findViewById(R.id.newest_joined_iv_image_h_first);
        newestJoinedIvImageHSecoud = (CircleImageView) itemView.findViewById(R.id.newest_joined_iv_image_h_secoud);
        newestJoinedIvImageHThree = (CircleImageView) itemView.findViewById(R.id.newest_joined_iv_image_h_three);
        newestJoinedIvImageHFour = (CircleImageView) itemView.findViewById(R.id.newest_joined_iv_image_h_four);
        newestJoinedTvIntroduceFirst = (TextView) itemView.findViewById(R.id.newest_joined_tv_introduce_first);
        newestJoinedTvIntroduceSecond = (TextView) itemView.findViewById(R.id.newest_joined_tv_introduce_second);
        newestJoinedTvIntroduceThree = (TextView) itemView.findViewById(R.id.newest_joined_tv_introduce_three);
        newestJoinedTvIntroduceFour = (TextView) itemView.findViewById(R.id.newest_joined_tv_introduce_four);
        newestJoinedRlFirst = (RelativeLayout) itemView.findViewById(R.id.newest_joined_rl_first);
        newestJoinedRlSecond = (RelativeLayout) itemView.findViewById(R.id.newest_joined_rl_second);
        newestJoinedRlThree = (RelativeLayout) itemView.findViewById(R.id.newest_joined_rl_three);
        newestJoinedRlFour = (RelativeLayout) itemView.findViewById(R.id.newest_joined_rl_four);
        //添加点击事件
        newestJoinedRlFirst.setOnClickListener(this);
        newestJoinedRlSecond.setOnClickListener(this);
        newestJoinedRlThree.setOnClickListener(this);
        newestJoinedRlFour.setOnClickListener(this);
    }

    /**
     * The object must be a List of NewCreatorBean. The cast is unchecked, so a wrong element type
     * fails only when an element is read. Items past the fourth are ignored by the switch. When
     * fewer than four arrive, the remaining slots are hidden.
     */
    @Override
    public void initData(Object object) {
        newCreatorBeanList = (List<HomeBannerAndHot.ResultBean.NewCreatorBean>) object;
        // INVISIBLE keeps each hidden slot's space, so the visible slots stay in place; a list of
        // two shows the first and second slots and leaves blank space for the third and fourth,
        // and an empty list hides all four and binds nothing.
        newestJoinedRlFirst.setVisibility(newCreatorBeanList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        newestJoinedRlSecond.setVisibility(newCreatorBeanList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        newestJoinedRlThree.setVisibility(newCreatorBeanList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        newestJoinedRlFour.setVisibility(newCreatorBeanList.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        for (int i = 0; i < newCreatorBeanList.size(); i++) {
            HomeBannerAndHot.ResultBean.NewCreatorBean dateBean = newCreatorBeanList.get(i);
            String imageUrl = dateBean.getPhoto();
            String tvBelow = dateBean.getNickname();
            switch (i) {
                case 0:
                    // A null photo shows the default head image on both the avatar and the
                    // background and leaves url1 as it was.
                    if (imageUrl != null) {
                        // Images load only when the photo differs from the one last bound to this
                        // slot; when it is equal, the views keep the image already shown and only
                        // the nickname is set again.
                        if (!imageUrl.equals(url1)){
                            url1 = imageUrl;
                            if (imageUrl != null) {
                                if (!imageUrl.startsWith("http")){
                                    imageUrl = "https://media.example/upload/" + imageUrl;
                                }
                                ImageLoader.getInstance().displayImage(imageUrl,newestJoinedIvImageHFirst);
                            }
                            // The blurred background loads only while a network is available,
                            // whereas the avatar goes to ImageLoader either way; both use the
                            // prefixed URL. url1 is already updated at this point, so a later bind
                            // with the same photo does not try the background again.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                PicassoUtils.loadImageViewBlur(context,imageUrl, R.drawable.ic_default_head, newestJoinedIvImageBgFirst);
                            }
                        }
                    } else {
                        newestJoinedIvImageHFirst.setImageResource(R.drawable.ic_default_head);
                        newestJoinedIvImageBgFirst.setImageResource(R.drawable.ic_default_head);
                    }
                    setText(tvBelow, newestJoinedTvIntroduceFirst);
                    break;
                // Slots 1 to 3 repeat the slot 0 steps with url2 to url4 and their own views.
                case 1:
                    if (imageUrl != null){
                        if (!imageUrl.equals(url2)){
                            url2 = imageUrl;
                            if (imageUrl != null) {
                                if (!imageUrl.startsWith("http")){
                                    imageUrl = "https://media.example/upload/" + imageUrl;
                                }
                                ImageLoader.getInstance().displayImage(imageUrl,newestJoinedIvImageHSecoud);
                            }
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                PicassoUtils.loadImageViewBlur(context,imageUrl,R.drawable.ic_default_head, newestJoinedIvImageBgSecond);
                            }
                        }
                    } else {
                        newestJoinedIvImageHSecoud.setImageResource(R.drawable.ic_default_head);
                        newestJoinedIvImageBgSecond.setImageResource(R.drawable.ic_default_head);
                    }
                    setText(tvBelow, newestJoinedTvIntroduceSecond);
                    break;
                case 2:
                    if (imageUrl != null) {
                        if (!imageUrl.equals(url3)){
                            url3 = imageUrl;
                            if (imageUrl != null) {
                                if (!imageUrl.startsWith("http")){
                                    imageUrl = "https://media.example/upload/" + imageUrl;
                                }
                                ImageLoader.getInstance().displayImage(imageUrl,newestJoinedIvImageHThree);
                            }
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                PicassoUtils.loadImageViewBlur(context,imageUrl,R.drawable.ic_default_head, newestJoinedIvImageBgThree);
                            }
                        }
                    } else {
                        newestJoinedIvImageHThree.setImageResource(R.drawable.ic_default_head);
                        newestJoinedIvImageBgThree.setImageResource(R.drawable.ic_default_head);
                    }
                    setText(tvBelow, newestJoinedTvIntroduceThree);
                    break;
                case 3:
                    if (imageUrl != null) {
                        if (!imageUrl.equals(url4)){
                            url4 = imageUrl;
                            if (imageUrl != null) {
                                if (!imageUrl.startsWith("http")){
                                    imageUrl = "https://media.example/upload/" + imageUrl;
                                }
                                ImageLoader.getInstance().displayImage(imageUrl,newestJoinedIvImageHFour);
                            }
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                PicassoUtils.loadImageViewBlur(context,imageUrl,R.drawable.ic_default_head, newestJoinedIvImageBgFour);
                            }
                        }
                    } else {
                        newestJoinedIvImageHFour.setImageResource(R.drawable.ic_default_head);
                        newestJoinedIvImageBgFour.setImageResource(R.drawable.ic_default_head);
                    }
                    setText(tvBelow, newestJoinedTvIntroduceFour);
                    break;
            }
        }
    }

    /**
     * Used for all four slots despite the parameter name; writes an empty string for a null or
     * empty nickname so a rebound slot does not keep the name from an earlier bind.
     */
    private void setText(String tvBelow, TextView newestJoinedTvIntroduceFour) {
        if (!TextUtils.isEmpty(tvBelow)) {
            newestJoinedTvIntroduceFour.setText(tvBelow);
        } else {
            newestJoinedTvIntroduceFour.setText("");
        }
    }

    /**
     * The first to fourth layouts map to list indexes 0 to 3, the same order initData uses. Slots
     * without an item are hidden by initData, so they cannot be tapped.
     */
    @Override
    public void onClick(View v) {
        // Stays null for a view id outside the four slot layouts, which skips navigation.
        HomeBannerAndHot.ResultBean.NewCreatorBean joinedBean = null;
        switch (v.getId()) {
            case R.id.newest_joined_rl_first:
                joinedBean = newCreatorBeanList.get(0);
                break;
            case R.id.newest_joined_rl_second:
                joinedBean = newCreatorBeanList.get(1);
                break;
            case R.id.newest_joined_rl_three:
                joinedBean = newCreatorBeanList.get(2);
                break;
            case R.id.newest_joined_rl_four:
                joinedBean = newCreatorBeanList.get(3);
                break;
            default:
                break;
        }

        if (joinedBean != null) {
            Intent intent = null;
            String _id = joinedBean.get_id();
            // A creator without an id opens nothing. The id is compared with the logged-in user's
            // id: a match opens MusicianActivity with no extras, and any other id opens
            // UserDetailActivity carrying it under the "_id" key.
            if (_id != null) {
                if (_id.equals(UserUtils.getLoginUserId(context))){
                    intent = new Intent(context, MusicianActivity.class);
                }else {
                    intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("_id",_id);
                }
                context.startActivity(intent);
            }
        }
    }
}
