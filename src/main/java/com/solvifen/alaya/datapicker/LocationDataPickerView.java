/*
 * Picker dialog with three chained wheels for province, city and district. The constructor
 * inflates the layout, sends both buttons' clicks to this class, and wraps the wheel area in a
 * WheelLocationData that does the chaining. Names given through setProvince, setCitis and
 * setDistrict act as the initial selection, but only if they are set before setData, which builds
 * the wheels. Submit reads the three current names back and passes them to the LocationListener,
 * then dismisses.
 */
package com.solvifen.alaya.datapicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.datapicker.view.BasePickerView;
import com.solvifen.alaya.datapicker.view.WheelLocationData;

import java.util.Map;

public class LocationDataPickerView extends BasePickerView implements View.OnClickListener {

    /**
     * The chosen value is passed unchanged to WheelLocationData, which stores it.
     */
    public enum Type {
        ALL,
        PROVINCE,
        CITIS,
        DISTRICT,
        ZIPCODE
    }


    private WheelLocationData wheelLocationSetData;
    private View btnSubmit, btnCancel;
    private TextView tvTitle;

    public LocationDataPickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_location_data, contentContainer);
        btnSubmit = findViewById(R.id.submit_btn);
        btnCancel = findViewById(R.id.cancel_btn);
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title_tv);
        final View customPickerView = findViewById(R.id.picker_location_data);
        wheelLocationSetData = new WheelLocationData(customPickerView, type);
    }

    public interface LocationListener {
        public void onLocation(String province, String citis, String district);
    }

    private LocationListener listener;

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * The name must not be null. WheelLocationData calls equals on it when choosing the starting
     * row.
     */
    public void setProvince(String Province) {
        if (wheelLocationSetData != null) {
            wheelLocationSetData.setCurrentProviceName(Province);
        }
    }

    public void setCitis(String citis) {
        if (wheelLocationSetData != null) {
            wheelLocationSetData.setCurrentCitisName(citis);
        }
    }

    public void setDistrict(String district) {
        if (wheelLocationSetData != null) {
            wheelLocationSetData.setCurrentDistrictName(district);
        }
    }

    /**
     * Cities are looked up by province name and districts by city name. Map keys must therefore
     * equal the strings in provinces and in the city arrays exactly. A province with no entry
     * shows a single blank city.
     */
    public void setData(String[] provinces, Map<String, String[]> citisMap, Map<String, String[]> districtsMap, Map<String, String> zipcodesMap) {
        if (wheelLocationSetData != null) {
            wheelLocationSetData.setPicker(provinces, citisMap, districtsMap, zipcodesMap);
        }
    }

    /**
     * Wheels exist only after setData, so calling this earlier changes nothing.
     */
    public void setCyclic(boolean cyclic) {
        if (wheelLocationSetData != null) {
            wheelLocationSetData.setCyclic(cyclic);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        } else if (id == R.id.submit_btn) {
            submit();
        }
    }

    /**
     * Any name that setData or a setter never assigned is "". Example: with no data loaded, the
     * listener receives ("", "", ""). Without a listener the dialog still closes.
     */
    private void submit() {
        if ((listener != null) && (wheelLocationSetData != null)) {
            String Province = "", Citis = "", District = "";
            Province = wheelLocationSetData.getCurrentProviceName();
            Citis = wheelLocationSetData.getCurrentCitisName();
            District = wheelLocationSetData.getCurrentDistrictName();
            listener.onLocation(Province, Citis, District);
        }
        dismiss();
    }


    /**
     * Does nothing if the layout lacks the title view.
     */
    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }

    }
}
