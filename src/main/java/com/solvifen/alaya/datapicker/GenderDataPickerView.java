/*
 * Picker dialog for choosing one gender string. The constructor inflates the layout into
 * BasePickerView's contentContainer, sends both buttons' clicks to this class, and wraps the wheel
 * area in a WheelGenderData. Call setGender before setData: the wheel picks its starting row from
 * the stored gender only while setData is building it. Submit reads the wheel's gender, hands it
 * to the GenderListener if one is set, then dismisses; cancel only dismisses.
 */
package com.solvifen.alaya.datapicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.datapicker.view.BasePickerView;
import com.solvifen.alaya.datapicker.view.WheelGenderData;

import java.util.ArrayList;

public class GenderDataPickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        ALL,
        MAN,
        WOMAN
    }

    WheelGenderData wheelGenderData;
    private View btnSubmit, btnCancel;
    private TextView tvTitle;

    public GenderDataPickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_gender_data, contentContainer);
        btnSubmit = findViewById(R.id.submit_btn);
        btnCancel = findViewById(R.id.cancel_btn);
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title_tv);
        final View genderView = findViewById(R.id.picker_gender_data);
        // The Type is passed unchanged to WheelGenderData, which stores it.
        wheelGenderData = new WheelGenderData(genderView, type);
    }

    public interface GenderListener {
        public void OnGender(String gender);
    }

    private GenderListener listener;

    public void setListener(GenderListener listener) {
        this.listener = listener;
    }

    public void setGender(String genderString) {
        if (wheelGenderData != null) {
            wheelGenderData.setGender(genderString);
        }
    }


    public void setData(ArrayList<String> data) {
        if (wheelGenderData != null) {
            wheelGenderData.setPicker(data);
        }
    }

    /**
     * Has no effect until setData has run, because the wheel view is only looked up inside
     * setPicker.
     */
    public void setCyclic(boolean cyclic) {
        if (wheelGenderData != null) {
            wheelGenderData.setCyclic(cyclic);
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
     * The dialog is dismissed whether or not a listener is set. The gender handed over can be null
     * if neither setGender nor a wheel scroll has set it.
     */
    private void submit() {
        if ((listener != null) && (wheelGenderData != null)) {
            String gender = "";
            gender = wheelGenderData.getGender();
            listener.OnGender(gender);
        }
        dismiss();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
