/*
 * Fills message rows with a title, body text and creation time from a list of message results,
 * reusing each row's ViewHolder through the view tag. The list is set at construction, and no
 * method here replaces it.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.MessagesBean;
import com.solvifen.alaya.utils.DateTimeUtil;

import java.util.List;

public class MessagesAdapter extends BaseAdapter {
    private Context context;
    private List<MessagesBean.ResultBean.ResultsBean> fileList;

    public MessagesAdapter(Context context, List<MessagesBean.ResultBean.ResultsBean> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList != null ? fileList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (fileList != null && position < getCount()) ? fileList.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_messages, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The result is used without a null check, so the position must lie within the list.
        MessagesBean.ResultBean.ResultsBean bean = (MessagesBean.ResultBean.ResultsBean) getItem(position);
        holder.name.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        // The server timestamp is converted to local time, and only the first ten characters of
        // that text are shown.
        holder.time.setText(DateTimeUtil.sqlTimeToLocalTime(bean.getCreate()).substring(0,10));
        return convertView;
    }
    /**
     * Holds the three text views and stores itself as the view's tag when created.
     */
    public final class ViewHolder {
        private final TextView name;
        private final TextView content;
        private final TextView time;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.messages_name);
            content = (TextView) view.findViewById(R.id.messages_content);
            time = (TextView) view.findViewById(R.id.messages_time);
            view.setTag(this);
        }
    }
}
