/*
 * Binds OtherContentResultBean items to rows that show a cover loaded with Universal Image Loader,
 * a title, and play and comment counts formatted by NumericalConversionUtil. Rows are recycled
 * through a ViewHolder stored as each view's tag.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.OtherContentResultBean;
import com.solvifen.alaya.utils.NumericalConversionUtil;

import java.util.ArrayList;

/*
 * 用户主页-作品适配器
 * */
public class OtherWorksAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference. getCount and getItem read it without a null check, so it must not be
     * null.
     */
    private ArrayList<OtherContentResultBean> listContentBeans;

    public OtherWorksAdapter(Context context, ArrayList<OtherContentResultBean> contentResultBeans) {
        this.context = context;
        this.listContentBeans = contentResultBeans;
    }

    @Override
    public int getCount() {
        return listContentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listContentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row builds a ViewHolder, which tags itself on the view. A recycled row reads that
        // tag back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.a_introduction_otherworks_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String cover = listContentBeans.get(position).getPhoto();
        // A cover path that does not start with "http" (which also covers "https") is treated as
        // relative and prefixed with the upload base. Other values are used unchanged. With a null
        // cover, displayImage is not called, so the image view keeps whatever it showed before.
        if (cover != null) {
            if (!cover.startsWith("http")) {
                cover = "https://media.example/upload/" + cover;
            }
            ImageLoader.getInstance().displayImage(cover, holder.coverIv);
        }

        //名称
        String title = listContentBeans.get(position).getTitle() == null ? "" : listContentBeans.get(position).getTitle();
        holder.title.setText(title);

        //播放数
        String play = String.valueOf(Integer.valueOf(listContentBeans.get(position).getPlay_len()) == null ? "0" : listContentBeans.get(position).getPlay_len());
        String playStr = NumericalConversionUtil.conversion(Long.valueOf(play), 2);
        holder.playTimes.setText(playStr);

        //评论数
        String comment = String.valueOf(Integer.valueOf(listContentBeans.get(position).getComments_len()) == null ? "0" : listContentBeans.get(position).getComments_len());
        String commentStr = NumericalConversionUtil.conversion(Long.valueOf(comment), 2);
        holder.commentTimes.setText(commentStr);

        return convertView;
    }

    /**
     * Holds a row's four views and sets itself as the row's tag for reuse in getView.
     */
    private class ViewHolder {
        public ImageView coverIv;
        public TextView title;
        public TextView playTimes;
        public TextView commentTimes;

        public ViewHolder(View convertView) {
            coverIv = (ImageView) convertView.findViewById(R.id.cover_iv);
            title = (TextView) convertView.findViewById(R.id.title_tv);
            playTimes = (TextView) convertView.findViewById(R.id.play_times_tv);
            commentTimes = (TextView) convertView.findViewById(R.id.comment_times_tv);
            // 赋值
            convertView.setTag(this);
        }
    }
}
