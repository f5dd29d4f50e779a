/*
 * Lets a merchant edit one membership card level and save it to the server. initData copies the
 * level's current values from the launching Intent's extras into the form. A tap on the view with
 * id tv_right checks the required fields, and update then sends the values in one request. A new
 * card background is taken by camera or picked from the gallery into mFileTemp, cropped, shown,
 * and uploaded by requestPicture, whose reply replaces img. Benefits are edited in
 * VipLevelWealSetActivity under request code 900, and one shared dialog edits the points-earning
 * and points-deduction values, chosen by isPointsRule.
 */
package com.lanvotor.merchantyouc.function.vip;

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
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.util.WordWrapUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.WordWrapView;
import com.lanvotor.merchantyouc.util.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.AndPermission;

import java.io.Closeable;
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
 * Also the click listener for the title bar, the tip icons, the close icon, and both buttons of
 * the points dialog, so onClick dispatches on the view id.
 */
public class VipLevelUpdateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_logo, iv_card_bg;
    private TextView tv_level, tv_shop_name, tv_rule_tip, tv_vip_name, tv_msg;
    private TextView tv_money_unit, mTvPointsRule, mTvPointsRuleEdit, mTvPointsDeduction, mTvPointsDeductionEdit;
    private EditText et_vip_name, et_room_rate, et_goods_rate, et_vip_rule, et_vip_fee, et_lest_recharge, et_use_condition, et_pay_condition;
    private WordWrapView wwv_weal_icon;
    private Switch mSwtPointsDeduction;

    /**
     * Card level from the "level" extra, or -1 if absent. Level 1 locks the upgrade-rule field,
     * and the number is sent as text to the benefit editor and in update.
     */
    private int level;
    /**
     * img starts as the "img" extra and is overwritten by the upload reply, so update always sends
     * the most recently uploaded background reference.
     */
    private String room_discount_rate, goods_discount_rate, card_fee, photo_type, img, name, rule;
    private Dialog dialog_question, dialog_photo, dialog_points_edit;
    /**
     * Benefits of this level as parsed beans: filled from the "weal" extra, replaced whole when
     * the benefit editor returns, and sent with update.
     */
    private List<DataArrayBean> weal_info = new ArrayList<>();
    private String present_account_use_max, present_account_use_condition;
    /**
     * Single input of the points dialog, shared by both points values.
     */
    private EditText et_money;
    /**
     * Last confirmed points values; each one pre-fills the dialog input when its edit link is
     * tapped.
     */
    private String pointsRule, pointsDeduction;
    /**
     * Target of the shared points dialog: 1 means the earning rule and 0 means the deduction, set
     * when the matching edit link is tapped.
     */
    private int isPointsRule = -1;

    private TextView tv_left_tips, tv_right_tips;

    /**
     * External storage root when mounted, otherwise the fixed /mnt/sdcard path, worked out once
     * when the class loads.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/vip_level";//保存的确切位置
    public static final String PHOTO_TYPE = ".jpg";
    public static final String TEMP_PHOTO_FILE_NAME = "vip_level_bg" + System.currentTimeMillis() + PHOTO_TYPE;
    /**
     * One file that both the camera path and the gallery path write into. initFile replaces it
     * each time a source is chosen, and the crop, preview and upload steps read it afterwards.
     */
    private File mFileTemp;
    private static final String TAG = "photo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDialog and initData because initData writes into the view
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_level_update);
        initView();
        initDialog();
        initPhotoChoose();
        // initData also fills the points labels and switch, and the later confirm step rewrites
        // those labels.
        initData();
    }

    /**
     * Builds the help dialog, whose tv_msg text onClick swaps per tip, and the points dialog whose
     * left and right labels change per edited value.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_alert_msg, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_msg = (TextView) view.findViewById(R.id.tv_alert);
        dialog_question = new Dialog_view(this, view, R.style.dialog);

        View view1 = View.inflate(this, R.layout.layout_dialog_vip_point_update, null);
        view1.findViewById(R.id.tv_oks).setOnClickListener(this);
        view1.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_money = (EditText) view1.findViewById(R.id.et_money);
        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});

        tv_left_tips = (TextView) view1.findViewById(R.id.tv_left_tips);
        tv_right_tips = (TextView) view1.findViewById(R.id.tv_right_tips);
        dialog_points_edit = new Dialog_view(this, view1, R.style.dialog);
    }

    /**
     * Reads every extra into fields and views and attaches the remaining click listeners; missing
     * string extras leave the matching fields empty.
     */
    private void initData() {
        level = getIntent().getIntExtra("level", -1);
        rule = getIntent().getStringExtra("rule");
        card_fee = getIntent().getStringExtra("card_fee");
        room_discount_rate = getIntent().getStringExtra("ROOM_RATE");
        goods_discount_rate = getIntent().getStringExtra("GOODS_RATE");
        name = getIntent().getStringExtra("name");

        tv_vip_name.setText(name);
        tv_shop_name.setText(getIntent().getStringExtra("shop"));
        UILUtils.displayImage(getIntent().getStringExtra("logo_url"), iv_logo, R.mipmap.shop_logo_default);
        img = getIntent().getStringExtra("img");
        // The background is only loaded when an image reference was passed, so an empty value
        // keeps whatever the layout shows.
        if (!TextUtils.isEmpty(img)) {
            UILUtils.displayImage(img, iv_card_bg);
        }
        // Level 3, for example, is shown as "3级".
        tv_level.setText(level + "级");
        et_use_condition.setText(getIntent().getStringExtra("PRESENT_CONDITION"));
        et_pay_condition.setText(getIntent().getStringExtra("PRESENT_MAX"));
        et_lest_recharge.setText(getIntent().getStringExtra("LEST_RECHAEGE"));
        // Gson returns null for a missing "weal" extra, so the check below covers both no benefits
        // and an empty list; the divider and benefit icons appear only when there is at least one.
        List<DataArrayBean> list = new Gson().fromJson(getIntent().getStringExtra("weal"), new TypeToken<List<DataArrayBean>>() {
        }.getType());
        if (list != null && list.size() != 0) {
            weal_info.addAll(list);
            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            WordWrapUtils.initVipWealWrapView(this, wwv_weal_icon, weal_info);
        }
        // Level 1 shows its upgrade rule greyed out and disabled; other levels keep it editable
        // with the cursor at the end.
        if (level == 1) {
            et_vip_rule.setText(rule);
            tv_rule_tip.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
            et_vip_rule.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
            tv_money_unit.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
            et_vip_rule.setEnabled(false);
        } else {
            et_vip_rule.setText(rule);
            et_vip_rule.setSelection(et_vip_rule.getText().length());
        }
        et_vip_name.setText(name);
        et_vip_name.setSelection(et_vip_name.getText().length());
        et_room_rate.setText(room_discount_rate);
        et_room_rate.setSelection(et_room_rate.getText().length());
        et_goods_rate.setText(goods_discount_rate);
        et_goods_rate.setSelection(et_goods_rate.getText().length());
        // A missing card fee is shown as "0", so the required-field check on save never fails for
        // that field on a fresh screen.
        if (card_fee != null) {
            et_vip_fee.setText(card_fee);
        } else {
            et_vip_fee.setText("0");
        }
        findViewById(R.id.ll_set_weal).setOnClickListener(this);
        findViewById(R.id.iv_room_tip).setOnClickListener(this);
        findViewById(R.id.iv_goods_tip).setOnClickListener(this);
        // 积分规则
        pointsRule = getIntent().getStringExtra("points_rule");
        mTvPointsRule.setText(pointsRule);
        // 积分抵扣
        pointsDeduction = getIntent().getStringExtra("points_deduction");
        mTvPointsDeduction.setText(pointsDeduction);

        // 抵扣开关
        String status = getIntent().getStringExtra("points_deduction_status");
        // Only the exact string "1" turns the switch on; null or any other value leaves it off.
        mSwtPointsDeduction.setChecked("1".equals(status));
    }

    /**
     * Looks up the form views and adds the decimal filters to the money fields. It also adds
     * watchers that hold the two discount rates and the pay-condition percentage within 0 to 100.
     */
    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_vip_name = (TextView) findViewById(R.id.tv_vip_name);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_rule_tip = (TextView) findViewById(R.id.tv_rule_tip);
        tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);
        et_vip_name = (EditText) findViewById(R.id.et_vip_name);
        et_room_rate = (EditText) findViewById(R.id.et_room_rate);
        et_goods_rate = (EditText) findViewById(R.id.et_goods_rate);
        et_vip_rule = (EditText) findViewById(R.id.et_vip_rule);
        et_vip_fee = (EditText) findViewById(R.id.et_vip_fee);
        et_lest_recharge = (EditText) findViewById(R.id.et_lest_recharge);
        et_vip_fee.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_vip_rule.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_lest_recharge.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_room_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the rate while typing: entering 150 turns into "100" with the cursor at
                // the end. That setText runs this watcher again, which now reads 100 and stops. An
                // empty field is skipped so it can be cleared.
                if (!et_room_rate.getText().toString().equals("") && Integer.parseInt(et_room_rate.getText().toString()) > 100) {
                    et_room_rate.setText("100");
                    et_room_rate.setSelection(et_room_rate.getText().length());
                }
                if (!et_room_rate.getText().toString().equals("") && Integer.parseInt(et_room_rate.getText().toString()) < 0) {
                    et_room_rate.setText("0");
                }
            }
        });
        et_goods_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same 0 to 100 clamp as the room rate: typing 101 becomes "100", and an empty
                // field is allowed.
                if (!et_goods_rate.getText().toString().equals("") && Integer.parseInt(et_goods_rate.getText().toString()) > 100) {
                    et_goods_rate.setText("100");
                    et_goods_rate.setSelection(et_goods_rate.getText().length());
                }
                if (!et_goods_rate.getText().toString().equals("") && Integer.parseInt(et_goods_rate.getText().toString()) < 0) {
                    et_goods_rate.setText("0");
                }
            }
        });
        wwv_weal_icon = (WordWrapView) findViewById(R.id.wwv_weal_icon);
        iv_card_bg = (ImageView) findViewById(R.id.iv_card_bg);
        findViewById(R.id.btn_change).setOnClickListener(this);
        et_use_condition = (EditText) findViewById(R.id.et_use_condition);
        et_pay_condition = (EditText) findViewById(R.id.et_pay_condition);

        et_pay_condition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pay condition gets the same 0 to 100 clamp; for example 250 becomes "100".
                if (!et_pay_condition.getText().toString().equals("") && Integer.parseInt(et_pay_condition.getText().toString()) > 100) {
                    et_pay_condition.setText("100");
                    et_pay_condition.setSelection(et_pay_condition.getText().length());
                }
                if (!et_pay_condition.getText().toString().equals("") && Integer.parseInt(et_pay_condition.getText().toString()) < 0) {
                    et_pay_condition.setText("0");
                }
            }
        });
        // 积分规则
        mTvPointsRule = (TextView) findViewById(R.id.tv_points_rule);
        mTvPointsRuleEdit = (TextView) findViewById(R.id.tv_points_rule_edit);
        mTvPointsRuleEdit.setOnClickListener(this);

        // 积分抵扣
        mTvPointsDeduction = (TextView) findViewById(R.id.tv_points_deduction);
        mTvPointsDeductionEdit = (TextView) findViewById(R.id.tv_points_deduction_edit);
        mTvPointsDeductionEdit.setOnClickListener(this);

        // 积分立即抵扣开关
        mSwtPointsDeduction = (Switch) findViewById(R.id.swt_points_deduction);
    }

    /**
     * Offers camera or gallery as the source of a new background. Both choices first create a
     * fresh target file, because the result handlers write to and read from mFileTemp.
     */
    private void initPhotoChoose() {
        dialog_photo = new AlertDialog.Builder(this).setTitle("选择图片").setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initFile();
                // photoFile is set to the new file before the camera starts or the CAMERA
                // permission request goes out.
                photoFile = mFileTemp;
                if (AndPermission.hasPermission(VipLevelUpdateActivity.this, Manifest.permission.CAMERA)) {
                    takePic();
                } else {
                    AndPermission.with(VipLevelUpdateActivity.this)
                            .requestCode(Constants.PERMISSION_PHOTO_CODE)
                            .permission(Manifest.permission.CAMERA)
                            .send();
                }
            }
        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The gallery path needs the file too, since the picked image is copied into
                // mFileTemp before cropping.
                initFile();
                ImgTakeUtil.openGallery(VipLevelUpdateActivity.this);
            }
        }).create();
    }

    /**
     * Makes sure the save folder exists, then makes an empty file named vipLevelBg plus the
     * current milliseconds plus .jpg in it. An IOException is only printed, so mFileTemp still
     * points at that path.
     */
    private void initFile() {
        String path = SAVE_REAL_PATH;
        File dest = new File(path);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // The chained assignment also stores the new name in the shared static
        // MyApplication.filePath.
        String name = MyApplication.filePath = "vipLevelBg" + System.currentTimeMillis() + PHOTO_TYPE;
        if (mFileTemp != null) {
            mFileTemp = null;
        }
        mFileTemp = new File(path, name);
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
            case R.id.btn_change:
                dialog_photo.show();
                break;
            case R.id.iv_goods_tip:
                tv_msg.setText("商品折率指：对计可打折的商品，商品套餐，开房套餐订单或者账单金额进行打折。门店没有以上运营模式，设置100%即可。");
                dialog_question.show();
                break;
            case R.id.iv_room_tip:
                tv_msg.setText("房费折率指：对计时开房，包断，预买订单或者账单金额进行打折。门店没有以上运营模式，设置100%即可。");
                dialog_question.show();
                break;
            case R.id.iv_close:
                dialog_question.dismiss();
                break;
            case R.id.ll_set_weal:
                // The benefit editor gets the level as text and the current list as JSON. Its
                // answer comes back under request code 900 in onActivityResult.
                Intent i = new Intent(this, VipLevelWealSetActivity.class);
                i.putExtra("level", "" + level);
                i.putExtra("weal", new Gson().toJson(weal_info));
                startActivityForResult(i, 900);
                break;
            case R.id.tv_points_rule_edit:
                // Sets the dialog up for the earning rule: labels read spend in yuan against
                // points, and the input starts with the last confirmed rule and the cursor at its
                // end.
                isPointsRule = 1;
                tv_left_tips.setText("消费(元)");
                tv_right_tips.setText("积分");
                et_money.setText(pointsRule);
                et_money.setSelection(et_money.getText().toString().length());
                et_money.requestFocus();
                dialog_points_edit.show();
                break;
            case R.id.tv_points_deduction_edit:
                // Same dialog set up for the deduction: labels read points against yuan deducted,
                // and the input is pre-filled with the last confirmed deduction.
                isPointsRule = 0;
                tv_left_tips.setText("积分");
                tv_right_tips.setText("抵扣（元）");
                et_money.setText(pointsDeduction);
                et_money.setSelection(et_money.getText().toString().length());
                et_money.requestFocus();
                dialog_points_edit.show();
                break;
            case R.id.tv_cancel:
                dialog_points_edit.dismiss();
                break;
            case R.id.tv_oks:
                // An empty input shows a toast and returns early, leaving the dialog open.
                if (et_money.getText().toString().equals("")) {
                    showToast("请输入要修改的价格~");
                    return;
                }
                // Any value other than 1 writes to the deduction label, including -1 if this runs
                // before either edit button was tapped. The entry updates the label and its stored
                // value; update() reads the labels, not pointsRule or pointsDeduction.
                if (isPointsRule == 1) {
                    pointsRule = et_money.getText().toString();
                    mTvPointsRule.setText(pointsRule);
                } else {
                    pointsDeduction = et_money.getText().toString();
                    mTvPointsDeduction.setText(pointsDeduction);
                }

                dialog_points_edit.dismiss();
                break;
            case R.id.tv_right:
                // Checks name, room rate, goods rate, upgrade rule and card fee in that order. The
                // first empty one shows its toast and nothing is sent, while the condition,
                // minimum recharge and points values are sent as they are.
                if (et_vip_name.getText().toString().equals("")) {
                    showToast("请输入会员卡名称");
                    return;
                }
                if (et_room_rate.getText().toString().equals("")) {
                    showToast("请输入房费折率");
                    return;
                }
                if (et_goods_rate.getText().toString().equals("")) {
                    showToast("请输入商品折率");
                    return;
                }
                if (et_vip_rule.getText().toString().equals("")) {
                    showToast("请输入会员卡升级条件");
                    return;
                }
                if (et_vip_fee.getText().toString().equals("")) {
                    showToast("请输入会员卡办卡费用");
                    return;
                }
                update();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ImgTakeUtil.REQUEST_CODE_GALLERY:
                if (resultCode == RESULT_OK) {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // The picked content is copied into mFileTemp so cropping works on a local
                        // file at 660 by 415. Both streams are already closed before the crop
                        // starts.
                        inputStream = getContentResolver().openInputStream(data.getData());
                        fileOutputStream = new FileOutputStream(mFileTemp);
                        BitmapUtil.copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        ImgTakeUtil.startCropImage(this, mFileTemp, 660, 415);
                    } catch (Exception e) {
                        // On failure the streams are closed quietly and no crop is started, so the
                        // card keeps its old background.
                        Log.e(TAG, "Error while creating temp file", e);
                        closeQuietly(fileOutputStream);
                        closeQuietly(inputStream);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    try {
                        // The camera has already written to mFileTemp, so cropping starts straight
                        // from that file; a cancelled camera result is ignored silently.
                        ImgTakeUtil.startCropImage(this, mFileTemp, 660, 415);
                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop", e);
                    }
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    // A crop result without "image-path" is dropped. When the path is there, the
                    // bitmap is decoded from mFileTemp rather than from that path.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    iv_card_bg.setImageBitmap(bitmap);
                    // Tells the media scanner about the saved file so it appears in the device
                    // gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(mFileTemp);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    // The card shows the new image at once, before the upload answers; img changes
                    // only when the upload succeeds.
                    requestPicture(BitmapUtil.compressImage2Byte(bitmap, 80));
                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
            case 900:
                // No data, such as a back press in the benefit editor, keeps the current benefits.
                // Otherwise the list is cleared first, so a missing or empty "weal" extra removes
                // all benefits before the view is redrawn.
                if (data == null) {
                    return;
                }
                weal_info.clear();
                List<DataArrayBean> list = new Gson().fromJson(data.getStringExtra("weal"), new TypeToken<List<DataArrayBean>>() {
                }.getType());
                if (list != null && list.size() != 0) {
                    weal_info.addAll(list);
                }
                WordWrapUtils.initVipWealWrapView(this, wwv_weal_icon, weal_info);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes a stream without throwing; null is ignored and an IOException is only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e(TAG, "Error while closing stream", e);
        }
    }

    /**
     * Uploads the image bytes as part "img" with the parameter port set to "1024" and the file
     * path. The reply JSON must hold result_code, msg and data.
     */
    private void requestPicture(byte[] byteS) {
        Map<String, String> params = new HashMap<>();
        params.put("port", "1024");
        CommonRequest.postFile(this, params, "img", byteS, mFileTemp.getPath(), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data) {
                try {
                    JSONObject res = new JSONObject(response);
                    String result_code = res.getString("result_code");
                    String message = res.getString("msg");
                    // Only the string "true" counts as success and stores data into img; any other
                    // value shows msg as a toast.
                    if (result_code.equals("true")) {
                        img = res.getString("data");
                    } else {
                        showToast(message);
                    }
                } catch (JSONException e) {
                    // A missing key or bad JSON raises JSONException, whose message is shown as a
                    // toast, and img stays as it was.
                    e.printStackTrace();
                    showToast(e.getMessage() + "");
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * The points values are read from their labels, so only values confirmed in the dialog are
     * sent. The switch is sent as "1" when on and "-1" when off.
     */
    private void update() {
        CommonRequest.request(this, ReqJsonCreate.updateVipRate(this, level + "", et_vip_name.getText().toString(), et_room_rate.getText().toString(), et_goods_rate.getText().toString(), et_vip_rule.getText().toString(), et_vip_fee.getText().toString(), weal_info, img, et_use_condition.getText().toString(), et_pay_condition.getText().toString(), et_lest_recharge.getText().toString(), mTvPointsRule.getText().toString(), mSwtPointsDeduction.isChecked() ? "1" : "-1", mTvPointsDeduction.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data) {
                // On success the caller gets RESULT_OK with an empty Intent and the screen closes;
                // a failure keeps the screen open with the form intact.
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
