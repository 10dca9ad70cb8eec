/*
 * Starts the embedded Wi-Fi web service so a computer can upload files, shows the address to
 * browse to, and lists the files in the accompaniment folder for the user to pick. Service events
 * come in on binder or receiver callbacks, which only post messages to mHandler, so every view
 * change runs on the UI thread. Each upload or delete reloads or trims the static fileList shown
 * by FileMediaAdapter. Tapping a file returns its path as the activity result; cancel returns an
 * empty path. onCreate starts the app-level service and registers WSReceiver, and onDestroy undoes
 * both.
 */
package com.torbelio.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.FileBean;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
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
 * WiFi 传输伴奏：启动WebService服务,并列出伴奏文件供选择.
 */
public class WIFIAccomActivity extends WebServActivity implements OnWsListener, View.OnClickListener {

    /**
     * Message codes handled by mHandler, 0x0101 to 0x0106; W_UPDATE is accepted but changes
     * nothing.
     */
    private static final int W_START = 0x0101;
    private static final int W_STOP = W_START + 1;
    private static final int W_ERROR = W_START + 2;
    private static final int W_UPDATE = W_START + 3;
    private static final int W_UPLOADED_FILE = W_START + 4;
    private static final int W_DELETE = W_START + 5;
    private CommonUtil mCommonUtil;
    /**
     * Set when the network drops while the server is running, so onServAvailable knows to restart
     * it.
     */
    private boolean needResumeServer = false;
    private LinearLayout wifiHintNoWifi;
    private WordTextView wifiHint;
    private WordTextView wifiPleaseConnect;
    private TextView wifiIp;
    private ListView wifiListview;
    private View backBt;
    private Button cancelBt;
    private TextView centerTv;
    private String ipAddr;
    private File audiofile;
    /**
     * Passed as the result code, not as a request code.
     */
    private int requestCodes = 1;
    /**
     * Extra directory passed to doBindService together with WIFI_FOLDER_PATH.
     */
    private String[] webAppointDirectory = new String[]{DirectoryUtil.WIFI_ACCOM_FOLDER_PATH};
    // implement the handler
    private Handler mHandler = new Handler() {
        // The handler is created as a field initializer, so on the main thread, and that is why
        // callbacks from other threads route through it. W_ERROR stops the server whatever the
        // error code is.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case W_START:
                    wifiHintNoWifi.setVisibility(View.GONE);
                    wifiIp.setVisibility(View.VISIBLE);
                    break;
                case W_STOP:
                    showNoWifiState();
                    break;
                case W_UPDATE:
                    break;
                case W_ERROR://error
                    doStopClick();
                    break;
                case W_UPLOADED_FILE:
                    initData();
                    break;
                case W_DELETE:
                    delete(msg);
                    break;
                default:
                    break;
            }
        }

    };
    private FileMediaAdapter fileListAdapter;

    /**
     * Deleting the folder itself reloads everything; otherwise every list entry with the same file
     * name is removed and the adapter is refreshed.
     */
    private void delete(Message msg) {
        File file = (File) msg.obj;
        if (file.getPath().equals(DirectoryUtil.WIFI_ACCOM_FOLDER_PATH)) {
            initData();
        } else {
            if (fileList != null && fileListAdapter != null) {
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(file.getName())) {
                        fileList.remove(i);
                        fileListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    /**
     * The views must exist before initData, because initData writes to wifiIp and wifiListview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_accom_wifi);
        initObjs(savedInstanceState);
        initViews(savedInstanceState);
        initData();
        SolviFenApplication.getInstance().startWsService();
        WSReceiver.register(this, this);
    }

    /**
     * When the network or storage is unavailable the list is not loaded at all. Otherwise the
     * server is started first, and the files are read off the main thread. Each call builds a new
     * adapter and replaces the old one.
     */
    private void initData() {
        if (!isWebServAvailable()) {
            showNoWifiState();
            return;
        } else {
            doStartClick();
        }
        audiofile = new File(DirectoryUtil.ACCOM_PATH);
        fileList = new ArrayList<FileBean>();
        FileUtil.createSDCardFolder(getApplicationContext());
        new Thread() {
            public void run() {
                final List<FileBean> loaded = loadAudioFileData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileList = loaded;
                        fileListAdapter = new FileMediaAdapter(getApplicationContext(), fileList);
                        wifiListview.setAdapter(fileListAdapter);
                        wifiListview.setOnItemClickListener(new onItemClickListener());
                    }
                });
            }
        }.start();
    }


    /**
     * Guarded against a null list because fileList is filled only once the background load has
     * finished.
     */
    private void onItemClicks(int position) {
        if (fileList != null) {
            FileBean fileBean = fileList.get(position);
            backValue(fileBean.getUri());
        }
    }

    /**
     * Finishes the activity, so one selection ends the screen.
     */
    private void backValue(String uri) {
        Intent intent = new Intent();
        intent.putExtra("filePath", uri);
        setResult(requestCodes, intent);
        finish();
    }

    private void initObjs(Bundle savedInstanceState) {
        mCommonUtil = CommonUtil.getSingleton();
    }

    private void initViews(Bundle savedInstanceState) {
        backBt = findViewById(R.id.top_left_bt);
        backBt.setOnClickListener(this);
        cancelBt = (Button) findViewById(R.id.top_right_bt);
        cancelBt.setOnClickListener(this);
        cancelBt.setText(getString(R.string.wifi_cancel));
        centerTv = (TextView) findViewById(R.id.title_center_tv);
        centerTv.setText(getResources().getString(R.string.wifi_file_transmission));
        wifiHintNoWifi = (LinearLayout) findViewById(R.id.wifi_hint_no_wifi);
        wifiHint = (WordTextView) findViewById(R.id.wifi_hint);
        wifiPleaseConnect = (WordTextView) findViewById(R.id.wifi_please_connect);
        wifiIp = (TextView) findViewById(R.id.wifi_ip);
        wifiListview = (ListView) findViewById(R.id.wifi_listview);
        // check if the activity was restarted
        if (savedInstanceState != null) {
            // These keys restore the server address and resume flag; when the server was running,
            // the URL is shown again and the service is rebound without calling doStartClick.
            ipAddr = savedInstanceState.getString("ipAddr");
            needResumeServer = savedInstanceState.getBoolean("needResumeServer", false);
            if (savedInstanceState.getBoolean("isRunning", false)) {
                setUrlText(ipAddr);
                doBindService(DirectoryUtil.WIFI_FOLDER_PATH, webAppointDirectory);
            }
        }
        initViewData();
    }

    private void initViewData() {
        wifiHint.setMyText(getString(R.string.wifi_input_address));
        wifiHint.setTextSize(15);
        wifiHint.setTextColor(getResources().getColor(R.color.wifi_file_transfer_text_color));
        wifiHint.invalidate();
    }

    /**
     * Hides the address and shows the connect-to-network prompt; used for no network, no IP, stop
     * and error.
     */
    private void showNoWifiState() {
        wifiIp.setVisibility(View.GONE);
        wifiHintNoWifi.setVisibility(View.VISIBLE);
        wifiPleaseConnect.setMyText(getString(R.string.wifi_please_connect_phone_computer_in_network));
        wifiPleaseConnect.setTextSize(15);
        wifiPleaseConnect.setTextColor(getResources().getColor(R.color.wifi_file_transfer_text_color));
        wifiPleaseConnect.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_bt:
                finish();
                break;
            case R.id.top_right_bt:
                cancel();
                break;
        }
    }

    /**
     * An empty filePath tells the caller that nothing was chosen.
     */
    private void cancel() {
        backValue("");
    }

    private void setUrlText(String ipAddr) {
        String text = "http://" + ipAddr + ":" + Constants.Config.PORT + "/";
        wifiHintNoWifi.setVisibility(View.GONE);
        wifiIp.setVisibility(View.VISIBLE);
        wifiIp.setText(text);
    }

    /**
     * Both a network and mounted external storage are needed before the server starts.
     */
    private boolean isWebServAvailable() {
        return mCommonUtil.isNetworkAvailable() && mCommonUtil.isExternalStorageMounted();
    }

    /**
     * A null local IP counts as no Wi-Fi, and the server is not bound.
     */
    private void doStartClick() {
        ipAddr = mCommonUtil.getLocalIpAddress();
        if (ipAddr == null) {
            showNoWifiState();
            return;
        }
        String text = "http://" + ipAddr + ":" + Constants.Config.PORT + "/";
        wifiHintNoWifi.setVisibility(View.GONE);
        wifiIp.setVisibility(View.VISIBLE);
        wifiIp.setText(text);
        doBindService(DirectoryUtil.WIFI_FOLDER_PATH, webAppointDirectory);
    }

    /**
     * Stops the web service
     */
    private void doStopClick() {
        // ipAddr is cleared so a later restart asks again for the current address.
        showNoWifiState();
        doUnbindService();
        ipAddr = null;
    }

    /**
     * Static, so it is shared by every instance of this activity; a reload replaces it as a whole
     * list.
     */
    public static List<FileBean> fileList;

    /**
     * 加载目标文件夹中的文件
     */
    public List<FileBean> loadAudioFileData() {
        // The files are sorted by FileUtil.comparatorFileUp2 with mode 2, then read from the end,
        // so the list shows them in the reverse of that sort.
        File[] files = audiofile.listFiles();
        List<File> filesTo = new ArrayList<File>();
        for (int i = 0; i < files.length; i++) {
            filesTo.add(files[i]);
        }
        List<File> listFiles = FileUtil.comparatorFileUp2((ArrayList<File>) filesTo, 2);
        List<FileBean> fileList = new ArrayList<FileBean>();
        for (int i = listFiles.size() - 1; i >= 0; --i) {
            File file = listFiles.get(i);
            FileBean fileTrans = new FileBean();
            fileTrans.setName(file.getName());
            fileTrans.setUri(file.getPath());
            // Long division happens before the conversion, so sizes are whole megabytes: 3,500,000
            // bytes gives 3.0.
            double lengDouble = file.length() / 1024 / 1024;
            fileTrans.setSizeDouble(lengDouble);
            fileTrans.setSize(String.valueOf(lengDouble));
            String dateStr = DateTimeUtil.modifiedValue(file.lastModified());
            fileTrans.setDateStr(dateStr);
            fileList.add(fileTrans);
        }
        return fileList;
    }

    /**
     * The service has started
     */
    @Override
    public void onStarted() {
        mHandler.sendEmptyMessage(W_START);
    }

    /**
     * Serving
     *
     * @param totalBytes 累计读取字节
     * @param totalSize  总大小
     */
    @Override
    public void update(long totalBytes, long totalSize, int type) {
        long percent = totalBytes * 100 / totalSize;
    }

    /**
     * Update uploaded file
     */
    @Override
    public void uploadedFile(File file) {
        // A successful upload reloads the whole list through initData rather than adding one
        // entry.
        mHandler.sendEmptyMessage(W_UPLOADED_FILE);
    }

    @Override
    public void delete(File file, String code) {
        // Only code "0" is acted on; any other code is ignored.
        if (code.equals("0")) {
            Message msg = mHandler.obtainMessage(W_DELETE);
            msg.obj = file;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The service has stopped
     */
    @Override
    public void onStopped() {
        mHandler.sendEmptyMessage(W_STOP);
    }

    /**
     * Error
     */
    @Override
    public void onError(int errCode) {
        // The code travels in arg1, but the W_ERROR handler does not read it.
        Message msg = mHandler.obtainMessage(W_ERROR);
        msg.arg1 = errCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onServAvailable() {
        // The flag is cleared after the restart, so one outage gives at most one automatic
        // restart.
        if (needResumeServer) {
            doStartClick();
            needResumeServer = false;
        }
    }

    @Override
    public void onServUnavailable() {
        // Only a running server is stopped and marked for resume, so an outage while idle does not
        // start it later.
        if (webService != null && webService.isRunning()) {
            doStopClick();
            needResumeServer = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with onCreate: the receiver is unregistered and the app-level service is stopped.
        super.onDestroy();
        WSReceiver.unregister(this);
        SolviFenApplication.getInstance().stopWsService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止加载任务
        cancelLoadTask();
        MobclickAgentUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgentUtil.onResume(this);
    }

    /**
     * 停止加载数据任务
     */
    public void cancelLoadTask() {
        // The adapter exists only after the first load finishes; before that there is nothing to
        // cancel.
        if (fileListAdapter != null) {
            fileListAdapter.cancelLoadTask();//停止加载任务
        }
    }

    private class onItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClicks(position);
        }

    }
}
