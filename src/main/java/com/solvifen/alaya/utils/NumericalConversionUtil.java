/*
 * Formats counts of 10,000 or more as multiples of 10,000 followed by a localised unit string;
 * smaller numbers, or any number when that unit string is empty, come back as plain digits.
 */
package com.solvifen.alaya.utils;

import android.text.TextUtils;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;

/**
 * 数值转换
 */
public class NumericalConversionUtil {


    /**
     * 将传入的值 转化为 每多少万的值
     *
     * @param number 数字
     * @param bit    保留位数 为null则全部显示
     * @return 1000 万
     */
    public static String conversion( long number, Integer bit) {
        String unit = SolviFenApplication.getAppContext().getResources().getString(R.string.numerical_conversion_unit);
        if (TextUtils.isEmpty(unit)) {
            return number + "";
        }
        if (number < 10000) {
            return number + "";
        } else {
            if (bit != null) {
                // With bit 2, 123,456 gives "12.35" plus the unit and 120,000 gives "12.00",
                // trimmed to "12"; with bit null, 123,456 gives 12.3456 plus the unit.
                String format = String.format("%." + bit + "f", (number / (double) 10000)  );
                if (format.endsWith(".00")) {
                    format=format.substring(0,format.length()-3);
                }
                return format+unit;
            } else {
                return number / (double) 10000 + unit;
            }
        }
    }

}
