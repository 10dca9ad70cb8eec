/*
 * Shows creators from a search result as rows, each with a nickname, an optional description and
 * an avatar loaded with PicassoUtils. Rows are recycled through a ViewHolder stored as the view's
 * tag, and a null list counts as empty.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.SearchResultBean;
import com.solvifen.alaya.utils.PicassoUtils;

import java.util.List;

public class SearchCreatorsAdapter extends BaseAdapter {
    private Context context;
    private List<SearchResultBean.ResultBean.UsersBean> creatorsList;

    public SearchCreatorsAdapter(Context context, List<SearchResultBean.ResultBean.UsersBean> creatorsList) {
        this.context = context;
        this.creatorsList = creatorsList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        return creatorsList != null ? creatorsList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for positions at or past the end. getView dereferences the item without a
        // check.
        if (null != this.creatorsList && i < this.getCount()) {
            return this.creatorsList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id, so ids do not stay with a creator if the list
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_creators, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SearchResultBean.ResultBean.UsersBean usersBean = (SearchResultBean.ResultBean.UsersBean) getItem(position);
        viewHolder.worksAuthor.setText(usersBean.getNickname());
        // The description is hidden first and shown again only when present. Without the reset, a
        // recycled row would keep the previous creator's text. TextUtils.isEmpty treats both null
        // and "" as absent.
        viewHolder.worksIntroduce.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(usersBean.getDesc())) {
            viewHolder.worksIntroduce.setVisibility(View.VISIBLE);
            viewHolder.worksIntroduce.setText(usersBean.getDesc());
        }

        String url1 = usersBean.getPhoto();

        // The avatar uses the default head drawable, not the list-cover one the articles adapter
        // uses.
        PicassoUtils.loadImageView(context, url1, R.drawable.ic_default_head, viewHolder.creatorsIv);

        return convertView;
    }

    public final class ViewHolder {

        private final TextView worksIntroduce;
        private final TextView worksAuthor;
        private final ImageView creatorsIv;

        public ViewHolder(View view) {
            worksIntroduce = (TextView) view.findViewById(R.id.works_introduce);
            worksAuthor = (TextView) view.findViewById(R.id.works_author);
            creatorsIv = (ImageView) view.findViewById(R.id.creators_iv);

            // Storing the holder as the tag is what lets getView cast getTag() back on reuse.
            view.setTag(this);
        }
    }
}
