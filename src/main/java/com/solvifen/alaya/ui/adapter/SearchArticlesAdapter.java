/*
 * Shows content items from a search result as rows. Each row shows the title, the comment count
 * and play count (each run through NumericalConversionUtil.conversion with 2), a cover image and a
 * stereo badge. Rows are recycled through a ViewHolder kept as the view's tag, and a null list is
 * treated as empty.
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
import com.solvifen.alaya.bean.SearchResultBean;
import com.solvifen.alaya.utils.NumericalConversionUtil;
import com.solvifen.alaya.utils.PicassoUtils;

import java.util.List;

public class SearchArticlesAdapter extends BaseAdapter {
    private Context context;
    private List<SearchResultBean.ResultBean.ContentsBean> articlesList;

    public SearchArticlesAdapter(Context context, List<SearchResultBean.ResultBean.ContentsBean> articlesList) {
        this.context = context;
        this.articlesList = articlesList;
    }

    @Override
    public int getCount() {

        // A null list yields zero rows, so getView is never asked for one.
        return articlesList != null ? articlesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Past the end this returns null. getView casts and dereferences the result directly, so
        // it relies on being called only for positions below getCount.
        if (null != this.articlesList && position < this.getCount()) {
            return this.articlesList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow rows, not items.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_articles, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // One lookup serves the text fields. The cover URL below fetches the same item a second
        // time.
        SearchResultBean.ResultBean.ContentsBean ObjectBean = (SearchResultBean.ResultBean.ContentsBean) getItem(position);
        viewHolder.worksName.setText(ObjectBean.getTitle());
        viewHolder.worksComment.setText(NumericalConversionUtil.conversion(ObjectBean.getComments_len(), 2));
        viewHolder.worksCount.setText(NumericalConversionUtil.conversion(ObjectBean.getPlay_len(), 2));

        String url1 = ((SearchResultBean.ResultBean.ContentsBean) getItem(position)).getPhoto();

        PicassoUtils.loadImageView(context,url1, R.drawable.ic_default_list_cover, viewHolder.worksIv);

        // Both branches are needed because a recycled row may still show the badge from its
        // previous item.
        if (ObjectBean.isStereo()){
            viewHolder.is3d.setVisibility(View.VISIBLE);
        }else {
            viewHolder.is3d.setVisibility(View.GONE);
        }
        return convertView;
    }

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
            // The badge id is iv_is3d_first, the same id name the release-works layout uses for
            // its left card.
            is3d = (ImageView) view.findViewById(R.id.iv_is3d_first);
            view.setTag(this);
        }
    }
}
