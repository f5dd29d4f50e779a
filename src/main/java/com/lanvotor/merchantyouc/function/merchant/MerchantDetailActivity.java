/*
 * Shows and edits one merchant's store profile, built from a JSON "shop" extra that initData
 * parses into the shop bean. Each row on the screen opens an editing screen through
 * startActivityForResult. onActivityResult copies the returned values into the rows and usually
 * into shop, then posts shop on the default EventBus. The three images (store photo, round logo,
 * TV logo) share one flow: a click sets photo_type, initFile creates mFileTemp, and a gallery pick
 * or camera shot goes to cropping or a size check. The bytes are then uploaded, and updateLogoUrl
 * saves the returned URL to the merchant record.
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
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.user.RebindPhoneActivity;
import com.lanvotor.merchantyouc.function.user.UpdateNameActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.JumpSelectView;
import com.lanvotor.merchantyouc.util.Constants;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row, image, delete icon and content-fee dialog button, so
 * all clicks meet in the one switch in onClick.
 */
public class MerchantDetailActivity extends BaseActivity implements View
        .OnClickListener {

    /*页面请求码*/
    private final int MERCHANT_NAME = 1;
    /**
     * These codes share the switch in onActivityResult with the ImgTakeUtil request codes, so
     * every value must differ from those; a repeated case label would not compile.
     */
    private final int BELONG_AREA = 2;
    private final int CONTACT_PHONE = 3;
    private final int MERCHANT_ADDRESS = 4;
    private final int BOX_MANAGE = 5;
    private final int OPEN_TIME = 6;
    private final int OPEN_TV = 7;
    private final int DIRE_NAME = 8;
    private final int DIRE_PHONE = 9;

    /**
     * Stays null when the "shop" extra is missing, because initData then returns before parsing
     * it.
     */
    private ShopListBean shop;
    private ImageView iv_merchant;
    private ImageView iv_logo;
    private ImageView iv_tv_img;
    private JumpSelectView goto_merchant_name;
    private JumpSelectView goto_belong_area;
    private JumpSelectView goto_contact_phone;
    private JumpSelectView goto_merchant_address;
    private JumpSelectView goto_box_manage;
    private JumpSelectView goto_open_time;
    private JumpSelectView goto_tv_set;
    private JumpSelectView goto_director_name;
    private JumpSelectView goto_director_phone;
    private JumpSelectView goto_hall_can_open_room_set;
    private JumpSelectView goto_disco_set;
    private JumpSelectView goto_content_fee;

    /**
     * Uses the external storage root when storage reports MEDIA_MOUNTED, otherwise the fixed
     * "/mnt/sdcard" path; the choice is made once, when the class loads.
     */
    private static final String SAVE_PIC_PATH = Environment
            .getExternalStorageState().equalsIgnoreCase(Environment
                    .MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡
    /**
     * initFile creates this folder on demand before each new image file is made in it.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/merchant";//保存的确切位置

    /**
     * The file that the gallery copy, the camera and the crop step all read and write; initFile
     * replaces it on each new image choice, and the upload sends its path.
     */
    private File mFileTemp;

    public static final String PHOTO_TYPE = ".png";


    /**
     * Offers camera or gallery; it is only shown for the store photo and the logo, since the TV
     * logo click goes straight to the gallery.
     */
    private Dialog dialog_photo;
    private Dialog dialog_del;
    private static final String TAG = "photo";

    /*上传类型*/
    private static final String TYPE_PHOTO = "merchant_photo";
    /**
     * These strings are the values of photo_type, the switch keys in every image step, and the
     * prefixes of the saved file names.
     */
    private static final String TYPE_LOGO = "merchant_logo";
    private static final String TYPE_TV_LOGO = "merchant_TV_logo";

    /** 俱乐部图片 */
    public static final String TEMP_PHOTO_FILE_NAME = TYPE_PHOTO + System
            .currentTimeMillis() + PHOTO_TYPE;

    /**
     * Set in onClick before any dialog or picker opens, and read again in later callbacks (crop
     * result, upload success, delete confirm) to decide which image and which server field they
     * concern.
     */
    private String photo_type; //现在上传的图片类型

    private EditText et_content_fee;
    private Dialog dialog_content_fee;

    /**
     * Bound to the main looper so that work posted from setTvLogo's background thread runs on the
     * UI thread, where views and requests are touched.
     */
    private Handler handler;

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);
        handler = new Handler(getMainLooper());
        initView();
        initPhotoChoose();
        initData();
    }

    /**
     * Reads the shop JSON from the launching intent and fills every row; an empty image URL shows
     * the default picture and hides that image's delete icon.
     */
    private void initData() {
        String shop_str = getIntent().getStringExtra("shop");
        if (shop_str == null) {
            showToast(R.string.data_error);
            return;
        }

        // Everything later in the screen reads from and writes back into this one parsed bean,
        // which is also the object posted on EventBus.
        shop = new Gson().fromJson(shop_str, ShopListBean.class);

        // Store photo, logo and TV logo are each shown the same way, but the logo goes through the
        // circular loader to match the round drawable setLogo uses after a crop.
        if (TextUtils.isEmpty(shop.getLogo_url())) {
            iv_merchant.setImageResource(R.mipmap.ic_merchant_default_img);
            findViewById(R.id.iv_del_merchant_img).setVisibility(View.GONE);
        } else {
            UILUtils.displayMerchantImage(shop.getLogo_url(), iv_merchant);
        }

        if (TextUtils.isEmpty(shop.getSymbol())) {
            iv_logo.setImageResource(R.mipmap.ic_merchant_default_logo);
            findViewById(R.id.iv_del_logo).setVisibility(View.GONE);
        } else {
            UILUtils.showImageViewToCircle(shop.getSymbol(), iv_logo);
        }

        if (TextUtils.isEmpty(shop.getTv_logo())) {
            iv_tv_img.setImageResource(R.mipmap.ic_merchant_default_tv_logo);
            findViewById(R.id.iv_del_tv_img).setVisibility(View.GONE);
        } else {
            UILUtils.displayImage(shop.getTv_logo(), iv_tv_img);
        }

        goto_merchant_name.setContent(shop.getName());
        goto_contact_phone.setContent(shop.getManager_mobile());
        goto_belong_area.setContent(shop.getProperty_msg());
        goto_content_fee.setContent(shop.getContent_price());
        goto_director_name.setContent(shop.getTech_name());
        goto_director_phone.setContent(shop.getTech_mobile());

        // For the four listed municipalities the city is left out, so province "上海市" with address
        // "A路1号" shows "上海市A路1号"; any other province shows province, then city, then address.
        String m_address;
        String province = shop.getProvince();
        //重庆、上海、北京和天津的显示
        if (province.equals("上海市") || province.equals("重庆市") || province
                .equals("北京市") || province.equals("天津市")) {
            m_address = shop.getProvince() + shop.getAddress();
        } else m_address = shop.getProvince() + shop.getCity() + shop
                .getAddress();
        goto_merchant_address.setContent(m_address);

        // Shows the room count with a "数量：" prefix, e.g. a count of 12 reads "数量：12".
        goto_box_manage.setContent("数量：" + shop.getRoom_count());
        goto_open_time.setContent(shop.getOpen_hour() + "-" + shop
                .getClose_hour());
    }

    /**
     * Makes sure the image folder exists, then creates an empty file named from photo_type plus
     * the current time, e.g. "merchant_logo" + millis + ".png".
     */
    private void initFile() {
        //指定的文件夹不存在，创建照片文件
        String path = SAVE_REAL_PATH;
        File file = new File(path);
        if (!file.exists()) file.mkdirs();

        //根据类型决定名字
        String file_name = "";
        // photo_type must be set first: a switch on a null String throws NullPointerException; an
        // unknown value leaves the name empty.
        switch (photo_type) {
            case TYPE_PHOTO:
                file_name = TYPE_PHOTO + System.currentTimeMillis() +
                        PHOTO_TYPE;
                break;
            case TYPE_LOGO:
                file_name = TYPE_LOGO + System.currentTimeMillis() +
                        PHOTO_TYPE;
                break;
            case TYPE_TV_LOGO:
                file_name = TYPE_TV_LOGO + System.currentTimeMillis() +
                        PHOTO_TYPE;
                break;
        }

        // The bare file name, without the folder, is stored in the app-wide
        // MyApplication.filePath; onDestroy clears it again.
        MyApplication.filePath = file_name;

        if (mFileTemp != null) mFileTemp = null;

        // A creation failure is only printed, so later steps may meet a file that does not exist.
        mFileTemp = new File(path, file_name);
        if (!mFileTemp.exists()) {
            try {
                mFileTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both buttons dismiss the dialog and call initFile, so a fresh temp file exists before the
     * camera or the gallery is started.
     */
    private void initPhotoChoose() {
        dialog_photo = new AlertDialog.Builder(this).setTitle("选择图片")
                                                    .setPositiveButton("拍照", new
                                                            DialogInterface
                                                                    .OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface
                                                                        dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            initFile();
                                                            photoFile =
                                                                    mFileTemp;
                                                            // With the camera permission already granted the
                                                            // capture starts at once; otherwise a request goes
                                                            // out under Constants.PERMISSION_PHOTO_CODE and no
                                                            // capture starts in this method.
                                                            if (AndPermission
                                                                    .hasPermission(
                                                                            MerchantDetailActivity.this,
                                                                            Manifest.permission.CAMERA)) {
                                                                takePic();
                                                            } else {
                                                                AndPermission
                                                                        .with(MerchantDetailActivity.this)
                                                                        .requestCode(Constants.PERMISSION_PHOTO_CODE)
                                                                        .permission(Manifest.permission.CAMERA)
                                                                        .send();
                                                            }

                                                        }
                                                    })
                                                    .setNegativeButton("相册",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface
                                                                                            dialog, int
                                                                                            which) {
                                                                    dialog.dismiss();
                                                                    // The gallery result comes back under
                                                                    // ImgTakeUtil.REQUEST_CODE_GALLERY and is copied
                                                                    // into the mFileTemp created just before.
                                                                    initFile();
                                                                    ImgTakeUtil.openGallery
                                                                            (MerchantDetailActivity
                                                                                    .this);
                                                                }
                                                            }).create();
    }

    /**
     * Looks up the rows and images, wires them to this activity's onClick, and builds the
     * delete-confirm and content-fee dialogs once so later clicks only show them.
     */
    private void initView() {

        iv_merchant = (ImageView) findViewById(R.id.iv_merchant_img);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_tv_img = (ImageView) findViewById(R.id.iv_tv_img);
        goto_merchant_name = (JumpSelectView) findViewById(R.id
                .goto_merchant_name);
        goto_belong_area = (JumpSelectView) findViewById(R.id
                .goto_belong_area);
        goto_contact_phone = (JumpSelectView) findViewById(R.id
                .goto_contact_phone);
        goto_merchant_address = (JumpSelectView) findViewById(R.id
                .goto_merchant_address);
        goto_box_manage = (JumpSelectView) findViewById(R.id.goto_box_manage);
        goto_open_time = (JumpSelectView) findViewById(R.id.goto_open_time);
        goto_tv_set = (JumpSelectView) findViewById(R.id.goto_tv_set);
        goto_director_name = (JumpSelectView) findViewById(R.id
                .goto_director_name);
        goto_director_phone = (JumpSelectView) findViewById(R.id
                .goto_director_phone);
        goto_hall_can_open_room_set = (JumpSelectView) findViewById(R.id
                .goto_hall_can_open_room_set);
        goto_hall_can_open_room_set.setOnClickListener(this);
        goto_content_fee = (JumpSelectView) findViewById(R.id
                .goto_content_fee);
        goto_content_fee.setOnClickListener(this);


        goto_merchant_name.setOnClickListener(this);
        goto_belong_area.setOnClickListener(this);
        goto_contact_phone.setOnClickListener(this);
        goto_merchant_address.setOnClickListener(this);
        goto_box_manage.setOnClickListener(this);
        goto_open_time.setOnClickListener(this);
        goto_tv_set.setOnClickListener(this);
        //技师音乐设置
        findViewById(R.id.goto_disco_set).setOnClickListener(this);
        goto_director_name.setOnClickListener(this);
        goto_director_phone.setOnClickListener(this);

        iv_merchant.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        iv_tv_img.setOnClickListener(this);

        findViewById(R.id.iv_del_merchant_img).setOnClickListener(this);
        findViewById(R.id.iv_del_tv_img).setOnClickListener(this);
        findViewById(R.id.iv_del_logo).setOnClickListener(this);

        // One confirm dialog serves all three delete icons; photo_type, set by the icon click,
        // picks which image is cleared.
        dialog_del = DialogUtil.getAlertDialog(this, R.string
                .dialog_notify, R.string.confirm_del, new DialogUtil
                .SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Sends an empty string for the chosen field and null for the other two, so only
                // that field is cleared; the placeholder is shown at once, before the server
                // answers.
                switch (photo_type) {
                    case TYPE_PHOTO:
                        updateLogoUrl("", null, null);
                        iv_merchant.setImageResource(R.mipmap
                                .ic_merchant_default_img);
                        break;
                    case TYPE_LOGO:
                        updateLogoUrl(null, "", null);
                        iv_logo.setImageResource(R.mipmap
                                .ic_merchant_default_logo);
                        break;
                    case TYPE_TV_LOGO:
                        updateLogoUrl(null, null, "");
                        iv_tv_img.setImageResource(R.mipmap
                                .ic_merchant_default_tv_logo);
                        break;
                }
            }
        });

        // The content-fee dialog reuses the goods-number input layout, with its alert text and
        // hint replaced.
        View dialog_content = View.inflate(this, R.layout
                .layout_dialog_goods_num_input, null);

        dialog_content.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_content.findViewById(R.id.tv_cancel).setOnClickListener
                (this);
        ((TextView) dialog_content.findViewById(R.id.tv_alert)).setText("请输入内容服务费金额");
        et_content_fee = ((EditText) dialog_content.findViewById(R.id
                .et_goods_num));
        et_content_fee.setHint("请输入内容服务费金额");
        // The IME action is set to SEARCH so that the keyboard's action key reaches the listener
        // below.
        et_content_fee.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_content_fee.setOnEditorActionListener(new TextView
                .OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The search action, the search key, or Enter on key down all submit; checking
                // only ACTION_DOWN keeps one Enter press from sending two requests.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent
                                .KEYCODE_SEARCH) ||
                        (event != null && event.getKeyCode() == KeyEvent
                                .KEYCODE_ENTER && event.getAction() == KeyEvent
                                .ACTION_DOWN)) {
                    setContentFee();
                    return true;
                }
                return false;
            }
        });

        // Both the dialog's OK button and the keyboard action lead to setContentFee, which
        // dismisses this dialog only after a successful request.
        dialog_content_fee = new Dialog_view(this, dialog_content, R.style
                .dialog);
    }

    /**
     * Sends the typed fee text as it is for this shop; on success the row shows the same text and
     * shop is posted on EventBus, while on failure the dialog stays open.
     */
    private void setContentFee() {
        CommonRequest.request(this,
                ReqJsonCreate.getMerchantContentFee(this, shop.getId(),
                        et_content_fee.getText().toString()), true, new
                        ResponseHandler() {
                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onSuccess(String json,
                                                  AllResponseBean
                                                          .ResponseBean
                                                          bean) {

                                goto_content_fee.setContent(et_content_fee
                                        .getText().toString());
                                dialog_content_fee.dismiss();

                                EventBus.getDefault().post(shop);
                            }

                            @Override
                            public void onFailure(String err) {

                            }
                        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_merchant_name:
                //名称修改
                Intent intent = new Intent(this, UpdateNameActivity.class);
                intent.putExtra("id", shop.getId());
                startActivityForResult(intent, MERCHANT_NAME);
                break;
            case R.id.goto_belong_area:
                //所属区域
                intent = new Intent(this, MerchantBelongAreaActivity.class);
                intent.putExtra("id", shop.getId());
                startActivityForResult(intent, BELONG_AREA);
                break;
            case R.id.goto_contact_phone:
                //联系电话
                intent = new Intent(this, RebindPhoneActivity.class);
                intent.putExtra("id", shop.getId());
                startActivityForResult(intent, CONTACT_PHONE);
                break;
            case R.id.goto_merchant_address:
                //门店地址修改
                intent = new Intent(this, MerchantAddressActivity.class);
                intent.putExtra("id", shop.getId());
                // The address editor gets the current coordinates and address parts so it can
                // start from the stored location.
                intent.putExtra("address_longitude", shop
                        .getAddress_longitude());
                intent.putExtra("address_latitude", shop.getAddress_latitude
                        ());
                intent.putExtra("province", shop.getProvince());
                intent.putExtra("city", shop.getCity());
                intent.putExtra("address", shop.getAddress());
                startActivityForResult(intent, MERCHANT_ADDRESS);
                break;
            case R.id.goto_box_manage:
                //包间管理
                intent = new Intent(MerchantDetailActivity.this,
                        BoxManageActivity.class);
                intent.putExtra("id", shop.getId());
                intent.putExtra("name", shop.getName());
                startActivityForResult(intent, BOX_MANAGE);
                break;
            case R.id.goto_open_time:
                //开放时间
                intent = new Intent(this, MerchantOpenTimeActivity.class);
                intent.putExtra("id", shop.getId());
                startActivityForResult(intent, OPEN_TIME);
                break;
            case R.id.goto_tv_set:
                //公共电视设置
                intent = new Intent(this, PublicTvSetActivity.class);
                intent.putExtra("shop_id", shop.getId());
                startActivityForResult(intent, OPEN_TV);
                break;
            case R.id.goto_director_name:
                //总监姓名
                intent = new Intent(this, UpdateDirectorActivity.class);
                intent.putExtra("shop_id", shop.getId());
                // Director name and director phone open the same screen, told apart only by the
                // "type" extra, 10 here and 11 below.
                intent.putExtra("type", 10);
                startActivityForResult(intent, DIRE_NAME);
                break;


            case R.id.goto_director_phone:
                //总监电话
                intent = new Intent(this, UpdateDirectorActivity.class);
                intent.putExtra("shop_id", shop.getId());
                intent.putExtra("type", 11);
                startActivityForResult(intent, DIRE_PHONE);
                break;

            // The disco and hall-room screens use startActivity, so nothing comes back and no row
            // here is refreshed after them.
            case R.id.goto_disco_set:
                intent = new Intent(this, DiscoSetActivity.class);
                intent.putExtra("shop_id", shop.getId());
                startActivity(intent);
                break;

            case R.id.goto_hall_can_open_room_set:
                //大厅可开房间优先设置
                intent = new Intent(this, HallRoomUseableChooseActivity
                        .class);
                intent.putExtra("shop_id", shop.getId());
                intent.putExtra("shop", shop.getName());
                startActivity(intent);
                break;

            // photo_type is set before the dialog opens because its buttons call initFile, which
            // names the file from it.
            case R.id.iv_merchant_img:
                photo_type = TYPE_PHOTO;
                dialog_photo.show();
                break;

            case R.id.iv_logo:
                photo_type = TYPE_LOGO;
                dialog_photo.show();
                break;

            // The TV logo skips the camera choice and the crop step: initFile runs here, and the
            // picked image goes to setTvLogo's exact-size check.
            case R.id.iv_tv_img:
                photo_type = TYPE_TV_LOGO;
                initFile();
                ImgTakeUtil.openGallery(this);
                break;

            // Each delete icon only records which image it belongs to; the clearing happens in
            // dialog_del's confirm handler.
            case R.id.iv_del_merchant_img:
                photo_type = TYPE_PHOTO;
                dialog_del.show();
                break;


            case R.id.iv_del_logo:
                photo_type = TYPE_LOGO;
                dialog_del.show();
                break;


            case R.id.iv_del_tv_img:
                photo_type = TYPE_TV_LOGO;
                dialog_del.show();
                break;


            case R.id.goto_content_fee:
                // Prefills the current fee and selects it all, so typing replaces it, then forces
                // the keyboard to show.
                et_content_fee.setText(goto_content_fee.getContent());
                dialog_content_fee.show();
                et_content_fee.selectAll();
                dialog_content_fee.getWindow().setSoftInputMode
                        (WindowManager.LayoutParams
                                .SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                break;
            case R.id.tv_cancel:
                dialog_content_fee.dismiss();
                break;

            // Same submit path as the keyboard action in the fee field.
            case R.id.tv_oks:
                setContentFee();
                break;

        }
    }

    /**
     * Editing results update the matching row and usually shop, then post shop on EventBus; the
     * image request codes drive the gallery, camera, crop and upload chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        switch (requestCode) {
            case OPEN_TIME:
                // Both hours must be present, otherwise the result is ignored; open "10" and close
                // "2" would show "10-2".
                if (data == null || data.getStringExtra("open_hour") == null ||
                        data.getStringExtra("close_hour") == null) return;
                String open_h = data.getStringExtra("open_hour");
                String close_h = data.getStringExtra("close_hour");

                // Both branches write the same text, so the "type" flag does not change what the
                // row shows.
                boolean isEveryDay = data.getBooleanExtra("type", false);
                if (isEveryDay) {
                    goto_open_time.setContent(open_h + "-" + close_h);
                } else {
                    goto_open_time.setContent(open_h + "-" + close_h);
                }

                EventBus.getDefault().post(shop);
                break;
            //修改总监姓名
            case DIRE_NAME:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    goto_director_name.setContent(name);
                    EventBus.getDefault().post(shop);
                }
                break;
            //修改总监电话
            case DIRE_PHONE:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    goto_director_phone.setContent(name);
                    EventBus.getDefault().post(shop);
                }
                break;


            case MERCHANT_NAME:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    goto_merchant_name.setContent(name);
                    shop.setName(name);
                    EventBus.getDefault().post(shop);
                }
                break;

            // Besides the area text, the returned address, city and province replace shop's, so a
            // later address edit starts from them.
            case BELONG_AREA:
                if (data != null) {
                    String belong = data.getStringExtra("area_text");
                    goto_belong_area.setContent(belong);
                    shop.setAddress(data.getStringExtra("address"));
                    shop.setCity(data.getStringExtra("city"));
                    shop.setProvince(data.getStringExtra("province"));
                    EventBus.getDefault().post(shop);
                }
                break;
            // The row shows the returned "city_name" extra, while shop takes the separate city,
            // province, address and coordinate extras.
            case MERCHANT_ADDRESS:
                if (data != null) {
                    String city_name = data.getStringExtra("city_name");
                    goto_merchant_address.setContent(city_name);
                    shop.setCity(data.getStringExtra("city"));
                    shop.setProvince(data.getStringExtra("province"));
                    shop.setAddress(data.getStringExtra("address"));
                    shop.setAddress_longitude(data.getStringExtra
                            ("address_longitude"));
                    shop.setAddress_latitude(data.getStringExtra
                            ("address_latitude"));
                    EventBus.getDefault().post(shop);
                }

                break;
            case CONTACT_PHONE:
                if (data != null) {
                    String mobile = data.getStringExtra("mobile");
                    goto_contact_phone.setContent(mobile);
                    EventBus.getDefault().post(shop);
                }
                break;
            case BOX_MANAGE:
                if (data != null) {
                    // A missing "Count" extra reads as 0, so the row would show "数量：0".
                    int count = data.getIntExtra("Count", 0);
                    goto_box_manage.setContent("数量：" + count);
                    EventBus.getDefault().post(shop);
                }
                break;

            /*图片上传*/
            case ImgTakeUtil.REQUEST_CODE_GALLERY:
                // Cancel and other failure codes only show a toast and leave mFileTemp empty.
                if (resultCode == RESULT_OK) {
                    try {
                        /*利用内容提供者将uri中的图片复制到文件*/
                        InputStream is = getContentResolver()
                                .openInputStream(data.getData());
                        // The picked image is copied through the content resolver into mFileTemp;
                        // the finally block closes both streams even if the copy throws.
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(mFileTemp);
                            BitmapUtil.copyStream(is, fos);
                        } finally {
                            if (fos != null) fos.close();
                            is.close();
                        }

                        // The crop size depends on the image: store photo width 240 and height
                        // 500, logo 140 by 140.
                        int width = 140;
                        int height = 140;
                        switch (photo_type) {
                            case TYPE_PHOTO:
                                width = 240;
                                height = 500;
                                break;
                            case TYPE_LOGO:
                                width = 140;
                                height = 140;
                                break;
                            // The TV logo returns here without cropping, which also skips the
                            // super call at the end.
                            case TYPE_TV_LOGO:
                                setTvLogo(data);
                                return;
                            default:
                                width = 1;
                                height = 1;
                                break;
                        }

                        // The arguments go in height-then-width order, so a store photo passes 500
                        // then 240.
                        ImgTakeUtil.startCropImage2(this, mFileTemp, height,
                                width);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;

            //进入裁剪
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                // The camera is only offered by the photo dialog, so photo_type is the store photo
                // or the logo here; the photo was written into mFileTemp through the file handed
                // over before takePic.
                if (resultCode == RESULT_OK) {
                    try {

                        int width = 140;
                        int height = 140;
                        switch (photo_type) {
                            case TYPE_PHOTO:
                                width = 240;
                                height = 500;
                                break;
                            case TYPE_LOGO:
                                width = 140;
                                height = 140;
                                break;
                            case TYPE_TV_LOGO:
                                width = 140;
                                height = 250;
                                break;
                            default:
                                width = 1;
                                height = 1;
                                break;
                        }

                        // As in the gallery case, height comes before width.
                        ImgTakeUtil.startCropImage2(this, mFileTemp, height,
                                width);
                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop", e);
                    }
                }
                break;

            //裁剪完成
            case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE:
                // A result without an "image-path" extra is ignored, and the method returns before
                // calling super.
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("image-path") ==
                            null) return;

                    // Decodes mFileTemp; the logo is drawn round through setLogo, the other two
                    // images as plain bitmaps.
                    Bitmap bm = BitmapFactory.decodeFile(mFileTemp.getPath());
                    switch (photo_type) {
                        case TYPE_PHOTO:
                            iv_merchant.setImageBitmap(bm);
                            break;
                        case TYPE_LOGO:
                            setLogo(bm);
                            break;
                        case TYPE_TV_LOGO:
                            iv_tv_img.setImageBitmap(bm);
                            break;
                    }

                    // The media-scan broadcast lets other apps see the new file in the device
                    // gallery.
                    Intent intent = new Intent(Intent
                            .ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(mFileTemp);
                    intent.setData(uri);
                    sendBroadcast(intent);

                    // Uploads a compressed copy of the decoded bitmap; setTvLogo instead uploads
                    // the file bytes as they are.
                    requestPicture(BitmapUtil.compressImage2Byte2(bm, 80));

                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
        }
        // Reached only by cases that end in break; the early returns above leave this call out.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Accepts only an image exactly 250 wide and 140 high, e.g. a 500 by 280 picture is refused
     * with a toast. Otherwise it shows the image, then reads the file off the main thread and
     * uploads it. A file that fails to decode yields a null bitmap, and the exception that follows
     * is caught and printed.
     */
    private void setTvLogo(Intent data) {
        try {
            final Bitmap bm = BitmapFactory.decodeFile(mFileTemp.getPath());
            Log.d(TAG, "setTvLogo: " + bm.getWidth() + "," + bm.getHeight());

            // The size check happens before the preview is set, so a refused image leaves the old
            // TV logo showing.
            if (bm.getWidth() != 250 || bm.getHeight() != 140) {
                showToast("图片尺寸不符合要求，请重试~");
                return;
            }

            iv_tv_img.setImageBitmap(bm);

            // Reading the whole file runs on a new thread, so large files do not block the UI.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final byte[] bytes = FileUtils.File2byte(mFileTemp);
                    // The broadcast and the upload go back to the main thread through handler,
                    // since requestPicture's callback touches views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent
                                    .ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(mFileTemp);
                            intent.setData(uri);
                            getActivity().sendBroadcast(intent);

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
     * Wraps the bitmap in a circular drawable so a cropped logo looks like the round logo loaded
     * in initData.
     */
    private void setLogo(Bitmap bm) {
        //圆形展示
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                getResources(), bm);
        drawable.setCircular(true);
        iv_logo.setImageDrawable(drawable);
    }

    /**
     * Uploads the bytes under the form name "img" with mFileTemp's path. On success it reads
     * "result_code", "msg" and "data" from the JSON reply, and a "true" code passes the returned
     * data to updateLogoUrl for the field chosen by photo_type.
     */
    private void requestPicture(byte[] bytes) {
        HashMap<String, String> parames = new HashMap<>();
        // The form carries a "port" value of "1024" alongside the file.
        parames.put("port", "1024");
        CommonRequest.postFile(this, parames, "img", bytes,
                mFileTemp.getPath(), true,
                new ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String json,
                                          AllResponseBean.ResponseBean
                                                  bean) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String result_code = jsonObject.getString
                                    ("result_code");
                            String msg = jsonObject.getString("msg");
                            // The result code is compared as the string "true"; any other value
                            // shows the server's msg. A missing key throws JSONException, whose
                            // message is shown as a toast.
                            if (result_code.equals("true")) {
                                String data = jsonObject.getString("data");
                                // photo_type is read when the reply arrives, not when the upload
                                // began, so it decides which field receives the URL.
                                switch (photo_type) {
                                    case TYPE_PHOTO:
                                        updateLogoUrl(data, null, null);
                                        break;
                                    case TYPE_LOGO:
                                        updateLogoUrl(null, data, null);
                                        break;
                                    case TYPE_TV_LOGO:
                                        updateLogoUrl(null, null, data);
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
                    public void onFailure(String err) {

                    }
                });
    }

    /**
     * 更新门店图片地址
     */
    private void updateLogoUrl(final String logo_url, final String symbol,
                               final String tv_logo) {

        // Each argument follows one rule: null leaves that field unchanged, an empty string clears
        // it, any other value sets it. Upload success passes a URL in one slot, delete confirm
        // passes "" in one slot. This request passes false where setContentFee and the upload pass
        // true.
        CommonRequest.request(this, ReqJsonCreate.getMerchantUpdateReq(this,
                shop.getId(), null, logo_url, symbol, tv_logo), false, new
                ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String json,
                                          AllResponseBean.ResponseBean
                                                  bean) {
                        showToast(R.string.update_success);
                        // A new URL shows that image's delete icon, an empty one hides it,
                        // matching the rule initData applies when the screen opens.
                        if (logo_url != null) {
                            shop.setLogo_url(logo_url);
                            findViewById(R.id.iv_del_merchant_img).setVisibility
                                    (!logo_url.equals("") ? View.VISIBLE :
                                            View.GONE);
                        }

                        if (symbol != null) {
                            shop.setSymbol(symbol);
                            findViewById(R.id.iv_del_logo).setVisibility
                                    (!symbol.equals("") ? View.VISIBLE : View
                                            .GONE);
                        }

                        if (tv_logo != null) {
                            shop.setTv_logo(tv_logo);
                            findViewById(R.id.iv_del_tv_img).setVisibility
                                    (!tv_logo.equals("") ? View.VISIBLE : View
                                            .GONE);
                        }

                        // Posted once after all changed fields are copied into shop, so listeners
                        // see the new image URLs.
                        EventBus.getDefault().post(shop);

                    }

                    @Override
                    public void onFailure(String err) {
                    }
                });
    }

    /**
     * Clears the file name that initFile stored app-wide, so a later screen does not see this
     * screen's image name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.filePath = null;
    }

}
