/*
 * Stores one content id and one attach id in the private SharedPreferences file named by
 * MEDIASET_TAB_LIST and reads each of them back on its own.
 */
package com.solvifen.alaya.media.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvifen.alaya.utils.PreferenceUtils;

public class MediaSetUtil {

    public static final String MEDIASET_TAB_LIST = "com.solvifen.mediaset.tab_list";
    public static final String CONTENT_ID = "media_set_content_id";
    public static final String ATTACH = "media_set_attach";

    /**
     * Both keys are written on every call, so saving a new pair replaces both stored values.
     */
    public static void saveMediaValue(Context context , String contentId , String attachId){
        SharedPreferences preferences = context.getSharedPreferences(MEDIASET_TAB_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putString(preferences, CONTENT_ID, contentId);
        PreferenceUtils.putString(preferences, ATTACH, attachId);
    }

    public static String getContentId(Context context){
        SharedPreferences preferences = context.getSharedPreferences(MEDIASET_TAB_LIST, Context.MODE_PRIVATE);
        // The empty string passed here is the fallback when the key was never saved; getAttachId
        // uses the same fallback.
        return PreferenceUtils.getString(preferences, CONTENT_ID, "");
    }

    public static String getAttachId(Context context){
        SharedPreferences preferences = context.getSharedPreferences(MEDIASET_TAB_LIST, Context.MODE_PRIVATE);
        return PreferenceUtils.getString(preferences, ATTACH, "");
    }
}
