/*
 * Renders group headers and recording rows through two delegates registered with
 * BaseComplexAdapter, each claiming items by item_type. The 3D and release markers come straight
 * from the bean, and a duration already stored on the bean is used when present. The
 * MyThumbLoaderUtil is created only in setData, so setData must run before any audio row binds, or
 * convert reaches a null loader.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.utils.MyThumbLoaderUtil;
import com.solvifen.base.adapter.BaseComplexAdapter;
import com.solvifen.base.adapter.ViewHolder;
import com.solvifen.base.entry.BaseItemDelegate;

import java.util.List;

public class LocalWorkAdapter extends BaseComplexAdapter<FileBean> {
    private MyThumbLoaderUtil myThumbLoaderUtil;

    public LocalWorkAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<FileBean> fileList) {
        super.setData(fileList);
        // A fresh loader is built for each list handed in, replacing the previous one.
        this.myThumbLoaderUtil = new MyThumbLoaderUtil(mContext, fileList);
    }

    @Override
    protected void initItemDelegate() {
        BaseItemDelegate titleDelegate = new BaseItemDelegate<FileBean>(R.layout.item_local_audio_title) {
            @Override
            public boolean isForViewType(FileBean item, int position) {
                return item.getItem_type() == 0;
            }

            @Override
            public void convert(ViewHolder holder, FileBean item, int position) {
                holder.setText(android.support.v4.R.id.title,item.getGroupName());
            }
        };

        BaseItemDelegate audioDelegate = new BaseItemDelegate<FileBean>(R.layout.item_local_audio) {
            @Override
            public boolean isForViewType(FileBean item, int position) {
                return 1 == item.getItem_type();
            }

            @Override
            public void convert(ViewHolder holder, FileBean item, int position) {
                String soundNameStr = item.getName();
                // Subtracting four drops the last four characters, e.g. "memo.m4a" shows as
                // "memo".
                int showLen = soundNameStr.length() - 4;
                holder.setText(R.id.file_name_tv, soundNameStr.substring(0, showLen));
                holder.setText(R.id.file_create_time_tv, item.getDateStr());
                TextView duration = (TextView) holder.getView(R.id.file_time_duration_tv);
                duration.setTag(item.getUri());
                // A stored duration is shown directly; only an empty one starts the asynchronous
                // load.
                if (!TextUtils.isEmpty(item.getDuration())) {
                    duration.setText(item.getDuration());
                } else {
                    myThumbLoaderUtil.showVideoPlayDuration(item.getUri(), duration, position);
                }
                // Every visibility is set from the bean on each bind, so recycled rows never keep
                // a previous row's markers.
                holder.setVisible(R.id.local_iv_isvedio, item.getIsVedio());
                holder.setVisible(R.id.isAlayaRecordImg, item.is3D());
                holder.setVisible(R.id.local_tv_already_released, item.isRelease());
                if (item.getIsVedio()) {
                    ImageView videoThumb = (ImageView) holder.getView(R.id.local_iv_isvedio);
                    videoThumb.setTag(item.getUri());
                    myThumbLoaderUtil.showThumbByAsynctack(item.getUri(), videoThumb);
                }
            }
        };

        // The two predicates never both match one item, so the order of registration doesn't
        // change which delegate binds.
        mDelegates.add(titleDelegate);
        mDelegates.add(audioDelegate);
    }

}
