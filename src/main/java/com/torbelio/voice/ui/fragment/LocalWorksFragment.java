/*
 * Shows the audio and video files from two app directories as a swipeable list, with header rows
 * grouping files by DateTimeUtil.yearsAndMonth of their modification time, and lets each row be
 * sent, deleted or opened for playback. Once the view exists, a LoadingPage is added to the frame
 * layout; its load step calls requestData, which scans the disk on a background thread and then,
 * on the UI thread, builds the adapter over the shared fileList. The swipe-menu actions and item
 * clicks index that same fileList by position, header rows included. Opening a file checks the
 * works database to choose between the published-content player and the local player.
 */
package com.torbelio.voice.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.MediaPlayLocalActivity;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.ui.adapter.FileAudioAdapter;
import com.solvifen.alaya.ui.views.LoadingPage;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenu;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuCreator;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuItem;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuPullToRefreshListView;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemClickListener itself so the list built in getSuccessView can route row taps to
 * onItemClick.
 */
public class LocalWorksFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Created in getSuccessView; the background load in requestData sets its adapter, so the
     * success view must already exist when that load finishes.
     */
    private SwipeMenuPullToRefreshListView localWorksList;

    /**
     * Static and public, so one list is shared across instances; requestData replaces it with a
     * new empty list, and loadAudioFileData clears and refills that same object with header
     * entries (item type 0) and file entries (item type 1).
     */
    public static List<FileBean> fileList;
    /**
     * Stays null until the background load finishes, which is why onResume and cancelLoadTask
     * check it.
     */
    private FileAudioAdapter fileListAdapter;
    private FrameLayout myLocalWorksFl;
    private LoadingPage loadingPage;
    /**
     * Both directories are set in requestData and read by loadAudioFileData, so the latter needs
     * requestData to run first.
     */
    private File audiofile;
    private File videoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_local_works, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        myLocalWorksFl = ((FrameLayout) view.findViewById(R.id.my_local_works_fl));
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fileListAdapter != null) {
            fileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The anonymous LoadingPage hands its three hooks back to this fragment: loading to
     * requestData, the success view to getSuccessView and the error view to getErrorView;
     * loadDataAndRefreshPage is called only after the page is attached to the frame layout.
     */
    private void loadData() {
        loadingPage = new LoadingPage(getActivity()) {
            @Override
            protected Object loadData() {
                return requestData();
            }

            @Override
            protected View createSuccessView() {
                return getSuccessView();
            }

            @Override
            protected View createErrorView() {
                return getErrorView();
            }
        };
        myLocalWorksFl.addView(loadingPage);
        loadingPage.loadDataAndRefreshPage();
    }

    /**
     * Builds the error page from the no_production text and the production_default image.
     */
    private View getErrorView() {
        View view = View.inflate(getActivity().getApplicationContext(), R.layout.page_error_mine, null);
        ImageView pageIv = (ImageView) view.findViewById(R.id.page_iv);
        TextView page_tv = (TextView) view.findViewById(R.id.page_tv);
        page_tv.setText(getResources().getString(R.string.no_production));
        pageIv.setImageResource(R.drawable.production_default);
        return view;
    }

    /**
     * Builds the list with loading-more disabled and a two-item swipe menu; the order the items
     * are added in fixes the menu index, 0 for send and 1 for delete, which onMenuItemClick relies
     * on.
     */
    private View getSuccessView() {
        localWorksList = new SwipeMenuPullToRefreshListView(getActivity());
        localWorksList.setLoadEnable(false);

        // 创建SwipeMenu
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem sendItem = new SwipeMenuItem(
                        getActivity());
                sendItem.setBackground(new ColorDrawable(Color.rgb(0xA7,
                        0xFF, 0xEB)));

                // dp2px keeps both buttons 90dp wide whatever the screen density.
                sendItem.setWidth(dp2px(90));

                sendItem.setTitle(getResources().getString(R.string.send));

                sendItem.setTitleColor(getResources().getColor(
                        R.color.file_send_text_color));

                sendItem.setTitleSize(20);

                menu.addMenuItem(sendItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                deleteItem.setWidth(dp2px(90));

                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleColor(getResources().getColor(
                        R.color.title_top_text_color));

                deleteItem.setTitleSize(20);

                menu.addMenuItem(deleteItem);
            }
        };
        // 设置创建者
        localWorksList.setMenuCreator(creator);


        localWorksList.setOnMenuItemClickListener(new SwipeMenuPullToRefreshListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // The position indexes fileList directly, the same list the adapter shows.
                FileBean fileBean = fileList.get(position);
                switch (index) {
                    case 0:
                        File file = new File(fileBean.getUri());
                        FileUtil.sendFile(file, getActivity());
                        break;
                    case 1:
                        // Disk and database removal runs on its own thread, while the row is
                        // removed from fileList right away; checkData and showPage then let the
                        // loading page re-evaluate the shortened list before the adapter redraws.
                        confirmDeleteFile(fileBean);
                        fileList.remove(position);
                        loadingPage.checkData(fileList);
                        loadingPage.showPage();
                        fileListAdapter.notifyDataSetChanged();
                        break;
                }

                return false;
            }
        });

        localWorksList.setOnItemClickListener(this);
        return localWorksList;
    }

    /**
     * Returns at once with a new, empty fileList while a worker thread scans the disk; the worker
     * refills that same list object through loadAudioFileData and then, on the UI thread,
     * re-checks it, shows the page and attaches a new FileAudioAdapter.
     */
    private Object requestData() {
        audiofile = new File(DirectoryUtil.AUDIO_PATH);
        videoFile = new File(DirectoryUtil.VIDEO_PATH);
        fileList = new ArrayList<FileBean>();
        FileUtil.createSDCardFolder(getActivity());
        new Thread() {

            @Override
            public void run() {
                fileList = loadAudioFileData();
                final Activity activity = getActivity();
                // The fragment may have been detached during the scan; without an activity there
                // is no UI thread to post to, so the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPage.checkData(fileList);
                        loadingPage.showPage();
                        fileListAdapter = new FileAudioAdapter(activity.getApplicationContext(), fileList);
                        localWorksList.setAdapter(fileListAdapter);
                    }
                });
            }
        }.start();
        return fileList;
    }

    /**
     * Video files are listed before audio, unwanted files are filtered from each, and the combined
     * list is sorted by FileUtil.comparatorFileUp2 with mode 2; the loop then walks the sorted
     * list from end to start, so rows appear in the reverse of that order.
     */
    public List<FileBean> loadAudioFileData() {
        FileBean f = null;
        File[] filemp4 = audiofile.listFiles();                                                                         // 音频文件

        int audioLength = filemp4.length;                                                                               // 音频文件列表长度

        List<File> files = FileUtil.deleteUnwantedFile(videoFile.listFiles());                                          // 首先加载视频文件
        files.addAll(FileUtil.deleteUnwantedFile(filemp4));                                                            // 在视频文件之后追加音频

        List<File> fileList = FileUtil.comparatorFileUp2((ArrayList<File>) files, 2);                                   // 对文件进行排序

        // Clears the shared field, not the local sorted list of the same name declared just above.
        this.fileList.clear();
        DateTimeUtil.getCurrSystemDate();
        String grpName = "";
        String sizeName = "";

        for (int i = fileList.size()-1; i>=0; i--) {
            File mFile = fileList.get(i);
            // A header row is added whenever a file's group name differs from the previous file's,
            // so each group gets a single header only if the sort keeps same-group files together.
            if (!grpName.equals(DateTimeUtil.yearsAndMonth(mFile.lastModified()))) {
                f = new FileBean();
                grpName = DateTimeUtil.yearsAndMonth(mFile.lastModified());
                f.setItem_type(0);
                f.setGroupName(grpName);
                this.fileList.add(f);
            }

            f = new FileBean();

            //判断是vedio还是audio
            String substring = mFile.getPath().substring(mFile.getPath().length() - 4);
            // The type is decided only by a lowercase .mp4 ending of the path; any other ending
            // leaves the video flag unset.
            if (substring.equals(".mp4")) {
                f.setIsVedio(true);
            }

            f.setName(mFile.getName());
            f.setUri(mFile.getPath());

            // Both divisions act on the long byte count, so the size is truncated to whole
            // mebibytes before it becomes a double: 3,500,000 bytes gives 3417, then 3, stored as
            // 3.0 and shown as the string "3.0"; files under 1 MiB give 0.0.
            double sizel = (mFile.length() / 1024) / 1024;
            f.setSizeDouble(sizel);
            sizeName = String.valueOf(sizel);
            f.setSize(sizeName);
            f.setDateStr(DateTimeUtil.modifiedValue(mFile.lastModified()));
            f.setItem_type(1);
            this.fileList.add(f);
        }

        return this.fileList;
    }

    /**
     * Converts density-independent pixels to pixels with the current display metrics, so 90dp at a
     * density of 2.0 becomes 180 pixels; the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Deletes the file, then its works-database row matched by file name, on a new thread; the row
     * is removed whatever File.delete returns, and any exception, including one caused by
     * getActivity() returning null after the fragment is detached, is only printed.
     */
    private void confirmDeleteFile(final FileBean f) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    File file = new File(f.getUri());
                    file.delete();

                    ContentManager contentManager = new ContentManager(getActivity().getApplication());
                    contentManager.deleteContentSQL(f.getName());
                } catch (Exception e) { e.printStackTrace(); }
            }
        }.start();
    }


    /**
     * 取消异步加载任务
     */
    public void cancelLoadTask() {
        if (fileListAdapter != null) {
            fileListAdapter.cancelLoadTask();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's asynchronous loading whenever the fragment leaves the foreground.
        cancelLoadTask();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A works record looked up by file name decides which of three outcomes follows.
        final FileBean f = fileList.get(position);
        String uri = f.getUri();
        ContentManager mContentManager = new ContentManager(getActivity().getApplication());
        LocalWorksBean localBean = mContentManager.worksSelectSQL(f.getName());

        if(localBean != null) {
            // A record with a non-empty content id marked YES opens MediaPlayActivity as that
            // content, with the local path as its attachment; the shared MediaPlayerInstance is
            // stopped first unless MediaSetUtil already holds the same content id.
            if (!TextUtils.isEmpty(localBean.getContentId()) && "YES".equals(localBean.getIsRelease())) {
                MediaPlayBean mediaPlayBean = new MediaPlayBean();
                mediaPlayBean.setContentId(localBean.getContentId());
                mediaPlayBean.setAttach(uri);
                String contentId = MediaSetUtil.getContentId(getActivity().getApplicationContext());
                if (!mediaPlayBean.getContentId().equals(contentId)) {
                    MediaPlayerInstance.getInstance().stopPlayback();
                }
                Intent intent = new Intent(getActivity().getApplicationContext(), MediaPlayActivity.class);
                intent.putExtra("videoDetails", mediaPlayBean);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().getApplicationContext().startActivity(intent);
                return;
            }

            // Any other record opens the local player with the file path, category 1 for video or
            // 2 for audio, and the record's md5; when uri is null nothing happens.
            if (uri != null) {
                Intent intent1 = new Intent(getActivity().getApplicationContext(), MediaPlayLocalActivity.class);
                ReleaseInformationBean releaseInformationBean = new ReleaseInformationBean();
                releaseInformationBean.setFilePath(uri);
                releaseInformationBean.setDuration(f.getDuration());
                if (f.getIsVedio()) {
                    releaseInformationBean.setCategory(1);
                } else {
                    releaseInformationBean.setCategory(2);
                }
                releaseInformationBean.setStereo(f.is3D());
                releaseInformationBean.setMd5(localBean.getMd5());
                releaseInformationBean.setFileName(f.getName());
                intent1.putExtra("releaseInformation", releaseInformationBean);
                startActivity(intent1);
                // Registers the hosting activity with the application after the local player has
                // been started.
                SolviFenApplication.getInstance().addUploadActivity(getActivity());
            }
        } else if (uri != null) {
            LogUtils.e(LocalWorksFragment.class.getSimpleName(), "currFileUri" + uri);
            Intent intent1 = new Intent(getActivity().getApplicationContext(), MediaPlayLocalActivity.class);
            ReleaseInformationBean releaseInformationBean = new ReleaseInformationBean();
            releaseInformationBean.setFilePath(uri);
            releaseInformationBean.setDuration(f.getDuration());
            if (f.getIsVedio()) {
                releaseInformationBean.setCategory(1);
            } else {
                releaseInformationBean.setCategory(2);
            }
            releaseInformationBean.setStereo(f.is3D());
            releaseInformationBean.setMd5("");
            releaseInformationBean.setFileName(f.getName());
            intent1.putExtra("releaseInformation", releaseInformationBean);
            startActivity(intent1);
            SolviFenApplication.getInstance().addUploadActivity(getActivity());
        }
    }

}
