/*
 * Lets the user fill in or edit a profile. It starts from the serialized bean passed as the
 * "resultBean" extra, sets gender and location through pickers or a text dialog, and picks, crops
 * and uploads a new avatar as soon as one is chosen. Completing validates the form, builds a fresh
 * bean from the form plus requstBean, and submits it. If the photo value starts with "http", the
 * image is first downloaded and uploaded again, then the profile is sent. requstBean holds the
 * latest avatar URL between steps. userInfo carries the bean being submitted through the chain of
 * asynchronous callbacks.
 */
package com.torbelio.voice.ui.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.audio.dialog.LocationInputDialog;
import com.solvifen.alaya.bean.DownloadFileBean;
import com.solvifen.alaya.bean.UpdateFileRequstBean;
import com.solvifen.alaya.bean.UpdateFileResponseBean;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.datapicker.GenderDataPickerView;
import com.solvifen.alaya.datapicker.LocationDataPickerView;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.image.CircularImage;
import com.solvifen.alaya.select.image.FileTools;
import com.solvifen.alaya.select.image.SelectHeadTools;
import com.solvifen.alaya.select.image.crop.Crop;
import com.solvifen.alaya.server.HttpGetExecute;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.utils.InputMethodUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PerfectInfoSubActivity extends PerfectInfoBaseActivity implements View.OnClickListener,
        LocationDataPickerView.LocationListener, GenderDataPickerView.GenderListener {

    /**
     * Alias of this activity, used for resources, closing the soft keyboard and saving user info.
     */
    private Context context = this;
    private Button backBt;
    private Button completeBt;
    private Button becomeCreatorBt;
    private CircularImage updataHeadIv;
    private EditText nicknameConEt;
    private EditText nameConEt;
    private TextView genderConTv;  //性别内容
    private TextView locationConTv; //地址内容
    private EditText intrConEt; //介绍内容
    private RelativeLayout nameLay; //姓名布局
    private RelativeLayout genderLay; //性别布局
    private RelativeLayout locationLay; //地址布局
    private RelativeLayout headPorLay;
    private RelativeLayout introductionLay; //个人介绍布局
    private LocationDataPickerView locationPickerView;
    private GenderDataPickerView genderPickerView;
    private ArrayList<String> genderData;
    /**
     * Gender that the picker preselects each time it opens; it starts as the "man" string and
     * OnGender updates it.
     */
    private String genderStr;
    /**
     * Profile received through the intent; many methods dereference it without a null check, so
     * they rely on the extra being present. Its photo and photoPath are replaced whenever an
     * avatar upload succeeds, and complete() reads them.
     */
    private UserRequstBean requstBean;
    /**
     * Bean currently being submitted, stored before each asynchronous request so the download,
     * upload and save callbacks can reach it.
     */
    private UserRequstBean userInfo;
    private File photoFile;
    /**
     * Capture target and crop output locations, set by headPortrait and deleted on a background
     * thread in onDestroy.
     */
    private Uri photoUri = null;
    private String photoPath = null;
    private Uri cropUri = null;
    private String cropPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_perfect_info_sub);
        // Views must be bound before initData, which attaches listeners and writes intent values
        // into them.
        initView();
        initData();
    }

    private void initView() {
        backBt = findViewById(R.id.top_left_bt);
        completeBt = findViewById(R.id.top_right_bt);
        updataHeadIv = findViewById(R.id.updata_head_iv);

        nicknameConEt = findViewById(R.id.nickname_content_et);
        nameConEt = findViewById(R.id.name_content_et);
        intrConEt = findViewById(R.id.introduction_content_et);

        nameLay = findViewById(R.id.name_lay);
        genderLay = findViewById(R.id.gender_lay);
        genderConTv = findViewById(R.id.gender_context_tv);
        locationLay = findViewById(R.id.location_lay);
        locationConTv = findViewById(R.id.location_content_tv);
        headPorLay = findViewById(R.id.head_portrait_lay);
        introductionLay = findViewById(R.id.introduction_lay);
        becomeCreatorBt = findViewById(R.id.become_creator_bt);
    }

    private void initData() {
        backBt.setOnClickListener(this);
        completeBt.setOnClickListener(this);
        genderLay.setOnClickListener(this);
        locationLay.setOnClickListener(this);
        headPorLay.setOnClickListener(this);
        becomeCreatorBt.setOnClickListener(this);

        initIntentData();
        initGenderPickerView();
        initLocationPickerView();
    }

    private void initIntentData() {
        // Without the extra, the method returns here: the views keep their layout defaults and
        // distinguishView is not reached.
        requstBean = (UserRequstBean) getIntent().getSerializableExtra("resultBean");
        if (requstBean == null) return;

        String photoUrl = requstBean.getPhoto();
        if (photoUrl != null && !photoUrl.equals("")) {
            // Relative photo names are prefixed with a fixed upload base URL; values beginning
            // with "http" are used unchanged. For example, "a.jpg" becomes the base URL followed
            // by "a.jpg".
            if (!photoUrl.substring(0, 4).equals("http")) {
                photoUrl = "https://media.example/upload/" + photoUrl;
            }
            ImageLoader.getInstance().displayImage(photoUrl, updataHeadIv);
        }

        nicknameConEt.setText(requstBean.getNickname());
        // Puts the cursor after the last character of the nickname and gives it focus.
        nicknameConEt.setSelection(nicknameConEt.getText().length());
        nicknameConEt.requestFocus();
        // Only category 10 fills name, gender, address and description; an empty sex falls back to
        // the "man" string.
        if (requstBean.getCategory() == 10) {
            nameConEt.setText(requstBean.getName());
            String sex = requstBean.getSex();
            if (sex == null || sex.equals("")) {
                sex = context.getResources().getString(R.string.perfect_info_sub_gender_man);
            }
            genderConTv.setText(sex);
            locationConTv.setText(requstBean.getAddress());
            intrConEt.setText(requstBean.getDesc());
        }

        distinguishView();
    }

    private void distinguishView() {
        // Category 20 gets the short form, hiding the name, gender, location and introduction rows
        // and showing the become-creator button. Other categories keep the layout's visibility.
        if (requstBean.getCategory() == 20) {
            nameLay.setVisibility(View.GONE);
            genderLay.setVisibility(View.GONE);
            locationLay.setVisibility(View.GONE);
            introductionLay.setVisibility(View.GONE);
            becomeCreatorBt.setVisibility(View.VISIBLE);
        }
    }

    private void initLocationPickerView() {
        locationPickerView = new LocationDataPickerView(this, LocationDataPickerView.Type.ALL);
        // The base-class loader fills the province list and its city, district and zipcode maps;
        // the current names are then passed to the picker.
        initProvinceDatas();
        setLocationPickerView();
        locationPickerView.setCyclic(false);
        locationPickerView.setCancelable(true);
        locationPickerView.setListener(this);
    }

    private void initServiceAddressData() {
        if (requstBean != null) {
            String serviceAddress = requstBean.getAddress();
            if (serviceAddress != null && !serviceAddress.equals("")) {
                String[] serviceAddressStr = serviceAddress.split(" ");
                mCurrentProviceName = serviceAddressStr[0];
                mCurrentCityName = serviceAddressStr[1];
                mCurrentDistrictName = serviceAddressStr[2];
            }
        }
    }

    private void setLocationPickerView() {
        locationPickerView.setProvince(mCurrentProviceName);
        locationPickerView.setCitis(mCurrentCityName);
        locationPickerView.setDistrict(mCurrentDistrictName);
        // Data is attached only once the province list has loaded; otherwise the picker receives
        // only the selection names.
        if (mProvinceDatas != null) {
            locationPickerView.setData(mProvinceDatas, mCitisDatasMap, mDistrictDatasMap, mZipcodeDatasMap);
        }
    }

    private void initGenderPickerView() {
        genderPickerView = new GenderDataPickerView(this, GenderDataPickerView.Type.ALL);
        genderData = new ArrayList<>();
        genderData.add(getResources().getString(R.string.perfect_info_sub_gender_man));
        genderData.add(getResources().getString(R.string.perfect_info_sub_gender_woman));
        genderStr = getResources().getString(R.string.perfect_info_sub_gender_man);

        setGenderPickerView();
        genderPickerView.setCyclic(false);
        genderPickerView.setCancelable(true);
        genderPickerView.setListener(this);
    }

    /**
     * Runs both at setup and before each show, so the picker reopens on the last chosen gender.
     */
    private void setGenderPickerView() {
        genderPickerView.setGender(genderStr);
        genderPickerView.setData(genderData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_bt:
                back();
                break;
            case R.id.top_right_bt:
                complete();
                break;
            case R.id.head_portrait_lay:
                headPortrait();
                break;
            case R.id.gender_lay:
                gender();
                break;
            case R.id.location_lay:
                location();
                break;
            case R.id.become_creator_bt:
                becomeCreator();
                break;
        }
    }

    /**
     * Opens a new instance of this screen with category 10 and the typed nickname, so the new
     * instance shows the full form. This instance is registered with the application's login
     * activities, and its bean is then set back to category 20 so its own checks stay on the short
     * form.
     */
    private void becomeCreator() {
        Intent intent = new Intent(PerfectInfoSubActivity.this, PerfectInfoSubActivity.class);
        String nickname = nicknameConEt.getText().toString().trim();
        requstBean.setCategory(10);
        requstBean.setNickname(nickname);
        intent.putExtra("resultBean", requstBean);
        startActivity(intent);

        SolviFenApplication.getInstance().addLoginActivity(this);
        requstBean.setCategory(20);
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. The order is avatar,
     * then nickname, then name and location, and an empty name or location is rejected only for
     * category 10. For example, category 20 with an empty name passes, because the category test
     * fails.
     */
    private void complete() {
        InputMethodUtil.closeSoftInput(context);

        String nickname = nicknameConEt.getText().toString().trim();
        String name = nameConEt.getText().toString().trim();
        String location = locationConTv.getText().toString().trim();

        // A null photo means the incoming bean had none and no avatar upload has succeeded yet.
        if (requstBean.getPhoto() == null) {
            ToastManager.show(R.string.perfect_info_please_upload_avatar);
        } else if (nickname == null || nickname.equals("")) {
            ToastManager.show(R.string.perfect_info_sub_please_input_nickname);
        } else if (name == null || (name.equals("") && requstBean.getCategory() == 10)) {
            ToastManager.show(R.string.perfect_info_sub_please_input_name);
        } else if (location == null || (location.equals("") && requstBean.getCategory() == 10)) {
            ToastManager.show(R.string.perfect_info_sub_please_input_location);
        } else {
            upDataUserInfo(nickname, name, location);
        }
    }

    private void upDataUserInfo(String nickname, String name, String location) {
        UserRequstBean userInfo = setUserRequstBean(nickname, name, location);
        String headPath = userInfo.getPhoto();
        userInfo.setContext(this);

        // An http photo goes through download and re-upload before the profile request; any other
        // value is submitted directly.
        if (headPath.substring(0, 4).equals("http")) {
            upLoadPhotoFile(userInfo);
        } else {
            upDataPersonalUserInfoExecute(userInfo);
        }
    }

    private void upDataPersonalUserInfoExecute(UserRequstBean userInfo) {
        // Kept so the response listener can save exactly the bean that was sent.
        this.userInfo = userInfo;
        HttpPostExecute.upDateUserInfoModifyExecute(userInfo, new onOkGoResponseLisener());
    }

    /**
     * Downloads the remote avatar into the head directory as head.jpeg. Success continues in
     * fileDownloadSuccess, and an error shows the failure toast.
     */
    private void upLoadPhotoFile(UserRequstBean userInfo) {
        DownloadFileBean fileBean = new DownloadFileBean();
        fileBean.setContext(this);
        fileBean.setUrl(userInfo.getPhoto());
        fileBean.setFileDir(DirectoryUtil.HEAD_PATH);
        fileBean.setFileName("head.jpeg");

        this.userInfo = userInfo;
        HttpGetExecute.upDateFileDownloadExecute(fileBean, new onOkGoFileDownloadLisener());
    }

    private class onOkGoFileDownloadLisener implements HttpGetExecute.OkGoFileDownloadLisener {

        @Override
        public void onSuccess(File file) {
            fileDownloadSuccess(file);
        }

        @Override
        public void onError() {
            updataUserInfoFail();
        }

        @Override
        public void onProgress(long downloadedBytes, long totalBytes, float downloadProgress) {
        }
    }

    /**
     * Uploads the downloaded file with the submitting bean's cookie and records the local path on
     * that bean. The upload listener then swaps in the returned URL before submitting.
     */
    private void fileDownloadSuccess(File file) {

        UpdateFileRequstBean fileRequstBean = new UpdateFileRequstBean();
        fileRequstBean.setCookie(userInfo.getCookie());
        fileRequstBean.setFile(file);
        fileRequstBean.setContext(this);
        fileRequstBean.setFinaName(file.getName());
        userInfo.setPhotoPath(file.getPath());

        HttpPostExecute.upDateFileUploadExecute(fileRequstBean, new onOkGoFileFileUploadLisener());
    }

    private class onOkGoFileFileUploadLisener implements HttpPostExecute.OkGoFileFileUploadLisener {

        @Override
        public void onSuccess(Object object) {
            UpdateFileResponseBean responseBean = (UpdateFileResponseBean) object;
            UserRequstBean userInfo = PerfectInfoSubActivity.this.userInfo;
            // Only code 0 counts as success; a null response or any other code shows the failure
            // toast, and the profile is not sent.
            if (responseBean != null && responseBean.getCode() == 0) {
                userInfo.setPhoto(responseBean.getResult().getUrl());
                upDataPersonalUserInfoExecute(userInfo);
            } else {
                updataUserInfoFail();
            }
        }
        @Override
        public void onError() {
            updataUserInfoFail();
        }
        @Override
        public void onProgress(long downloadedBytes, long totalBytes, float downloadProgress) {
        }
    }

    /**
     * Id, cookie, photo, photo path and category come from requstBean; nickname, name and location
     * come from the arguments, and gender and introduction are read from the views here.
     */
    private UserRequstBean setUserRequstBean(String nickname, String name, String location) {
        UserRequstBean userRequstBean = new UserRequstBean();

        String gender = genderConTv.getText().toString().trim();
        String intr = intrConEt.getText().toString().trim();

        userRequstBean.set_id(requstBean.get_id());
        userRequstBean.setCookie(requstBean.getCookie());
        userRequstBean.setPhoto(requstBean.getPhoto());
        userRequstBean.setPhotoPath(requstBean.getPhotoPath());
        userRequstBean.setCategory(requstBean.getCategory());
        userRequstBean.setNickname(nickname);
        userRequstBean.setName(name);
        userRequstBean.setSex(gender);
        userRequstBean.setAddress(location);
        userRequstBean.setDesc(intr);

        return userRequstBean;
    }

    private void headPortrait() {
        // Needs external storage. Capture and crop locations are resolved in one fixed head
        // directory before the selection dialog opens with photoUri as the capture target; an
        // IOException shows a toast and no dialog appears.
        if (!FileTools.hasSdcard()) {
            ToastManager.show(R.string.internal_storage_not_sd_card);
            return;
        }
        try {
            photoUri = FileTools.getUriByFileDirAndFileName(
                    "/sabine/head/",
                    "head.jpeg");
            photoPath = FileTools.getFilePath(
                    "/sabine/head/",
                    "head.jpeg");
            cropUri = FileTools.getUriByFileDirAndFileName(
                    "/sabine/head/",
                    "head_crop.jpeg");
            cropPath = FileTools.getFilePath(
                    "/sabine/head/",
                    "head_crop.jpeg");
        } catch (IOException e) {
            ToastManager.show(R.string.internal_storage_not_file_failed);
            return;
        }
        SelectHeadTools.openDialog(this, photoUri);
    }

    private void gender() {
        if (genderPickerView != null) {
            InputMethodUtil.closeSoftInput(context);
            setGenderPickerView();
            genderPickerView.show();
        }
    }


    private void location() {
        String languages = context.getResources().getConfiguration().locale.getLanguage();
        // A locale language ending in "zh" uses the province, city and district picker; any other
        // language gets a free-text input dialog.
        if (languages.endsWith("zh")) {
            if (locationPickerView != null) {
                InputMethodUtil.closeSoftInput(context);
                setLocationPickerView();
                locationPickerView.show();
            }
        } else {
            AudioDialog.addLocationData(this, new DefaultInputLocationDialogListener());
        }
    }

    private class DefaultInputLocationDialogListener implements LocationInputDialog.DefaultLocationInputDialogListener {
        @Override
        public void confirm(String location) {
            // Empty input is ignored, so the previous location text stays.
            if (!location.equals("")) {
                locationConTv.setText(location);
            }
        }

        @Override
        public void cancel() {
        }
    }

    @Override
    public void onLocation(String proviceName, String cityName, String districtName) {
        if (locationConTv != null) {
            // Stored in the base-class fields so the next setLocationPickerView reopens on this
            // choice. The text joins the names with single spaces, e.g. "A B C".
            mCurrentProviceName = proviceName;
            mCurrentCityName = cityName;
            mCurrentDistrictName = districtName;

            locationConTv.setText(proviceName + " " + cityName + " " + districtName);
        }
    }

    @Override
    public void OnGender(String gender) {
        if (genderConTv != null) {
            // Remembered so the picker preselects this gender next time it opens.
            genderStr = gender;
            genderConTv.setText(gender);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                // Request code 1 continues only on RESULT_OK. It crops the image at photoUri into
                // cropUri as a square, at most 400 by 400.
                if (resultCode == RESULT_OK && photoUri != null && cropUri != null) {
                    Crop.of(photoUri, cropUri)
                            .asSquare(1, 1)
                            .withMaxSize(400, 400)
                            .start(this);
                }
                break;
            case 2:
                // Request code 2 replaces photoUri with the URI returned in the intent, then crops
                // it the same way. It still requires headPortrait to have set both URIs first.
                if (intent != null && photoUri != null && cropUri != null) {
                    photoUri = intent.getData();
                    Crop.of(photoUri, cropUri)
                            .asSquare(1, 1)
                            .withMaxSize(400, 400)
                            .start(this);
                }
                break;
            case 3:
                // Request code 3 reads the cropped file, starts its upload and shows the bitmap at
                // once, before the upload result is known.
                if (cropUri != null && intent != null) {
                    File file = FileTools.getFileByUri(this, cropUri);
                    if (file != null) {
                        updatePhoto(file);
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        if (updataHeadIv != null) {
                            updataHeadIv.setImageBitmap(bitmap);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void updatePhoto(File file) {
        UpdateFileRequstBean fileRequstBean = new UpdateFileRequstBean();
        fileRequstBean.setCookie(requstBean.getCookie());
        fileRequstBean.setFile(file);
        fileRequstBean.setContext(this);
        fileRequstBean.setFinaName(file.getName());
        // Remembered so the success listener can record the local path alongside the returned URL.
        photoFile = file;

        HttpPostExecute.upDateFileUploadExecute(fileRequstBean, new onFileUploadLisener());
    }

    private class onFileUploadLisener implements HttpPostExecute.OkGoFileFileUploadLisener {

        @Override
        public void onSuccess(Object object) {
            UpdateFileResponseBean responseBean = (UpdateFileResponseBean) object;
            // Success updates requstBean's photo and path, which complete() then checks. Failure
            // and errors leave them unchanged and show nothing.
            if (responseBean != null && responseBean.getCode() == 0) {
                requstBean.setPhoto(responseBean.getResult().getUrl());
                requstBean.setPhotoPath(photoFile.getPath());
            }

        }

        @Override
        public void onError() {

        }

        @Override
        public void onProgress(long downloadedBytes, long totalBytes, float downloadProgress) {

        }
    }

    private class onOkGoResponseLisener implements HttpPostExecute.OkGoResponseLisener {
        @Override
        public void onSuccess(Object object) {

            UserResponseBean responseBean = (UserResponseBean) object;
            // On code 0, the submitted bean is saved locally, a success toast appears, the
            // application's exitLogin runs and this screen closes.
            if (responseBean != null && responseBean.getCode() == 0) {
                UserUtils.saveCreatorUserInfo(context, userInfo);
                updataUserInfoSuccess();
            } else {
                updataUserInfoFail();
            }
        }

        @Override
        public void onError() {
            updataUserInfoFail();
        }
    }

    private void updataUserInfoSuccess() {
        ToastManager.show(R.string.perfect_info_sub_updata_user_info_success);
        SolviFenApplication.getInstance().exitLogin();
        back();
    }

    private void updataUserInfoFail() {
        ToastManager.show(R.string.perfect_info_sub_updata_user_info_fail);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event (repeat count 0) is handled by back(); repeats from a
        // held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        InputMethodUtil.closeSoftInput(context);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Temporary capture and crop files are removed on a background thread. If headPortrait
        // never ran, both paths are null and nothing is deleted.
        deleteImageFile();
        super.onDestroy();
    }

    private void deleteImageFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cropPath != null) {
                    FileTools.deleteFile(cropPath);
                }
                if (photoPath != null) {
                    FileTools.deleteFile(photoPath);
                }
            }
        }).start();
    }


}
