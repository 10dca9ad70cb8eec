/*
 * Keeps the logged-in user's session and profile in one private SharedPreferences file and answers
 * questions about it. Every method opens that file through ApiUtils.getContext(), and
 * PreferenceUtils does the reads and writes, so all callers see the same data. The save methods
 * write login or profile data in. loginState, the getters and getLoginRequstBean read it back.
 * setLoginUserId clears the stored id, and after that loginState reports logged out.
 */
package com.solvifen.alaya.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torbelio.voice.ui.activity.LoginActivity;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.base.api.ApiUtils;

public class UserUtils {
    /**
     * Category codes for the two kinds of user. getLoginRequstBean stamps every bean it builds
     * with CREATOR_VALUE (10).
     */
    public static final int CREATOR_VALUE = 10;
    public static final int PERSONAL_VALUE = 20;
    /**
     * Name of the private preferences file that every method opens. All the key constants below
     * are stored in this one file.
     */
    public static final String USER_TAB_LIST = "com.solvifen.user.tab_list";
    public static final String USER_ID = "user_id";
    public static final String USER_COOKIE = "user_cookie";
    public static final String USER_CATEGORY = "user_category";
    public static final String USER_NICKNAME = "user_nickname";
    public static final String USER_PHOTO = "user_photo";
    public static final String USER_PHOTO_PATH = "user_photo_path";
    public static final String USER_NAME = "user_name";
    public static final String USER_SEX = "user_sex";
    public static final String USER_ADDRESS = "user_address";
    public static final String USER_DESC = "user_desc";
    //评论时间
    public static final String USER_COMM_TIME = "user_comm_time";
    //消息时间
    public static final String USER_MSG_TIME = "user_msg_time";
    /*
    * 判断是否首次登录*/
    public static final String FIRST_INPUT = "first_input";


    /**
     * Reads the flag with false as the default and stores true whenever it read false. So the
     * first call on a fresh install returns false, and every later call returns true until the app
     * data is cleared.
     */
    public static boolean getFirstInputApp(Context context) {
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        boolean first_input = PreferenceUtils.getBoolean(sp, FIRST_INPUT, false);
        if (!first_input) {
            PreferenceUtils.putBoolean(sp, FIRST_INPUT, true);
        }
        return first_input;
    }

    /**
     * Returns "" when no id has been stored or after setLoginUserId, and loginState depends on
     * exactly that.
     */
    public static String getLoginUserId(Context context) {
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        return PreferenceUtils.getString(sp, USER_ID, "");
    }

    /**
     * Writes "" over USER_ID rather than storing a value, which makes loginState return false. The
     * cookie, photo and profile keys keep their values.
     */
    public synchronized static void setLoginUserId(Context context) {
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putString(sp, USER_ID, "");
    }

    public static String getLoginUserCookie(Context context) {
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        return PreferenceUtils.getString(sp, USER_COOKIE, "");
    }

    public static String getLoginUserCategory(Context context) {
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        return PreferenceUtils.getString(sp, USER_CATEGORY, "");
    }

    /**
     * 获取登录标识
     *
     * @param context
     * @return
     */
    public static boolean loginState(Context context) {
        // Logged in means the stored id is not "". The save methods store a null id as "", so
        // saving a bean without an id also counts as logged out.
        return !(getLoginUserId(context).equals(""));
    }

    /**
     * 转登录
     *
     * @param context
     */
    public static void intentLogin(Context context) {
        // Opens the login screen from the caller's context. No intent flags or extras are added.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    /***
     * 获取登陆用户信息存储
     * @param context
     * @return
     */
    public static UserRequstBean getLoginRequstBean(Context context) {
        // Builds the bean from the stored nickname, photo, id and cookie. The category is fixed at
        // CREATOR_VALUE (10) and is not read from USER_CATEGORY. Name, sex, address, description
        // and photo path are not loaded.
        UserRequstBean userBean = new UserRequstBean();
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        String mNickname = PreferenceUtils.getString(sp, USER_NICKNAME, "");
        String mPhoto = PreferenceUtils.getString(sp, USER_PHOTO, "");
        String mID = PreferenceUtils.getString(sp, USER_ID, "");
        String mCookie = PreferenceUtils.getString(sp, USER_COOKIE, "");
        userBean.setPhoto(mPhoto);
        userBean.set_id(mID);
        userBean.setCookie(mCookie);
        userBean.setCategory(CREATOR_VALUE);
        userBean.setNickname(mNickname);
        return userBean;
    }

    /**
     * Writes six keys, turning each null field into "". The category is stored as its decimal
     * string, so 20 becomes "20". Name, sex, address and description keep whatever was stored
     * before.
     */
    public static void savePersonalUserInfo(Context mContext, UserRequstBean userBean) {
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putString(sp, USER_ID, userBean.get_id() == null ? "" : userBean.get_id());
        PreferenceUtils.putString(sp, USER_COOKIE, userBean.getCookie() == null ? "" : userBean.getCookie());
        PreferenceUtils.putString(sp, USER_PHOTO, userBean.getPhoto() == null ? "" : userBean.getPhoto());
        PreferenceUtils.putString(sp, USER_PHOTO_PATH, userBean.getPhotoPath() == null ? "" : userBean.getPhotoPath());
        PreferenceUtils.putString(sp, USER_CATEGORY, Integer.valueOf(userBean.getCategory()) == null ? "" : String.valueOf(userBean.getCategory()));
        PreferenceUtils.putString(sp, USER_NICKNAME, userBean.getNickname() == null ? "" : userBean.getNickname());
    }

    /**
     * Writes the same six keys as savePersonalUserInfo, plus name, sex, address and description.
     * Null fields are stored as "".
     */
    public static void saveCreatorUserInfo(Context mContext, UserRequstBean userBean) {
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putString(sp, USER_ID, userBean.get_id() == null ? "" : userBean.get_id());
        PreferenceUtils.putString(sp, USER_COOKIE, userBean.getCookie() == null ? "" : userBean.getCookie());
        PreferenceUtils.putString(sp, USER_PHOTO, userBean.getPhoto() == null ? "" : userBean.getPhoto());
        PreferenceUtils.putString(sp, USER_PHOTO_PATH, userBean.getPhotoPath() == null ? "" : userBean.getPhotoPath());
        PreferenceUtils.putString(sp, USER_CATEGORY, Integer.valueOf(userBean.getCategory()) == null ? "" : String.valueOf(userBean.getCategory()));
        PreferenceUtils.putString(sp, USER_NICKNAME, userBean.getNickname() == null ? "" : userBean.getNickname());
        PreferenceUtils.putString(sp, USER_NAME, userBean.getName() == null ? "" : userBean.getName());
        PreferenceUtils.putString(sp, USER_SEX, userBean.getSex() == null ? "" : userBean.getSex());
        PreferenceUtils.putString(sp, USER_ADDRESS, userBean.getAddress() == null ? "" : userBean.getAddress());
        PreferenceUtils.putString(sp, USER_DESC, userBean.getDesc() == null ? "" : userBean.getDesc());
    }

    /**
     * Fills the file from a login response using the same null-to-"" rule. It writes every key
     * that saveCreatorUserInfo writes except USER_PHOTO_PATH, which keeps its previous value.
     */
    public static void saveLoginUserInfo(Context mContext, UserResponseBean.ResultLoginBean userBean) {
        SharedPreferences sp = ApiUtils.getContext().getSharedPreferences(USER_TAB_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putString(sp, USER_ID, userBean.get_id() == null ? "" : userBean.get_id());
        PreferenceUtils.putString(sp, USER_COOKIE, userBean.getCookie() == null ? "" : userBean.getCookie());
        PreferenceUtils.putString(sp, USER_PHOTO, userBean.getPhoto() == null ? "" : userBean.getPhoto());
        PreferenceUtils.putString(sp, USER_CATEGORY, Integer.valueOf(userBean.getCategory()) == null ? "" : String.valueOf(userBean.getCategory()));
        PreferenceUtils.putString(sp, USER_NICKNAME, userBean.getNickname() == null ? "" : userBean.getNickname());
        PreferenceUtils.putString(sp, USER_NAME, userBean.getName() == null ? "" : userBean.getName());
        PreferenceUtils.putString(sp, USER_SEX, userBean.getSex() == null ? "" : userBean.getSex());
        PreferenceUtils.putString(sp, USER_ADDRESS, userBean.getAddress() == null ? "" : userBean.getAddress());
        PreferenceUtils.putString(sp, USER_DESC, userBean.getDesc() == null ? "" : userBean.getDesc());

    }
}
