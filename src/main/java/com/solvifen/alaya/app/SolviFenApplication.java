/*
 * Sets up process-wide services when the app starts and keeps app-wide state in static fields.
 * onCreate installs a VM policy and initialises two SDKs, the image loader, the web-server assets,
 * template tags, error-page filters and the HTTP client. It then starts the recording service and
 * the phone receiver. Static accessors expose the context, instance, device names, update-page
 * flags and receiver; they hold values only after onCreate has run or a setter is called. Two
 * activity lists let the login and upload flows be closed as groups.
 */
package com.solvifen.alaya.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.lzy.okgo.OkGo;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.receiver.ReceiverPhone;
import com.solvifen.alaya.select.image.FileTools;
import com.solvifen.base.api.ApiApplication;
import com.solvifen.swiss.provide.SWSDKManager;
import com.solvifen.wifi.jangod.lib.tag.ResColorTag;
import com.solvifen.wifi.jangod.lib.tag.ResStrTag;
import com.solvifen.wifi.jangod.lib.tag.UUIDTag;
import com.solvifen.wifi.ws.Constants;
import com.solvifen.wifi.ws.CrashHandler;
import com.solvifen.wifi.ws.serv.TempCacheFilter;
import com.solvifen.wifi.ws.util.CopyUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import net.asfun.jangod.lib.TagLibrary;

public class SolviFenApplication extends ApiApplication {
    public static final boolean DEVELOPER_MODE = false;
    public static final boolean DEVELOPER_TEST_MODE = false;
    private static SolviFenApplication instance;
    private static String bluetoothName;
    private static String deviceName = "";
    /**
     * Application context stored in onCreate; getAppContext returns null before that.
     */
    private static Context context;
    /**
     * Built once in onCreate and reused by startWsService and stopWsService, so both address the
     * same service.
     */
    private Intent wsServIntent;

    //登录，上传页面局部关闭
    private List<Activity> loginList = new LinkedList<Activity>();
    private List<Activity> uploadList = new LinkedList<Activity>();

    /**
     * 固件更新状态：判断当前是否处于固件更新页面
     */
    private static boolean IS_FIRMWARE_UPDATE;
    /**
     * APP更新状态：判断当前是否处于APP更新页面
     */
    private static boolean IS_APP_UPDATE;

    private static ReceiverPhone mReceiverPhone;


    @Override
    public void onCreate() {
        super.onCreate();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        context = getApplicationContext();
        SWSDKManager.init(context, "YOUR_SWSDK_APP_KEY", "YOUR_SWSDK_APP_SECRET");
        SWSDKManager.setDeBug(false);
        instance = this;

        initImageLoader();
        wsServIntent = new Intent("org.join.service.WS");
        // Pinning the package makes the action intent explicit; Android 5.0 and later reject
        // implicit intents in startService and stopService.
        wsServIntent.setPackage(getPackageName());

        initAppDir();
        initJangod();
        initAppFilter();
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        OkGo.init(this);

        FileTools.deleteDir(this);

        Intent intent = new Intent(context, SWRecordService.class);
        startService(intent);

        mReceiverPhone = new ReceiverPhone();
        mReceiverPhone.init(context);

        new CrashHandler(this);
    }


    /**
     * Returns the object stored by onCreate; if called before that, it creates and keeps a new
     * instance that has not run onCreate.
     */
    public static synchronized SolviFenApplication getInstance() {
        if (instance == null) {
            instance = new SolviFenApplication();
        }
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    private void initImageLoader() {
        // Rows with no URI, a failed load or a pending load all show the same placeholder colour,
        // and decoded images are kept both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.bg_no_photo)
                .showImageOnFail(R.color.bg_no_photo)
                .showImageOnLoading(R.color.bg_no_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        File cacheDir = new File(DirectoryUtil.CACHE_PATH);
        // Only one decoded size per image URI is held in memory, so a later request at another
        // size replaces the earlier bitmap.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .diskCacheFileCount(200) // 可以被缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir))
                // 使用MD5对缓存文件进行命名
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(options)
                .build();
        // Must run before any ImageLoader display call, otherwise the singleton throws for missing
        // configuration.
        ImageLoader.getInstance().init(config);
    }

    public void startWsService() {
        startService(wsServIntent);
    }

    public void stopWsService() {
        stopService(wsServIntent);
    }

    private void initAppDir() {
        CopyUtil util = new CopyUtil(getApplicationContext());
        try {
            // Copies the bundled ws asset folder into the server root directory; a failure is only
            // printed, so startup continues without it.
            util.assetsCopy("ws", Constants.Config.SERV_ROOT_DIR, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义Jangod标签
     */
    private void initJangod() {
        // Registers the tags in the static Jangod library so every template rendered afterwards in
        // the process can use them.
        TagLibrary.addTag(new ResStrTag());
        TagLibrary.addTag(new ResColorTag());
        TagLibrary.addTag(new UUIDTag());
    }

    private void initAppFilter() {
        TempCacheFilter.addCacheTemps("403.html", "404.html", "503.html");
    }

    /**
     * 存入登录的activity
     */
    public void addLoginActivity(Activity activity) {
        // Duplicates are kept; when exitLogin reaches the second copy, isFinishing is already
        // true, so it is skipped.
        if (loginList != null) {
            loginList.add(activity);
        }
    }

    /**
     * 清除loginList的activity
     */
    public void exitLogin() {
        if (loginList == null) {
            return;
        }
        try {
            // Finishes every non-null activity that is not already finishing; if any call throws,
            // the exception is printed and clear() below is skipped, so the list keeps its
            // entries.
            for (Activity activity : loginList) {
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
            loginList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存入上传的activity
     */
    public void addUploadActivity(Activity activity) {
        if (uploadList != null) {
            uploadList.add(activity);
        }
    }

    /**
     * 清除uploadList的activity
     */
    public void exitUpload() {
        // Same rules as exitLogin, applied to the upload group.
        if (uploadList == null) {
            return;
        }
        try {
            for (Activity activity : uploadList) {
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
            uploadList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // 程序终止的时候执行
    }

    @Override
    public void onLowMemory() {
        // System.gc below only requests a collection; the runtime may ignore it.
        super.onLowMemory();

        // 低内存的时候执行
        System.gc();
    }

    public static String getBluetoothName() {
        return bluetoothName;
    }

    public static void setBluetoothName(String bluetoothName) {
        SolviFenApplication.bluetoothName = bluetoothName;
    }

    /**
     * Starts as an empty string, so it never returns null unless a caller sets null; bluetoothName
     * starts null.
     */
    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        SolviFenApplication.deviceName = deviceName;
    }

    /**
     * @return 判断当前是否处于固件更新页面
     */
    public static boolean isFirmwareUpdate() {
        // Static flag shared by all callers; it stays as last set until the process ends, and
        // nothing here resets it.
        return IS_FIRMWARE_UPDATE;
    }

    /**
     * @param isUpdate 判断当前是否处于固件更新页面
     */
    public static void setIsFirmwareUpdate(boolean isUpdate) {
        IS_FIRMWARE_UPDATE = isUpdate;
    }

    /**
     * @return 判断当前是否处于APP更新页面
     */
    public static boolean isAppUpdate() {
        return IS_APP_UPDATE;
    }

    /**
     * @param isAppUpdate 判断当前是否处于APP更新页面
     */
    public static void setIsAppUpdate(boolean isAppUpdate) {
        IS_APP_UPDATE = isAppUpdate;
    }

    public static ReceiverPhone getReceiverPhone() {
        return mReceiverPhone;
    }
}
