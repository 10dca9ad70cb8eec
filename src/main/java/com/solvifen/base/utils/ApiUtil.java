/*
 * Static view and resource helpers that take their Context and Handler from ApiApplication. Each
 * setter returns early on some null or empty input instead of throwing, and local images are
 * loaded through Picasso with that shared Context.
 */
package com.solvifen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.base.api.ApiApplication;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 基础工具类
 */
public class ApiUtil {
    private static final String TAG = "ApiUtil";

    public static Context getContext() {
        return ApiApplication.getmBaseContext();
    }


    public static Handler getHandler() {
        return ApiApplication.getHandler();
    }

    /**
     * 加载布局,生成视图
     */
    public static View inflate(int layoutId) {
        // A null root returns the inflated view unattached, so its top element's layout params are
        // not applied until it is added to a parent.
        return View.inflate(getContext(), layoutId, null);
    }

    /**
     * 获取Activity中的控件
     */
    public static <T extends View> T getView(Activity activity, int vID) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, and
        // an unknown id yields null.
        return (T) activity.findViewById(vID);
    }

    /**
     * 获取任意View中的子控件
     */
    public static <T extends View> T getView(View v, int vId) {
        return (T) v.findViewById(vId);
    }

    /**
     * 设置文本内容
     */
    public static void setText(TextView tv, int resId) {
        if (tv == null) {
            return;
        }
        // Only positive ids are used as resources; 0 or a negative id clears the text, e.g.
        // setText(tv, 0) shows "".
        if (resId > 0) {
            tv.setText(resId);
        } else {
            tv.setText("");
        }
    }

    /**
     * 控制View是否可见
     *
     * @param visiable visiable为true时View可见,否则不显示
     */
    public static <T extends View> void setVisiable(T v, boolean visiable) {
        if (v == null) {
            return;
        }
        // False uses GONE, so the view also gives up its layout space, unlike setInvisiable.
        v.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 控制View是否可用,并且明确指出不可见时占据的位置
     *
     * @param visible visible为false时不可见,占据位置
     */
    public static <T extends View> void setInvisiable(T v, boolean visible) {
        if (v == null) {
            return;
        }
        v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // Hiding also disables the view, while INVISIBLE keeps its space.
        v.setEnabled(visible ? true : false);
    }


    /**
     * 设置本地图片
     */
    public static <T extends ImageView> void setLocalImage(T view, File imageFile, Object tag) {
        if (imageFile != null && imageFile.exists()) {
            // Resizes to 300 by 210 pixels and tags the request so Picasso can pause or cancel it
            // with others sharing the tag.
            Picasso.with(getContext()).load(imageFile)
                    .resize(300, 210)
                    .tag(tag)
                    .into(view);
        }
    }

    public static <T extends ImageView> void setLocalImage(T view, String imageFile, int width, int height) {
        if (view == null) return;
        if (TextUtils.isEmpty(imageFile)) {
            return;
        }
        setLocalImage(view, new File(imageFile), width, height);
    }

    public static <T extends ImageView> void setLocalImage(T view, File imageFile, int width, int height) {
        if (imageFile == null) {
            return;
        }
        // Unlike the tagged overload, no exists() check; width and height go straight to Picasso's
        // resize.
        Picasso.with(getContext()).load(imageFile).resize(width, height).into(view);
    }


    /**
     * 打开指定网页
     */
    public static void openCommentWeb(Activity mActivity, String url) {
        // If no activity handles ACTION_VIEW for this Uri, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }


    /**
     * 逐项打印List中的元素
     */
    public static <T> void listToString(String TAGINFO, List<T> lists) {
        if (lists == null) {
            return;
        }
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            // Logs at error level with TAGINFO as prefix, e.g. prefix "list" gives "listindex 0
            // element : a"; a null element throws on toString.
            LogUtils.e(TAG, TAGINFO + "index " + i + " element : " + lists.get(i).toString());
        }
    }
}
