/*
 * Shows a duration string and a recording-device flag for each audio file path, backed by two
 * LruCaches keyed by path. showResult fills the TextView and ImageView from the caches when a
 * duration is cached. Otherwise it starts an AsyncTask for that path. The task writes its result
 * only if the TextView's tag still equals the path, which keeps recycled list rows from receiving
 * another file's result. Durations enter the cache through addPlayDuration.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.file.util.FileUtil;

import java.io.File;
import java.util.List;

public class MyAudioExtraInfoLoader {
    private Context context;
    // 播放时长缓存
    private LruCache<String, String> lruCacheLocation;
    // 录音设备缓存
    private LruCache<String, Integer> lruCacheRecordDevice;
    private List<FileBean> fileBeans;
    private MyPlayDurationAsynctack myPlayDurationAsynctack;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };

    public MyAudioExtraInfoLoader(Context context, List<FileBean> fileBeans) {
        this.fileBeans = fileBeans;
        this.context = context;
        this.context = context;

        // Both caches get an eighth of the heap limit, measured in sizeOf units. For example, a
        // maxMemory of 268435456 gives 33554432. The duration cache counts characters in each
        // stored string. The device cache counts 4 per entry, so it holds up to 8388608 paths.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        lruCacheLocation = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                return value.length();
            }
        };
        lruCacheRecordDevice = new LruCache<String, Integer>(cacheSize) {
            @Override
            protected int sizeOf(String key, Integer value) {
                return 4;
            }
        };
    }

    /**
     * 显示缓存的时长，没有缓存时开启异步任务加载
     *
     * @param textView 时长TextView
     */
    public void showResult(TextView textView, ImageView recordFlag, String path, int position) {
        // Each cache miss starts a new task, and the field keeps only the most recently started
        // one.
        if (getPlayDuration(path) == null) {
            // 正式开启异步
            myPlayDurationAsynctack = new MyPlayDurationAsynctack(textView, recordFlag, path, position);
            myPlayDurationAsynctack.execute(path);
        } else {
            textView.setText(getPlayDuration(path));
            // Comparing with 0 unboxes the cached Integer. A cached duration therefore needs a
            // device entry for the same path. Device value 0 hides the flag, and any other value
            // shows it.
            if (getRecordDevice(path) == 0) {
                recordFlag.setVisibility(View.INVISIBLE);
            } else {
                recordFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    public void cancelLoadTask() {
    }

    /**
     * 从内存中查找时长数据
     */
    private String getPlayDuration(String path) {
        return lruCacheLocation.get(path);
    }

    private Integer getRecordDevice(String path) {
        return lruCacheRecordDevice.get(path);
    }

    private void addRecordDevice(String path, Integer str) {
        if (getRecordDevice(path) == null) {
            lruCacheRecordDevice.put(path, str);
        }
    }

    /**
     * 用来添加数据到内存中
     */
    public void addPlayDuration(String path, String str) {
        // 如果是空的添加对象到lru
        if (getPlayDuration(path) == null) {
            if (str != null) {
                lruCacheLocation.put(path, str);
            } else {
                lruCacheLocation.put(path, "未知");
            }
        }
    }


    // 获取录音时长
    class MyPlayDurationAsynctack extends AsyncTask<String, Void, String> {
        private TextView textView;
        private String path;
        private int position;
        private ImageView recordFlag;
        private int isAlayaRecord = 0;

        public MyPlayDurationAsynctack(TextView textView, ImageView recordFlag, String path, int position) {
            this.textView = textView;
            this.recordFlag = recordFlag;
            this.path = path;
            this.position = position;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                FileUtil.getFileMD5(new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The caller must set the TextView's tag to the path before calling showResult; a null
            // tag makes getTag().equals throw.
            if (textView.getTag().equals(path)) {
                // A null result, an empty string or any string containing "null" (which also
                // covers "nullnull") is shown as "未知"; only other strings are shown as they are.
                if (s == null) {
                    textView.setText("未知");
                } else {
                    if (s.equals("")) {
                        textView.setText("未知");
                    } else if (s.equals("nullnull")) {
                        textView.setText("未知");
                    } else if (s.contains("null")) {
                        textView.setText("未知");
                    } else {
                        textView.setText(s);
                    }
                }

                // isAlayaRecord starts at 0, and only the value 1 makes the flag visible.
                if (isAlayaRecord == 1) {
                    recordFlag.setVisibility(View.VISIBLE);
                } else {
                    recordFlag.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d("test", "onCancelled: MyBobAsynctack任务222已取消。。");
        }
    }
}
