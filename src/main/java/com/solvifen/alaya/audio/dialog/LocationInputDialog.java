/*
 * Shows a centred dialog with three text fields for country, province and city, and on confirm
 * hands the combined text to a listener. builder() must run first because it creates the dialog;
 * until then setCancelable, setCanceledOnTouchOutside and show do nothing. Both buttons end by
 * dismissing the dialog.
 */
package com.solvifen.alaya.audio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbelio.voice.ui.R;

public class LocationInputDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private EditText countryEt;
    private EditText provinceEt;
    private EditText cityEt;
    private Button cancelBt;
    private Button confirmBt;

    /**
     * May be null; confirm() then skips the callback but still dismisses the dialog.
     */
    private DefaultLocationInputDialogListener listener;

    public LocationInputDialog(Context context, DefaultLocationInputDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public LocationInputDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_location_input, null);
        countryEt = view.findViewById(R.id.input_country_et);
        provinceEt = view.findViewById(R.id.input_province_et);
        cityEt = view.findViewById(R.id.input_city_town_et);

        cancelBt = view.findViewById(R.id.cancel_bt);
        confirmBt = view.findViewById(R.id.confirm_bt);
        cancelBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);

        dialog = new Dialog(context, R.style.dialog_input_default);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A fixed width of 200 density-independent pixels converted to pixels, so at density 3.0
        // it is 600 px; the content view below uses the same width.
        layoutParams.width = (int)(200 * context.getResources().getDisplayMetrics().density);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);

        dialog.addContentView(view, new LinearLayout.LayoutParams(layoutParams.width, LinearLayout.LayoutParams.MATCH_PARENT));

        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_bt:
                cancel();
                break;
            case R.id.confirm_bt:
                confirm();
                break;
        }
    }

    /**
     * Joins the trimmed, non-empty parts with single spaces and skips blank fields: country "A", a
     * blank province and city "C" give "A C", and all fields blank give an empty string.
     */
    private void confirm() {
        if (listener != null) {
            String address = "";
            String country = countryEt.getText().toString().trim();
            if (!country.equals("")) {
                address = country + " ";
            }

            String province = provinceEt.getText().toString().trim();
            if (!province.equals("")) {
                address = address + province + " ";
            }

            String city = cityEt.getText().toString().trim();
            if (!city.equals("")) {
                address = address + city;
            }
            listener.confirm(address);
        }

        // Dismisses whether or not a listener was set.
        cancel();
    }

    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public LocationInputDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }


    public LocationInputDialog setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public interface DefaultLocationInputDialogListener {
        void confirm(String address);
        void cancel();
    }
}
