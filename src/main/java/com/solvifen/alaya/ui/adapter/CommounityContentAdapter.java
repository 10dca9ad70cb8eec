/*
 * Adapts a list of paired entries into list rows that each show two content cards side by side.
 * Each element of superData is a Pair whose second value is itself a Pair of up to two ResultsBean
 * items. The left card is filled whenever that inner pair is non-null, and the right card is
 * hidden when its slot is null. getView binds a nickname, title, stereo badge, comment count and
 * cover image for each card, and wires click listeners that hand the chosen item to startActivity.
 * startActivity stops the shared player when a different content id is opened, then launches
 * MediaPlayActivity with a MediaPlayBean.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.UserDetailContentBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.utils.NumericalConversionUtil;
import com.solvifen.alaya.utils.TypeUtil;

import java.util.List;

public class CommounityContentAdapter extends BaseAdapter implements TypeUtil{
    private Context context;
    /**
     * Backing list. getView reads only each Pair's second value, which must hold a Pair of
     * ResultsBean items.
     */
    List<Pair<Integer,Object>> superData;
    /**
     * Scratch fields overwritten on every getView call for the row being bound; they hold no
     * lasting per-row state.
     */
    private UserDetailContentBean.ResultBean.ResultsBean first;
    private UserDetailContentBean.ResultBean.ResultsBean second;
    private List<UserDetailContentBean.ResultBean.ResultsBean> resultsBeanList;
    public CommounityContentAdapter(Context context, List<Pair<Integer,Object>> data) {
        this.context =context;
        this.superData = data;
    }

    @Override
    public int getCount() {
        return superData.size();
    }

    @Override
    public Object getItem(int i) {
        // Indices at or past the end return null instead of throwing.
        if(superData!=null && i<getCount()){
            return superData.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so items have no stable ids.
        return 0;
    }


    /**
     * Caches the card views of one row; the constructor stores the holder as the view's tag, which
     * getView reads back.
     */
    public final class ViewHolder {
        private  ImageView latestReleasedIvImageFirst;
        private  TextView latestReleasedTvIntroduceFirst;
        private  TextView latestReleasedTvTitleFirst;
        private TextView latestReleasedTvCountFirst;

        private  ImageView latestReleasedIvImageSecond;
        private  TextView latestReleasedTvIntroduceSecond;
        private  TextView latestReleasedTvTitleSecond;
        private TextView latestReleasedTvCountSecond;
        private RelativeLayout latestReleasedBtnFirst;
        private  RelativeLayout latestReleasedBtnSecond;
        private  ImageView  latestReleasedIvIs3dFirst;
        private  ImageView latestReleasedIvIs3dSecond;


        public ViewHolder(View view) {
            this.latestReleasedIvImageFirst = (ImageView) view.findViewById(R.id.latest_released_iv_image_first);
            this.latestReleasedTvIntroduceFirst= (TextView) view.findViewById(R.id.latest_released_tv_introduce_first);
            this.latestReleasedTvTitleFirst= (TextView) view.findViewById(R.id.latest_released_tv_title_first);
            this.latestReleasedTvCountFirst= (TextView) view.findViewById(R.id.latest_released_tv_count_first);

            this.latestReleasedIvImageSecond = (ImageView) view.findViewById(R.id.latest_released_iv_image_second);
            this.latestReleasedTvIntroduceSecond= (TextView) view.findViewById(R.id.latest_released_tv_introduce_second);
            this.latestReleasedTvTitleSecond= (TextView) view.findViewById(R.id.latest_released_tv_title_second);
            this.latestReleasedTvCountSecond= (TextView) view.findViewById(R.id.latest_released_tv_count_second);

            this.latestReleasedBtnFirst = (RelativeLayout) view.findViewById(R.id.latest_released_btn_first);
            this.latestReleasedBtnSecond= (RelativeLayout) view.findViewById(R.id.latest_released_btn_second);
            this.latestReleasedIvIs3dFirst= (ImageView) view.findViewById(R.id.latest_released_iv_is3d_first);
            this.latestReleasedIvIs3dSecond= (ImageView) view.findViewById(R.id.latest_released_iv_is3d_second);
            view.setTag(this);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Inflates only when no recycled view is given; a recycled row reuses the holder already
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ietm_latest_released, null);
            // the holder registers itself as the view's tag
            new ViewHolder(convertView);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        Pair<Integer, Object> pair = superData.get(position);
        // Unchecked cast: the inner pair's first and second values are the left and right cards.
        Pair<Object, Object> pair1 = (Pair<Object, Object>) pair.second;
        if(pair1!=null){
            first = (UserDetailContentBean.ResultBean.ResultsBean) pair1.first;
            if(first.getFrom()!=null){
                String nickname = first.getFrom().getNickname();
                // An empty or null nickname sets the title to an empty string rather than leaving
                // earlier text in place.
                if(!TextUtils.isEmpty(nickname)){
                    viewHolder.latestReleasedTvTitleFirst.setText(nickname);
                }else{
                    viewHolder.latestReleasedTvTitleFirst.setText("");
                }
            }
            // The 3D badge is shown or removed on every bind, so a recycled row never keeps a
            // badge from another item.
            boolean stereo = first.isStereo();
            if (stereo){
                viewHolder.latestReleasedIvIs3dFirst.setVisibility(View.VISIBLE);
            }else{
                viewHolder.latestReleasedIvIs3dFirst.setVisibility(View.GONE);
            }
            viewHolder.latestReleasedTvIntroduceFirst.setText(first.getTitle());
            String s1 = NumericalConversionUtil.conversion(first.getComments_len(), 2);
            viewHolder.latestReleasedTvCountFirst.setText(s1);
            // A null photo falls back to the default drawable. A path not starting with http
            // (which also covers https) is joined to the fixed upload base URL before ImageLoader
            // fetches it.
            String photo = first.getPhoto();
            if(photo!=null){
                String picUrl = photo;
                if (!photo.startsWith("http")){
                    picUrl = "https://media.example/upload/"+photo;
                }
                ImageLoader.getInstance().displayImage(picUrl,viewHolder.latestReleasedIvImageFirst);
            }else{
                viewHolder.latestReleasedIvImageFirst.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_default_head_bg));
            }
            // A missing right item hides its card with INVISIBLE rather than GONE, so the card
            // still takes its space and the left card keeps its position.
            if(pair1.second==null){
                if(viewHolder.latestReleasedBtnSecond!=null){
                    viewHolder.latestReleasedBtnSecond.setVisibility(View.INVISIBLE);
                }
            }else{
                second = (UserDetailContentBean.ResultBean.ResultsBean) pair1.second;
                if(viewHolder.latestReleasedBtnSecond!=null){
                    viewHolder.latestReleasedBtnSecond.setVisibility(View.VISIBLE);
                }
                if(second.getFrom()!=null){
                    String nickname = second.getFrom().getNickname();
                    if(!TextUtils.isEmpty(nickname)){
                        viewHolder.latestReleasedTvTitleSecond.setText(nickname);
                    }else{
                        viewHolder.latestReleasedTvTitleSecond.setText("");
                    }
                }
                boolean stereo2 = second.isStereo();
                if (stereo2){
                    viewHolder.latestReleasedIvIs3dSecond.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.latestReleasedIvIs3dSecond.setVisibility(View.GONE);
                }
                viewHolder.latestReleasedTvIntroduceSecond.setText(second.getTitle());
                String s2 = NumericalConversionUtil.conversion(second.getComments_len(), 2);
                viewHolder.latestReleasedTvCountSecond.setText(s2);
                String photo1 = second.getPhoto();
                if(photo1!=null){
                    String picUrl = photo1;
                    if (!photo1.startsWith("http")){
                        picUrl = "https://media.example/upload/"+photo1;
                    }
                    ImageLoader.getInstance().displayImage(picUrl,viewHolder.latestReleasedIvImageSecond);
                }else{
                    viewHolder.latestReleasedIvImageSecond.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_default_head_bg));
                }
            }
        }

        // The right card's item is looked up in superData when the click happens, so a null right
        // slot makes the click do nothing.
        viewHolder.latestReleasedBtnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailContentBean.ResultBean.ResultsBean resultsBean = (UserDetailContentBean.ResultBean.ResultsBean)(((Pair<Object, Object>)superData.get(position).second).second);
                if(resultsBean!=null){
                    startActivity(resultsBean);
                }
            }
        });
        if(viewHolder.latestReleasedBtnFirst!=null){
            // The left card's item is read when this listener is created, so each bind captures
            // the item of the current position.
            viewHolder.latestReleasedBtnFirst.setOnClickListener(new View.OnClickListener() {
                UserDetailContentBean.ResultBean.ResultsBean resultsBean = (UserDetailContentBean.ResultBean.ResultsBean)(((Pair<Object, Object>)superData.get(position).second).first);
                @Override
                public void onClick(View v) {
                    startActivity(resultsBean);
                }
            });
        }

        return convertView;
    }

    /**
     * Copies the item's ids, attachment and photo into a MediaPlayBean; geData.getFrom() must be
     * non-null for the user id.
     */
    public void startActivity(UserDetailContentBean.ResultBean.ResultsBean geData) {
        MediaPlayBean mediaPlayBean = new MediaPlayBean();
        mediaPlayBean.setContentId(geData.get_id());
        mediaPlayBean.setUserId(geData.getFrom().get_id());
        mediaPlayBean.setAttach(geData.getAttach());
        mediaPlayBean.setPhoto(geData.getPhoto());
        // Compares against the content id stored through MediaSetUtil. Only a different item stops
        // the shared MediaPlayerInstance, so reopening the current item leaves playback running.
        String id = MediaSetUtil.getContentId(context);
        if(!mediaPlayBean.getContentId().equals(id)){
            MediaPlayerInstance.getInstance().stopPlayback();
        }
        Intent intent = new Intent(context, MediaPlayActivity.class);
        intent.putExtra("videoDetails", mediaPlayBean);
        context.startActivity(intent);
    }
}
