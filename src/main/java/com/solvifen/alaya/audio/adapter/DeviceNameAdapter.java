/*
 * Binds a list of device-name entries to rows that show the name and, for the selected entry, an
 * icon and a different text colour; a view holder cached in each row's tag avoids repeated view
 * lookups.
 */
package com.solvifen.alaya.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.dialog.DeviceVersionInfoDialog;

import java.util.List;

public class DeviceNameAdapter extends BaseAdapter {

    private Context context;

    /**
     * Used as given; getCount and getView index into it, so it must be non-null.
     */
    private List<DeviceVersionInfoDialog.DeviceName> deviceName;

    private ViewHolder holder;

    public DeviceNameAdapter(Context context, List<DeviceVersionInfoDialog.DeviceName> deviceName) {
        this.context = context;
        this.deviceName = deviceName;
    }

    @Override
    public int getCount() {
        return deviceName.size();
    }

    @Override
    public Object getItem(int i) {
        return deviceName.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = null;
        // Only a null convertView is inflated; recycled rows reuse the holder that its constructor
        // stored with setTag.
        if (view == null) {
            view = View.inflate(context,
                    R.layout.device_name_expandable_list_child_layout, null);
            holder = new ViewHolder(view);
        } else
            holder = (ViewHolder) view.getTag();

        holder.deviceNameTv.setText(deviceName.get(i).getDeviceName());

        // Both branches set visibility and colour because a recycled row may carry the other
        // state.
        if (deviceName.get(i).isDeviceSelected()) {
            holder.deviceNameIv.setVisibility(View.VISIBLE);
            holder.deviceNameTv.setTextColor(context.getResources().getColor(R.color.sence_setting_advanced_text_color));
        } else {
            holder.deviceNameIv.setVisibility(View.GONE);
            holder.deviceNameTv.setTextColor(context.getResources().getColor(R.color.record_audio_scene_text_d_color));
        }
        return view;
    }

    private final class ViewHolder {

        public TextView deviceNameTv;
        private final ImageView deviceNameIv;

        public ViewHolder(View view) {
            this.deviceNameTv = (TextView) view
                    .findViewById(R.id.device_name_tv);
            this.deviceNameIv = (ImageView) view
                    .findViewById(R.id.device_name_iv);
            view.setTag(this);
        }
    }
}
