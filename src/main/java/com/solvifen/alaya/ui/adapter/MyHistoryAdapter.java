/*
 * Shows the user's viewing history in a list, one MyHistoryBean.ResultBean per row. It uses the
 * same row layout as the collected-works list: author nickname, title, comment and play counts
 * formatted by NumericalConversionUtil, a cover loaded through PicassoUtils, and a stereo badge.
 * The list is kept by reference, and a null list shows no rows.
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
import com.solvifen.alaya.bean.MyHistoryBean;
import com.solvifen.alaya.utils.NumericalConversionUtil;
import com.solvifen.alaya.utils.PicassoUtils;

import java.util.List;

public class MyHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<MyHistoryBean.ResultBean> fileList;

    public MyHistoryAdapter(Context context, List<MyHistoryBean.ResultBean> listFiles) {
        this.context = context;
        fileList = listFiles;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return fileList!=null?fileList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (fileList != null && position < getCount()) {
            return fileList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Only a new row builds a ViewHolder, which sets itself as the tag. The following line
        // then reads the holder the same way for new and recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collect_works,null);
            viewHolder = new ViewHolder(convertView);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        MyHistoryBean.ResultBean collectBean = (MyHistoryBean.ResultBean) getItem(i);
        viewHolder.worksAuthor.setText(collectBean.getFrom().getNickname());
        viewHolder.worksName.setText(collectBean.getTitle());
        // Comment and play counts go through the same NumericalConversionUtil.conversion call,
        // with 2 as its second argument.
        viewHolder.worksComment.setText(NumericalConversionUtil.conversion(collectBean.getComments_len(),2));
        viewHolder.worksCount.setText(NumericalConversionUtil.conversion(collectBean.getPlay_len(),2));
        String path = collectBean.getPhoto();
        // Unlike the collected-works list, ic_default_list_cover is the placeholder cover here.
        PicassoUtils.loadImageView(context, path, R.drawable.ic_default_list_cover, viewHolder.worksIv);
        // Visibility is set in both branches because a recycled row may still show the badge state
        // of an earlier item.
        if (collectBean.isStereo()){
            viewHolder.is3d.setVisibility(View.VISIBLE);
        }else {
            viewHolder.is3d.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Finds the row's views once and stores itself as the view's tag, so getView can reuse it on
     * recycled rows.
     */
    public final class ViewHolder {
        private final TextView worksName;
        private final TextView worksComment;
        private final TextView worksCount;
        private final TextView worksAuthor;
        private final ImageView worksIv;
        private final ImageView is3d;

        public ViewHolder(View convertView) {
            worksName = (TextView) convertView.findViewById(R.id.works_name);
            worksComment = (TextView) convertView.findViewById(R.id.works_comment);
            worksCount = (TextView) convertView.findViewById(R.id.works_count);
            worksAuthor = (TextView) convertView.findViewById(R.id.works_author);
            worksIv = (ImageView) convertView.findViewById(R.id.works_iv);
            is3d = (ImageView) convertView.findViewById(R.id.iv_is3d_first);
            convertView.setTag(this);
        }
    }
}
