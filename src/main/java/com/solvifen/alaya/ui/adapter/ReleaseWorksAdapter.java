/*
 * Shows a list in which each row holds up to two works side by side. Each entry is a Pair: its
 * first slot must hold a ResultsBean, and its second slot may be null, which hides the right-hand
 * card. getView inflates a row or reuses one through the ViewHolder kept as the view's tag. It
 * fills each card with title, duration, local date, cover and stereo badge, adds an optional month
 * header, and sets click listeners that call startActivity to open MediaPlayActivity. The fields
 * first and second are overwritten on every bind, so they hold only the row bound last.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.UserDetailContentBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.PicassoUtils;
import com.solvifen.alaya.utils.TypeUtil;

import java.util.List;

public class ReleaseWorksAdapter extends BaseAdapter implements TypeUtil {

    private Context context;

    /**
     * The constructor stores the caller's list itself, so rows reflect whatever the caller later
     * puts in it.
     */
    List<Pair<Object, Object>> superData;
    /**
     * Scratch fields shared by all rows. The click listeners read from superData, not from these
     * fields.
     */
    private UserDetailContentBean.ResultBean.ResultsBean first;
    private UserDetailContentBean.ResultBean.ResultsBean second;

    public ReleaseWorksAdapter(Context context, List<Pair<Object, Object>> superData) {
        this.context = context;
        this.superData = superData;
    }


    @Override
    public int getCount() {
        return superData.size();
    }

    @Override
    public Object getItem(int i) {
        if (null != this.superData && i < this.getCount()) {
            return this.superData.get(i);
        }

        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        // With no context nothing can be inflated, so the method returns null instead of a row.
        if (null == context) {
            return null;
        }
        ViewHolder viewHolder;
        if (null == view) {
            // The ViewHolder constructor stores itself as the new view's tag, which is what lets a
            // recycled view be read back in the else branch.
            view = LayoutInflater.from(context).inflate(R.layout.ietm_release_works, null);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Pair<Object, Object> pair = superData.get(position);
        if (null != pair) {
            first = (UserDetailContentBean.ResultBean.ResultsBean) pair.first;
            // When getTime() is true the row starts a new group and shows a header. The header is
            // the first seven characters of the raw create string, not the locally converted one
            // used on the cards. A string shorter than seven characters throws
            // StringIndexOutOfBoundsException.
            if (first.getTime()) {
                viewHolder.latestReleasedPadding.setVisibility(View.VISIBLE);
                viewHolder.latestReleasedTime.setVisibility(View.VISIBLE);
                viewHolder.latestReleasedTime.setText(first.getCreate().substring(0, 7));
            } else {
                viewHolder.latestReleasedPadding.setVisibility(View.GONE);
                viewHolder.latestReleasedTime.setVisibility(View.GONE);
            }
            // Both branches set visibility because a recycled row may still carry the badge state
            // of an earlier row.
            if (first.isStereo()) {
                viewHolder.ivIs3dFirst.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivIs3dFirst.setVisibility(View.GONE);
            }
            viewHolder.latestReleasedTvIntroduceFirst.setText(first.getTitle());
            // The duration is treated as seconds, so 58 renders as 00'00'58.
            viewHolder.latestReleasedTvDurationFirst.setText(timeconverts((long) first.getDuration()));
            // The create time is converted to local time first, and only its first ten characters
            // are shown.
            viewHolder.latestReleasedTvDateFirst.setText(DateTimeUtil.
                    sqlTimeToLocalTime(first.getCreate()).substring(0, 10));
            String url1 = first.getPhoto();
            PicassoUtils.loadImageView(context, url1, R.drawable.ic_default_head_bg,
                    viewHolder.latestReleasedIvImageFirst);

            // INVISIBLE rather than GONE keeps the empty right-hand slot's space, so a lone work
            // stays in the left column.
            if (pair.second == null) {
                if (viewHolder.latestReleasedBtnSecond != null) {
                    viewHolder.latestReleasedBtnSecond.setVisibility(View.INVISIBLE);
                }
            } else {
                second = (UserDetailContentBean.ResultBean.ResultsBean) pair.second;
                if (viewHolder.latestReleasedBtnSecond != null) {
                    viewHolder.latestReleasedBtnSecond.setVisibility(View.VISIBLE);
                }
                if (second.isStereo()) {
                    viewHolder.ivIs3dSecond.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivIs3dSecond.setVisibility(View.GONE);
                }
                viewHolder.latestReleasedTvIntroduceSecond.setText(second.getTitle());
                viewHolder.latestReleasedTvDurationSecond.setText(timeconverts((long) second.getDuration()));
                viewHolder.latestReleasedTvDateSecond.setText(DateTimeUtil.
                        sqlTimeToLocalTime(second.getCreate()).substring(0, 10));
                String url1_ = second.getPhoto();
                PicassoUtils.loadImageView(context, url1_, R.drawable.ic_default_head_bg,
                        viewHolder.latestReleasedIvImageSecond);
            }
        }

        // The pair is looked up again by the captured position when the click happens. A row whose
        // second slot is null ignores the click.
        viewHolder.latestReleasedBtnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDetailContentBean.ResultBean.ResultsBean resultsBean =
                        (UserDetailContentBean.ResultBean.ResultsBean) superData.get(position).second;
                if (null != resultsBean) {
                    startActivity(resultsBean);
                }
            }
        });

        if (viewHolder.latestReleasedBtnFirst != null) {
            viewHolder.latestReleasedBtnFirst.setOnClickListener(new View.OnClickListener() {
                // Unlike the second card, this bean is read when the listener is created during
                // binding, not at click time.
                UserDetailContentBean.ResultBean.ResultsBean resultsBean =
                        (UserDetailContentBean.ResultBean.ResultsBean) superData.get(position).first;

                @Override
                public void onClick(View view) {
                    startActivity(resultsBean);
                }
            });
        }

        return view;
    }


    /**
     * Caches each row's child views so a recycled row skips the findViewById lookups. The two
     * button fields are null-checked in getView before most uses.
     */
    public final class ViewHolder {

        private final View latestReleasedPadding;
        private final TextView latestReleasedTime;
        private ImageView latestReleasedIvImageFirst;
        private TextView latestReleasedTvIntroduceFirst;
        private TextView latestReleasedTvDateFirst;
        private TextView latestReleasedTvDurationFirst;
        private final ImageView ivIs3dFirst;

        private ImageView latestReleasedIvImageSecond;
        private TextView latestReleasedTvIntroduceSecond;
        private TextView latestReleasedTvDateSecond;
        private TextView latestReleasedTvDurationSecond;
        private final ImageView ivIs3dSecond;
        private RelativeLayout latestReleasedBtnFirst;
        private RelativeLayout latestReleasedBtnSecond;


        public ViewHolder(View view) {
            latestReleasedIvImageFirst = (ImageView) view.findViewById(R.id.latest_released_iv_image_first);
            latestReleasedTvIntroduceFirst = (TextView) view.findViewById(R.id.latest_released_tv_introduce_first);
            latestReleasedTvDateFirst = (TextView) view.findViewById(R.id.latest_released_tv_date_first);
            latestReleasedTvDurationFirst = (TextView) view.findViewById(R.id.latest_released_tv_duration_first);

            latestReleasedIvImageSecond = (ImageView) view.findViewById(R.id.latest_released_iv_image_second);
            latestReleasedTvIntroduceSecond = (TextView) view.findViewById(R.id.latest_released_tv_introduce_second);
            latestReleasedTvDateSecond = (TextView) view.findViewById(R.id.latest_released_tv_date_second);
            latestReleasedTvDurationSecond = (TextView) view.findViewById(R.id.latest_released_tv_duration_second);
            latestReleasedBtnFirst = (RelativeLayout) view.findViewById(R.id.latest_released_btn_first);
            latestReleasedBtnSecond = (RelativeLayout) view.findViewById(R.id.latest_released_btn_second);
            latestReleasedPadding = view.findViewById(R.id.latest_released_padding);
            latestReleasedTime = (TextView) view.findViewById(R.id.latest_released_time);
            this.ivIs3dFirst = (ImageView) view.findViewById(R.id.iv_is3d_first);
            this.ivIs3dSecond = (ImageView) view.findViewById(R.id.iv_is3d_second);
            view.setTag(this);
        }
    }

    /**
     * Builds the MediaPlayBean from the content id, the creator's id, the attachment and the
     * photo. If the content id differs from the one MediaSetUtil reports for the context, the
     * shared player is stopped first, so reopening the same work keeps its playback going.
     * FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not an Activity.
     */
    public void startActivity(UserDetailContentBean.ResultBean.ResultsBean bean) {
        MediaPlayBean mediaPlayBean = new MediaPlayBean();
        mediaPlayBean.setContentId(bean.get_id());
        //此处取得的是创作人的Id
        mediaPlayBean.setUserId(bean.getFrom().get_id());
        mediaPlayBean.setAttach(bean.getAttach());

        mediaPlayBean.setPhoto(bean.getPhoto());

        final String contentId = MediaSetUtil.getContentId(context);
        if (!mediaPlayBean.getContentId().equals(contentId)) {
            MediaPlayerInstance.getInstance().stopPlayback();
        }

        Intent intent = new Intent(context, MediaPlayActivity.class);
        intent.putExtra("videoDetails", mediaPlayBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //  形式： 00'00'58
    public static String timeconverts(long time) {
        // For example, 3725 seconds gives 3725/3600 = 1 hour, (3725 % 3600)/60 = 2 minutes and
        // 3725 % 60 = 5 seconds, so the result is "01'02'05". %02d only pads, so 100 or more hours
        // prints extra digits.
        long hours = time / 3600;
        long minutes = (time % 3600) / 60;
        long seconds = time % 60;

        return String.format("%1$02d'%2$02d'%3$02d", hours, minutes, seconds);
    }
}
