/*
 * Binds one WheelView to a list of gender strings and keeps the chosen value in gender. setPicker
 * uses the current gender to pick the starting row, then attaches a listener. From then on, every
 * selection replaces gender with the list entry at the selected index. getGender returns that
 * field, so before any scroll it still holds whatever setGender stored, even a value missing from
 * the list.
 */
package com.solvifen.alaya.datapicker.view;

import android.view.View;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.datapicker.GenderDataPickerView;
import com.solvifen.alaya.datapicker.adapter.ArrayWheelAdapter;
import com.solvifen.alaya.datapicker.lib.WheelView;
import com.solvifen.alaya.datapicker.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class WheelGenderData {

    private View view;
    private WheelView wvSex;
    private String gender;
    private ArrayList<String> genderList;
    private GenderDataPickerView.Type type;

    /**
     * With no type given, Type.ALL is used.
     */
    public WheelGenderData(View view) {
        super();
        this.view = view;
        type = GenderDataPickerView.Type.ALL;
        setView(view);
    }


    public WheelGenderData(View view, GenderDataPickerView.Type type) {
        super();
        this.view = view;
        this.type = type;
        setView(view);
    }

    public void setPicker(ArrayList<String> sexList) {
        if (this.view != null) {
            this.view.getContext();
            this.genderList = sexList;
            // The starting row is the last entry equal to gender, or 0 when gender is null, "" or
            // not found. Example: gender "F" with list ["M", "F"] gives 1.
            int currentIndex = 0;
            for (int j = 0; j < sexList.size(); j++) {
                if (gender != null && !gender.equals("") && gender.equals(sexList.get(j))) {
                    currentIndex = j;
                }
            }
            // The wheel is looked up and given a new adapter on each setPicker call. wvSex stays
            // null until the first call.
            wvSex = (WheelView) this.view.findViewById(R.id.picker_sex);
            wvSex.setAdapter(new ArrayWheelAdapter<>(sexList));
            wvSex.setCurrentItem(currentIndex);
            wvSex.setOnItemSelectedListener(wheelListenerSex);
            wvSex.setTextSize(14);
        }
    }

    OnItemSelectedListener wheelListenerSex = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(int index) {
            upDataGender(index);
        }
    };

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setGender(String sex) {
        this.gender = sex;
    }


    public String getGender() {

        return gender;
    }

    public void setCyclic(boolean cyclic) {
        if (wvSex != null) {
            wvSex.setCyclic(cyclic);
        }
    }


    /**
     * genderIndex must be within genderList. Nothing is selected before setPicker, because
     * genderList is set there.
     */
    private void upDataGender(int genderIndex) {
        if (genderList != null) {

            gender = genderList.get(genderIndex);
        }
    }

}
