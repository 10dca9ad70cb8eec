/*
 * Completes a user profile after login: a nickname, an avatar and an account category, where 20 is
 * personal and 10 is creator. The login result arrives as the "resultBean" extra and holds the
 * avatar URL and category as the user edits them. A personal submit posts the profile directly, or
 * first downloads a remote avatar and uploads it again to get a server URL. Any other category
 * forwards a request bean to PerfectInfoSubActivity. Avatars picked by camera or gallery are
 * cropped to a 400×400 square and uploaded at once. The shared userInfo field carries the request
 * through the chain of asynchronous callbacks.
 */
package com.torbelio.voice.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.DownloadFileBean;
import com.solvifen.alaya.bean.UpdateFileRequstBean;
import com.solvifen.alaya.bean.UpdateFileResponseBean;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.image.CircularImage;
import com.solvifen.alaya.select.image.FileTools;
import com.solvifen.alaya.select.image.SelectHeadTools;
import com.solvifen.alaya.select.image.crop.Crop;
import com.solvifen.alaya.server.HttpGetExecute;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.utils.SystemUIUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;

import java.io.File;
import java.io.IOException;

public class PerfectInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameEt;
    private Button backBt;
    private Button creatorBt;
    private Button personalBt;
    private Button perInfoSubBt;
    /**
     * Self-references used by callbacks and helpers that need an Activity or Context.
     */
    private Activity activity = this;
    private UserResponseBean.ResultLoginBean resultLoginBean;
    private CircularImage uploadAvatarIv;
    /**
     * Camera target and original-image URI. After a gallery pick it is replaced by the picked
     * image's URI.
     */
    private Uri photoUri = null;
    /**
     * Local paths set in uploadAvatar; deleteImageFile removes those files on destroy.
     */
    private String photoPath = null;
    /**
     * Cropped file being uploaded, remembered so the upload listener can record its local path.
     */
    private File photoFile;
    private Uri cropUri = null;
    private String cropPath = null;
    private TextView selectHeadTv;
    private Context context = this;
    /**
     * Request currently in flight. It is set before each network call and read by the download,
     * upload and profile-response listeners.
     */
    private UserRequstBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_perfect_info);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHideNavigationBar();
    }

    private void initView() {
        nicknameEt = findViewById(R.id.nickname_et);
        backBt = findViewById(R.id.top_left_bt);
        creatorBt = findViewById(R.id.creator_bt);
        personalBt = findViewById(R.id.personal_bt);
        perInfoSubBt = findViewById(R.id.perfect_info_submit_bt);
        uploadAvatarIv = findViewById(R.id.upload_avatar_bt);
        selectHeadTv = findViewById(R.id.select_head_text);
    }

    private void initData() {
        initIntentData();
        backBt.setOnClickListener(this);
        uploadAvatarIv.setOnClickListener(this);
        creatorBt.setOnClickListener(this);
        personalBt.setOnClickListener(this);
        perInfoSubBt.setOnClickListener(this);
    }

    /**
     * When a platform photo exists, it is shown and copied into photo so submit passes the avatar
     * check without a pick. The platform nickname prefills the field. The category defaults to 20,
     * matching the personal button.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        resultLoginBean = (UserResponseBean.ResultLoginBean) intent.getSerializableExtra("resultBean");
        if (resultLoginBean != null) {
            String platformPhoto = resultLoginBean.getPlatformPhoto();
            if (platformPhoto != null && !platformPhoto.equals("")) {
                ImageLoader.getInstance().displayImage(platformPhoto, uploadAvatarIv);
                resultLoginBean.setPhoto(resultLoginBean.getPlatformPhoto());
                selectHeadTv.setVisibility(View.GONE);
            }
            String platformNickname = resultLoginBean.getPlatformNickname();
            if (platformNickname != null) {
                nicknameEt.setText(platformNickname);
            }
            resultLoginBean.setCategory(20);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_bt:
                finish();
                break;
            case R.id.perfect_info_submit_bt:
                perfectInfoSubmit();
                break;
            case R.id.upload_avatar_bt:
                uploadAvatar();
                break;
            case R.id.creator_bt:
                creator();
                break;
            case R.id.personal_bt:
                personal();
                break;
        }

    }

    /**
     * Checks run in order: a non-blank nickname, then a non-null photo. photo stays null until a
     * platform photo is copied in or an avatar upload succeeds. Category 20 posts the profile
     * here; any other value, such as 10 from creator, moves on to the next screen.
     */
    private void perfectInfoSubmit() {
        String nickname = nicknameEt.getText().toString().trim();
        if (nickname == null || nickname.equals("")) {
            ToastManager.show(R.string.perfect_info_please_input_nickname);
            return;
        }
        if (resultLoginBean.getPhoto() == null) {
            ToastManager.show(R.string.perfect_info_please_upload_avatar);
            return;
        }
        if (resultLoginBean.getCategory() == 20) {
            upDataPersonalUserInfo();
        } else {
            intentActivity();
        }
    }

    /**
     * Builds a new request on each call from the login bean's photo, path, id, cookie and
     * category. The nickname is trimmed from the field at that moment, not from a cached value.
     */
    private UserRequstBean getLoginRequstBean() {
        UserRequstBean userRequstBean = new UserRequstBean();
        userRequstBean.setPhoto(resultLoginBean.getPhoto());
        userRequstBean.setPhotoPath(resultLoginBean.getPhotoPath());
        userRequstBean.set_id(resultLoginBean.get_id());
        userRequstBean.setCookie(resultLoginBean.getCookie());

        String nickname = nicknameEt.getText().toString().trim();
        userRequstBean.setCategory(resultLoginBean.getCategory());
        userRequstBean.setNickname(nickname);
        return userRequstBean;
    }

    /**
     * update personal user information
     */
    private void upDataPersonalUserInfo() {
        UserRequstBean userRequstBean = getLoginRequstBean();
        String photo = userRequstBean.getPhoto();
        userRequstBean.setContext(this);
        if (photo.substring(0, 4).equals("http")) {
            upLoadPhotoFile(userRequstBean);
        } else {
            upDataPersonalUserInfoExecute(userRequstBean);
        }
    }

    private void upDataPersonalUserInfoExecute(UserRequstBean userRequstBean) {
        // Stored so onOkGoResponseLisener can save exactly this request locally on success.
        userInfo = userRequstBean;
        HttpPostExecute.upDatePersonalUserInfoExecute(userRequstBean, new onOkGoResponseLisener());
    }

    /**
     * download the remote photo to local storage before uploading it
     */
    private void upLoadPhotoFile(UserRequstBean userRequstBean) {
        // The remote photo is saved as HEAD_PATH/head.jpeg, and userInfo is kept so
        // fileDownloadSuccess can continue with the same request.
        DownloadFileBean downloadFileBean = new DownloadFileBean();
        downloadFileBean.setContext(this);
        downloadFileBean.setUrl(userRequstBean.getPhoto());
        downloadFileBean.setFileDir(DirectoryUtil.HEAD_PATH);
        downloadFileBean.setFileName("head.jpeg");
        userInfo = userRequstBean;
        HttpGetExecute.upDateFileDownloadExecute(downloadFileBean, new onOkGoFileDownloadLisener());
    }

    /**
     * download success, upload the downloaded file
     */
    private void fileDownloadSuccess(File file) {
        // Uploads the downloaded file using the pending request's cookie. photoPath is pointed at
        // the local copy now, and the upload listener replaces photo with the server URL before
        // posting.
        UpdateFileRequstBean updateFileRequstBean = new UpdateFileRequstBean();
        updateFileRequstBean.setCookie(userInfo.getCookie());
        updateFileRequstBean.setFile(file);
        updateFileRequstBean.setContext(this);
        updateFileRequstBean.setFinaName(file.getName());
        userInfo.setPhotoPath(file.getPath());
        HttpPostExecute.upDateFileUploadExecute(updateFileRequstBean, new onOkGoFileFileUploadLisener());
    }


    private void intentActivity() {
        // Passes the freshly built UserRequstBean under the same "resultBean" key this screen
        // reads from its own intent, then hands this activity to the application's
        // addLoginActivity.
        Intent intent = new Intent(this, PerfectInfoSubActivity.class);
        intent.putExtra("resultBean", getLoginRequstBean());
        startActivity(intent);
        SolviFenApplication.getInstance().addLoginActivity(this);
    }


    /**
     * Selecting creator sets category 10 and swaps the pressed background and text colour onto
     * this button. With no login bean it does nothing, including no visual change.
     */
    private void creator() {
        if (resultLoginBean != null) {
            resultLoginBean.setCategory(10);
            creatorBt.setBackgroundResource(R.drawable.prfect_info_account_type_item_p);
            creatorBt.setTextColor(getResources().getColor(R.color.perfect_info_color));

            personalBt.setBackgroundResource(R.drawable.prfect_info_account_type_item);
            personalBt.setTextColor(getResources().getColor(R.color.perfect_info_hint_color));
        }
    }

    /**
     * Mirror of creator: sets category 20 and marks the personal button.
     */
    private void personal() {
        if (resultLoginBean != null) {
            resultLoginBean.setCategory(20);
            personalBt.setBackgroundResource(R.drawable.prfect_info_account_type_item_p);
            personalBt.setTextColor(getResources().getColor(R.color.perfect_info_color));

            creatorBt.setBackgroundResource(R.drawable.prfect_info_account_type_item);
            creatorBt.setTextColor(getResources().getColor(R.color.perfect_info_hint_color));
        }
    }

    /**
     * upload profile picture and select profile picture
     */
    private void uploadAvatar() {
        // Requires external storage. The four URIs and paths under /sabine/head/ are resolved
        // before the dialog opens, and onActivityResult depends on them being non-null.
        if (!FileTools.hasSdcard()) {
            ToastManager.show(R.string.internal_storage_not_sd_card);
            return;
        }

        try {
            photoUri = FileTools.getUriByFileDirAndFileName("/sabine/head/", "head.jpeg");
            photoPath = FileTools.getFilePath("/sabine/head/", "head.jpeg");
            cropUri = FileTools.getUriByFileDirAndFileName("/sabine/head/", "head_crop.jpeg");
            cropPath = FileTools.getFilePath("/sabine/head/", "head_crop.jpeg");
        } catch (IOException e) {
            ToastManager.show(R.string.internal_storage_not_file_failed);
            return;
        }

        // photoUri is passed for the chosen source to use; the camera branch below crops from it.
        SelectHeadTools.openDialog(this, photoUri);
    }


    /**
     * Hide the virtual buttons at the bottom of the android system
     */
    private void initHideNavigationBar() {
        SystemUIUtil.hideNavigationBar(activity);
    }

    private void updataPersonalInfoSuccess() {
        ToastManager.show(R.string.perfect_info_submit_info_success);
        // After a successful profile post, exitLogin is called on the application and this screen
        // closes.
        SolviFenApplication.getInstance().exitLogin();
        finish();
    }

    private void updataPersonalInfoFail() {
        ToastManager.show(R.string.perfect_info_submit_info_fail);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //拍照
        if (requestCode == SelectHeadTools.REQUEST_CAMERA) {
            // The camera writes to photoUri, so only a RESULT_OK with both URIs prepared goes on
            // to cropping.
            if (resultCode != RESULT_OK) {
                return;
            }
            if (photoUri == null) {
                return;
            }
            if (cropUri == null) {
                return;
            }

            // Crops into cropUri as a 1:1 square capped at 400×400; the result comes back under
            // Crop.REQUEST_CROP.
            Crop.of(photoUri, cropUri).asSquare(1, 1)
                    .withMaxSize(400, 400).start(this);

            //系统相册
        } else if (requestCode == SelectHeadTools.REQUEST_GALLERY) {
            // The gallery result is judged by its data alone, not resultCode. Both URIs must be
            // non-null, which shows uploadAvatar ran, before photoUri is swapped for the picked
            // image.
            if (data == null) {
                return;
            }
            if (photoUri == null) {
                return;
            }
            if (cropUri == null) {
                return;
            }
            photoUri = data.getData();
            Crop.of(photoUri, cropUri).asSquare(1, 1)
                    .withMaxSize(400, 400).start(this);

            //Crop
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (cropUri == null) {
                return;
            }
            if (data == null) {
                return;
            }
            // The cropped file is uploaded first, then decoded and shown, and the "select head"
            // hint is hidden.
            File cropFile = FileTools.getFileByUri(this, cropUri);
            if (cropFile != null) {
                updatePhoto(cropFile);
                Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getPath());
                if (uploadAvatarIv != null) {
                    uploadAvatarIv.setImageBitmap(bitmap);
                    selectHeadTv.setVisibility(View.GONE);
                }
            }
        }
        // Called for every request code after the branches above, except where a branch returns
        // early.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The upload result only updates photo on success. A failed upload leaves photo as it was, so
     * a submit with no earlier photo still asks for an avatar.
     */
    private void updatePhoto(File finaFile) {
        UpdateFileRequstBean updateFileRequstBean = new UpdateFileRequstBean();
        updateFileRequstBean.setCookie(resultLoginBean.getCookie());
        updateFileRequstBean.setFile(finaFile);
        updateFileRequstBean.setContext(this);
        updateFileRequstBean.setFinaName(finaFile.getName());
        photoFile = finaFile;
        HttpPostExecute.upDateFileUploadExecute(updateFileRequstBean, new onFileUploadLisener());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            initHideNavigationBar();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            initHideNavigationBar();
        }
        // Always reports the key as not handled, whatever super returned.
        return false;
    }

    @Override
    protected void onDestroy() {
        // File deletion runs on a background thread so onDestroy does not wait on disk I/O.
        deleteImageFile();
        super.onDestroy();
    }

    private void deleteImageFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The paths are null unless uploadAvatar ran, and then nothing is deleted.
                if (cropPath != null) {
                    FileTools.deleteFile(cropPath);
                }
                if (photoPath != null) {
                    FileTools.deleteFile(photoPath);
                }
            }
        }).start();
    }

    /**
     * A response code of 0 counts as success. The pending userInfo is then saved locally before
     * the success path finishes the screen. A null response, any other code, or an error shows the
     * failure toast.
     */
    private class onOkGoResponseLisener implements HttpPostExecute.OkGoResponseLisener {
        @Override
        public void onSuccess(Object response) {
            UserResponseBean userResponseBean = (UserResponseBean) response;
            if (userResponseBean != null && userResponseBean.getCode() == 0) {//申请成功
                UserUtils.savePersonalUserInfo(context, userInfo);
                updataPersonalInfoSuccess();
            } else {
                updataPersonalInfoFail();
            }
        }

        @Override
        public void onError() {
            updataPersonalInfoFail();
        }
    }

    private class onFileUploadLisener implements HttpPostExecute.OkGoFileFileUploadLisener {
        @Override
        public void onSuccess(Object response) {
            UpdateFileResponseBean updateFileResponseBean = (UpdateFileResponseBean) response;
            if (updateFileResponseBean != null && updateFileResponseBean.getCode() == 0) {
                // Stores the server URL as the photo and the cropped file's local path, both used
                // by the next submit.
                resultLoginBean.setPhoto(updateFileResponseBean.getResult().getUrl());
                resultLoginBean.setPhotoPath(photoFile.getPath());
            }
        }

        @Override
        public void onProgress(long totalSize, long currentSize, float progress) {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Last step of the download-and-reupload chain. On code 0 it swaps in the server URL and posts
     * the profile. On any other code or an error, the chain ends with no message and the profile
     * is not posted.
     */
    private class onOkGoFileFileUploadLisener implements HttpPostExecute.OkGoFileFileUploadLisener {
        @Override
        public void onSuccess(Object response) {
            UpdateFileResponseBean updateFileResponseBean = (UpdateFileResponseBean) response;
            UserRequstBean userRequstBean = userInfo;
            if (updateFileResponseBean != null && updateFileResponseBean.getCode() == 0) {
                userRequstBean.setPhoto(updateFileResponseBean.getResult().getUrl());
                upDataPersonalUserInfoExecute(userRequstBean);
            }
        }

        @Override
        public void onProgress(long totalSize, long currentSize, float progress) {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Only a successful download continues the chain, through fileDownloadSuccess; errors end it
     * silently.
     */
    private class onOkGoFileDownloadLisener implements HttpGetExecute.OkGoFileDownloadLisener {
        @Override
        public void onProgress(long totalSize, long currentSize, float progress) {

        }

        @Override
        public void onSuccess(File finaFile) {
            fileDownloadSuccess(finaFile);
        }

        @Override
        public void onError() {
        }
    }
}
