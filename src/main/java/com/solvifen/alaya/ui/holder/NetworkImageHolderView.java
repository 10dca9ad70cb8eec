/*
 * Renders one home-page banner item as a full-stretch image and routes a tap on it according to
 * the item's category. createView builds the single ImageView that UpdateUI later fills, so
 * createView must run before UpdateUI on the same holder. UpdateUI loads the photo and installs a
 * click listener. The content category hands off to intentPlayActivity, which builds a
 * MediaPlayBean and opens the player screen.
 */
package com.solvifen.alaya.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.activity.BannerWebActivity;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.UserDetailActivity;
import com.solvifen.alaya.bean.HomeBannerAndHot;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.ui.views.bannerviewpager.Holder;

public class NetworkImageHolderView implements Holder<HomeBannerAndHot.ResultBean.BannerBean> {
    /**
     * Created in createView and reused by every UpdateUI call on this holder; it is null until
     * createView has run.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the photo to fill the view whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final HomeBannerAndHot.ResultBean.BannerBean data) {
        String url = data.getPhoto();
        if (url != null) {
            // Relative photo paths get the fixed upload-host prefix, while values already starting
            // with "http" (including "https") are used unchanged. A null photo skips loading, so
            // the view keeps whatever it showed before.
            if (!url.startsWith("http")) {
                url = "https://images.example/upload/" + url;
            }
            ImageLoader.getInstance().displayImage(url, imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                String id = data.getId();
                int category = data.getCategory();
                // Category 1 treats the banner id as a user id, category 2 as a content id and
                // category 3 as a web address; any other value makes the tap do nothing.
                switch (category) {
                    case 1://云创作
                        intent = new Intent(context, UserDetailActivity.class);
                        intent.putExtra("_id", data.getId());
                        // NEW_TASK lets startActivity work when the context passed in is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case 2://内容
                        intentPlayActivity(context, data);
                        break;
                    case 3://专题页面地址
                        // A category-3 banner whose id is null or does not start with "http" is
                        // ignored.
                        if (id != null && id.startsWith("http")) {
                            intent = new Intent(context, BannerWebActivity.class);
                            intent.putExtra("url", id);
                            intent.putExtra("extra", data.getExtra());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 进入播放界面
     */
    private void intentPlayActivity(Context context, HomeBannerAndHot.ResultBean.BannerBean data) {
        MediaPlayBean bean = new MediaPlayBean();
        String id = data.getId();
        String attach = data.getExtra();
        String contentId = MediaSetUtil.getContentId(context);
        // A null id opens nothing and leaves playback as it is.
        if (id == null) {
            return;
        }
        bean.setContentId(id);
        bean.setAttach(attach);
        // Playback is stopped only when a different content id is opening; reopening the current
        // content leaves it playing.
        if (!id.equals(contentId)) {
            MediaPlayerInstance.getInstance().stopPlayback();
        }
        Intent intent = new Intent(context, MediaPlayActivity.class);
        intent.putExtra("videoDetails", bean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
