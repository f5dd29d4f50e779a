/*
 * Form for adding a room ("box") to a shop or editing one, chosen by the "edit" extra; in edit
 * mode the fields start from intent extras and a JSON "detail". Type, area and theme come back
 * from picker activities through onActivityResult, and the MAC comes from a scan page. A photo
 * dialog leads to camera or gallery, then a crop, then compression and upload; the URL the server
 * returns becomes the guide image or is added to the scene image list. The photo_type field, set
 * when an upload area is tapped, decides the file name, crop size, compression value and where the
 * uploaded URL goes. The confirm button checks the fields and sends an add or update request, then
 * closes with RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.merchant;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.shop_sale.ImgShowAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.JumpSelectView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.util.Constants;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Picker rows; each opens another activity and shows the chosen text.
     */
    private JumpSelectView goto_system_type;
    private JumpSelectView goto_box_area;
    private JumpSelectView goto_box_theme;
    private TitleView tl;

    /**
     * Request codes for the picker screens. The ImgTakeUtil codes 16, 17 and 18 in
     * onActivityResult must stay clear of these four values.
     */
    private static final int TYPE = 3;
    private static final int AREA = 1;
    private static final int MAC = 2;
    private static final int THEME = 4;

    /**
     * Stays null until a value is picked or filled in edit mode; confirm refuses to send while it
     * is null.
     */
    private String room_type;
    private String room_area;
    private String theme_id;
    /**
     * URL of the uploaded guide image; set to "" when the user deletes it.
     */
    private String guide_graph;

    private String shop_id;
    private String id;

    /**
     * Filled from the scan result or the edit extras; not required to save.
     */
    private String mac;

    private boolean isEdit; //是否是编辑 ,否则是 添加

    private EditText et_box_name, et_box_no;

    private TextView tv_scan;

    private Dialog dialog_photo;

    /**
     * Must be set, by a click on an upload area, before the photo dialog can lead to initFile,
     * cropping or upload.
     */
    private String photo_type;

    /**
     * Local file that holds the picture for cropping and upload; a new one is made for each dialog
     * choice.
     */
    private File mFileTemp;

    private static final String TAG = "photo";

    private static final String TYPE_GUIDE = "type_box_guide";

    public static final String PHOTO_TYPE = ".jpg";

    private static final String TYPE_BOX_IMG = "type_box_img";


    /**
     * Uses the external storage root when it is mounted, else a fixed path.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
            ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";// 保存到SD卡
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/box_set";//保存的确切位置


    private ImageView iv_room_map;

    private GridView gv_img;

    private ImgShowAdapter adapter;
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * URLs of scene images, shared with the grid adapter; at most 6 are allowed by the click
     * check.
     */
    private List<String> img_url = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_add);

        // Order matters: initView creates the views and the adapter that initData fills in edit
        // mode.
        initView();
        initPhotoChoose();
        initData();

    }

    /**
     * Adding mode leaves every field empty; editing fills them from extras passed by the caller.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        isEdit = getIntent().getBooleanExtra("edit", false);


        if (isEdit) {
            tl.setTvTitle("修改包厢");
            id = getIntent().getStringExtra("id");

            // "detail" is a DataArrayBean as JSON and holds the theme, guide image and scene
            // images.
            String detail = getIntent().getStringExtra("detail");
            if (!TextUtils.isEmpty(detail)) {
                //主题信息
                Gson gson = new Gson();
                DataArrayBean bean = gson.fromJson(detail, DataArrayBean.class);
                theme_id = bean.getTheme_id();
                goto_box_theme.setContent(bean.getTheme_name());
                guide_graph = bean.getGuide_graph();

                UILUtils.displayImage(guide_graph, iv_room_map, R.mipmap.merchant_upload_pic);

                String scene_graph = bean.getScene_graph();
                if (!TextUtils.isEmpty(scene_graph)) {
                    // A comma-joined string becomes the list, e.g. "a.jpg,b.jpg" gives two grid
                    // images.
                    img_url.addAll(Arrays.asList(scene_graph.split(",")));
                    adapter.notifyDataSetChanged();
                }
            }


            room_area = getIntent().getStringExtra("room_area");
            goto_box_area.setContent(getIntent().getStringExtra("room_area_name"));

            et_box_name.setText(getIntent().getStringExtra("room_name"));
            et_box_name.setSelection(et_box_name.getText().length());

            //根据0来做区分
            if (getIntent().getStringExtra("num") != null && !getIntent().getStringExtra("num").equals("0")) {
                // A number of "0" means none, so the field stays empty and the user must type one
                // before confirm accepts the form.
                et_box_no.setText(getIntent().getStringExtra("num"));
            }

            // Type and area ids are kept apart from their display names, which only go to the
            // picker rows.
            room_type = getIntent().getStringExtra("room_type");
            goto_system_type.setContent(getIntent().getStringExtra("room_type_name"));

            mac = getIntent().getStringExtra("mac");
            tv_scan.setText(mac);
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        et_box_name = (EditText) findViewById(R.id.et_box_name);
        et_box_no = (EditText) findViewById(R.id.et_box_no);
        goto_system_type = (JumpSelectView) findViewById(R.id.goto_system_type);
        goto_box_area = (JumpSelectView) findViewById(R.id.goto_box_area);
        goto_box_theme = (JumpSelectView) findViewById(R.id.goto_box_theme);

        goto_system_type.setOnClickListener(this);
        goto_box_area.setOnClickListener(this);
        goto_box_theme.setOnClickListener(this);

        tv_scan = (TextView) findViewById(R.id.tv_scan);

        findViewById(R.id.ll_scan).setOnClickListener(this);
        findViewById(R.id.ll_root).setOnClickListener(this);

        //确认
        findViewById(R.id.btn_sure).setOnClickListener(this);

        //上传 包厢图纸
        findViewById(R.id.ll_upload_room_map).setOnClickListener(this);

        //包厢场景
        findViewById(R.id.ll_upload_box_img).setOnClickListener(this);

        //添加的包厢 图片
        gv_img = (GridView) findViewById(R.id.gv_img);
        // Integer math, e.g. width 1920 gives 1920*20/3000 = 12 px with 9 columns, or 1920*20/1500
        // = 25 px with 3 columns; bottom padding stays 0.
        int padding;
        if (isBigLandSet()) {
            gv_img.setNumColumns(9);
            padding = ScreenUtils.getScreenWidth(getActivity()) * 20 / 3000;
        } else {
            padding = ScreenUtils.getScreenWidth(getActivity()) * 20 / 1500;
            gv_img.setNumColumns(3);
        }

        gv_img.setPadding(padding, padding, padding, 0);

        // The adapter holds img_url itself, so adding to the list and calling notifyDataSetChanged
        // shows new images.
        adapter = new ImgShowAdapter(this, img_url);
        gv_img.setAdapter(adapter);

        iv_room_map = (ImageView) findViewById(R.id.iv_room_map);
        iv_room_map.setOnClickListener(this);
        findViewById(R.id.iv_del_room_map).setOnClickListener(this);

    }

    private void initPhotoChoose() {
        // Built once and reused; the positive button takes a photo, the negative one opens the
        // gallery, and both first prepare mFileTemp.
        dialog_photo =
                new AlertDialog.Builder(this).setTitle("选择图片").
                        setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                //准备好文件夹文件
                                initFile();
                                // The prepared file is passed on before takePic or the permission
                                // request runs.
                                photoFile = mFileTemp;

                                if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                                    takePic();
                                } else {
                                    // Without camera permission it only asks for it with
                                    // PERMISSION_PHOTO_CODE; takePic is not called here.
                                    AndPermission.with(getActivity())
                                            .requestCode(Constants.PERMISSION_PHOTO_CODE)
                                            .permission(Manifest.permission.CAMERA)
                                            .send();
                                }
                            }
                        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        //准备好文件夹文件
                        initFile();

                        ImgTakeUtil.openGallery(getActivity());
                    }
                }).create();
    }

    /**
     * Makes the folder if needed, then names the file from the photo_type prefix, the current
     * milliseconds and ".jpg", so each picture gets its own file.
     */
    private void initFile() {
        String file_path = SAVE_REAL_PATH;
        File dests = new File(file_path);
        if (!dests.exists()) {
            dests.mkdirs();
        }

        String fileName = "";
        switch (photo_type) {
            case TYPE_GUIDE:
                fileName = TYPE_GUIDE + System.currentTimeMillis() + PHOTO_TYPE;
                break;
            case TYPE_BOX_IMG:
                fileName = TYPE_BOX_IMG + System.currentTimeMillis() + PHOTO_TYPE;
                break;
        }

        // The file name is also stored in MyApplication.filePath for use elsewhere.
        MyApplication.filePath = fileName;

        if (mFileTemp != null) {
            mFileTemp = null;
        }

        mFileTemp = new File(file_path, fileName);

        // A failed createNewFile is only printed; the flow goes on with the File object.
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
        // A null data for a picker code returns early, keeping the old choice and skipping
        // super.onActivityResult.
        switch (requestCode) {
            /*选择类型*/
            case TYPE:
                if (data == null) {
                    return;
                }
                // Shows the name and count, e.g. name "A" and Count "8" become "A(可容纳8)".
                goto_system_type.setContent(data.getStringExtra("name") + "(可容纳" + data.getStringExtra("Count") + ")");
                room_type = data.getStringExtra("id");
                break;
            case AREA:
                if (data == null) {
                    return;
                }
                // A true "type" extra means no area was chosen; room_area goes back to null, so
                // confirm asks for an area again.
                boolean isNoTag = data.getBooleanExtra("type", false);
                if (isNoTag) {
                    goto_box_area.setContent("");
                    room_area = null;
                } else {
                    goto_box_area.setContent(data.getStringExtra("area_text"));
                    room_area = data.getStringExtra("area_value");
                }
                break;
            case MAC:
                if (data == null) {
                    return;
                }

                mac = data.getStringExtra("mac");
                tv_scan.setText(mac);
                break;
            case THEME:
                if (data == null) {
                    return;
                }
                goto_box_theme.setContent(data.getStringExtra("name"));
                theme_id = data.getStringExtra("id");
                break;
            // Code 16 copies the content behind the returned Uri into mFileTemp, so the crop works
            // on a local file. The streams are closed whether or not the copy completes.
            case ImgTakeUtil.REQUEST_CODE_GALLERY:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri photo_img = data.getData();
                        try (InputStream photo_is = getContentResolver().openInputStream(photo_img);
                             FileOutputStream photo_fos = new FileOutputStream(mFileTemp)) {
                            BitmapUtil.copyStream(photo_is, photo_fos);
                        }
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
            // The crop works on mFileTemp, the file prepared before the camera opened; crop errors
            // are only logged, and cancel does nothing.
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    try {
                        startCropImg();

                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop" + e.getMessage());
                    }

                }
                break;
            case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE://裁切的回调,
                if (resultCode == RESULT_OK) {
                    // The returned path is only checked for null; the bitmap is decoded from
                    // mFileTemp.
                    String resultPath = data.getStringExtra("image-path");
                    if (resultPath == null) {
                        showToast("图片加载失败~");
                        return;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    // The value passed to compressImage2Byte is 100 for the guide image and 2000
                    // for scene images.
                    int compress_size = 100;
                    switch (photo_type) {
                        case TYPE_GUIDE:
                            // Only the guide image is previewed at once; scene images show after
                            // upload, when their URL joins img_url.
                            iv_room_map.setImageBitmap(bitmap);
                            break;
                        case TYPE_BOX_IMG:
                            compress_size = 2000;
                            break;
                    }
                    //讲文件插入系统图库
                    Intent intent_scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent_scan.setData(Uri.fromFile(mFileTemp));
                    sendBroadcast(intent_scan);

                    // The compressed bytes are uploaded; the local file path goes with them.
                    requestPicture(BitmapUtil.compressImage2Byte(bitmap, compress_size));

                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
        }
        // Every code that reaches the end of the switch also goes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scene images are cropped to 1200x1680 and the guide image to 1600x650.
     */
    private void startCropImg() {
        int output_width = 1200;
        int output_height = 1680;
        if (photo_type.equals(TYPE_GUIDE)) {
            output_width = 1600;
            output_height = 650;
        }

        ImgTakeUtil.startCropImage(
                this, mFileTemp, output_width,
                output_height
        );
    }

    /**
     * Posts the bytes as "img" with port "1024"; on success the returned URL is stored according
     * to photo_type.
     */
    private void requestPicture(byte[] b) {
        Map<String, String> map = new HashMap<>();
        map.put("port", "1024");

        CommonRequest.postFile(BoxAddActivity.this, map,
                "img", b, mFileTemp.getPath(), true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result_code = jsonObject.getString("result_code");
                            String msg = jsonObject.getString("msg");
                            // result_code is compared as the string "true"; any other value shows
                            // the server's msg.
                            if (result_code.equals("true")) {
                                String data = jsonObject.getString("data");
                                Log.e("img", data + "");

                                // photo_type is read when the response arrives, not when the
                                // upload started.
                                switch (photo_type) {
                                    case TYPE_GUIDE:
                                        guide_graph = data;
                                        break;
                                    case TYPE_BOX_IMG:
                                        img_url.add(data);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }

                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(e.getMessage() + "");
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Picker rows pass the shop id and use their own request code, so each result is told
        // apart in onActivityResult.
        switch (view.getId()) {
            case R.id.goto_system_type:
                Intent intent = new Intent(BoxAddActivity.this, BoxTypeActivity.class);
                intent.putExtra("id", shop_id);
                startActivityForResult(intent, TYPE);
                break;
            case R.id.goto_box_area:

                Intent intent_area = new Intent(this, BoxAreaActivity.class);
                intent_area.putExtra("id", shop_id);
                startActivityForResult(intent_area, AREA);

                break;
            case R.id.ll_scan:
                // The scan result comes back under MAC, where its "mac" extra is shown.
                scanCode = MAC;
                startScanPage();
                break;
            case R.id.goto_box_theme:
                Intent intent_theme = new Intent(BoxAddActivity.this, BoxThemeActivity.class);
                intent_theme.putExtra("shop_id", shop_id);
                startActivityForResult(intent_theme, THEME);
                break;

            // Checks run in order: name, number, number above 0, type, area; the first failure
            // shows a toast and stops. MAC, theme and images are optional.
            case R.id.btn_sure:
                if (et_box_name.getText().toString().equals("")) {
                    showToast("请输入包厢号码");
                    break;
                }
                if (et_box_no.getText().toString().equals("")) {
                    showToast("请输入包厢序号");
                    break;
                }

                // The number is parsed with PriceUtils.getDouble, so "0" or a negative value is
                // refused.
                if (PriceUtils.getDouble(et_box_no.getText().toString()) <= 0) {
                    showToast("包厢序号不为0");
                    break;
                }


                if (room_type == null) {
                    showToast("请选择包厢类型");
                    break;
                }

                if (room_area == null) {
                    showToast("请选择包厢区域");
                    break;
                }


                // Editing updates the existing room; otherwise a new one is added.
                if (isEdit) {
                    updateBox();
                } else {
                    addBox();
                }
                break;
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(this, view);
                break;

            case R.id.ll_upload_room_map:
            case R.id.iv_room_map:
                // Both the upload area and the preview image open the dialog for the guide image.
                photo_type = TYPE_GUIDE;
                if (dialog_photo != null) {
                    if (!dialog_photo.isShowing()) {
                        dialog_photo.show();
                    }
                }
                break;
            case R.id.iv_del_room_map:
                //删掉已经上传的图片
                guide_graph = "";
                iv_room_map.setImageResource(R.mipmap.merchant_upload_pic);
                break;
            case R.id.ll_upload_box_img:
                // The limit is checked before the dialog, e.g. with 6 URLs already there a toast
                // shows and no photo is taken.
                if (img_url.size() >= 6) {
                    showToast("最多只能上传6张包厢场景图");
                    break;
                }
                photo_type = TYPE_BOX_IMG;
                if (dialog_photo != null) {
                    if (!dialog_photo.isShowing()) {
                        dialog_photo.show();
                    }
                }
                break;
        }
    }

    //修改
    private void updateBox() {
        // Sends the current form values plus the room's id; on success returns RESULT_OK with an
        // empty intent and closes.
        CommonRequest.request(this, ReqJsonCreate.getBoxUpdateReq(this, id, shop_id, mac, room_type, room_area, et_box_no.getText().toString(), et_box_name.getText().toString(), theme_id, guide_graph, img_url), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                showToast("修改成功！");

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //添加
    private void addBox() {
        // Same fields as updateBox without an id; on success returns RESULT_OK and closes.
        CommonRequest.request(this, ReqJsonCreate.getBoxAddReq(this, shop_id, mac, room_type, room_area, et_box_no.getText().toString(), et_box_name.getText().toString(), theme_id, guide_graph, img_url), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                showToast("添加成功！");

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
