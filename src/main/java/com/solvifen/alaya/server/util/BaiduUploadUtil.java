/*
 * Sends the bean's compressFile as a multipart POST through OkGo and passes the outcome to the
 * listener given to init, which must be called before startUpload. On a response with code 0 and a
 * result, it stores the returned url as the bean's attach and the file's MD5 as its md5, then
 * hands the same bean to setContentRequstBean; any other outcome goes to onError. Each startUpload
 * creates a new tag object that its callbacks capture, and a callback reports only while that
 * object is still the current tag. So cancelMultipartUpload, or a newer upload, silences the
 * earlier ones.
 */
package com.solvifen.alaya.server.util;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.UpdateFileResponseBean;
import com.solvifen.alaya.server.ServerHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uploads a work's media file (the bean's compressFile) to the media storage, reporting progress in
 * percent, then fills the bean's attach (the stored file's address) and md5 and hands it back, or
 * reports that it failed.
 * The storage is the app server's /upload route.
 */
public class BaiduUploadUtil {
    /**
     * Changed in place on success and handed back as the same object.
     */
    private ContentRequstBean requstBean;
    private BaiduUploadListener listener;
    /**
     * The identity of the request whose callbacks may still report; null after
     * cancelMultipartUpload.
     */
    private Object tag;

    public BaiduUploadUtil() {
    }

    public void init(ContentRequstBean requstBean, BaiduUploadListener listener) {
        this.requstBean = requstBean;
        this.listener = listener;
    }

    public void startUpload() {
        final File file = requstBean.getCompressFile();
        tag = new Object();
        final Object myTag = tag;
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/upload");
        // The same object also marks the OkGo request.
        postRequest.tag(myTag);
        postRequest.isMultipart(true);
        postRequest.params("fileName", file.getName());
        postRequest.params("file_data", file);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (tag != myTag) {
                    return;
                }
                UpdateFileResponseBean responseBean = new Gson().fromJson(s, UpdateFileResponseBean.class);
                // Any answer other than code 0 with a result counts as a failure, and so does a
                // body that Gson parses to null.
                if (responseBean == null || responseBean.getCode() != 0 || responseBean.getResult() == null) {
                    listener.onError();
                    return;
                }
                requstBean.setAttach(responseBean.getResult().getUrl());
                // Hashes the local file only after the server has answered.
                requstBean.setMd5(md5(file));
                listener.setContentRequstBean(requstBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (tag == myTag) {
                    listener.onError();
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                if (tag == myTag) {
                    // OkGo's fraction from 0 to 1 becomes a percentage, so 0.5 gives 50.
                    listener.progress(progress * 100);
                }
            }
        });
    }

    /** Stops reporting the upload under way; nothing is handed back for it. */
    public void cancelMultipartUpload() {
        tag = null;
    }

    private static String md5(File file) {
        // Reads 8 KB at a time, so the file is never loaded whole; a read error gives an empty
        // string.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, leading zero kept, so the 16 digest bytes
                // give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public interface BaiduUploadListener {
        void progress(float value);

        void setContentRequstBean(ContentRequstBean bean);

        /** The upload failed: no answer, or one without the stored file's address. */
        void onError();
    }
}
