/*
 * Collects an advertising request form and a set of uploaded pictures, then submits both. A
 * picture comes from the camera or the gallery through the dialog built in initPhotoChoose; before
 * either opens, initFile creates a new temp file under SAVE_REAL_PATH. onActivityResult fills that
 * file and records a display name in fileNameTemp. startCropImg then reads the bytes on a worker
 * thread, and requestPicture uploads them. Each successful upload appends the returned URL to
 * img_url, which the grid shows, and the name to img_name; the commit button sends the six text
 * fields with both lists.
 */
package com.lanvotor.merchantyouc.function.school;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.shop_sale.ImgShowAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.Constants;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReqActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private EditText et_mobile;
    private EditText et_theme;
    private EditText et_time;
    private EditText et_city;
    private EditText et_desc;
    private TextView tv_img_hint;
    private GridView gv_img;

    public static final String PHOTO_TYPE = ".jpg";
    private static final String TAG = "photo";
    /**
     * Uses the external storage root when it is mounted and falls back to a fixed path otherwise;
     * the value is computed once, when the class loads.
     */
    private static final String SAVE_PIC_PATH = Environment
            .getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath()
            : "/mnt/sdcard";// 保存到SD卡
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH
            + "/AHEAD/school_img";
    /**
     * The current picture file. Both request codes in onActivityResult and the upload path read
     * it, so initFile must set it before the camera or gallery is opened.
     */
    private File mFileTemp;
    private Dialog dialog_photo;
    /**
     * The name stored in img_name for the picture being uploaded: the temp file name for a camera
     * shot, or the gallery's real file name when one is found.
     */
    private String fileNameTemp;
    /**
     * img_url and img_name grow together, one entry each per successful upload, so index i in both
     * lists describes the same picture.
     */
    private List<String> img_url = new ArrayList<>();
    private List<String> img_name = new ArrayList<>();
    private ImgShowAdapter imgShowAdapter;
    /**
     * Bound to the main looper so that the worker thread in startCropImg can post back to the UI
     * thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_ad_req);
        handler = new Handler(getMainLooper());
        initView();
        initPhotoChoose();
    }

    private void initView() {
        findViewById(R.id.ll_upload_img).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_theme = (EditText) findViewById(R.id.et_theme);
        et_time = (EditText) findViewById(R.id.et_time);
        et_city = (EditText) findViewById(R.id.et_city);
        et_desc = (EditText) findViewById(R.id.et_desc);
        tv_img_hint = (TextView) findViewById(R.id.tv_img_hint);
        gv_img = (GridView) findViewById(R.id.gv_img);
        // Padding scales with screen width. A 1080 px screen on the 3-column layout gives
        // 1080*20/1500 = 14 px with integer division. A 1920 px screen with isBigLandSet true and
        // 9 columns gives 1920*20/3000 = 12 px.
        int padding;
        if (isBigLandSet()) {
            gv_img.setNumColumns(9);
            padding = ScreenUtils.getScreenWidth(getActivity()) * 20 / 3000;
        } else {
            padding = ScreenUtils.getScreenWidth(getActivity()) * 20 / 1500;
            gv_img.setNumColumns(3);
        }
        gv_img.setPadding(padding, padding, padding, 0);
        // img_url is passed in here, and requestPicture calls notifyDataSetChanged after adding to
        // it.
        imgShowAdapter = new ImgShowAdapter(AdReqActivity.this, img_url);
        gv_img.setAdapter(imgShowAdapter);
    }

    /*照片选择*/
    private void initPhotoChoose() {
        dialog_photo = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A fresh temp file is made before either source is opened, since both the
                        // camera result and the gallery copy end up in mFileTemp.
                        initFile();
                        photoFile = mFileTemp;
                        // Without CAMERA permission, only the permission request is sent, tagged
                        // with PERMISSION_PHOTO_CODE; takePic runs here only when the permission
                        // is already held.
                        if (!AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                            AndPermission.with(getActivity())
                                    .requestCode(Constants.PERMISSION_PHOTO_CODE)
                                    .permission(Manifest.permission.CAMERA)
                                    .send();
                        } else {
                            takePic();
                        }
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initFile();
                        ImgTakeUtil.openGallery(AdReqActivity.this.getActivity());
                    }
                })
                .create();

    }

    private void initFile() {
        String path = SAVE_REAL_PATH;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Names differ by creation time: a call at millis 1700 gives the prefix followed by 1700
        // and .jpg. The same name is also stored in MyApplication.filePath.
        String fileName = "推广图片_" + System.currentTimeMillis() + PHOTO_TYPE;
        MyApplication.filePath = fileName;
        if (mFileTemp != null)
            mFileTemp = null;
        mFileTemp = new File(path, fileName);
        // An empty file is created up front. An IOException is only printed, and mFileTemp still
        // points at the path.
        if (!mFileTemp.exists()) {
            try {
                mFileTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_upload_img:
                dialog_photo.show();
                break;
            case R.id.btn_commit:
                // The fields are sent as typed, with no checks here, and the lists hold only
                // pictures whose upload has already succeeded.
                req();
                break;
        }
    }

    private void req() {
        CommonRequest.request(this,
                ReqJsonCreate.adReq(this,
                        et_name.getText().toString(),
                        et_mobile.getText().toString(),
                        et_theme.getText().toString(),
                        et_time.getText().toString(),
                        et_city.getText().toString(),
                        et_desc.getText().toString(),
                        img_url, img_name)
                , true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                        // On success the screen closes; on failure the form stays as it was
                        // filled.
                        showToast("提交成功~");
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    try {
                        // The camera wrote into mFileTemp, so that file's own name is used as the
                        // picture name.
                        fileNameTemp = mFileTemp.getName();
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop" + e.getMessage());
                    }
                }
                break;

            case ImgTakeUtil.REQUEST_CODE_GALLERY:
                if (resultCode == RESULT_OK) {
                    // The gallery's content URI is copied byte for byte into mFileTemp.
                    // try-with-resources closes both streams even if the copy throws, and any
                    // exception skips the upload and is only logged.
                    try {
                        // 拷贝到临时文件中
                        try (InputStream is = getContentResolver().openInputStream(
                                intent.getData());
                             FileOutputStream fos = new FileOutputStream(mFileTemp)) {
                            BitmapUtil.copyStream(is, fos);
                        }
                        String temp = FileUtils.getRealFileName(this,
                                intent.getData());
                        // Falls back to the temp file name when no real name can be resolved from
                        // the URI.
                        fileNameTemp = TextUtils.isEmpty(temp) ? mFileTemp
                                .getName() : temp;

                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Only the gallery path shows a toast on cancel or on other result codes; a
                    // cancelled camera shot is silent.
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
        }
        // Every request code, including those this switch ignores, is passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /*读取图片并上传*/
    private void startCropImg() {
        // No cropping happens here. The file is read off the UI thread, and then the media-scan
        // broadcast and the upload start on the main looper through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] imgBytes = FileUtils.File2byte(mFileTemp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //通知文件系统更新这个文件
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(mFileTemp));
                        getActivity().sendBroadcast(intent);
                        requestPicture(imgBytes);
                    }
                });
            }
        }).start();
    }


    private void requestPicture(byte[] uploadFile) {
        Map<String, String> headMap = new HashMap<>();
        // The upload goes out with a port header of 1024 and the bytes under the form name img,
        // using mFileTemp's path.
        headMap.put("port", "1024");
        CommonRequest.postFile(this, headMap, "img", uploadFile, mFileTemp.getPath(), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // result_code is compared as the string true, and on a match data
                            // holds the picture URL. A missing key throws JSONException, whose
                            // message is shown as a toast.
                            String result_code = jsonObject.getString("result_code");
                            String msg = jsonObject.getString("msg");
                            if (result_code.equals("true")) {
                                String imgUrl = jsonObject.getString("data");
                                Log.e("img", imgUrl + "");
                                img_url.add(imgUrl);
                                img_name.add(fileNameTemp);
                                imgShowAdapter.notifyDataSetChanged();
                                // After the first successful picture, the hint text changes to
                                // invite further uploads.
                                tv_img_hint.setText("继续上传照片");
                            } else {
                                showToast(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(e.getMessage() + "");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
