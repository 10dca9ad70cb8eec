/*
 * Binds the home-page "hot content" row, four fixed slots each showing a cover image, a stereo
 * badge, the author's nickname, a formatted play count and the title. The constructor looks up all
 * slot views once. initData maps list indexes 0 to 3 onto slots one to four, writing text through
 * the local setText helper, and registers this holder on each slot container. onClick takes the
 * tapped slot's item from the same list and copies its ids, attachment and photo into a
 * MediaPlayBean, replacing nulls with empty strings. It then stops the current playback if a
 * different content id is opening and starts the player screen with that bean.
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
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.solvifen.alaya.bean.HomeBannerAndHot;
import com.solvifen.alaya.bean.HotOriginalBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.utils.NumericalConversionUtil;

import java.util.List;

public class ViewHolderHotOriginal extends BaseViewHolder implements View.OnClickListener {
    private TextView tvItemCommunityTitle;
    /**
     * Per-slot views follow in groups: cover image, stereo badge, author nickname, play count and
     * title, repeated for slots one to four.
     */
    private ImageView hotOrginalIvImageFirst;
    private ImageView hotOrginalIvIs3dFirst;
    private TextView hotOrginalTvAuthorFirst;
    private TextView hotOrginalTvCountFirst;
    private TextView hotOrginalTvIntroduceFirst;
    private View itemCommunityDivider;
    private ImageView hotOrginalIvImageSecond;
    private ImageView hotOrginalIvIs3dSecond;
    private TextView hotOrginalTvAuthorSecond;
    private TextView hotOrginalTvCountSecond;
    private TextView hotOrginalTvIntroduceSecond;
    private ImageView hotOrginalIvImageThree;
    private ImageView hotOrginalIvIs3dThree;
    private TextView hotOrginalTvAuthorThree;
    private TextView hotOrginalTvCountThree;
    private TextView hotOrginalTvIntroduceThree;
    private ImageView hotOrginalIvImageFour;
    private ImageView hotOrginalIvIs3dFour;
    private TextView hotOrginalTvAuthorFour;
    private TextView hotOrginalTvCountFour;
    private TextView hotOrginalTvIntroduceFour;
    /**
     * Clickable containers for the four slots; their view ids select the list index in onClick.
     */
    private RelativeLayout hotOriginalRlSecond;
    private RelativeLayout hotOriginalRlFirst;
    private RelativeLayout hotOriginalRlThree;
    private RelativeLayout hotOriginalRlFour;
    /**
     * Set by initData and read by onClick, so onClick depends on initData having run first.
     */
    private List<HomeBannerAndHot.ResultBean.HotContentBean> contentBeanList;
    private HotOriginalBean first;
    private HotOriginalBean second;
    private HomeBannerAndHot.ResultBean.HotContentBean creatorBean0;
    private HomeBannerAndHot.ResultBean.HotContentBean creatorBean1;
    private HomeBannerAndHot.ResultBean.HotContentBean creatorBean2;
    private HomeBannerAndHot.ResultBean.HotContentBean creatorBean3;

    public ViewHolderHotOriginal(View itemView, Context context) {
        super(itemView, context);
        // All view lookups happen once here, so rebinding through initData does no further
        // findViewById calls.
        initView();
    }

    private void initView() {
        this.tvItemCommunityTitle = (TextView) itemView.findViewById(R.id.tv_item_community_title);
        this.hotOrginalIvImageFirst = (ImageView) itemView.findViewById(R.id.hot_orginal_iv_image_first);
        this.hotOrginalIvIs3dFirst = (ImageView) itemView.findViewById(R.id.hot_orginal_iv_is3d_first);
        this.hotOrginalTvAuthorFirst = (TextView) itemView.findViewById(R.id.hot_orginal_tv_author_first);
        this.hotOrginalTvCountFirst = (TextView) itemView.findViewById(R.id.hot_orginal_tv_count_first);
        this.hotOrginalTvIntroduceFirst = (TextView) itemView.findViewById(R.id.hot_orginal_tv_introduce_first);
        this.hotOrginalIvImageSecond = (ImageView) itemView.findViewById(R.id.hot_orginal_iv_image_second);
        this.hotOrginalIvIs3dSecond = (ImageView) itemView.findViewById(R.id.hot_orginal_iv_is3d_second);
        this.hotOrginalTvAuthorSecond = (TextView) itemView.findViewById(R.id.hot_orginal_tv_author_second);
        this.hotOrginalTvCountSecond = (TextView) itemView.findViewById(R.id.hot_orginal_tv_count_second);
        this.hotOrginalTvIntroduceSecond = (TextView) itemView.findViewById(R.id.hot_orginal_tv_introduce_second);
        this.hotOriginalRlSecond = (RelativeLayout) itemView.findViewById(R.id.hot_original_rl_second);
        this.hotOriginalRlFirst = (RelativeLayout) itemView.findViewById(R.id.hot_original_rl_first);
        this.itemCommunityDivider = itemView.findViewById(R.id.item_community_divider);
        this.hotOrginalIvImageThree = (ImageView) itemView.findViewById(R.id.hot_orginal_iv_image_three);
        this.hotOrginalIvIs3dThree = (ImageView) itemView.findViewById(R.id.hot_orginal_iv_is3d_three);
        this.hotOrginalTvAuthorThree = (TextView) itemView.findViewById(R.id.hot_orginal_tv_author_three);
        this.hotOrginalTvCountThree = (TextView) itemView.findViewById(R.id.hot_orginal_tv_count_three);
        this.hotOrginalTvIntroduceThree = (TextView) itemView.findViewById(R.id.hot_orginal_tv_introduce_three);
        this.hotOrginalIvImageFour = (ImageView) itemView.findViewById(R.id.hot_orginal_iv_image_four);
        this.hotOrginalIvIs3dFour = (ImageView) itemView.findViewById(R.id.hot_orginal_iv_is3d_four);
        this.hotOrginalTvAuthorFour = (TextView) itemView.findViewById(R.id.hot_orginal_tv_author_four);
        this.hotOrginalTvCountFour = (TextView) itemView.findViewById(R.id.hot_orginal_tv_count_four);
        this.hotOrginalTvIntroduceFour = (TextView) itemView.findViewById(R.id.hot_orginal_tv_introduce_four);
        this.hotOriginalRlThree = (RelativeLayout) itemView.findViewById(R.id.hot_original_rl_three);
        this.hotOriginalRlFour = (RelativeLayout) itemView.findViewById(R.id.hot_original_rl_four);
    }

    @Override
    public void initData(Object data) {
        // Unchecked cast: data must be a non-null list of HotContentBean, or the cast or the
        // size() call throws.
        contentBeanList = (List<HomeBannerAndHot.ResultBean.HotContentBean>) data;
        for (int i = 0; i < contentBeanList.size(); i++) {
            HomeBannerAndHot.ResultBean.HotContentBean creatorBean = contentBeanList.get(i);
            String photo = creatorBean.getPhoto();
            // from may be null, and the slot then shows an empty author.
            HomeBannerAndHot.ResultBean.HotContentBean.FromBean from = creatorBean.getFrom();
            // The play count is formatted once per item, before the switch, by
            // NumericalConversionUtil with argument 2, whichever slot the item lands in.
            String length = NumericalConversionUtil.conversion(creatorBean.getPlay_len(), 2);
            // Only indexes 0 to 3 have cases, so extra items are ignored and slots past the list's
            // size keep their previous content.
            switch (i) {
                case 0:
                    this.setText(length, hotOrginalTvCountFirst);
                    this.setText(creatorBean.getTitle(), hotOrginalTvIntroduceFirst);
                    // Visibility is set both ways because holders are rebound, so a badge shown
                    // for a stereo item is hidden again for a non-stereo one.
                    if (creatorBean.isStereo()) {
                        hotOrginalIvIs3dFirst.setVisibility(View.VISIBLE);
                    } else {
                        hotOrginalIvIs3dFirst.setVisibility(View.GONE);
                    }
                    if (from != null) {
                        this.setText(from.getNickname(), hotOrginalTvAuthorFirst);
                    } else {
                        this.hotOrginalTvAuthorFirst.setText("");
                    }
                    // No photo cache here, so the cover reloads on every bind. Relative paths get
                    // the fixed upload-host prefix, "http" addresses are used as they are, and a
                    // null photo leaves the old image in place.
                    if (photo != null) {
                        if (!photo.startsWith("http")) {
                            photo = "https://images.example/upload/" + photo;
                        }
                        ImageLoader.getInstance().displayImage(photo, hotOrginalIvImageFirst);
                    }
                    break;
                case 1:
                    this.setText(creatorBean.getTitle(), hotOrginalTvIntroduceSecond);
                    this.setText(length, hotOrginalTvCountSecond);
                    if (creatorBean.isStereo()) {
                        hotOrginalIvIs3dSecond.setVisibility(View.VISIBLE);
                    } else {
                        hotOrginalIvIs3dSecond.setVisibility(View.GONE);
                    }
                    if (from != null) {
                        this.setText(from.getNickname(), hotOrginalTvAuthorSecond);
                    } else {
                        this.hotOrginalTvAuthorSecond.setText("");
                    }
                    if (photo != null) {
                        if (!photo.startsWith("http")) {
                            photo = "https://images.example/upload/" + photo;
                        }
                        ImageLoader.getInstance().displayImage(photo, hotOrginalIvImageSecond);
                    }
                    break;
                case 2:
                    this.setText(creatorBean.getTitle(), hotOrginalTvIntroduceThree);
                    this.setText(length, hotOrginalTvCountThree);
                    if (creatorBean.isStereo()) {
                        hotOrginalIvIs3dThree.setVisibility(View.VISIBLE);
                    } else {
                        hotOrginalIvIs3dThree.setVisibility(View.GONE);
                    }
                    if (from != null) {
                        this.setText(from.getNickname(), hotOrginalTvAuthorThree);
                    } else {
                        this.hotOrginalTvAuthorThree.setText("");
                    }
                    if (photo != null) {
                        if (!photo.startsWith("http")) {
                            photo = "https://images.example/upload/" + photo;
                        }
                        ImageLoader.getInstance().displayImage(photo, hotOrginalIvImageThree);
                    }
                    break;
                case 3:
                    this.setText(creatorBean.getTitle(), hotOrginalTvIntroduceFour);
                    this.setText(length, hotOrginalTvCountFour);
                    if (creatorBean.isStereo()) {
                        hotOrginalIvIs3dFour.setVisibility(View.VISIBLE);
                    } else {
                        hotOrginalIvIs3dFour.setVisibility(View.GONE);
                    }
                    if (from != null) {
                        this.setText(from.getNickname(), hotOrginalTvAuthorFour);
                    } else {
                        this.hotOrginalTvAuthorFour.setText("");
                    }
                    if (photo != null) {
                        if (!photo.startsWith("http")) {
                            photo = "https://images.example/upload/" + photo;
                        }
                        ImageLoader.getInstance().displayImage(photo, hotOrginalIvImageFour);
                    }
                    break;
            }
        }
        // Set on every bind, also for slots with no item, relying on onClick's size checks.
        hotOriginalRlFirst.setOnClickListener(this);
        hotOriginalRlSecond.setOnClickListener(this);
        hotOriginalRlThree.setOnClickListener(this);
        hotOriginalRlFour.setOnClickListener(this);
    }

    /**
     * Null or empty text clears the view, so a rebound slot never keeps text from an earlier item.
     */
    private void setText(String text, TextView view) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Built before it is known whether a slot was hit; it is dropped when contentBean stays
        // null.
        MediaPlayBean bean = new MediaPlayBean();
        HomeBannerAndHot.ResultBean.HotContentBean contentBean = null;
        switch (v.getId()) {
            case R.id.hot_original_rl_first:
                // Size checks turn a tap on an empty slot into a no-op, e.g. with three items, a
                // tap on slot four opens nothing.
                contentBean = contentBeanList.size() > 0 ? contentBeanList.get(0) : null;
                break;
            case R.id.hot_original_rl_second:
                contentBean = contentBeanList.size() > 1 ? contentBeanList.get(1) : null;
                break;
            case R.id.hot_original_rl_three:
                contentBean = contentBeanList.size() > 2 ? contentBeanList.get(2) : null;
                break;
            case R.id.hot_original_rl_four:
                contentBean = contentBeanList.size() > 3 ? contentBeanList.get(3) : null;
                break;
            default:
                break;
        }
        if (contentBean != null) {
            if (contentBean.getFrom() != null) {
                // Null ids, attachment and photo become "", so the bean always carries non-null
                // strings.
                bean.setUserId(contentBean.getFrom().get_id() == null ? "" : contentBean.getFrom().get_id());
            } else {
                bean.setUserId("");
            }
            bean.setContentId(contentBean.get_id() == null ? "" : contentBean.get_id());
            bean.setAttach(contentBean.getAttach() == null ? "" : contentBean.getAttach());
            bean.setPhoto(contentBean.getPhoto() == null ? "" : contentBean.getPhoto());
            // A missing content id was already turned into "", so equals is called on a non-null
            // string. Playback stops only when the content being opened differs from the id
            // MediaSetUtil reports.
            String contentId = MediaSetUtil.getContentId(context);
            if (!bean.getContentId().equals(contentId)) {
                MediaPlayerInstance.getInstance().stopPlayback();
            }
            // Started without FLAG_ACTIVITY_NEW_TASK, so the context must be able to start an
            // activity directly.
            Intent intent = new Intent(context, MediaPlayActivity.class);
            intent.putExtra("videoDetails", bean);
            context.startActivity(intent);
        }
    }
}
