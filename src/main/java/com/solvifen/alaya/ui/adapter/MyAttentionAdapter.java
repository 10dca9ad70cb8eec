/*
 * Shows followed users as rows with nickname, description and avatar, binding each
 * MyAttentionBean.ResultBean into a row whose ViewHolder is kept as the view tag. Avatars are
 * requested through PicassoUtils with a default head drawable passed along.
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
import com.solvifen.alaya.bean.MyAttentionBean;
import com.solvifen.alaya.utils.PicassoUtils;

import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {
    private Context context;
    private List<MyAttentionBean.ResultBean> fileList;

    public MyAttentionAdapter(Context context, List<MyAttentionBean.ResultBean> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList != null ? fileList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or beyond the list size, while getView reads the bean
        // without a null check.
        return (fileList != null && position < getCount()) ? fileList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout params from XML are not applied.
            // The new ViewHolder registers itself as the tag read just after.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_attention, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        MyAttentionBean.ResultBean bean = (MyAttentionBean.ResultBean) getItem(position);
        holder.author.setText(bean.getNickname());
        holder.introduce.setText(bean.getDesc());
        String picUrl = bean.getPhoto();
        // The image view comes from the cached holder, so each bind requests the current row's
        // photo into the same recycled view.
        PicassoUtils.loadImageView(context, picUrl, R.drawable.ic_default_head, holder.worksIv);
        return convertView;
    }

    public final class ViewHolder {
        private final TextView introduce;
        private final TextView author;
        private final ImageView worksIv;

        public ViewHolder(View view) {
            introduce = (TextView) view.findViewById(R.id.works_introduce);
            author = (TextView) view.findViewById(R.id.works_author);
            worksIv = (ImageView) view.findViewById(R.id.works_iv);
            view.setTag(this);
        }
    }
}
