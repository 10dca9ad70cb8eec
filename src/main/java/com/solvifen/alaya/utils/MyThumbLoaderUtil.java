/*
 * Loads and caches per-path video thumbnails and media durations for list rows. Each show method
 * applies a cached value at once or starts an AsyncTask that computes it off the main thread,
 * stores it in an LruCache keyed by the path, and writes it to the view only if the view's tag
 * still equals that path. Callers must therefore tag each view with its path before calling. The
 * loader keeps only the most recently started task of each kind, and that is what cancelLoadTask
 * cancels.
 */
package com.solvifen.alaya.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvifen.alaya.bean.FileBean;

import java.io.IOException;
import java.util.List;

public class MyThumbLoaderUtil {
    private Context context;
    private List<FileBean> vedioBeens;
    private LruCache<String, Bitmap> lruCache;//缩略图
    private LruCache<String, String> lruCacheDuration;//时间
    private LruCache<String, String> lruCacheAddress;//地址
    private LruCache<String, String> lruCacheLocation;//经纬度
    private LruCache<String, Integer> lruCacheRecordDevice;//录音设备
    /**
     * Only the latest thumbnail task is held; starting another replaces the reference, so earlier
     * tasks keep running and cannot be cancelled through this field.
     */
    private MyBobAsynctack myBobAsynctack;
    private MyPlayDurationAsynctack myPlayDurationAsynctack;
    private ImageView imgView;
    private String path;

    public MyThumbLoaderUtil(Context context, List<FileBean> vedioBeens) {
        this.vedioBeens = vedioBeens;
        this.context = context;
        // Every cache gets one eighth of the maximum heap, capped to an int: a 256 MB heap gives
        // 32 MB. The bitmap cache counts bytes, while the string caches count characters against
        // the same number.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        int CacheMemory = maxMemory / 8;
        //存放Video缩略图
        lruCache = new LruCache<String, Bitmap>(CacheMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        lruCacheDuration = new LruCache<String, String>(CacheMemory) {
            @Override
            protected int sizeOf(String key, String value) {
                return value.length();
            }
        };
        lruCacheAddress = new LruCache<String, String>(CacheMemory) {
            @Override
            protected int sizeOf(String key, String value) {
                return value.length();
            }
        };
        lruCacheLocation = new LruCache<String, String>(CacheMemory) {
            @Override
            protected int sizeOf(String key, String value) {
                return value.length();
            }
        };
        lruCacheRecordDevice = new LruCache<String, Integer>(CacheMemory) {
            @Override
            protected int sizeOf(String key, Integer value) {
                return 4;//Integer 的长度
            }
        };
    }

    //添加视频缩略图到缓存中
    public void addVideoThumbToCache(String path, Bitmap bitmap) {
        // The first bitmap stored for a path wins; later ones, and null paths or bitmaps, are not
        // stored.
        if (getVideoThumbToCache(path) == null) {
            if (lruCache != null && path != null && bitmap != null) {
                lruCache.put(path, bitmap);
            }
        }
    }


    //添加播放时长
    public void addVedioPlayDuration(String vedioUri, String duration) {
        // As with thumbnails, the first duration stored for a URI is kept.
        if (getVedioPlayDuration(vedioUri) == null) {
            lruCacheDuration.put(vedioUri, duration);
        }
    }

    //获取播放时长
    public String getVedioPlayDuration(String vedioUri) {
        return lruCacheDuration.get(vedioUri);
    }


    //从缓存中得到缩略图
    public Bitmap getVideoThumbToCache(String path) {
        return lruCache.get(path);
    }


    /**
     * 显示缩略图---for_asynctack
     *
     * @param vedioUri
     */
    public void showThumbByAsynctack(String vedioUri, ImageView imageView) {
        // A cache hit is applied synchronously; a miss starts a task whose result appears only if
        // the view's tag still equals vedioUri.
        if (getVideoThumbToCache(vedioUri) == null) {
            myBobAsynctack = new MyBobAsynctack(imageView, vedioUri);
            myBobAsynctack.execute(vedioUri);
        } else {
            imageView.setImageBitmap(getVideoThumbToCache(vedioUri));
        }

    }

    /**
     * 取消加载任务
     */
    public void  cancelLoadTask(){
        // Cancels with interruption and drops the reference so a later call does not cancel the
        // same task again.
        if (myBobAsynctack!=null&&!myBobAsynctack.isCancelled()){
            myBobAsynctack.cancel(true);
            myBobAsynctack = null;
        }
        if (myPlayDurationAsynctack!=null&&!myPlayDurationAsynctack.isCancelled()){
            myPlayDurationAsynctack.cancel(true);
            myPlayDurationAsynctack = null;
        }
    }

    /**
     * 显示播放时长---for_asynctack
     */
    public void showVideoPlayDuration(String vedioUri, TextView tvDuration, int pos) {
        if (getVedioPlayDuration(vedioUri) == null) {
            myPlayDurationAsynctack = new MyPlayDurationAsynctack(tvDuration, vedioUri, pos);
            myPlayDurationAsynctack.execute(vedioUri);
        } else {
            tvDuration.setText(getVedioPlayDuration(vedioUri));
        }
    }

    /**
     * 获取音频播放时长
     *
     * @param filePath 本地文件路径
     * @return 时长（毫秒），失败时为"0"
     */
    public static String getRingDuring(String filePath) {
        // Returns the duration in milliseconds as text; an IOException leaves "0", and the player
        // is released in every case.
        MediaPlayer mediaPlayer = new MediaPlayer();
        String duration = "0";
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration() + "";//时长（毫秒）
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }

    /**
     * 将传入的时间毫秒参数转换为：00'00'00模式的字符串
     *
     * @param time 时间：毫秒Millisecond
     * @return 字符串：00'00'00 时'分'秒
     */
    public static String timeconverts(long time) {
        // Converts to whole seconds first: 3,725,000 ms gives 3725 s and "01'02'05".
        time = time / 1000;
        return String.format("%1$02d\'%2$02d\'%3$02d", time / 3600, (time % 3600) / 60, time % 60);
    }


    class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {
        private ImageView imgView;
        private String path;

        public MyBobAsynctack(ImageView imgView, String path) {
            this.imgView = imgView;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The frame is scaled to 165 by 90, recycling the full-size frame.
            Bitmap bitmap = getVideoThumbnail(params[0], 165, 90,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            // Rechecks the cache because another task for the same path may have stored a bitmap
            // meanwhile; params[0] and path hold the same URI.
            if (getVideoThumbToCache(params[0]) == null) {
                addVideoThumbToCache(path, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A recycled row may now show another item, so the bitmap is applied only while the
            // tag still matches this path.
            if (imgView.getTag().equals(path)) {
                imgView.setImageBitmap(bitmap);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    class MyPlayDurationAsynctack extends AsyncTask<String, Void, String> {
        private TextView textView;
        private String path;
        private int position;

        public MyPlayDurationAsynctack(TextView textView, String path, int position) {
            this.textView = textView;
            this.path = path;
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            // A file that cannot be read gives "0", which becomes "00'00'00" and is cached like
            // any other duration.
            String timeDuration = timeconverts(Long.valueOf(getRingDuring(path)));
            if (timeDuration != null && getVedioPlayDuration(params[0]) == null) {
                addVedioPlayDuration(path, timeDuration);
            }
            return timeDuration;

        }

        @Override
        protected void onPostExecute(String duration) {
            if (textView.getTag().equals(path)) {
                textView.setText(duration);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Any exception is caught and printed, returning the bitmap reached so far, which may be null
     * or the unscaled frame.
     */
    private static Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                            int kind) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
