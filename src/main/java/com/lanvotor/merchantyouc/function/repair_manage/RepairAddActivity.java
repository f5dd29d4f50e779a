/*
 * Collects a repair report (shop, room, item name, fault description, location, type and up to
 * three photos) and submits it to the server. Shop, room and type are picked in other activities
 * started for a result, and onActivityResult writes their ids back into shop_id, room_id and type.
 * Photos go camera or gallery → mFileTemp → crop → upload. Each upload returns a URL that is kept
 * in img_url. addRepair sends the text fields, ids and the collected URLs in one request, then
 * closes with RESULT_OK on success.
 */
package com.lanvotor.merchantyouc.function.repair_manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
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
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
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
import com.lanvotor.merchantyouc.widget.TitleView;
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

//报修
public class RepairAddActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_shop_name, tv_box_name, tv_img_hint, tv_type;
    private EditText et_staff_name, et_desc, et_staff_location;
    private GridView gv_img;
    private ImageView iv_img;

    /**
     * Shared temporary image file. initFile creates it, the gallery copy and the crop step both
     * work on it, and requestPicture reports its path with the upload.
     */
    private File mFileTemp;
    private Dialog dialog_photo;
    private Dialog dialog_big_pic;
    private static final int TYPE = 100;
    public static final String PHOTO_TYPE = ".jpg";
    private static final String TAG = "photo";
    /**
     * Uses the external storage directory when it is mounted; otherwise falls back to the fixed
     * path, so SAVE_REAL_PATH is always a non-null string.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState()
            .equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/repair_img";

    /**
     * URLs returned by the upload server, in upload order. The same list object backs
     * imgShowAdapter and is sent by addRepair, so it is changed in place, never replaced.
     */
    private List<String> img_url = new ArrayList<>();
    private ImgShowAdapter imgShowAdapter;

    /**
     * Selected ids sent with the report. room_id is null when no room is chosen, and type stays
     * null until a type is picked.
     */
    private String shop_id;
    private String room_id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_add);
        initView();
        initDialog();
        initData();
    }

    /**
     * Shop precedence: an explicit "shop_id" extra wins. If it is null or empty, the saved default
     * shop id and name from preferences are used instead.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        String tempShopName = getIntent().getStringExtra("shop");
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            tv_shop_name.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        } else
            tv_shop_name.setText(tempShopName);

        // An empty or missing room extra is normalised to null, so the report carries null rather
        // than "" when no room was chosen.
        room_id = getIntent().getStringExtra("room_id");
        if(!TextUtils.isEmpty(room_id)) {
            String room_name = getIntent().getStringExtra("room_name");
            tv_box_name.setText(room_name);
        }else room_id = null;
    }

    /**
     * Builds both dialogs once: the photo source chooser and the enlarged preview, whose close
     * button routes back to onClick.
     */
    private void initDialog() {
        initPhotoChoose();
        View view = View.inflate(this, R.layout.layout_dialog_show_big_pic, null);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog_big_pic = new Dialog_view(this, view, R.style.dialog);
    }


    private void initPhotoChoose() {
        dialog_photo = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    // A new temp file is created before each capture, so every photo gets its own
                    // timestamped name. The camera starts at once if permission is already
                    // granted; otherwise permission is requested with PERMISSION_PHOTO_CODE.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        initFile();
                        photoFile = mFileTemp;
                        if (AndPermission.hasPermission(getActivity(), "android.permission.CAMERA"))
                            takePic();
                        else
                            AndPermission.with(getActivity()).requestCode(Constants.PERMISSION_PHOTO_CODE).permission("android.permission.CAMERA").send();
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    // The gallery path also needs initFile first, because the picked image is
                    // later copied into mFileTemp.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        initFile();
                        ImgTakeUtil.openGallery(getActivity());
                    }
                })
                .create();
    }

    /**
     * Creates the target directory if needed, then an empty file whose name embeds the current
     * millisecond time. The same name is stored in MyApplication.filePath. A failure to create the
     * file is only printed, and mFileTemp still points at the intended path.
     */
    private void initFile() {
        String file_path = SAVE_REAL_PATH;
        File file = new File(file_path);
        if (!file.exists())
            file.mkdirs();
        String real_image_filename = "song_limit_img_" + System.currentTimeMillis() + PHOTO_TYPE;
        MyApplication.filePath = real_image_filename;
        if (mFileTemp != null)
            mFileTemp = null;
        mFileTemp = new File(file_path, real_image_filename);
        if (!mFileTemp.exists())
            try {
                mFileTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * The TitleView menu listener is this activity, so title-bar clicks are handled in onClick
     * alongside the layout's own clickable rows.
     */
    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        findViewById(R.id.ll_choose_shop).setOnClickListener(this);
        tv_box_name = (TextView)findViewById(R.id.tv_box_name);
        findViewById(R.id.ll_choose_box).setOnClickListener(this);

        et_staff_name = (EditText) findViewById(R.id.et_staff_name);
        et_desc = (EditText) findViewById(R.id.et_desc);
        et_staff_location = (EditText) findViewById(R.id.et_staff_location);
        findViewById(R.id.ll_choose_type).setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);

        gv_img = (GridView) findViewById(R.id.gv_img);
        tv_img_hint = (TextView) findViewById(R.id.tv_img_hint);
        // Padding is computed from screen width, multiplying before the integer division. For
        // example, a 1080-px-wide phone gives 1080*20/1500 = 14 px with 3 columns. The big
        // landscape layout halves the ratio and uses 9 columns.
        int padding_pic;
        if(isBigLandSet()) {
            gv_img.setNumColumns(9);
            padding_pic = ScreenUtils.getScreenWidth(getActivity()) * 20 / 3000;
        }else {
            padding_pic = ScreenUtils.getScreenWidth(getActivity()) * 20 / 1500;
            gv_img.setNumColumns(3);
        }
        gv_img.setPadding(padding_pic, padding_pic, padding_pic, 0);
        imgShowAdapter = new ImgShowAdapter(this, img_url);
        gv_img.setAdapter(imgShowAdapter);
        // Tapping a thumbnail opens the uploaded image by its server URL, not the local file.
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBigImg(img_url.get(position));
            }
        });
        findViewById(R.id.ll_img).setOnClickListener(this);
    }

    /**
     * Uploads one processed photo as the "img" part. On success, when result_code is the string
     * "true", the returned data URL is appended and the grid refreshes. Any other code shows the
     * server's msg, and a malformed body shows the JSON error text.
     */
    private void requestPicture(byte[] bytes) {
        Map<String, String> map = new HashMap<>();
        map.put("port", "1024");
        CommonRequest.postFile(this, map, "img", bytes, mFileTemp.getPath(), true, new ResponseHandler() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String bodyString, AllResponseBean.ResponseBean responseBean) {
                try {
                    JSONObject json = new JSONObject(bodyString);
                    String code = json.getString("result_code");
                    String msg = json.getString("msg");
                    if (code.equals("true")) {
                        String url = json.getString("data");
                        Log.e("img", url + "");
                        // Appending here is the only way img_url grows, which is what the
                        // three-photo limit in onClick counts.
                        img_url.add(url);
                        imgShowAdapter.notifyDataSetChanged();
                        tv_img_hint.setText("继续上传照片");
                    } else
                        showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(e.getMessage() + "");
                }
            }

            @Override
            public void onFailure(String errorCode) {
            }
        });
    }

    /**
     * Loads the image as a bitmap, skipping the memory cache, then sizes the preview dialog before
     * showing it.
     */
    private void showBigImg(String url) {
        Glide.with(this).load(url).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (bitmap == null) {
                    showToast("图片加载失败~");
                    return;
                }

                // The preview takes 90% of screen width, or 30% on a big landscape device.
                double widthShare = 0.9;
                if (ScreenUtils.isBigLandSet(MyApplication.getApp()))
                    widthShare = 0.3;

                int img_width = (int) (widthShare * ScreenUtils.getScreenWidth(getActivity()));
                // Height follows the bitmap's aspect ratio. For example, width 1080 gives 972 px;
                // a 580×600 bitmap then gets 972/580*600 ≈ 1005 px. This is capped at 70% of
                // screen height (1344 on a 1920-px screen), so 1005 is kept.
                int img_height = (int) ((img_width * 1.0f / bitmap.getWidth()) * bitmap.getHeight());
                iv_img.getLayoutParams().width = img_width;
                iv_img.getLayoutParams().height = img_height > ScreenUtils.getScreenHeight(getActivity()) * 0.7 ? (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.7) : img_height;
                iv_img.setImageBitmap(bitmap);
                dialog_big_pic.show();
            }
        });
    }

    /**
     * Passes mFileTemp and the sizes 580 and 600 to the crop helper. Both photo sources end here
     * before upload.
     */
    private void startCropImg() {
        ImgTakeUtil.startCropImage(this, mFileTemp, 580, 600);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "type" and "no_all" extras are passed to the shop picker. The result comes back
            // under request code 1.
            case R.id.ll_choose_shop: {
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.ll_choose_box: {
                // A room can only be chosen within a shop, so the room picker is blocked until
                // shop_id is non-empty.
                if(TextUtils.isEmpty(shop_id)) {
                    showToast("请选择门店");
                    return;
                }
                Intent intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                startActivityForResult(intent, 200);
                break;
            }
            case R.id.ll_choose_type: {
                Intent intent = new Intent(this, RepairTypeChooseActivity.class);
                intent.putExtra("id", type);
                startActivityForResult(intent, TYPE);
                break;
            }
            case R.id.tv_right: {
                addRepair();
                break;
            }
            case R.id.ll_img: {
                // The limit counts successful uploads only. Once img_url holds three URLs, the
                // chooser dialog is not shown.
                if (img_url.size() == 3) {
                    showToast("最多可上传三张报修照片");
                    return;
                }
                dialog_photo.show();
                break;
            }
            case R.id.iv_close: {
                dialog_big_pic.dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Item name and fault description must be non-empty. Location, type, room and photos may be
     * blank or absent.
     */
    private void addRepair() {
        if (et_staff_name.getText().toString().equals("")) {
            showToast("请填写报修物品名称");
            return;
        }
        if (et_desc.getText().toString().equals("")) {
            showToast("请填写故障描述");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.addRepair(this, shop_id, room_id, et_staff_name.getText().toString(), et_desc.getText().toString(), type, et_staff_location.getText().toString(), img_url), true, new ResponseHandler() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String bodyString, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功");
                // RESULT_OK tells the caller a report was added.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String errorCode) {
            }
        });
    }

    /**
     * Dispatches by request code: 1 shop, TYPE type, 200 room, plus the gallery, camera and crop
     * codes from ImgTakeUtil.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (data == null)
                    return;
                // Re-picking the current shop changes nothing. A different shop clears the room,
                // since a room belongs to one shop.
                if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id")))
                    return;
                shop_id = data.getStringExtra("shop_id");
                tv_shop_name.setText(data.getStringExtra("shop"));
                room_id = null;
                tv_box_name.setText(null);
                break;
            }
            case TYPE: {
                if (data == null)
                    return;
                // The type id and name come back from RepairTypeChooseActivity. The id is passed
                // back to it as "id" on the next pick.
                type = data.getStringExtra("id");
                tv_type.setText(data.getStringExtra("name"));
                break;
            }
            case ImgTakeUtil.REQUEST_CODE_GALLERY: {
                if (resultCode == RESULT_OK) {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // Copies the picked content URI into mFileTemp, so cropping always works
                        // on a local file. The streams are closed in the try and again in finally,
                        // where close errors are ignored.
                        inputStream = getContentResolver().openInputStream(data.getData());
                        fileOutputStream = new FileOutputStream(mFileTemp);
                        BitmapUtil.copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        // Cropping starts only after both streams are closed. Any exception skips
                        // the crop and is only logged.
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    } finally {
                        if (fileOutputStream != null)
                            try { fileOutputStream.close(); } catch (IOException ignored) { }
                        if (inputStream != null)
                            try { inputStream.close(); } catch (IOException ignored) { }
                    }
                } else if (resultCode == RESULT_CANCELED)
                    showToast("取消获取图像");
                else
                    showToast("获取图像失败");
                break;
            }
            // The camera is expected to have written into mFileTemp already, so cropping starts
            // directly. A cancelled capture does nothing.
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE: {
                if (resultCode == RESULT_OK) {
                    try {
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop" + e.getMessage());
                    }
                }
                break;
            }
            case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE: {
                if (resultCode == RESULT_OK) {
                    // A crop result without "image-path" is treated as a failure, and nothing is
                    // uploaded.
                    if (data.getStringExtra("image-path") == null) {
                        showToast("图片加载失败~");
                        return;
                    }
                    // The bitmap is decoded from mFileTemp, the file handed to the crop step, not
                    // from the returned path.
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    // A media scanner broadcast makes the saved file visible to other apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(mFileTemp));
                    sendBroadcast(intent);
                    // The bitmap is compressed to bytes with 100 passed as the argument before the
                    // upload.
                    requestPicture(BitmapUtil.compressImage2Byte(bitmap, 100));
                } else if (resultCode == RESULT_CANCELED)
                    showToast("取消获取图像");
                else
                    showToast("获取图像失败");
                break;
            }
            // Same early-return rule as the shop case: a null result leaves the current room
            // unchanged.
            case 200: {
                if(data == null)
                    return;
                if(room_id != null && room_id.equals(data.getStringExtra("id")))
                    return;
                // The room id and name are read from the "room_id" and "room_name" extras.
                room_id = data.getStringExtra("room_id");
                tv_box_name.setText(data.getStringExtra("room_name"));
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
