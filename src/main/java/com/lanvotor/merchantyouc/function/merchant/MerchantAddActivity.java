/*
 * Collects a new merchant's details and three images, then submits them to the server. Text fields
 * are read straight from the form, while venue, address and opening hours come back from child
 * screens through onActivityResult and are kept in fields. The goods-source list is loaded once at
 * start into a bottom NumberPicker sheet. Each image is copied into a temp file, cropped (the TV
 * image must instead already be 250x140) and uploaded, and the returned path goes into the field
 * chosen by photo_type. photo_type is set on click and read again in every later image callback,
 * so a newer image choice overrides an earlier pending one. Submitting validates the form, posts
 * the merchant, and may make a second request that links the chosen goods source to the new shop
 * before posting a ShopListBean event and closing.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.util.Constants;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "photo";
    /**
     * Bound to the main looper in onCreate; setTvLogo uses it to bring the upload back to the UI
     * thread after reading file bytes on a worker thread.
     */
    private Handler handler;

    //保存图片的相关参数
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase
            (Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到sd卡
    /**
     * Every temp image for this screen is created in this folder; initFile creates it on demand.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/merchant";//保存的确切位置
    public static final String PHOTO_TYPE = ".png";
    /**
     * The timestamp is taken once, when the class is first loaded, not per photo.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "merchant_photo" + System.currentTimeMillis() + PHOTO_TYPE;

    /**
     * Holds one of TYPE_PHOTO, TYPE_LOGO or TYPE_TV_LOGO. It picks the file name, crop ratio,
     * target ImageView and which upload field is filled.
     */
    private String photo_type;//图片的类型，用以拍照回调后处理对应的图片显示在界面中
    private static final String TYPE_PHOTO = "merchant_photo";
    private static final String TYPE_LOGO = "merchant_logo";
    private static final String TYPE_TV_LOGO = "merchant_TV_logo";

    private ImageView iv_merchant;//商家图片
    private ImageView iv_logo;//头像logo
    private ImageView iv_tv_img;//电视图片

    private EditText et_merchant_name;//商家名称
    private EditText et_merchant_tel;//商家联系电话
    private EditText et_director_name;//干事姓名
    private EditText et_director_phone;//干事电话
    private EditText et_server_fee;//商家服务费
    private TextView tv_goods_original;//商品来源
    private TextView tv_belong_area;//所属场所
    private TextView tv_merchant_address;//所在地址
    private TextView tv_open_time;//营业时间

    /**
     * Indexes line up with goods_original and with the picker value, so picker.getValue() selects
     * both the label and the id sent to the server.
     */
    private List<DataArrayBean> original = new ArrayList<>();//商品来源集合
    private String[] goods_original;//商品来源名称转入数组
    private Dialog dialog_goods_original_type;//选择商品来源类型的dialog
    private NumberPicker picker;
    private ProgressDialog proDialog;//商品来源加载框

    private Dialog dialog_photo;//拍照dialog

    private File mFileTemp;//拍照截图后的路径

    private String property;//所属场所的id
    private String open_hour;//开始营业时间
    private String close_hour;//结束营业时间
    /**
     * Filled only by a successful TYPE_PHOTO upload; addMerchant refuses to submit while it is
     * null.
     */
    private String logo_url;//上传照片后服务器返回的路径
    /**
     * Filled by a TYPE_LOGO upload; optional when submitting.
     */
    private String symbol;//商家logo
    /**
     * Filled by a TYPE_TV_LOGO upload; optional when submitting.
     */
    private String tv_logo;//屏幕logo
    private int page = 1;
    private String city;//所在城市名字
    private String city_id;//所在城市id
    private String address;//商家地址
    private String province;//省份
    private String province_id;//省份id
    private String latitude;//位置经纬度
    private String longitude;//位置经纬度

    //创建所有的页面请求所使用的id，用以回调时分别
    private static final int BELONG_AREA = 0;
    /**
     * onActivityResult handles these three codes first. ImgTakeUtil's codes fall through to its
     * default branch, so they must not equal 0, 1 or 2.
     */
    private static final int ADDRESS = 1;
    private static final int OPEN_TIME = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_add);
        // Created before initView so it already exists by the time any image callback posts to it.
        handler = new Handler(getMainLooper());
        initView();
    }

    private void initView() {
        iv_merchant = (ImageView) findViewById(R.id.iv_merchant);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_tv_img = (ImageView) findViewById(R.id.iv_tv_img);

        et_merchant_name = (EditText) findViewById(R.id.et_name);
        et_merchant_tel = (EditText) findViewById(R.id.et_contact_tel);
        et_director_name = (EditText) findViewById(R.id.et_director_name);
        et_director_phone = (EditText) findViewById(R.id.et_director_phone);
        et_server_fee = (EditText) findViewById(R.id.et_server_fee);
        tv_goods_original = (TextView) findViewById(R.id.tv_goods_original);
        tv_belong_area = (TextView) findViewById(R.id.tv_belong_area);
        tv_merchant_address = (TextView) findViewById(R.id.tv_merchant_address);
        tv_open_time = (TextView) findViewById(R.id.tv_open_time);

        findViewById(R.id.ll_merchant_area).setOnClickListener(this);//所属场所
        findViewById(R.id.ll_merchant_address).setOnClickListener(this);//所在地址
        findViewById(R.id.ll_merchant_open_time).setOnClickListener(this);//营业时间
        findViewById(R.id.ll_merchant_goods_original).setOnClickListener(this);//商品来源
        findViewById(R.id.btn_sure).setOnClickListener(this);//确定
        findViewById(R.id.ll_root).setOnClickListener(this);//关闭键盘

        iv_merchant.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        iv_tv_img.setOnClickListener(this);

        // The picker dialog is built before its data arrives; getOriginalData is called from
        // inside initOriginalChoose, after picker is assigned, because its success callback writes
        // into picker.
        initOriginalChoose();
        initPhotoChoose();
        initProDialog();
    }

    private void initProDialog() {
        proDialog = new ProgressDialog(this);
        proDialog.setMessage("正在加载商品库数据。。。");
    }

    /**
     * Shared by the merchant photo and the logo; the TV image skips this dialog and goes straight
     * to the gallery.
     */
    private void initPhotoChoose() {
        dialog_photo = new AlertDialog.Builder(this).setTitle("选择图片").setPositiveButton("拍照", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The temp file must exist before capture, because the camera and crop results are
                // read back from mFileTemp.
                initFile();
                // photoFile is pointed at the new temp file before either permission branch below
                // runs.
                photoFile = mFileTemp;
                if (AndPermission.hasPermission(MerchantAddActivity.this, Manifest.permission.CAMERA)) {
                    takePic();
                } else {
                    // Without camera permission only a permission request is sent with
                    // PERMISSION_PHOTO_CODE; no picture is taken from this click.
                    AndPermission.with(MerchantAddActivity.this).requestCode(Constants.PERMISSION_PHOTO_CODE).permission(Manifest
                            .permission.CAMERA).send();
                }
            }
        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Prepared before the gallery opens so onActivityResult has a file to copy the
                // chosen image into.
                initFile();
                ImgTakeUtil.openGallery(MerchantAddActivity.this);
            }
        }).create();
    }

    /**
     * 创建图片对应的临时文件夹，用以保存图片
     */
    private void initFile() {
        File dirs_file;
        String temp_file_name = "";//图片文件名
        String dirs_path = SAVE_REAL_PATH;
        dirs_file = new File(dirs_path);
        if (!dirs_file.exists()) {
            dirs_file.mkdirs();
        }
        switch (photo_type) {
            case TYPE_PHOTO:
                temp_file_name = TYPE_PHOTO + System.currentTimeMillis() + PHOTO_TYPE;
                break;
            case TYPE_LOGO:
                temp_file_name = TYPE_LOGO + System.currentTimeMillis() + PHOTO_TYPE;
                break;
            case TYPE_TV_LOGO:
                temp_file_name = TYPE_TV_LOGO + System.currentTimeMillis() + PHOTO_TYPE;
                break;
        }
        // Cleared again in onDestroy.
        MyApplication.filePath = temp_file_name;//保存图片名称
        if (mFileTemp != null) {
            mFileTemp = null;
        }
        mFileTemp = new File(dirs_path, temp_file_name);
        if (!mFileTemp.exists()) {
            try {
                mFileTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOriginalChoose() {
        View view = View.inflate(this, R.layout.activity_type_picker_dialog_layout, null);
        LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        ((LinearLayout.LayoutParams) ll_menu.getLayoutParams()).width = ScreenUtils.getScreenWidth(this);//设置宽度为全屏
        dialog_goods_original_type = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        // Both sheet buttons route to this activity's onClick, under tv_cancel and tv_sure.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        picker = (NumberPicker) view.findViewById(R.id.picker);
        picker.setWrapSelectorWheel(false);//禁止循环显示数据
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止输入
        getOriginalData();
    }

    /**
     * 获取商品来源选择器的数据
     */
    private void getOriginalData() {
        // Fetches the goods-source list with request id "1039". A null or empty list, or a failed
        // request, leaves goods_original null and the picker unset, and then the confirm button
        // changes nothing.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "1039"), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse response = new Gson().fromJson(jsonStr, DataArrayResponse.class);
                        if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                            // addAll appends, so goods_original is rebuilt from the whole
                            // accumulated list.
                            original.addAll(response.getResponse().getData());
                            goods_original = new String[original.size()];
                            for (int i = 0; i < goods_original.length; i++) {
                                goods_original[i] = original.get(i).getName();
                            }
                            picker.setDisplayedValues(goods_original);
                            picker.setMinValue(0);
                            // With three sources the picker runs 0..2, which match
                            // goods_original[0..2] and original.get(0..2).
                            picker.setMaxValue(goods_original.length - 1);
                            setNumberPickerDividerColor(picker);
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Looks up NumberPicker's private field "mSelectionDivider" by reflection and replaces it with
     * a gray ColorDrawable. If no field has that name the loop ends with no change, and access
     * errors are only printed.
     */
    private void setNumberPickerDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.gray_df)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first field whose name matches.
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_merchant:
                photo_type = TYPE_PHOTO;
                dialog_photo.show();
                break;
            case R.id.iv_logo:
                photo_type = TYPE_LOGO;
                dialog_photo.show();
                break;
            case R.id.iv_tv_img:
                photo_type = TYPE_TV_LOGO;
                // The TV image always comes from the gallery. initFile runs first because the
                // result handler copies the picked image into mFileTemp.
                initFile();
                ImgTakeUtil.openGallery(this);
                break;
            case R.id.ll_merchant_area:
                Intent intent = new Intent(this, MerchantBelongAreaActivity.class);
                startActivityForResult(intent, BELONG_AREA);
                break;
            case R.id.ll_merchant_address:
                Intent act = new Intent(this, MerchantAddressActivity.class);
                act.putExtra("merchant_add", true);
                startActivityForResult(act, ADDRESS);
                break;
            case R.id.ll_merchant_goods_original:
                dialog_goods_original_type.show();
                break;
            case R.id.ll_merchant_open_time:
                Intent act2 = new Intent(this, MerchantOpenTimeActivity.class);
                act2.putExtra("merchant_add", true);
                startActivityForResult(act2, OPEN_TIME);
                break;
            case R.id.tv_cancel:
                dialog_goods_original_type.dismiss();
                break;
            case R.id.tv_sure:
                dialog_goods_original_type.dismiss();
                // goods_original is null when the source list never loaded, so confirming just
                // closes the sheet.
                if (goods_original == null) {
                    break;
                }
                // The label is taken from the picker index. Cancel also leaves the picker at its
                // new position, and requestAdd reads the picker, not this label.
                tv_goods_original.setText(goods_original[picker.getValue()]);
                tv_goods_original.setTextColor(getResources().getColor(R.color.black_40));
                break;
            case R.id.btn_sure:
                addMerchant();
                break;
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(this, v);
                break;
        }
    }

    /**
     * Checks run in order, and the first one that fails shows its toast and stops. Only the
     * merchant photo is required among the images. Director fields, service fee and goods source
     * are not checked. For address, venue and hours, both the stored values and the label text
     * must be present.
     */
    private void addMerchant() {
        if (logo_url == null) {
            showToast("请上传图片");
            return;
        }
        if (et_merchant_name.getText().toString().length() == 0) {
            showToast("请填写门店名称");
            return;
        }
        if (et_merchant_tel.getText().toString().length() == 0) {
            showToast("请输入电话号码");
            return;
        }

        if (latitude == null || longitude == null || tv_merchant_address.getText().toString().length() == 0) {
            showToast("请选择地址");
            return;
        }
        if (property == null || tv_belong_area.getText().toString().length() == 0) {
            showToast("请选择所属场所");
            return;
        }
        if (open_hour == null || close_hour == null || tv_open_time.getText().toString().length() == 0) {
            showToast("请选择起始时间");
            return;
        }
        requestAdd();
    }

    /**
     * Empty director fields and an empty service fee are sent as empty strings. Address parts,
     * coordinates, venue id, hours and image paths come from the fields filled by earlier
     * callbacks.
     */
    private void requestAdd() {
        String name = et_merchant_name.getText().toString();
        String tel = et_merchant_tel.getText().toString();
        String director_name = et_director_name.getText().toString();
        String director_phone = et_director_phone.getText().toString();
        String service_charge = et_server_fee.getText().toString();

        CommonRequest.request(this, ReqJsonCreate.getMerchantAddReq(this, name, tel, address, city, city_id,
                province, province_id, property, longitude, latitude, open_hour, close_hour, logo_url,
                symbol, tv_logo, director_name, director_phone, service_charge), true, new
                ResponseHandler() {
                    @Override
                    public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                        // With no sources loaded, or when the picked source's id is "0", adding is
                        // complete. Otherwise, e.g. picker at 2 with id "5",
                        // requestGoodsOriginal("5", shop_id) runs, using the shop id from this
                        // reply.
                        if ((original.size() != 0 && original.get(picker.getValue()).getId().equals
                                ("0")) || original.size() == 0) {
                            successAdd();
                        } else {
                            proDialog.show();
                            requestGoodsOriginal(original.get(picker.getValue()).getId(), responseBean.getShop_id());
                        }

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * The posted ShopListBean lets EventBus subscribers react to the new shop before this screen
     * closes.
     */
    private void successAdd() {
        showToast("添加成功！");
        EventBus.getDefault().post(new ShopListBean());
        finish();
    }

    /**
     * Runs after the merchant already exists on the server. On failure the progress dialog is
     * closed and the server error shown, but the screen stays open.
     */
    private void requestGoodsOriginal(String id, String shop_id) {
        CommonRequest.request(this, ReqJsonCreate.getInitGoodOrigReq(this, id, shop_id), false,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                        proDialog.dismiss();
                        successAdd();
                    }

                    @Override
                    public void onFailure(String error) {
                        proDialog.dismiss();
                        showToast(error);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * A null intent, for example when a child screen is left without a result, keeps any earlier
     * venue, address or hours unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case BELONG_AREA:
                if (intent != null) {
                    tv_belong_area.setText(intent.getStringExtra("area_text"));
                    tv_belong_area.setTextColor(getResources().getColor(R.color.black_40));
                    property = intent.getStringExtra("area_value");
                    Log.d("param", property + "--");
                }
                break;
            case ADDRESS:
                if (intent != null) {
                    // The label shows city_name, while the separate city, province, address and
                    // coordinate extras are what requestAdd sends.
                    tv_merchant_address.setText(intent.getStringExtra("city_name"));
                    tv_merchant_address.setTextColor(getResources().getColor(R.color.black_40));
                    city = intent.getStringExtra("city");
                    city_id = intent.getStringExtra("city_id");
                    address = intent.getStringExtra("address");
                    province = intent.getStringExtra("province");
                    province_id = intent.getStringExtra("province_id");
                    latitude = intent.getStringExtra("address_latitude");
                    longitude = intent.getStringExtra("address_longitude");
                }
                break;
            case OPEN_TIME:
                // Hours are stored only when both extras are present; otherwise the method returns
                // here without reaching super.onActivityResult.
                if (intent != null && intent.getStringExtra("open_hour") != null && intent.getStringExtra
                        ("close_hour") != null) {
                    open_hour = intent.getStringExtra("open_hour");
                    close_hour = intent.getStringExtra("close_hour");
                    // The label is the open hour and close hour joined by a hyphen.
                    tv_open_time.setText(open_hour + "-" + close_hour);
                    break;
                }
                return;
            default:
                switch (requestCode) {
                    case ImgTakeUtil.REQUEST_CODE_GALLERY://相册获取外部图片

                        // A cancelled or failed pick shows a toast and leaves mFileTemp untouched.
                        if (resultCode != RESULT_OK) {
                            if (resultCode == RESULT_CANCELED) {
                                showToast("取消获取图像");
                            } else {
                                showToast("获取图像失败");
                            }
                            break;
                        }
                        ContentResolver resolver = getContentResolver();
                        try {
                            // The picked image is copied into mFileTemp so later steps work on a
                            // local file. Both streams are closed in finally blocks even if the
                            // copy throws.
                            InputStream inputStream = resolver.openInputStream(intent.getData());
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);//如果文件不存在，Android会自动创建它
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

                            //裁剪界面的尺寸
                            int aspectX = 1;
                            int asapectY = 1;
                            switch (photo_type) {
                                case TYPE_PHOTO:
                                    aspectX = 500;
                                    asapectY = 240;
                                    break;
                                case TYPE_LOGO:
                                    aspectX = 140;
                                    asapectY = 140;
                                    break;
                                case TYPE_TV_LOGO:
                                    setTvLogo(intent);
                                    return;
                            }
                            ImgTakeUtil.startCropImage2(this, mFileTemp, aspectX, asapectY);

                        } catch (Exception e) {
                            Log.e(TAG, "Error while creating temp file", e);
                        }
                        break;
                    // A camera result is cropped in place from mFileTemp. The TV ratio 250:140
                    // here matches the exact size setTvLogo requires.
                    case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                        if (resultCode == RESULT_OK) {

                            //剪切图片界面
                            try {
                                //裁剪界面的尺寸
                                int aspectX = 1;
                                int asapectY = 1;

                                switch (photo_type) {
                                    case TYPE_PHOTO:
                                        aspectX = 500;
                                        asapectY = 240;
                                        break;
                                    case TYPE_LOGO:
                                        aspectX = 140;
                                        asapectY = 140;
                                        break;
                                    case TYPE_TV_LOGO:
                                        aspectX = 250;
                                        asapectY = 140;
                                        break;
                                }

                                ImgTakeUtil.startCropImage2(this, mFileTemp, aspectX, asapectY);
                            } catch (Exception e) {
                                Log.e("photo", "Error Crop", e);
                            }
                        }
                        break;
                    //返回图片的处理，在OnActivityResult中刷新并上传图片至服务器
                    case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE:
                        // Like the gallery branch, a non-OK crop shows a toast and nothing is
                        // uploaded.
                        if (resultCode != RESULT_OK) {
                            if (resultCode == RESULT_CANCELED) {
                                showToast("取消获取图像");
                            } else {
                                showToast("获取图像失败");
                            }
                            break;
                        }
                        // The "image-path" extra only has to be non-null; the bitmap is decoded
                        // from mFileTemp, not from this path.
                        String path = intent.getStringExtra("image-path");
                        if (path == null) {
                            return;
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                        //判断显示在哪一个界面
                        switch (photo_type) {
                            case TYPE_PHOTO:
                                iv_merchant.setImageBitmap(bitmap);
                                break;
                            case TYPE_LOGO:
                                // The logo is shown as a circle; the uploaded bytes come from the
                                // plain bitmap.
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create
                                        (getResources(), bitmap);
                                roundedBitmapDrawable.setCircular(true);
                                iv_logo.setImageDrawable(roundedBitmapDrawable);
                                break;
                            case TYPE_TV_LOGO:
                                iv_tv_img.setImageBitmap(bitmap);
                                break;
                        }
                        // Asks the media scanner to index the saved file.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(mFileTemp);
                        scanIntent.setData(uri);
                        sendBroadcast(scanIntent);

                        //请求接口上传图片
                        requestPicture(BitmapUtil.compressImage2Byte2(bitmap, 80));

                        break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 选取本地图片作为屏幕logo，在此处统一处理
     */
    private void setTvLogo(final Intent intent) {
        try {
            final Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
            Log.d("photo", "setTvLogo: " + bitmap.getWidth() + "," + bitmap.getHeight());

            if (bitmap.getWidth() != 250 || bitmap.getHeight() != 140) {
                showToast("图片尺寸不符合要求，请重试~");
                return;
            }

            iv_tv_img.setImageBitmap(bitmap);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Raw file bytes are uploaded unchanged, not re-encoded. The read happens off
                    // the UI thread, and the scan and upload are posted back through handler.
                    final byte[] bytes = FileUtils.File2byte(mFileTemp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(mFileTemp);
                            scanIntent.setData(uri);
                            getActivity().sendBroadcast(scanIntent);

                            //请求接口上传图片
                            requestPicture(bytes);

                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the bytes as form field "img" with the extra parameter "port"="1024". The reply is
     * parsed from the raw JSON: a "result_code" of "true" stores "data" in the field for the
     * current photo_type, otherwise "msg" is shown. JSON errors are shown as a toast.
     */
    private void requestPicture(byte[] bytes) {
        Map<String, String> params = new HashMap<>();
        params.put("port", "1024");
        CommonRequest.postFile(this, params, "img", bytes, mFileTemp.getPath(), true, new
                ResponseHandler() {
                    @Override
                    public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String code = jsonObject.getString("result_code");
                            String message = jsonObject.getString("msg");
                            if (code.equals("true")) {
                                switch (photo_type) {
                                    case TYPE_PHOTO:
                                        logo_url = jsonObject.getString("data");
                                        break;
                                    case TYPE_LOGO:
                                        symbol = jsonObject.getString("data");
                                        break;
                                    case TYPE_TV_LOGO:
                                        tv_logo = jsonObject.getString("data");
                                        break;
                                }
                                Log.e("img", logo_url + "");
                            } else {
                                showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the goods-source progress dialog if it is still showing when the screen is
        // destroyed.
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
        // Clears the image name that initFile stored in the shared application field.
        MyApplication.filePath = null;
    }
}
