/*
 * Binds a list of FileBean entries to two row layouts in a swipe-menu list. Items with item_type 0
 * are group headers that show a group name and can't be clicked or swiped. Items with item_type 1
 * show one recording with its name, date and duration, an optional video thumbnail, and markers
 * read from the local works database. Durations and thumbnails go through one MyThumbLoaderUtil
 * built from the constructor's list. Each ViewHolder is stored as its row view's tag so recycled
 * views skip the id lookups.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.ui.views.swipemenulistview.BaseSwipListAdapter;
import com.solvifen.alaya.utils.MyThumbLoaderUtil;

import java.util.List;

public class FileAudioAdapter extends BaseSwipListAdapter {
    private Context context;
    private List<FileBean> fileList;
    private MyThumbLoaderUtil myThumbLoaderUtil;

    public void cancelLoadTask() {
        if (myThumbLoaderUtil != null) myThumbLoaderUtil.cancelLoadTask();
    }
    public FileAudioAdapter(Context context, List<FileBean> fileList) {
        this.context = context;
        this.fileList = fileList;
        this.myThumbLoaderUtil = new MyThumbLoaderUtil(context, fileList);
    }

    /**
     * Swaps the rows and redraws; the loader is not rebuilt, so it keeps the list passed to the
     * constructor.
     */
    public void setData(List<FileBean> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    /**
     * The bean's item_type is used directly, so every item must carry 0 or 1 to stay within the
     * two view types reported below, which ListView recycling requires.
     */
    @Override
    public int getItemViewType(int position) {
        return fileList.get(position).getItem_type();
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
        int type = getItemViewType(position);
        if (type == 0) {
            // The ViewHolder constructor stores itself as the view's tag, so the discarded
            // new-expression is still reached through getTag below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_local_audio_title, null);
                new ViewHolder1(convertView);
            }
            ViewHolder1 holder = (ViewHolder1) convertView.getTag();
            FileBean bean = (FileBean) getItem(position);
            if (bean != null) {
                holder.title.setText(bean.getGroupName());
            }
        } else if (type == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_local_audio, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.localIvIsvedio.setVisibility(View.GONE);
            FileBean bean = (FileBean) getItem(position);
            if (bean != null) {
                String soundNameStr = bean.getName();
                // Drops the last four characters of the name, e.g. "take1.wav" becomes "take1".
                holder.soundName.setText(soundNameStr.substring(0, soundNameStr.length() - 4));
                holder.songDate.setText(bean.getDateStr());
                // Tags the duration view with this row's uri before the loader is given the same
                // view, so a recycled view carries the uri of the row it now shows.
                holder.durationTime.setTag(bean.getUri());
                myThumbLoaderUtil.showVideoPlayDuration(bean.getUri(),holder.durationTime,position);
                // Both markers are reset first because recycled views keep the previous row's
                // visibility and the lookup below may find no record.
                holder.isAlayaRecordImg.setVisibility(View.INVISIBLE);
                holder.localTvAlreadyReleased.setVisibility(View.INVISIBLE);

                // Runs one works-table query by file name on every bind.
                ContentManager contentManager = new ContentManager(context);
                LocalWorksBean localWorksBean = contentManager.worksSelectSQL(bean.getName());
                if (localWorksBean != null) {
                    if ("3D".equals(localWorksBean.getIs3D())) {
                        holder.isAlayaRecordImg.setVisibility(View.VISIBLE);
                        // The flag is only ever set to true here; a bean marked earlier stays
                        // marked.
                        bean.setIs3D(true);
                    } else {
                        holder.isAlayaRecordImg.setVisibility(View.INVISIBLE);
                    }
                    if ("YES".equals(localWorksBean.getIsRelease())) {
                        holder.localTvAlreadyReleased.setVisibility(View.VISIBLE);
                    } else {
                        holder.localTvAlreadyReleased.setVisibility(View.INVISIBLE);
                    }
                }

                if (bean.getIsVedio()) {
                    holder.localIvIsvedio.setVisibility(View.VISIBLE);
                    holder.localIvIsvedio.setTag(bean.getUri());
                    myThumbLoaderUtil.showThumbByAsynctack(bean.getUri(), holder.localIvIsvedio);
                } else {
                    holder.localIvIsvedio.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Headers can't be swiped to reveal the menu, recording rows can, and any other type gives
     * false.
     */
    @Override
    public boolean getSwipEnableByPosition(int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            return false;
        }
        if (type == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            return false;
        }
        if (type == 1) {
            return true;
        }
        return false;
    }

    public final class ViewHolder {
        public ImageView isAlayaRecordImg;
        public TextView soundName;
        public TextView durationTime;
        public TextView songDate;
        public ImageView localIvIsvedio;
        private final TextView localTvAlreadyReleased;

        public ViewHolder(View view) {
            isAlayaRecordImg = (ImageView) view.findViewById(R.id.isAlayaRecordImg);
            soundName = (TextView) view.findViewById(R.id.file_name_tv);
            durationTime = (TextView) view.findViewById(R.id.file_time_duration_tv);
            songDate = (TextView) view.findViewById(R.id.file_create_time_tv);
            localIvIsvedio = (ImageView) view.findViewById(R.id.local_iv_isvedio);
            localTvAlreadyReleased = (TextView) view.findViewById(R.id.local_tv_already_released);
            view.setTag(this);
        }
    }

    public final class ViewHolder1 {
        public TextView title;

        public ViewHolder1(View view) {
            title = (TextView) view.findViewById(android.support.v4.R.id.title);
            view.setTag(this);
        }
    }
}
