/*
 * Lists a musician's works with title, comment count, play count, cover image and a 3D badge,
 * binding each ResultsBean into a recycled row. Both counts pass through
 * NumericalConversionUtil.conversion with a second argument of 2 before display. Covers are
 * requested through PicassoUtils along with a default cover drawable. ViewHolders are stored as
 * view tags, so inflation and id lookups happen once per row view.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.UserDetailContentBean;
import com.solvifen.alaya.utils.NumericalConversionUtil;
import com.solvifen.alaya.utils.PicassoUtils;

import java.util.List;

public class MusicianWorksAdapter extends BaseAdapter {
    private Context context;
    private List<UserDetailContentBean.ResultBean.ResultsBean> articlesList;

    public MusicianWorksAdapter(Context context, List<UserDetailContentBean.ResultBean.ResultsBean> articlesList) {
        this.context = context;
        this.articlesList = articlesList;
    }

    @Override
    public int getCount() {
        return articlesList != null ? articlesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end produce null, and getView uses the result without checking,
        // so callers must pass valid positions.
        return (articlesList != null && position < getCount()) ? articlesList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_musician_articles, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        UserDetailContentBean.ResultBean.ResultsBean bean = (UserDetailContentBean.ResultBean.ResultsBean) getItem(position);
        holder.worksName.setText(bean.getTitle());
        // Comment and play counts use the same helper with the same argument, so both show in one
        // format.
        holder.worksComment.setText(NumericalConversionUtil.conversion(bean.getComments_len(),2));
        holder.worksCount.setText(NumericalConversionUtil.conversion(bean.getPlay_len(),2));
        String picUrl = bean.getPhoto();
        // The image view comes from the cached holder, so each bind requests the current work's
        // photo into the recycled view.
        PicassoUtils.loadImageView(context, picUrl, R.drawable.ic_default_list_cover, holder.worksIv);
        // Both branches set the visibility, so a recycled row that showed the badge doesn't keep
        // it for a non-stereo work.
        if(bean.isStereo()){
            holder.is3d.setVisibility(View.VISIBLE);
        }else{
            holder.is3d.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's five child views and registers itself as the view's tag, which getView
     * reads back on reuse.
     */
    public final class ViewHolder {
        private final TextView worksName;
        private final TextView worksComment;
        private final TextView worksCount;
        private final ImageView worksIv;
        private final ImageView is3d;

        public ViewHolder(View view) {
            worksName = (TextView) view.findViewById(R.id.works_name);
            worksComment = (TextView) view.findViewById(R.id.works_comment);
            worksCount = (TextView) view.findViewById(R.id.works_count);
            worksIv = (ImageView) view.findViewById(R.id.works_iv);
            is3d = (ImageView) view.findViewById(R.id.iv_is3d_first);
            view.setTag(this);
        }
    }
}
