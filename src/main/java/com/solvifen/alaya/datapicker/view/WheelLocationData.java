/*
 * Drives three chained WheelViews: province, city and district. setPicker stores the province
 * array and the city and district maps, then runs the chain updateProvince, updateCities,
 * updateDistrict. Each step refills the wheel below it from the name chosen above. The three
 * current*Name fields are both the starting selection, read when a wheel is filled, and the result
 * callers read back. The wheel listeners re-enter that chain at the level that changed.
 */
package com.solvifen.alaya.datapicker.view;

import android.view.View;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.datapicker.LocationDataPickerView;
import com.solvifen.alaya.datapicker.adapter.ArrayWheelAdapter;
import com.solvifen.alaya.datapicker.lib.WheelView;
import com.solvifen.alaya.datapicker.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Map;

public class WheelLocationData {
    private View view;
    private String[] provinceDatas;
    /**
     * These start as "" so the matching loops never call equals on null; "" means no starting
     * selection. Setters must not be given null.
     */
    protected String currentProviceName = "";
    protected String currentCitisName = "";
    protected String currentDistrictName = "";

    private Map<String, String[]> citisDatasMap;
    private Map<String, String[]> districtDatasMap;
    private WheelView wvProvince;
    private WheelView wvCitis;
    private WheelView wvDistrict;
    private LocationDataPickerView.Type type;

    public WheelLocationData(View view) {
        super();
        this.view = view;
        type = LocationDataPickerView.Type.ALL;
        setView(view);
    }

    public WheelLocationData(View view, LocationDataPickerView.Type type) {
        super();
        this.view = view;
        this.type = type;
        setView(view);
    }

    /**
     * Assumes provinceDatas is non-null. When citisDatasMap is non-null it must also be non-empty,
     * because updateProvince indexes it at the chosen row.
     */
    public void setPicker(String[] provinceDatas, Map<String, String[]> citisDatasMap, Map<String, String[]> districtMap, Map<String, String> zipcodeMap) {
        if (this.view != null) {
            this.view.getContext();
            this.provinceDatas = provinceDatas;
            this.citisDatasMap = citisDatasMap;
            this.districtDatasMap = districtMap;
            ArrayList<String> list = new ArrayList<String>();
            int currentIndex = 0;
            for (int j = 0; j < provinceDatas.length; j++) {
                list.add(provinceDatas[j]);
                // The last matching entry wins. Example: preset "B" in ["A", "B", "C"] starts the
                // province wheel at 1; with no match it starts at 0.
                if (!currentProviceName.equals("") && currentProviceName.equals(provinceDatas[j])) {
                    currentIndex = j;
                }
            }
            wvProvince = (WheelView) this.view.findViewById(R.id.picker_province);
            wvProvince.setAdapter(new ArrayWheelAdapter<String>(list));
            wvProvince.setCurrentItem(currentIndex);

            wvCitis = (WheelView) this.view.findViewById(R.id.picker_citis);
            wvDistrict = (WheelView) this.view.findViewById(R.id.picker_district);

            // The chain runs only after wvCitis and wvDistrict are found, because updateProvince
            // and updateCities skip filling a wheel that is still null.
            updateProvince(currentIndex);
            wvProvince.setOnItemSelectedListener(wheelListenerProvince);
            wvCitis.setOnItemSelectedListener(wheelListenerCitis);
            wvDistrict.setOnItemSelectedListener(wheelListenerDistrict);
            wvProvince.setTextSize(14);
            wvCitis.setTextSize(14);
            wvDistrict.setTextSize(14);
        }
    }


    /**
     * updateProvince has already chained down to a matched district. The following
     * updateDistrict(0) then moves the district wheel and name to the first entry of the new city.
     */
    OnItemSelectedListener wheelListenerProvince = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(int index) {
            updateProvince(index);
            updateDistrict(0);
        }
    };


    /**
     * Changing the city reloads the district list for that city. The district then resets to its
     * first entry, even if an earlier district name would have matched.
     */
    OnItemSelectedListener wheelListenerCitis = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(int index) {
            updateCities(index);
            updateDistrict(0);
        }
    };


    OnItemSelectedListener wheelListenerDistrict = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(int index) {
            updateDistrict(index);
        }
    };


    public void setCurrentProviceName(String Province) {

        this.currentProviceName = Province;
    }

    public void setCurrentCitisName(String citis) {

        this.currentCitisName = citis;
    }

    public void setCurrentDistrictName(String district) {

        this.currentDistrictName = district;
    }

    public String getCurrentProviceName() {

        return currentProviceName;
    }

    public String getCurrentCitisName() {

        return currentCitisName;
    }

    public String getCurrentDistrictName() {

        return currentDistrictName;
    }


    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Only wheels already found by setPicker are changed. Before setPicker all three are null and
     * nothing happens.
     */
    public void setCyclic(boolean cyclic) {
        if (wvProvince != null) {
            wvProvince.setCyclic(cyclic);
        }
        if (wvCitis != null) {
            wvCitis.setCyclic(cyclic);
        }
        if (wvDistrict != null) {
            wvDistrict.setCyclic(cyclic);
        }

    }


    /**
     * Without a city map this returns early, and currentProviceName keeps its old value. A
     * province with no city array gets one blank entry, so the city wheel is never empty. The
     * starting city row is found by matching currentCitisName, as for provinces, and that index is
     * passed to updateCities.
     */
    private void updateProvince(int provinceSelectedIndex) {

        if (citisDatasMap == null) {
            return;
        }

        currentProviceName = provinceDatas[provinceSelectedIndex];
        String[] citis = citisDatasMap.get(currentProviceName);

        if (citis == null) {
            citis = new String[]{""};
        }

        int currentIndex = 0;
        ArrayList<String> list = new ArrayList<String>();
        for (int j = 0; j < citis.length; j++) {
            list.add(citis[j]);
            if (!currentCitisName.equals("") && currentCitisName.equals(citis[j])) {
                currentIndex = j;
            }
        }
        if (wvCitis != null) {
            wvCitis.setAdapter(new ArrayWheelAdapter<String>(list));
            wvCitis.setCurrentItem(currentIndex);
        }


        updateCities(currentIndex);
    }

    /**
     * Both maps are required, otherwise nothing changes. cityIndex must lie within the current
     * province's city array. If the province has no array, the city name becomes "" and the
     * district lookup uses "" as its key.
     */
    private void updateCities(int cityIndex) {
        if (citisDatasMap == null || districtDatasMap == null) {
            return;
        }
        String[] citis = citisDatasMap.get(currentProviceName);
        currentCitisName = citis != null ? citis[cityIndex] : "";
        String[] districts = districtDatasMap.get(currentCitisName);
        if (districts == null) {
            districts = new String[]{""};
        }
        int currentIndex = 0;
        ArrayList<String> list = new ArrayList<String>();
        for (int j = 0; j < districts.length; j++) {
            list.add(districts[j]);
            if (!currentDistrictName.equals("") && currentDistrictName.equals(districts[j])) {
                currentIndex = j;
            }
        }

        // Only the adapter is replaced here. The district wheel's row and name are set by the
        // updateDistrict call that follows.
        if (wvDistrict != null) {
            wvDistrict.setAdapter(new ArrayWheelAdapter<String>(list));
        }

        updateDistrict(currentIndex);
    }


    /**
     * districtIndex must lie within the current city's district array. The name is only updated
     * while the district wheel exists, and a city with no array gives "".
     */
    private void updateDistrict(int districtIndex) {

        if (districtDatasMap == null) {
            return;
        }
        if (wvDistrict != null) {
            wvDistrict.setCurrentItem(districtIndex);
            String[] districts = districtDatasMap.get(currentCitisName);
            currentDistrictName = districts != null ? districts[districtIndex] : "";
        }

    }


    public interface OnWheelLocationDataSelectListener {
        public void OnWheelLocationSelect(int[] newValue);
    }


}
