/*
 * Lists the locally stored audio and video works in a swipe-menu list grouped under year-month
 * headers, and lets the user play, send or delete each one. getLocalFile reads database rows from
 * ContentManager in pages of ROWS and keeps the offset in limt. addAllLocalWork turns each row
 * whose file exists on disk into FileBean entries in fileList, and onRefreshData hands that list
 * to the adapter. getNetData either reloads from the start or reads the next page, resyncing the
 * database first when its file is missing. A tap opens a network player for released works that
 * have a content id, otherwise a local player; swiping offers send and delete.
 */
package com.torbelio.voice.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.MediaPlayLocalActivity;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.db.CacheUtils;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.ui.adapter.LocalWorkAdapter;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.base.BaseFragment;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.base.defaultinterface.DefaultLoadListener;
import com.solvifen.base.defaultinterface.DefaultRefreshListener;
import com.solvifen.base.wegit.SwipePullToRefreshListView;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenu;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenuCreator;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenuItem;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地作品（音、视频）文件界面
 *
 */
public class FragLocalWork extends BaseFragment implements AdapterView.OnItemClickListener {
    private SwipePullToRefreshListView localWorksList ;// 本地作品（音、视频）列表
    private View noData;
    /**
     * Holds both header entries (item_type 0, carrying only a group name) and file entries
     * (item_type 1); the adapter receives this same list, and click positions index into it.
     */
    private List<FileBean> fileList = new ArrayList<>();
    private LocalWorkAdapter fileListAdapter;


    private static final int ROWS = 15;// 设备内存存放的作品列表每次查询的条数。

    private ContentManager contentManager;
    /**
     * Number of database rows already read, used as the query offset; rows whose files are missing
     * are counted too, so it can exceed the number of file entries shown.
     */
    private int limt = 0;
    /**
     * Row count from getWorkInfoCount; once limt reaches it the list is marked fully loaded.
     */
    private int totalCount = 0;
    /**
     * Message codes for mHandler; final int fields with constant initializers are constant
     * expressions, so they are valid case labels there.
     */
    private final int OPEN_MENU = 0 ;
    private final int CLOSE_MENU=1;

    @Override
    public int setLayoutId() {
        return R.layout.frag_local_work;
    }

    @Override
    public void initView(View view) {
        localWorksList = (SwipePullToRefreshListView) ApiUtils.getView(view, R.id.mListView);
        noData =ApiUtils.getView(view,R.id.noData);
        fileListAdapter = new LocalWorkAdapter(mActivity);
        localWorksList.setAdapter(fileListAdapter);
        localWorksList.setOnItemClickListener(this);
        localWorksList.setOnRefreshListener(new DefaultRefreshListener(this));
        localWorksList.setOnLoadListener(new DefaultLoadListener(this));
        initSwipView();

        // contentManager must exist before getLocalFile(true), which reads the count and the first
        // page from it.
        contentManager = new ContentManager(mActivity);
        totalCount = contentManager.getWorkInfoCount();

        getLocalFile(true);
    }

    public void initSwipView()
    {

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // Only view type 1 gets items, added send first and delete second, which is why
                // the click listener treats index 0 as send and index 1 as delete.
                int viewType = menu.getViewType();

                SwipeMenuItem send =null , delete =null;
                if(viewType==1)
                {
                    send = new SwipeMenuItem(getActivity());
                    send.setBackground(new ColorDrawable(Color.rgb(0xA7, 0xFF,
                            0xEB)));
                    send.setTitle(getResources().getString(R.string.send));
                    send.setTitleColor(getResources().getColor(R.color.file_send_text_color));
                    send.setTitleSize(20);



                    delete = new SwipeMenuItem(getActivity());
                    delete.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                            0x25)));
                    delete.setTitle(getResources().getString(R.string.delete));
                    delete.setTitleColor(getResources().getColor(R.color.title_top_text_color));
                    delete.setTitleSize(20);



                    // Each item is 90dp wide, so a fully opened menu is 180dp.
                    send.setWidth(DensityUtil.dp2px(90));
                    delete.setWidth(DensityUtil.dp2px(90));
                }
                menu.addMenuItem(send);
                menu.addMenuItem(delete);
            }
        };

        localWorksList.setMenuCreator(creator);

        localWorksList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                FileBean bean = fileList.get(position);
                switch (index) {
                    case 0:
                       //send file

                       FileUtil.sendFile(new File(bean.getUri()),getActivity());


                        break;
                    case 1:

                        confirmDeleteFile(bean);
                        // After the delete, the count is re-read and the list rebuilt from the
                        // first page so limt and the month headers match the database again.
                        totalCount = contentManager.getWorkInfoCount();
                        getLocalFile(true);
                        break;
                }
                return false;
            }
        });


        // OPEN_MENU fires at 400 ms and its 800 ms animation ends at 1200 ms, before CLOSE_MENU at
        // 1300 ms closes the menu again.
        mHandler.sendEmptyMessageDelayed(OPEN_MENU,400);
        mHandler.sendEmptyMessageDelayed(CLOSE_MENU,1300);

    }

    private void confirmDeleteFile(final FileBean fileBean)
    {
        // The file is removed first and its database row second, before the list reloads. Any
        // exception is only printed.
        new Thread(){
            // Because run() is called directly on the anonymous Thread, this body executes on the
            // calling thread and finishes before confirmDeleteFile returns.
            @Override
            public void run() {

                try {
                    new File(fileBean.getUri()).delete();
                    // The row is keyed by file name, the same key onItemClick passes to
                    // worksSelectSQL.
                    contentManager.deleteContentSQL(fileBean.getName());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.run();
    }


    /**
     * 下拉刷新滑动到底部时，继续加载获取数据
     */
    @Override
    public void getNetData(boolean cleanData, boolean isReset) {
        // When the database file is gone, a fresh ContentManager is made and CacheUtils resyncs
        // work info; the callback always reloads from the first page, whatever isReset was.
        if (!contentManager.isExitDBFile()) {
            contentManager = new ContentManager(mActivity);
            //回调更新操作
            CacheUtils.synUpdataWorkInfo(new CacheUtils.SynCompleteCallBack() {

                @Override
                public void synComplete() {
                    getLocalFile(true);
                }
            });
        }else {
            getLocalFile(isReset);
        }
    }

    /**
     * 获取本地作品集合数据
     */
    public void getLocalFile(boolean isReset) {
        // 重置初始数据
        if (isReset) {
            // Resetting zeroes the offset, re-reads the total and empties the list, so headers are
            // rebuilt from scratch.
            limt = 0;
            totalCount = contentManager.getWorkInfoCount();
            LogUtils.e("workInfo", "totalCount = " + totalCount);
            fileList.clear();
        }
        FileUtil.createSDCardFolder(getActivity());
        List<LocalWorksBean> workInfos = contentManager.getWorkInfos(limt, ROWS);
        // The offset advances by rows returned: with totalCount 40, three calls leave limt at 15,
        // 30 and 40, and setLoadFull becomes true only on the third.
        limt += workInfos.size();
        addAllLocalWork(fileList, workInfos);
        localWorksList.setLoadFull(limt >= totalCount);
        onRefreshData(fileList, isReset);
    }

    private void addAllLocalWork(List<FileBean> fileList, List<LocalWorksBean> workInfos) {
        int size = workInfos.size();
        // Month of the last header made in this call; starting at "" means the first existing file
        // always builds a candidate header, and contains() drops it when an earlier page already
        // added that month.
        String name = "";

        for (int i = 0; i < size; i++) {
            LocalWorksBean infos = workInfos.get(i);
            String fileName = infos.getFileName();

            // A name containing ".mp4" anywhere is treated as video and looked up under
            // VIDEO_PATH; every other name is looked up under AUDIO_PATH.
            boolean isVedio = fileName.contains(".mp4");
            String file_name = null;
            if (!isVedio)
                file_name = DirectoryUtil.AUDIO_PATH + fileName;
            else
                file_name = DirectoryUtil.VIDEO_PATH + fileName;

            File file = new File(file_name);

            // A row whose file is missing adds nothing here, though limt still counted it.
            if (file.exists()) {
                // A header is inserted whenever the month differs from the previous existing
                // file's month: files dated month A, A, B give header A, two files, header B, one
                // file.
                if (!name.equals(DateTimeUtil.yearsAndMonth(file.lastModified()))) {
                    FileBean fileNewBean = new FileBean();
                    name = DateTimeUtil.yearsAndMonth(file.lastModified());
                    fileNewBean.setItem_type(0);
                    fileNewBean.setGroupName(name);

                    if (!contains(fileList, fileNewBean)) {
                        fileList.add(fileNewBean);
                    }
                }

                FileBean fileBean = new FileBean();
                fileBean.setDuration(infos.getDuration());
                fileBean.setIsVedio(isVedio);
                // Each flag is true only for the exact strings "3D" and "YES"; null or any other
                // value gives false.
                fileBean.setIs3D("3D".equals(infos.getIs3D()));
                fileBean.setRelease("YES".equals(infos.getIsRelease()));
                fileBean.setName(file.getName());
                fileBean.setUri(file.getPath());
                // Long division truncates to whole megabytes before the double conversion:
                // 5,500,000 bytes becomes 5371, then 5, then 5.0, and any file under 1 MB shows
                // 0.0.
                double fileSize = (file.length() / 1024) / 1024;
                fileBean.setSizeDouble(fileSize);
                fileBean.setSize(String.valueOf(fileSize));
                fileBean.setDateStr(DateTimeUtil.modifiedValue(file.lastModified()));
                fileBean.setItem_type(1);
                fileList.add(fileBean);
            }
        }
    }


    /**
     * Linear scan for an entry with the same group name; a null name on the probe is compared as
     * "".
     */
    private boolean contains(List<FileBean> fileList, FileBean fileBean) {
        int size = fileList.size();
        String groupName = fileBean.getGroupName();
        groupName = groupName == null ? "" : groupName;
        for (int i = 0; i < size; i++) {
            if (groupName.equals(fileList.get(i).getGroupName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新的数据
     */
    private void onRefreshData(final List<FileBean> fileList, boolean isReset) {
        // Both onRefreshComplete and onLoadComplete are called, so whichever indicator is running
        // stops; for an empty list only the noData view is shown and setData is skipped.
        ApiUtils.getHandler().post(new Runnable() {
            public void run() {
                localWorksList.onRefreshComplete();
                localWorksList.onLoadComplete();
                if (!fileList.isEmpty()) {
                    showViewType(SabineConstant.Constant.SHOW_DATA);
                    fileListAdapter.setData(fileList);
                } else {
                    showViewType(SabineConstant.Constant.NO_DATA);
                }
            }
        });
    }

    /**
     * 对应Fragment的显示状态（没有数据，有数据显示）
     */
    private void showViewType(int showType) {
        // Both views are hidden first so exactly one is visible afterwards for SHOW_DATA or
        // NO_DATA; any other value leaves both hidden.
        noData.setVisibility(View.GONE);
        localWorksList.setVisibility(View.GONE);
        if (SabineConstant.Constant.SHOW_DATA == showType) {
            localWorksList.setVisibility(View.VISIBLE);
        } else if (SabineConstant.Constant.NO_DATA == showType) {
            noData.setVisibility(View.VISIBLE);
        }
    }

   @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


       String currFileUri ="";
       int p = position;
       // The list position is shifted down by one except at zero: position 3 reads index 2, while
       // positions 0 and 1 both read index 0.
       p = position>0?p-1:p;
       FileBean fileBean = fileList.get(p);
       currFileUri = fileBean.getUri();
        // The stored record is looked up by file name; its presence and fields decide which player
        // opens.
        ContentManager manager = new ContentManager(getActivity().getApplication());
        LocalWorksBean workInfo = manager.worksSelectSQL(fileBean.getName());
        if (workInfo != null) {
            //去点播界面
            if (!TextUtils.isEmpty(workInfo.getContentId()) && "YES".equals(workInfo.getIsRelease())) {

                // Reached only when the record has a non-empty content id and IsRelease is exactly
                // "YES"; the local file path travels along as the attach value.
                MediaPlayBean videoDetails = new MediaPlayBean();
                videoDetails.setContentId(workInfo.getContentId());
                videoDetails.setAttach(currFileUri);
                String currContentId = MediaSetUtil.getContentId(getActivity().getApplicationContext());
                // The shared player is stopped only when a different content id is about to play;
                // the same id is left running.
                if (!videoDetails.getContentId().equals(currContentId))
                    MediaPlayerInstance.getInstance().stopPlayback();

                Intent intent = new Intent(getActivity().getApplicationContext(), MediaPlayActivity.class);
                intent.putExtra("videoDetails", videoDetails);
                // Starting an activity from the application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().getApplicationContext().startActivity(intent);

            } else {
                // Unreleased works, or works without a content id, go to the local player;
                // category 1 marks video and 2 audio, and the md5 comes from the stored record.
                if (currFileUri != null) {
                    //本地作品点播
                    Intent intent = new Intent(getActivity().getApplicationContext(), MediaPlayLocalActivity.class);
                    ReleaseInformationBean bean = new ReleaseInformationBean();
                    bean.setFilePath(currFileUri);
                    bean.setDuration(fileBean.getDuration());
                    if (fileBean.getIsVedio()) bean.setCategory(1);// 视频
                    else bean.setCategory(2);// 音频
                    bean.setStereo(fileBean.is3D());
                    bean.setMd5(workInfo.getMd5());
                    bean.setFileName(fileBean.getName());
                    intent.putExtra("releaseInformation", bean);
                    startActivity(intent);
                    // The hosting activity is registered with the application after the player is
                    // started.
                    SolviFenApplication.getInstance().addUploadActivity(getActivity());
                }
            }
        } else {
            // With no stored record the same local playback runs, but the md5 is left empty.
            if (currFileUri != null) {
                //本地作品点播
                LogUtils.e(LocalWorksFragment.class.getSimpleName(), "currFileUri" + currFileUri);
                Intent intent = new Intent(getActivity().getApplicationContext(), MediaPlayLocalActivity.class);
                ReleaseInformationBean bean = new ReleaseInformationBean();
                bean.setFilePath(currFileUri);
                bean.setDuration(fileBean.getDuration());
                if (fileBean.getIsVedio()) bean.setCategory(1);// 视频
                else bean.setCategory(2);// 音频
                bean.setStereo(fileBean.is3D());
                bean.setMd5("");
                bean.setFileName(fileBean.getName());
                intent.putExtra("releaseInformation", bean);
                startActivity(intent);
                SolviFenApplication.getInstance().addUploadActivity(getActivity());
            }
        }
    }

    // 打开后再关闭第二项菜单，提示可滑动操作
    Handler mHandler =new Handler(){

        @Override
        public void handleMessage(Message msg) {


            // OPEN_MENU smoothly opens the menu of list position 2 over 800 ms; CLOSE_MENU closes
            // whichever menu is open over 800 ms.
            switch (msg.what)
            {
                case OPEN_MENU :
                    localWorksList.smoothOpenMenu(2, 800);
                    break;
                case CLOSE_MENU :
                    localWorksList.smoothCloseMenu(800);

                    break;
            }

        }
    };
}
