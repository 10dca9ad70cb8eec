/*
 * Shared names and settings of the WiFi transfer web service: the listen port, the template
 * folder, the broadcast actions and extras that WebServer sends and WSReceiver decodes, the error
 * and delete codes, and the template variable that holds the Context.
 */
package com.solvifen.wifi.ws;

import android.os.Environment;

/**
 * WiFi 传输的Web服务常量：端口、页面目录、广播的动作与附加数据.
 */
public class Constants {

    /**
     * These fields are not final, so the port and template folder can be changed before the server
     * starts. SERV_ROOT_DIR is computed from external storage when the class loads.
     */
    public static class Config {
        /** Web服务端口 */
        public static int PORT = 7766;
        /** 页面模板目录，应用启动时从 assets/ws 复制到这里 */
        public static String SERV_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/.ws/root";
    }

    /** WSReceiver 收到的广播，发送时带权限 Manifest.permission.WS_RECEIVER */
    public static final String ACTION_SERV_STARTED = "org.join.ws.action.SERV_STARTED";
    /**
     * Each action maps to one OnWsListener method in WSReceiver, so the sender and the receiver
     * must use these exact strings.
     */
    public static final String ACTION_SERV_STOPPED = "org.join.ws.action.SERV_STOPPED";
    public static final String ACTION_SERV_ERROR = "org.join.ws.action.SERV_ERROR";
    public static final String ACTION_FILE_UPDATE = "org.join.ws.action.FILE_UPDATE";
    public static final String ACTION_FILE_UPLOADED = "org.join.ws.action.FILE_UPLOADED";
    public static final String ACTION_FILE_DELETED = "org.join.ws.action.FILE_DELETED";

    /**
     * Extra keys by action: FILE_UPDATE carries bytesRead, contentLength and item; FILE_UPLOADED
     * carries path; FILE_DELETED carries path and code; SERV_ERROR carries errCode.
     */
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_BYTES_READ = "bytesRead";
    public static final String EXTRA_CONTENT_LENGTH = "contentLength";
    public static final String EXTRA_ITEM = "item";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CODE = "code";

    /** 错误码：端口被占用或无法监听 */
    public static final int ERR_PORT_IN_USE = 1;
    /** 错误码：外部存储未挂载 */
    public static final int ERR_STORAGE_UNMOUNTED = 2;

    /** 删除结果：成功 "0"，失败 "1" */
    public static final String DELETE_OK = "0";
    public static final String DELETE_FAIL = "1";

    /** 模板里取 Context 的变量名（ResStrTag/ResColorTag 用它找资源） */
    public static final String BIND_CONTEXT = "context";
}
