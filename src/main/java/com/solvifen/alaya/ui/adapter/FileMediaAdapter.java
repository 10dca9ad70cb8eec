/*
 * Shows media files as rows from a single layout, each with a name, a creation date and a duration
 * that a MyThumbLoaderUtil fills in asynchronously. The loader is built from the constructor's
 * list, and cancelLoadTask lets the owner stop its pending work. ViewHolders are kept as view tags
 * for recycling.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.ui.views.swipemenulistview.BaseSwipListAdapter;
import com.solvifen.alaya.utils.MyThumbLoaderUtil;

import java.util.List;

public class FileMediaAdapter extends BaseSwipListAdapter {
    private Context context;
    private List<FileBean> fileList;
    private MyThumbLoaderUtil myThumbLoaderUtil;
    public void cancelLoadTask() {
        if (myThumbLoaderUtil != null) myThumbLoaderUtil.cancelLoadTask();
    }

    public FileMediaAdapter(Context context, List<FileBean> fileList) {
        this.context = context;
        this.fileList = fileList;
        this.myThumbLoaderUtil = new MyThumbLoaderUtil(context, fileList);
    }



    @Override
    public int getViewTypeCount() {
        return 2;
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
        // A new view creates its ViewHolder, which stores itself as the tag read on the next line;
        // recycled views reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_media, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        FileBean bean = (FileBean) getItem(position);
        // getItem returns null past the end of the list, and then the row keeps whatever text it
        // had.
        if (bean != null) {
            String soundNameStr = bean.getName();
                // Cuts the last four characters from the name, e.g. "clip.mp4" becomes "clip".
                holder.soundName.setText(soundNameStr.substring(0, soundNameStr.length() - 4));
            holder.songDate.setText(bean.getDateStr());
            // The uri tag records which file the recycled duration view now belongs to before the
            // loader receives it.
            holder.durationTime.setTag(bean.getUri());
            myThumbLoaderUtil.showVideoPlayDuration(bean.getUri(), holder.durationTime, position);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView soundName;
        public TextView durationTime;
        public TextView songDate;

        public ViewHolder(View view) {
            soundName = (TextView) view.findViewById(R.id.file_name_tv);
            durationTime = (TextView) view.findViewById(R.id.file_time_duration_tv);
            songDate = (TextView) view.findViewById(R.id.file_create_time_tv);
            view.setTag(this);
        }
    }
}
