/*
 * Lets a user file a song-ban request by picking a store, attaching one or more uploaded images
 * and entering a reason, then submitting. A photo from the camera or the gallery lands in a temp
 * file under SAVE_REAL_PATH. It goes through a crop screen, then is decoded, compressed and
 * uploaded. Each upload's returned URL is appended to img_url, the list the grid adapter also
 * holds, and tapping a grid cell shows that URL in a sized preview dialog. The commit button
 * checks store, images and reason in that order, sends the request, and on success returns
 * RESULT_OK to the caller.
 */
package com.lanvotor.merchantyouc.function.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ImgShowAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.util.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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

/**
 * 提交 禁歌申请
 * */
public class SongLimitCommitAddActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "photo";
    private TextView tv_shop_name;

    /**
     * Base directory for saved pictures: the external storage root when media is mounted,
     * otherwise the fixed fallback path.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
            ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";// 保存到SD卡
    /**
     * Folder in which initFile creates each temp picture; it is created on demand if missing.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/song_limit_img";
    /**
     * Selected store id; it starts from the stored default (empty string when none) and is
     * replaced by the store picker's result.
     */
    private String shop_id;
    public static final String PHOTO_TYPE = ".jpg";
    /**
     * dialog_big_pic previews one uploaded image and dialog_photo offers camera or gallery; both
     * are built once in initDialog.
     */
    private Dialog dialog_big_pic,dialog_photo;
    private ImageView iv_img;
    private GridView gv_img;
    private TextView tv_img_hint;
    private ImgShowAdapter imgShowAdapter;
    private EditText et_reason;
    /**
     * Upload URLs; this same list instance is given to imgShowAdapter, so adding to it and calling
     * notifyDataSetChanged refreshes the grid, and commit refuses to send while it is empty.
     */
    private List<String> img_url = new ArrayList<>();
    /**
     * Current temp picture, replaced on every camera or gallery choice and then read by the copy,
     * crop, decode and upload steps, so initFile must run before any of those results arrive.
     */
    private File mFileTemp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_limit_commit_add);
        // initView must run before initData, because initData writes into tv_shop_name.
        initView();
        initDialog();
        initData();
    }
    private void initDialog() {
        initPhotoChoose();

        View v = View.inflate(this, R.layout.layout_dialog_show_big_pic, null);
        iv_img = (ImageView) v.findViewById(R.id.iv_img);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog_big_pic = new Dialog_view(this, v, R.style.dialog);
    }
    private void initData() {
        shop_id = PreferencesUtils.getString(this,"default_shop_id","");
        tv_shop_name.setText(PreferencesUtils.getString(this,"default_shop_name","请选择门店"));
    }
    private void initView() {
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        findViewById(R.id.ll_choose_shop).setOnClickListener(this);
        gv_img = (GridView) findViewById(R.id.gv_img);
        tv_img_hint = (TextView) findViewById(R.id.tv_img_hint);
        int parPadding = 0;
        // Wide landscape layouts get 9 columns and padding of screen width * 20 / 3000; otherwise
        // 3 columns and width * 20 / 1500, e.g. a 1080px-wide screen gives 21600 / 1500 = 14px
        // after integer division.
        if(isBigLandSet()){
            gv_img.setNumColumns(9);
            parPadding = ScreenUtils.getScreenWidth(getActivity())*20/3000;
        }else{
            parPadding = ScreenUtils.getScreenWidth(getActivity())*20/1500;
            gv_img.setNumColumns(3);
        }

        gv_img.setPadding(parPadding,parPadding,parPadding,0);

        imgShowAdapter = new ImgShowAdapter(this,img_url);
        gv_img.setAdapter(imgShowAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index straight into img_url because the adapter displays that
                // same list.
                showBigImg(img_url.get(position));
            }
        });
        findViewById(R.id.ll_img).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        et_reason = (EditText) findViewById(R.id.et_reason);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_choose_shop:
                Intent intent = new Intent(this,MerchantChooseActivity.class);
                intent.putExtra("type",true);
                intent.putExtra("no_all",true);
                // Request code 1 is handled in onActivityResult, which reads the "shop_id" and
                // "shop" extras from the result.
                startActivityForResult(intent,1);
                break;
            case R.id.iv_close:
                dialog_big_pic.dismiss();
                break;
            case R.id.ll_img:
                dialog_photo.show();
                break;
            case R.id.btn_commit:

                // Checks run in order and only the first failure is shown: no store, then no
                // uploaded image, then an exactly empty reason (whitespace-only text passes).
                if(shop_id == null || shop_id.isEmpty()){
                    showToast("请选择门店");
                }else if(img_url.size()==0){
                    showToast("请上传禁歌图片");
                }else if(et_reason.getText().toString().equals("")){
                    showToast("请输入禁歌原因");
                }else {
                    addSongCommit();
                }

                break;

        }
    }
    private void addSongCommit() {


        // Sends the store id, the reason text and every uploaded image URL in one request; on
        // success it closes with RESULT_OK, while the failure and finish callbacks do nothing.
        CommonRequest.request(this,
                ReqJsonCreate.addSongLimit(this,shop_id,et_reason.getText().toString(),img_url),
                true,
                new ResponseHandler(){
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                        showToast("操作成功");
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void onFailure(String error_msg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }
    private void initPhotoChoose() {
        // Both buttons call initFile first, so mFileTemp is a fresh empty file before the camera
        // or gallery result comes back.
        dialog_photo = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initFile();
                        photoFile = mFileTemp;
                        // With camera permission already granted capture starts at once; otherwise
                        // this tap only sends the permission request with
                        // Constants.PERMISSION_PHOTO_CODE and does not start capture.
                        if(AndPermission.hasPermission(getActivity(),Manifest.permission.CAMERA)){
                            takePic();
                        }else{
                            AndPermission.with(getActivity()).requestCode(Constants.PERMISSION_PHOTO_CODE).permission(Manifest.permission.CAMERA).send();
                        }
                    }
                }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initFile();
                        // The picked image comes back under ImgTakeUtil.REQUEST_CODE_GALLERY and
                        // is then copied into mFileTemp.
                        ImgTakeUtil.openGallery(getActivity());


                    }
                }).create();
    }
    private void initFile(){
        /*补全 图片路径*/
        String SavePath = SAVE_REAL_PATH;
        File dir = new File(SavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name is built from the current milliseconds, as in song_limit_img_<millis>.jpg, and
        // the same string is also written to MyApplication.filePath.
        String filePath = MyApplication.filePath = "song_limit_img_" + System.currentTimeMillis() + PHOTO_TYPE;
        if (mFileTemp != null) {
            mFileTemp = null;
        }
        mFileTemp = new File(SavePath,filePath);

        // A failed createNewFile is only printed; mFileTemp still points at the path, and later
        // steps use it regardless.
        if (!mFileTemp.exists()) {
            try {
                mFileTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                // Closing the picker without data, or choosing the store already selected, returns
                // early and leaves the id and label untouched.
                if(data == null){
                    return;
                }
                if(shop_id!=null&&shop_id.equals(data.getStringExtra("shop_id"))){
                    return;
                }
                shop_id = data.getStringExtra("shop_id");
                tv_shop_name.setText(data.getStringExtra("shop"));
                break;
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                // A successful camera result goes straight to cropping mFileTemp; any crop error
                // is only logged.
                if(resultCode == RESULT_OK){
                    try {
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop" + e.getMessage());
                    }
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_GALLERY:
                if(resultCode == RESULT_OK){
                    try {
                        // Copies the picked content URI into mFileTemp so cropping works on a
                        // local file; both streams are closed in finally blocks even if the copy
                        // throws, and cropping starts only after the copy succeeds.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());

                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                            try {
                                BitmapUtil.copyStream(inputStream, fileOutputStream);
                            } finally {
                                fileOutputStream.close();
                            }
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }

                }else if(resultCode == RESULT_CANCELED){
                    showToast("取消获取图像");
                }else {
                    showToast("获取图像失败");
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE:
                if(resultCode == RESULT_OK){
                    // The crop result must carry an "image-path" extra, but its value is not used
                    // further; without it the method returns early and skips
                    // super.onActivityResult.
                    if(data.getStringExtra("image-path") == null){
                        showToast("图片加载失败~");
                        return;
                    }
                    // 转成bitmap yasuo
                    Bitmap bitmap =  BitmapFactory.decodeFile(mFileTemp.getPath());

                    //发送广播通知更新数据库
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // Asks the media scanner to index the temp file so it appears in the device's
                    // media store.
                    Uri contentUri = Uri.fromFile(mFileTemp);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    // The URL is added to the grid only after the server answers the upload in
                    // requestPicture.
                    requestPicture(BitmapUtil.compressImage2Byte(bitmap,100));
                }else if(resultCode == RESULT_CANCELED){
                    showToast("取消获取图像");
                }else {
                    showToast("获取图像失败");
                }
                break;

        }

        // Reached for every request code except the early returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /*上传图片*/
    private void requestPicture(byte[] photo){
        Map<String,String> params = new HashMap<>();
        params.put("port","1024");
        CommonRequest.postFile(this,
                params,
                "img",
                photo,
                mFileTemp.getPath(),
                true,
                new ResponseHandler(){
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                        // result_code must equal the string "true" for data to be taken as the new
                        // image URL, otherwise msg is shown; a missing key throws JSONException,
                        // whose message is shown instead.
                        try {
                            JSONObject json = new JSONObject(response);
                            String result = json.getString("result_code");
                            String msg = json.getString("msg");
                            if(result.equals("true")){
                                String img_url = json.getString("data");
                                Log.e("img", ""+img_url );
                                // Qualified with the outer class because the local img_url string
                                // shadows the field.
                                SongLimitCommitAddActivity.this.img_url.add(img_url);
                                imgShowAdapter.notifyDataSetChanged();
                                // After the first successful upload the hint changes to invite
                                // further photos.
                                tv_img_hint.setText("继续上传照片");
                            }else {
                                showToast(msg);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            showToast(""+e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String error_msg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void showBigImg(String url) {
        Glide.with(this)
                .load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource == null){
                            showToast("图片加载失败~");
                            return;
                        }
                        int width;
                        // Preview width is 30% of screen width in wide landscape layouts and 90%
                        // otherwise, height keeps the bitmap's aspect ratio and is capped at 70%
                        // of screen height. For example, a 1080x1920 screen and an 800x600 bitmap
                        // give width 972 and height 600 * 972 / 800 = 729, which is under the 1344
                        // cap.
                        if(isBigLandSet()){
                            width = (int)(ScreenUtils.getScreenWidth(getActivity())*0.3);
                        }else {
                            width = (int)(ScreenUtils.getScreenWidth(getActivity())*0.9);
                        }

                        int height = (int)(resource.getHeight()*(width*1.0f / resource.getWidth()));
                        iv_img.getLayoutParams().width = width;
                        iv_img.getLayoutParams().height = height>ScreenUtils.getScreenHeight(getActivity())*0.7?
                                (int)(ScreenUtils.getScreenHeight(getActivity())*0.7):height;
                        iv_img.setImageBitmap(resource);
                        dialog_big_pic.show();
                    }
                });

    }

    private void startCropImg() {
        // Crops mFileTemp; the crop result branch then decodes the result from that same file.
        ImgTakeUtil.startCropImage(this, mFileTemp, 580, 600);
    }
}
