/*
 * Serves a Wi-Fi upload screen. When network and external storage are both available, it binds the
 * base class's web service to the Wi-Fi folder and shows the URL to open; otherwise it shows a
 * connect hint. Server events arrive through the OnWsListener callbacks and are turned into W_*
 * messages for mHandler, which updates views, reloads the file list or removes one entry. The list
 * is built on a background thread from the audio and video folders and handed back on the UI
 * thread as fileList plus a new FileMediaAdapter. Leaving the screen returns isUpdate so the
 * caller knows whether files changed.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.ui.adapter.FileMediaAdapter;
import com.solvifen.alaya.ui.views.WordTextView;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.MobclickAgentUtil;
import com.solvifen.wifi.ws.Constants;
import com.solvifen.wifi.ws.receiver.OnWsListener;
import com.solvifen.wifi.ws.receiver.WSReceiver;
import com.solvifen.wifi.ws.ui.WebServActivity;
import com.solvifen.wifi.ws.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * wifi文件传输
 */
public class WIFIActivity extends WebServActivity implements OnWsListener,View.OnClickListener{

    /**
     * Message codes for mHandler, consecutive from 0x101 so each case in handleMessage is
     * distinct.
     */
    private static final int W_START = 0x101;
    private static final int W_STOP = W_START + 1;
    private static final int W_ERROR = W_STOP + 1;
    private static final int W_UPDATE = W_ERROR + 1;
    private static final int W_UPLOADED_FILE = W_UPDATE + 1;
    private static final int W_DELETE = W_UPLOADED_FILE + 1 ;

    /**
     * Set when onServUnavailable stops a running server, so onServAvailable restarts it exactly
     * once; also restored from saved state in initViews.
     */
    private boolean needResumeServer = false;

    private String ipAddr;
    private RelativeLayout back;
    private TextView titleEcenterTv;
    private ImageView playTool,topDeleteBt;
    private File audiofile,videoFile;
    /**
     * Replaced as a whole by each background load in initData and edited in place by delete(msg).
     */
    public static List<FileBean> fileList;
    private AnimationDrawable playAnimation;
    private FileMediaAdapter fileListAdapter;
    private final int resultCode = 1;
    /**
     * Turns true after any upload or delete message and is sent back to the caller as the
     * "isUpdate" extra.
     */
    private boolean isUpdate = false;

    /**
     * Passed with WIFI_FOLDER_PATH to doBindService; delete(msg) also treats these two paths as
     * roots whose removal forces a full reload.
     */
    private String[] webAppointDirectory = {
    		DirectoryUtil.WIFI_AUDIO_FOLDER_PATH,
    		DirectoryUtil.WIFI_VIDEO_FOLDER_PATH,
    		};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_wifi);
        // Order matters: initObjs sets mCommonUtil, which isWebServAvailable needs, and initViews
        // looks up the views that initData writes to.
        initObjs(savedInstanceState);
        initViews(savedInstanceState);
        initData();
        initListener();
        // Starting the service and registering this listener is what delivers the OnWsListener
        // callbacks; onDestroy undoes both.
        SolviFenApplication.getInstance().startWsService();
        WSReceiver.register(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the adapter's pending load work while the screen is hidden.
        cancelLoadTask();
        MobclickAgentUtil.onPause(this);
    }

    public void cancelLoadTask(){
    	if (null != fileListAdapter) {
    		fileListAdapter.cancelLoadTask();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have changed while away, so the play icon and animation are brought back in
        // line with the player.
        isShowPlayAnimation();
    }

    /**
     * Hides the play button when no content id is stored (empty string) and runs the animation
     * only while the shared player is playing. The completion listener stops the animation when
     * playback ends.
     */
    private void isShowPlayAnimation() {
        if(playAnimation == null || playTool == null)
            return;

        if (MediaSetUtil.getContentId(WIFIActivity.this).equals("")) {
            playTool.setVisibility(View.INVISIBLE);
        } else {
            playTool.setVisibility(View.VISIBLE);
        }

        MediaPlayerInstance.getInstance().setCompletionsListener(new onCompletionListener());
        if (MediaPlayerInstance.getInstance().isPlaying()) {
            playAnimation.start();
        } else {
            playAnimation.stop();
        }
    }

    private void initData() {
        // Without network or mounted storage, nothing is bound or loaded and the earlier fileList
        // and adapter stay as they are.
        if (!isWebServAvailable()) {
            showNoWifiState();
            return;
        }
        // doStartClick may fall back to the no-Wi-Fi state when there is no local IP, but the
        // folder setup and list load below still run.
        doStartClick();
        audiofile = new File(DirectoryUtil.AUDIO_PATH);
        videoFile = new File(DirectoryUtil.VIDEO_PATH);
        fileList = new ArrayList<FileBean>();
        //创建SD卡音频文件夹
        FileUtil.createSDCardFolder(getApplicationContext());
        // Listing and sorting run off the UI thread; only the list swap and the adapter creation
        // are posted back. Every call builds a new adapter, so uploads and root deletions rebuild
        // the list from disk.
        new Thread() {
            public void run() {
                final List<FileBean> loaded = WIFIActivity.this.loadAudioFileData();
                runOnUiThread(new Runnable() {
                    public void run() {
                    	fileList = loaded;
                    	fileListAdapter = new FileMediaAdapter(getApplicationContext(),fileList);
                    	wifiListview.setAdapter(fileListAdapter);
                    	fileListAdapter.notifyDataSetInvalidated();
                    }
                });
            }
        }.start();
    }

    private void initObjs(Bundle savedInstanceState) {
        mCommonUtil = CommonUtil.getSingleton();
    }

    /** 
     * 控件
    */
    private ListView wifiListview;
    private CommonUtil mCommonUtil;
    private LinearLayout wifiHintNoWifi;
    private WordTextView wifiHint;
    private WordTextView wifiPleaseConnect;
    private TextView wifiIp;
    private void initViews(Bundle savedInstanceState) {
        back = (RelativeLayout)findViewById(R.id.top_rl_btn);
        playTool = (ImageView)findViewById(R.id.top_play_bt);
        topDeleteBt = (ImageView)findViewById(R.id.top_delete_bt);
        titleEcenterTv = (TextView)findViewById(R.id.title_ecenter_tv); 
        titleEcenterTv.setText(R.string.wifi_file_transmission);  
        topDeleteBt.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);  
        
        wifiHintNoWifi = (LinearLayout)findViewById(R.id.wifi_hint_no_wifi);
        wifiHint = (WordTextView)findViewById(R.id.wifi_hint);
        wifiPleaseConnect=(WordTextView)findViewById(R.id.wifi_please_connect);
        wifiIp = (TextView)findViewById(R.id.wifi_ip);
        wifiListview=(ListView)findViewById(R.id.wifi_listview);
        // After recreation, the keys "ipAddr", "needResumeServer" and "isRunning" restore the
        // shown URL and rebind the service if it was running.
        if (savedInstanceState != null) {
            ipAddr = savedInstanceState.getString("ipAddr");
            needResumeServer = savedInstanceState.getBoolean("needResumeServer", false);
            if (savedInstanceState.getBoolean("isRunning", false)) {
                setUrlText(ipAddr);
                doBindService(DirectoryUtil.WIFI_FOLDER_PATH,webAppointDirectory);
            }
        }
        playTool.setImageResource(R.drawable.play_animlist);
        // The drawable set just above is the animation list, so this cast yields the animation
        // that onResume and onCompletion start and stop.
        playAnimation = (AnimationDrawable) playTool.getDrawable();
        
        //初始化控件数据
        initViewData();
    }
    
    /** 
     * 初始化控件数据
    */
    private void initViewData(){
    	wifiHint.setMyText(getString(R.string.wifi_input_address));
    	wifiHint.setTextSize(15);
    	wifiHint.setTextColor(getResources().getColor(R.color.wifi_file_transfer_text_color));
    	wifiHint.invalidate();
    }
    

    private void initListener() {
    	back.setOnClickListener(this);
    	topDeleteBt.setOnClickListener(this);
    	playTool.setOnClickListener(this);
    }

    private void showNoWifiState() {
        wifiIp.setVisibility(View.GONE);
        wifiHintNoWifi.setVisibility(View.VISIBLE);
        wifiPleaseConnect.setMyText(getResources().getString(R.string.wifi_please_connect_phone_computer_in_network));
        wifiPleaseConnect.setTextSize(15);
        wifiPleaseConnect.setTextColor(getResources().getColor(R.color.wifi_file_transfer_text_color));
        wifiPleaseConnect.invalidate();
    }

	@Override
	public void onClick(View v) {
		// Only back and play are handled; topDeleteBt is hidden and its clicks reach default.
		switch (v.getId()) {
		case R.id.top_rl_btn: //返回按钮  			
			onBackListener();
			break;
		case R.id.top_play_bt: //播放按钮  
			intentPlayActivity();	
			break;
		default:
			break;
		}		
	}
	
	/** 
     * 跳转播放界面    
    */
    private void intentPlayActivity() {
        // Opens MediaPlayActivity only when a non-empty content id is stored, passing it and the
        // attach id in a MediaPlayBean under "videoDetails".
        String isPlayContentId = MediaSetUtil.getContentId(WIFIActivity.this);

        if (isPlayContentId != null && !isPlayContentId.equals("")) {
            String isPlayAttachId = MediaSetUtil.getAttachId(WIFIActivity.this);
            Intent intent = new Intent();
            //放是否在播放录音页面的标示
            MediaPlayBean mediaPlayBeanid = new MediaPlayBean();
            mediaPlayBeanid.setContentId(isPlayContentId);
            mediaPlayBeanid.setAttach(isPlayAttachId);
            intent.putExtra("videoDetails", mediaPlayBeanid);
            //执行Intent
            intent.setClass(this,MediaPlayActivity.class);
            startActivity(intent);
        }
    }

    
    private void setUrlText(String ipAddr) {
        String url = "http://" + ipAddr + ":" + Constants.Config.PORT + "/";
        wifiHintNoWifi.setVisibility(View.GONE);
        wifiIp.setVisibility(View.VISIBLE);
        wifiIp.setText(url);
        
        
    }

    private boolean isWebServAvailable() {
        // Both a network connection and mounted external storage are required.
        return mCommonUtil.isNetworkAvailable() && mCommonUtil.isExternalStorageMounted();
    }

    private void doStartClick() {
        ipAddr = mCommonUtil.getLocalIpAddress();
        // A null address leaves ipAddr null and the hint shown, and the service is not bound.
        if (ipAddr == null) {
            showNoWifiState();
            return;
        }
        String url = "http://" + ipAddr + ":" + Constants.Config.PORT + "/";
        wifiHintNoWifi.setVisibility(View.GONE);
        wifiIp.setVisibility(View.VISIBLE);
        wifiIp.setText(url);
        
        super.doBindService(DirectoryUtil.WIFI_FOLDER_PATH,webAppointDirectory);
    }

    /**
     * Shows the hint first, then unbinds, then clears ipAddr so a later start fetches a fresh
     * address.
     */
    private void doStopClick() {
        showNoWifiState();
        super.doUnbindService();
        ipAddr = null;
    }
    
    /**
     * Requires audiofile and videoFile, which initData sets before starting the thread. Video
     * files are filtered first and audio appended, then comparatorFileUp2 sorts them with mode 2.
     * The loop runs from last to first, so the result is that order reversed. The cast assumes
     * deleteUnwantedFile returns an ArrayList.
     */
    public List<FileBean> loadAudioFileData() {
        File[] audioFileArray = audiofile.listFiles();
        File[] videoFileArray = videoFile.listFiles();
        List<File> audioFileList = FileUtil.deleteUnwantedFile(videoFileArray);
        audioFileList.addAll(FileUtil.deleteUnwantedFile(audioFileArray));
        List<File> listFile = FileUtil.comparatorFileUp2((ArrayList<File>) audioFileList,
                2);
        List<FileBean> fileList = new ArrayList<FileBean>();
        for (int i = listFile.size() - 1; i >= 0; i--) {
        	File f = listFile.get(i);
            FileBean fileBean = new FileBean();
            fileBean.setName(f.getName());
            fileBean.setUri(f.getPath());
            // Integer division truncates before conversion: 3,500,000 bytes gives 3417 KB, then 3,
            // stored as 3.0; anything under 1 MB becomes 0.0.
            double fileSize = (f.length() / 1024)/1024;
            fileBean.setSizeDouble(fileSize);
            fileBean.setSize(String.valueOf(fileSize));
            fileBean.setDateStr(DateTimeUtil.modifiedValue(f.lastModified()));
            fileList.add(fileBean);
        }
        return fileList;
    }
    
    @Override
	public void onStarted() {
		mHandler.sendEmptyMessage(W_START);
	}

	@Override
	public void update(long progress, long length, int flag) {
		// The percentage is only computed here, e.g. progress 50 of 200 gives 25.
		@SuppressWarnings("unused")
		long rate = 100 * progress / length;
	}

	@Override
	public void uploadedFile(File file) {
		// Only names accepted by isAppointFile trigger a reload.
		if (!FileUtil.isAppointFile(file.getName())) {
			return;
		}
		mHandler.sendEmptyMessage(W_UPLOADED_FILE);
	}

	@Override
	public void delete(File file, String arg1) {
		// Only an arg1 of "0" is forwarded; other values are ignored.
		if (arg1.equals("0")) {
			Message msg = mHandler.obtainMessage(W_DELETE);
			msg.obj = file;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onStopped() {
		mHandler.sendEmptyMessage(W_STOP);
	}

	@Override
	public void onError(int error) {
		// The error code rides in arg1, but the handler stops the server whatever the code is.
		Message msg = mHandler.obtainMessage(W_ERROR);
		msg.arg1 = error;
		mHandler.sendMessage(msg);
	}
	
	
	/** 
	* 处理 Handler
	*/
	private Handler mHandler = new Handler(){
		// The handler is created with the activity, so these cases run on the main thread, where
		// changing views is allowed.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case W_START://wifi状态 开启状态
				wifiHintNoWifi.setVisibility(View.GONE);
	            wifiIp.setVisibility(View.VISIBLE);
				break;
			case W_STOP://wifi 关闭状态
				showNoWifiState();
				break;
			case W_DELETE:
				isUpdate = true;
				delete(msg);
				break;
			case W_ERROR://wifi状态与传输异常
				// Any server or transfer error unbinds the service and clears ipAddr.
				doStopClick();
				break;
			case W_UPLOADED_FILE:
				isUpdate = true;
				// An upload reloads the whole list from disk rather than inserting one entry.
				initData();
				break;
			default:
				break;
			}
		};
	};
	
	/** 
	* 做删除操作处理
	*/
	private void delete(Message msg){
		// msg.obj is the File set in delete(File, String).
		File file = (File) msg.obj;
        // 根目录被删除时重新加载列表，其余只移除对应的文件
        if (file.getPath().equals(DirectoryUtil.WIFI_AUDIO_FOLDER_PATH) 
        		|| file.getPath().equals(DirectoryUtil.WIFI_VIDEO_FOLDER_PATH)) {
            // Removing either watched folder rebuilds the list from disk.
            initData();
        } else if (FileUtil.isAppointFile(file.getName()) && null != fileList && null != fileListAdapter) {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getName().equals(file.getName())) {
                    fileList.remove(i);
                    fileListAdapter.notifyDataSetChanged();
                }
            }
        }
	}

    @Override
    public void onServAvailable() {
        // Resumes only after a stop made by onServUnavailable, then clears the flag so it happens
        // once.
        if (needResumeServer) {
            doStartClick();
            needResumeServer = false;
        }
    }

    @Override
    public void onServUnavailable() {
        // webService comes from the base class; the server is stopped, and marked for resume, only
        // if it is actually running.
        if (webService != null && webService.isRunning()) {
            doStopClick();
            needResumeServer = true;
        }
    }

	@Override
	public void onBackPressed() {
		// onBackListener already sets the result and calls finish before the default back
		// handling.
		onBackListener();
		super.onBackPressed();
	}
	
	/** 
	* 点击返回执行的逻辑   
	*/
	private void onBackListener(){
		// The caller reads "isUpdate" under result code 1.
		Intent intent = new Intent();
		intent.putExtra("isUpdate", isUpdate);
		setResult(resultCode, intent);
		finish();
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the animation makes later isShowPlayAnimation or onCompletion calls do nothing.
        stopAnimation();
        WSReceiver.unregister(this);
        // Pairs with the service start in onCreate.
        SolviFenApplication.getInstance().stopWsService();
    }

    private void stopAnimation() {
        if (playAnimation != null) {
            if (playAnimation.isRunning())
                playAnimation.stop();
            playAnimation = null;
        }
    }
    /**
     * Shared-player completion stops the toolbar animation; the null check covers the animation
     * cleared in stopAnimation.
     */
    private class onCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer arg0) {
            if (playAnimation != null)
                playAnimation.stop();
        }
    }


}
