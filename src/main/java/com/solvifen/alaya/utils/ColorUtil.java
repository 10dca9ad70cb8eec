/*
 * Fixed ARGB colours: white and black at alpha 255 * 40 / 100 = 102, about 40% opaque, plus opaque
 * white.
 */
package com.solvifen.alaya.utils;

import android.graphics.Color;

public class ColorUtil {
    //禁用状态上的播放按钮颜色
    public static final int model_disable = Color.argb(255 * 40 / 100
            , 255, 255, 255);
    //禁用状态上上的模式按钮颜色
    public static final int template_disable = Color.argb(255 * 40 / 100
            , 0, 0, 0);

    //可用状态上的模式按钮颜色
    public static final int model_available = Color.rgb(255, 255, 255);
}
