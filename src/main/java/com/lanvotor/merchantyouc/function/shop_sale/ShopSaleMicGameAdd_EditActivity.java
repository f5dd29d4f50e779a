/*
 * Collects the fields of a singing contest (shop, name, how it ends, start and end time, linked
 * platform match, icon, sponsor logo, up to three prize images, three ranked gifts and a
 * description) and submits them as either a new contest or an edit of an existing one. onCreate
 * builds the views, picks add or edit mode from the "id" extra and fetches the saved contest in
 * edit mode. Shop, match and gift choices come back from child activities through
 * onActivityResult. Images pass from the photo dialog through initFile, the camera or gallery,
 * cropping and upload, and the uploaded URLs end up in icon, sponsor_logo or img_url. add_editGame
 * checks the form in a fixed order and sends everything in one request.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.util.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加修改 唱区 竞赛 赛事界面
 */

public class ShopSaleMicGameAdd_EditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult routes on, next to the literal 1 used for the shop
     * chooser.
     */
    private static final int SONG = 111;//选择歌曲
    private static final int GIFT = 222;//选择奖品
    private ScrollView sv_mic;//根布局

    private TitleView tl;
    /**
     * Set once by initData to FUNCTION_ADD when there is no "id" extra, otherwise to
     * FUNCTION_EDIT, and passed unchanged to getMicGameAdd_Edit.
     */
    private String function;
    private static final String FUNCTION_ADD = "a16009";
    private static final String FUNCTION_EDIT = "a16010";
    /**
     * Comes from the "shop_id" extra or the shop chooser; add_editGame returns without a message
     * while it is null, and a change of shop clears all three gifts.
     */
    private String shop_id;
    private String id;
    /**
     * Gift ids for ranks 1 to 3, filled by setInfo or a GIFT result; all three must be non-null
     * before submitting.
     */
    private String gift_id_1;
    private String gift_id_2;
    private String gift_id_3;
    /**
     * Gift names shown in tv_gift1..3 and handed back to the gift chooser as the current choice.
     */
    private String gift_1;
    private String gift_2;
    private String gift_3;

    private TextView tv_shop;//所在门店
    private TextView tv_start_time;//开始时间
    /**
     * "2" ends the contest at end_time and "1" ends it at need_num participants; the rg_set_type
     * listener keeps it in step with the radio buttons.
     */
    private String match_type = "2";
    /**
     * Filled from DateEntity.getAllString or the saved detail; null means not chosen yet, and
     * add_editGame requires it in every mode.
     */
    private String start_time;//开始时间
    /**
     * Only checked on submit when match_type is "2"; setInfo turns a blank saved value into null.
     */
    private String end_time;
    /**
     * Holds the URL returned by the upload, not the local file, and is what showBigImg loads.
     */
    private String icon;//比赛图标
    /**
     * Shared with ImgShowAdapter, so every change needs notifyDataSetChanged; the click on
     * ll_gift_img stops at three entries and submission needs at least one.
     */
    private List<String> img_url = new ArrayList<>();//奖品图片
    /**
     * Set from the SONG result "id" extra or the saved detail; submission stops while it is null.
     */
    private String platform_match_id;//关联平台赛事参赛歌曲id
    /**
     * Stored from the SONG result "num" extra, defaulting to 0.
     */
    private int plat_need_num;
    /**
     * Changed by the plus and minus buttons or the count dialog; it must be above 0 only when
     * match_type is "1".
     */
    private int need_num;//参赛人数
    private String sponsor_logo;//赞助商logo

    private TextView tv_platform_song;//选择参赛歌曲
    private TextView tv_join_num;//人数
    private EditText et_game_icon_des;//比赛标题
    private TextView tv_gift1;//前三名礼品
    private TextView tv_gift2;
    private TextView tv_gift3;
    private ImageView iv_game_icon;//比赛图标
    private ImageView iv_sponsor_logo;//赞助商logo
    private EditText et_game_name;//赛事名称
    private EditText et_game_remark;//赛事说明
    private TextView tv_num;//赛事说明字数
    private RadioGroup rg_set_type;//结束时间方式

    private Dialog join_num_dialog;
    private EditText et_join_num;

    private Dialog dialog_date;
    private TextView tv_dialog_title;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private DateEntity start_date;
    private DateEntity end_date;
    /**
     * Set just before showDate; the confirm button writes the picker into start_date on 1 and into
     * end_date on any other value.
     */
    private int date_choose = -1;//选择时间的方式 1-开始时间，2-结束时间

    /**
     * Target of the current image: initFile recreates it each time a source is chosen, the gallery
     * result copies into it, and cropping, decoding and upload all use its path.
     */
    private File mFileTemp;
    /**
     * The external storage root when it is mounted, otherwise a fixed fallback path; computed once
     * when the class loads.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(
            Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath()
            : "/mnt/sdcard";
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/mic_game";

    public static final String PHOTO_TYPE = ".jpg";
    private static final String TAG = "photo";

    private Dialog dialog_photo;
    /**
     * Names which slot the next image fills; click handlers set it before dialog_photo shows, and
     * initFile, startCropImg, the crop result and the upload callback all read it, the callback at
     * the time the response arrives.
     */
    private String photo_type;
    private static final String TYPE_GIFT = "type_gift";//奖品
    private static final String TYPE_GAME_ICON = "type_game_icon";//比赛图片
    private static final String TYPE_SPONSOR_LOGO = "type_sponsor_logo";//赞助logo

    private GridView gv_gift_img;
    private ImgShowAdapter adapter;

    private Dialog dialog_big_pic;
    private ImageView iv_img;//查看 大图片

    /**
     * initView must run before initData, because initData checks a radio button whose listener
     * initView registers and setInfo notifies the adapter initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_mic_game_add);
        initView();
        initData();
        initDialog();
        initPhotoChoose();
    }

    /**
     * In add mode, checking rb_set_by_time fires the listener, which sets match_type to "2", shows
     * the end time row and hides the count row; edit mode leaves the selection to setInfo.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        if (shop_id != null && !shop_id.equals(""))
            setSelectView(tv_shop, getIntent().getStringExtra("shop"));
        id = getIntent().getStringExtra("id");
        if (id == null) {
            function = FUNCTION_ADD;
            rg_set_type.check(R.id.rb_set_by_time);
        } else {
            function = FUNCTION_EDIT;
            //查看详情
            getDetail();
        }
    }

    /**
     * Parses the reply with Gson into DataObjectResponse and hands its data to setInfo; the
     * failure handler does nothing, so the form stays as initView left it.
     */
    private void getDetail() {
        CommonRequest.request(this, ReqJsonCreate.getMicGameDetail(this, id)
                , true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse mResponse = new Gson().fromJson(response, DataObjectResponse.class);
                        DataObjBean data = mResponse.getResponse().getData();
                        setInfo(data);
                    }

                    @Override
                    public void onFailure(String errMessage) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Copies the saved contest into the fields and views so that an unchanged form resubmits the
     * same values.
     */
    private void setInfo(DataObjBean data) {
        gift_id_1 = data.getGift_id_1();
        gift_id_2 = data.getGift_id_2();
        gift_id_3 = data.getGift_id_3();
        gift_1 = data.getGift_id_1_name();
        gift_2 = data.getGift_id_2_name();
        gift_3 = data.getGift_id_3_name();
        setSelectView(tv_gift1, gift_1);
        setSelectView(tv_gift2, gift_2);
        setSelectView(tv_gift3, gift_3);
        et_game_remark.setText(data.getReadme());
        et_game_name.setText(data.getName());
        start_time = data.getStart_time();
        end_time = data.getEnd_time();

        // Fills start_date from the saved string so the picker opens at the saved time; start_date
        // is created in initDialog.
        DateUtils.initDate(start_date, start_time);
        setSelectView(tv_start_time, start_time);
        // A blank saved end time becomes null, so add_editGame treats it as not chosen and
        // end_date keeps its initial value.
        if (StringUtil.isDataEmpty(end_time)) {
            end_time = null;
        } else {
            DateUtils.initDate(end_date, end_time);
            setSelectView(tv_end_time, end_time);
        }

        match_type = data.getMatch_type();
        // A match_type of 1 or 2 checks the matching radio button, and its listener then sets the
        // visible row; any other value leaves the radio group as it was.
        switch (StringUtil.parseInt(match_type)) {
            case 1:
                //按照参数人数结束
                rg_set_type.check(R.id.rb_set_by_num);
                break;
            case 2:
                rg_set_type.check(R.id.rb_set_by_time);
                break;
        }

        icon = data.getIcon();
        if (icon != null && !icon.equals("")) {
            UILUtils.displayImage(icon, iv_game_icon);
            findViewById(R.id.tv_game_icon_tip).setVisibility(View.GONE);
            iv_game_icon.setVisibility(View.VISIBLE);
        }
        sponsor_logo = data.getSponsor_logo();
        if (sponsor_logo != null && !sponsor_logo.equals("")) {
            findViewById(R.id.tv_sponsor_logo_tip).setVisibility(View.GONE);
            iv_sponsor_logo.setVisibility(View.VISIBLE);
            UILUtils.displayImage(sponsor_logo, iv_sponsor_logo);
        }

        // The saved URLs are appended to the shared list, so the adapter must be told to redraw.
        if (data.getImg_url_arr() != null && data.getImg_url_arr().size() != 0) {
            img_url.addAll(data.getImg_url_arr());
            adapter.notifyDataSetChanged();
        }

        platform_match_id = data.getPlatform_match_id();
        setSelectView(tv_platform_song, data.getPlatform_match_name());

        if (data.getIcon_des() != null && !data.getIcon_des().equals(""))
            et_game_icon_des.setText(data.getIcon_des());

        // Shown as text; the plus and minus buttons then count from this value.
        need_num = data.getNeed_num();
        tv_join_num.setText(need_num + "");
    }

    /**
     * Builds three reusable dialogs: a date and time sheet anchored at the bottom, a participant
     * count input and a large image viewer; their buttons all go to onClick.
     */
    private void initDialog() {
        //初始化数据
        View view = View.inflate(this, R.layout.layout_date_time_picker, null);
        LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        ViewGroup.LayoutParams params = ll_menu.getLayoutParams();
        // Widens the menu row to the full screen width so the bottom sheet spans the screen.
        params.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, view, R.style.ActionSheetDialogStyle,
                Gravity.BOTTOM);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);

        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);

        // Blocks focus from the pickers' inner edit fields so the keyboard does not open while
        // scrolling values.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        tv_dialog_title = (TextView) view.findViewById(R.id.tv_title);

        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);

        mTimePicker.setIs24HourView(true);

        // The minimum is now minus one second so the current day stays selectable while past days
        // are blocked, for both start and end.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);

        start_date = new DateEntity();
        end_date = new DateEntity();

        // Both entities start from DateUtils values so the picker has something to show before any
        // choice or saved detail.
        DateUtils.initDateTime(start_date);
        DateUtils.initDateTime(end_date);

        // DatePicker months are zero-based while DateEntity stores them from 1, so May held as 5
        // is passed as 4; the change listener is empty.
        mDatePicker.init(start_date.getYear(), start_date.getMonth() - 1, start_date.getDay(), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {

            }
        });

        //自定义参赛人数
        View join_num = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        // tv_cancel here shares its id with the date sheet's cancel, so onClick closes whichever
        // of the two dialogs is showing.
        join_num.findViewById(R.id.tv_oks).setOnClickListener(this);
        join_num.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) join_num.findViewById(R.id.tv_alert)).setText("参数人数");
        et_join_num = (EditText) join_num.findViewById(R.id.et_goods_num);
        et_join_num.setHint("请输入参数人数");
        // Number input narrows the keyboard to digits; onClick still checks the text before using
        // it.
        et_join_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        join_num_dialog = new Dialog_view(this, join_num, R.style.dialog);

        //查看大图
        View dialog_show_big_pic = View.inflate(this, R.layout.layout_dialog_show_big_pic, null);
        iv_img = (ImageView) dialog_show_big_pic.findViewById(R.id.iv_img);
        dialog_show_big_pic.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog_big_pic = new Dialog_view(this, dialog_show_big_pic, R.style.dialog);
    }

    /**
     * Both buttons call initFile first, so mFileTemp is named after the current photo_type before
     * any image arrives.
     */
    private void initPhotoChoose() {
        dialog_photo = new AlertDialog.Builder(this).setTitle("选择图片")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        initFile();
                        // The camera path hands the new file to photoFile, then calls takePic at
                        // once when CAMERA is granted or asks for it with
                        // Constants.PERMISSION_PHOTO_CODE.
                        photoFile = mFileTemp;
                        if (AndPermission.hasPermission(ShopSaleMicGameAdd_EditActivity.this, Manifest.permission.CAMERA)) {
                            takePic();
                        } else {
                            AndPermission.with(ShopSaleMicGameAdd_EditActivity.this).requestCode(Constants.PERMISSION_PHOTO_CODE).permission(Manifest.permission.CAMERA).send();
                        }
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        initFile();
                        // The gallery result is later copied into mFileTemp in onActivityResult.
                        ImgTakeUtil.openGallery(ShopSaleMicGameAdd_EditActivity.this);
                    }
                })
                .create();
    }

    /**
     * 创建显示图片的file文件，及其文件夹
     */
    private void initFile() {
        // photo_type must be set before this runs, since a switch on a null string throws; each
        // click handler that opens dialog_photo sets it first.
        File parentFile = new File(SAVE_REAL_PATH);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        String fileName = "";
        switch (photo_type) {
            case TYPE_GIFT:
                // Gift names include the current image count and the time, e.g. two stored images
                // at time 1700 give "type_gift2_1700.jpg".
                fileName = TYPE_GIFT + img_url.size() + "_" + System.currentTimeMillis() + PHOTO_TYPE;
                break;
            case TYPE_GAME_ICON:
                fileName = TYPE_GAME_ICON + System.currentTimeMillis() + PHOTO_TYPE;
                break;
            case TYPE_SPONSOR_LOGO:
                fileName = TYPE_SPONSOR_LOGO + System.currentTimeMillis() + PHOTO_TYPE;
                break;
        }
        // The name is also kept in MyApplication.filePath, which onDestroy clears.
        MyApplication.filePath = fileName;
        if (mFileTemp != null)
            mFileTemp = null;
        mFileTemp = new File(parentFile, fileName);
        if (!mFileTemp.exists()) {
            try {
                // A failure to create the file is only printed; the later copy or crop then works
                // with the same path.
                mFileTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds every view and routes clicks to onClick, except the text counter, grid and radio
     * group, which get their own listeners.
     */
    private void initView() {
        sv_mic = (ScrollView) findViewById(R.id.sv_mic);
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_platform_song = (TextView) findViewById(R.id.tv_platform_song);
        tv_join_num = (TextView) findViewById(R.id.tv_join_num);
        et_game_icon_des = (EditText) findViewById(R.id.et_game_icon_des);
        tv_gift1 = (TextView) findViewById(R.id.tv_gift1);
        tv_gift2 = (TextView) findViewById(R.id.tv_gift2);
        tv_gift3 = (TextView) findViewById(R.id.tv_gift3);
        iv_game_icon = (ImageView) findViewById(R.id.iv_game_icon);
        iv_sponsor_logo = (ImageView) findViewById(R.id.iv_sponsor_logo);
        iv_sponsor_logo.setOnClickListener(this);
        iv_game_icon.setOnClickListener(this);
        et_game_name = (EditText) findViewById(R.id.et_game_name);
        et_game_remark = (EditText) findViewById(R.id.et_game_remark);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_game_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the length over 200, e.g. 57 characters give "57/200"; this listener does
                // not cut longer text.
                tv_num.setText(et_game_remark.getText().toString().length() + "/200");
            }
        });
        findViewById(R.id.ll_choose_shop).setOnClickListener(this);
        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.ll_game_icon).setOnClickListener(this);
        findViewById(R.id.iv_sub).setOnClickListener(this);
        findViewById(R.id.tv_join_num).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.ll_platform_song).setOnClickListener(this);
        findViewById(R.id.ll_sponsor_logo).setOnClickListener(this);
        findViewById(R.id.ll_gift_img).setOnClickListener(this);

        findViewById(R.id.ll_gift1).setOnClickListener(this);
        findViewById(R.id.ll_gift2).setOnClickListener(this);
        findViewById(R.id.ll_gift3).setOnClickListener(this);

        //显示图片
        gv_gift_img = (GridView) findViewById(R.id.gv_gift_img);

        // Big landscape screens get 9 columns and width*20/3000 spacing, others 3 columns and
        // width*20/1500; a 1080 px wide screen gives 21600/1500 = 14 px.
        int gif_space;
        if (isBigLandSet()) {
            gv_gift_img.setNumColumns(9);
            gif_space = ScreenUtils.getScreenWidth(getActivity()) * 20 / 3000;
        } else {
            gif_space = ScreenUtils.getScreenWidth(getActivity()) * 20 / 1500;
            gv_gift_img.setNumColumns(3);
        }
        gv_gift_img.setPadding(gif_space, gif_space, gif_space, 0);

        adapter = new ImgShowAdapter(this, img_url);
        gv_gift_img.setAdapter(adapter);
        gv_gift_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the prize image at the tapped position in the large viewer.
                showBigImg(img_url.get(i));
            }
        });

        rg_set_type = (RadioGroup) findViewById(R.id.rg_set_type);
        rg_set_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Keeps match_type and the visible row in step: by time shows the end time row, by
                // count shows the participant count row.
                switch (i) {
                    case R.id.rb_set_by_time:
                        match_type = "2";
                        findViewById(R.id.ll_end_time).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_num).setVisibility(View.GONE);
                        break;
                    case R.id.rb_set_by_num:
                        match_type = "1";
                        findViewById(R.id.ll_end_time).setVisibility(View.GONE);
                        findViewById(R.id.ll_num).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        findViewById(R.id.ll_end_time).setOnClickListener(this);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
    }

    /**
     * Assigned at the end of initView and used when the end time is shown.
     */
    private TextView tv_end_time;

    /**
     * Copies the pickers into an entity, adding 1 to the zero-based month; API 23 and later use
     * getHour and getMinute, older ones the getCurrent methods.
     */
    private void setDate(DateEntity dateEntity) {
        dateEntity.setYear(mDatePicker.getYear());
        dateEntity.setMonth(mDatePicker.getMonth() + 1);
        dateEntity.setDay(mDatePicker.getDayOfMonth());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dateEntity.setHour(mTimePicker.getHour());
            dateEntity.setMin(mTimePicker.getMinute());
        } else {
            dateEntity.setHour(mTimePicker.getCurrentHour());
            dateEntity.setMin(mTimePicker.getCurrentMinute());
        }
    }

    /**
     * The same sheet serves start and end time; date_choose, set by the caller, decides where the
     * confirm button stores the result.
     */
    private void showDate(DateEntity date) {
        mDatePicker.updateDate(date.getYear(), date.getMonth() - 1, date.getDay());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(date.getHour());
            mTimePicker.setMinute(date.getMin());
        } else {
            mTimePicker.setCurrentHour(date.getHour());
            mTimePicker.setCurrentMinute(date.getMin());
        }
        dialog_date.show();
    }

    /**
     * Single dispatcher for the title menu, form rows and all dialog buttons built in initDialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // tv_right is the title bar menu item registered in initView, and it submits the form.
            case R.id.tv_right:
                //发布
                add_editGame();
                break;
            case R.id.ll_choose_shop:
                // Opens the shop chooser under request code 1, passing "type" and "no_all" as
                // true; its result replaces shop_id.
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_end_time:
                date_choose = 2;
                tv_dialog_title.setText("结束时间选择");
                showDate(end_date);
                break;
            case R.id.ll_start_time:
                date_choose = 1;
                tv_dialog_title.setText("开始时间选择");
                showDate(start_date);
                break;
            case R.id.ll_game_icon:
                photo_type = TYPE_GAME_ICON;
                dialog_photo.show();
                break;
            case R.id.iv_game_icon:
                showBigImg(icon);
                break;
            case R.id.iv_sponsor_logo:
                showBigImg(sponsor_logo);
                break;
            case R.id.ll_sponsor_logo:
                photo_type = TYPE_SPONSOR_LOGO;
                dialog_photo.show();
                break;
            case R.id.ll_gift_img:
                // Refuses a fourth prize image before any file is created.
                if (img_url.size() == 3) {
                    showToast("奖品图片最多上传三张");
                    return;
                }
                photo_type = TYPE_GIFT;
                dialog_photo.show();
                break;
            case R.id.ll_platform_song:
                //关联平台歌曲
                intent = new Intent(this, MicGamePlatformSongActivity.class);
                startActivityForResult(intent, SONG);
                break;
            case R.id.iv_add:
                // Neither button bounds the count; add_editGame rejects zero or less when the
                // contest ends by count.
                need_num++;
                tv_join_num.setText(need_num + "");
                break;
            case R.id.iv_sub:
                need_num--;
                tv_join_num.setText(need_num + "");
                break;
            case R.id.tv_join_num:
                // Prefills the current count and selects it so typing replaces it instead of
                // appending.
                et_join_num.setText(need_num + "");
                if (!isFinishing()) join_num_dialog.show();
                et_join_num.selectAll();
                join_num_dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            case R.id.tv_oks:
                // Empty text, non-numbers and values of 0 or less keep the dialog open with a
                // message, e.g. "abc" fails parsing, "0" fails the check and "12" passes.
                String num = et_join_num.getText().toString();
                if (num.equals("")) {
                    showToast("请输入参赛人数");
                    return;
                } else {
                    try {
                        if (Integer.parseInt(num) <= 0) {
                            showToast("请输入大于0的参数人数");
                            return;
                        }
                    } catch (NumberFormatException e) {
                        showToast("请输入大于0的参数人数");
                        return;
                    }
                }
                // Parsing again cannot fail here because the checks above returned on every bad
                // input.
                need_num = Integer.parseInt(et_join_num.getText().toString());
                tv_join_num.setText(et_join_num.getText().toString());
                join_num_dialog.dismiss();
                break;
            case R.id.tv_cancel:
                if (join_num_dialog.isShowing()) join_num_dialog.dismiss();
                if (dialog_date.isShowing()) dialog_date.dismiss();
                break;
            case R.id.tv_sure:
                // A new entity is stored on each confirm, so the entity shown earlier is replaced
                // rather than changed.
                DateEntity date = new DateEntity();
                setDate(date);
                switch (date_choose) {
                    case 1:
                        start_date = date;
                        start_time = start_date.getAllString();
                        setSelectView(tv_start_time, start_time);
                        dialog_date.dismiss();
                        break;
                    default:
                        end_date = date;
                        end_time = end_date.getAllString();
                        setSelectView(tv_end_time, end_time);
                        dialog_date.dismiss();
                        break;
                }
                break;
            case R.id.ll_gift1:
                // The current gift name goes along so the chooser can show the existing choice for
                // that rank.
                chooseGift(1, gift_1);
                break;
            case R.id.ll_gift2:
                chooseGift(2, gift_2);
                break;
            case R.id.ll_gift3:
                chooseGift(3, gift_3);
                break;
            case R.id.iv_close:
                dialog_big_pic.dismiss();
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and stops; only a
     * missing shop returns without a message.
     */
    private void add_editGame() {
        if (shop_id == null) return;
        if (et_game_name.getText().toString().equals("")) {
            showToast("请输入赛事名称");
            return;
        }

        // Only the limit that belongs to the chosen mode is checked: end time for "2", a positive
        // count for "1".
        if (("2").equals(match_type) && end_time == null) {
            showToast("请选择结束时间~");
            return;
        }

        if (("1").equals(match_type) && need_num <= 0) {
            showToast("请输入大于0的参赛人数");
            return;
        }

        if (start_time == null) {
            showToast("请选择开始时间~");
            return;
        }
        if (platform_match_id == null) {
            showToast("请选择关联平台赛事参赛歌曲~");
            return;
        }

        if (img_url.size() == 0) {
            showToast("请上传奖品图片");
            return;
        }

        if (gift_id_1 == null || gift_id_2 == null || gift_id_3 == null) {
            showToast("请选择好前三奖品~");
            return;
        }

        if (et_game_remark.getText().toString().equals("")) {
            showToast("请输入赛事说明~");
            return;
        }

        // function decides add or edit, and id is null in add mode; on success the caller gets
        // RESULT_OK and the screen closes.
        CommonRequest.request(ShopSaleMicGameAdd_EditActivity.this,
                ReqJsonCreate.getMicGameAdd_Edit(this, function, id, shop_id, et_game_name.getText().toString(),
                        match_type, start_time, end_time, need_num + "", icon, et_game_icon_des.getText().toString(),
                        platform_match_id, sponsor_logo, gift_id_1, gift_id_2, gift_id_3, img_url,
                        et_game_remark.getText().toString()), true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean1) {
                        showToast("操作成功~");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void onFailure(String errMessage) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 选择 歌曲
     */
    private void chooseSong(int Index, String song, String singer) {
        // Uses the SONG request code, so its result goes through the same branch as the platform
        // match chooser and sets platform_match_id from the "id" extra.
        Intent intent = new Intent(this, ShopSaleMicGameChooseSongActivity.class);
        intent.putExtra("Index", Index);
        intent.putExtra("song", song);
        intent.putExtra("singer", singer);
        startActivityForResult(intent, SONG);
    }

    /**
     * 选择奖品
     */
    private void chooseGift(int Index, String gift) {
        // The chooser returns Index so onActivityResult knows which rank to fill; shop_id goes
        // along because gifts are picked per shop.
        Intent intent = new Intent(this, ShopSaleMicGameChooseGiftActivity.class);
        intent.putExtra("Index", Index);
        intent.putExtra("gift", gift);
        intent.putExtra("shop_id", shop_id);
        startActivityForResult(intent, GIFT);
    }

    @Override
    protected void onActivityResult(int RequestCode, int ResultCode, Intent intent) {
        // The shop, match and gift branches look only at whether an intent came back, not at the
        // result code.
        switch (RequestCode) {
            case 1:
                //选择门店
                if (intent == null) return;
                // Choosing the same shop again keeps the gifts; a different shop clears all three,
                // since the chooser was given the old shop_id.
                if (shop_id != null && shop_id.equals(intent.getStringExtra("shop_id"))) return;//与之前选中的同一间门店，则不执行
                shop_id = intent.getStringExtra("shop_id");
                setSelectView(tv_shop, intent.getStringExtra("shop"));

                gift_1 = null;
                gift_2 = null;
                gift_3 = null;
                gift_id_1 = null;
                gift_id_2 = null;
                gift_id_3 = null;
                setUnSelectView(tv_gift1, "选择奖项");
                setUnSelectView(tv_gift2, "选择奖项");
                setUnSelectView(tv_gift3, "选择奖项");
                break;
            case SONG:
                if (intent == null) return;
                platform_match_id = intent.getStringExtra("id");
                plat_need_num = intent.getIntExtra("num", 0);
                setSelectView(tv_platform_song, intent.getStringExtra("name"));
                break;
            case GIFT:
                if (intent == null) return;
                // An Index outside 1 to 3, including the default -1, fills nothing.
                int Index = intent.getIntExtra("Index", -1);
                switch (Index) {
                    case 1:
                        gift_id_1 = intent.getStringExtra("id");
                        gift_1 = intent.getStringExtra("gift");
                        setSelectView(tv_gift1, gift_1);
                        break;
                    case 2:
                        gift_id_2 = intent.getStringExtra("id");
                        gift_2 = intent.getStringExtra("gift");
                        setSelectView(tv_gift2, gift_2);
                        break;
                    case 3:
                        gift_id_3 = intent.getStringExtra("id");
                        gift_3 = intent.getStringExtra("gift");
                        setSelectView(tv_gift3, gift_3);
                        break;
                }
                break;


            case ImgTakeUtil.REQUEST_CODE_GALLERY://相册
                if (ResultCode == RESULT_OK) {
                    try {
                        // 读取uri所在的图片
                        Uri uri = intent.getData();
                        // Copies the chosen image into mFileTemp so cropping works on a local
                        // file; both streams close, and any error is only logged.
                        try (InputStream inputStream = getContentResolver().openInputStream(uri);
                             FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                            BitmapUtil.copyStream(inputStream, fileOutputStream);
                        }
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                } else if (ResultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
            // Cropping starts from mFileTemp, the file prepared by initFile before the camera
            // opened.
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                if (ResultCode == RESULT_OK) {
                    try {
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop" + e.getMessage());
                    }
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE://裁剪
                if (ResultCode == RESULT_OK) {
                    // The crop reply must carry "image-path", but the image itself is then decoded
                    // from mFileTemp.
                    String image_path = intent.getStringExtra("image-path");
                    if (image_path == null) {
                        showToast("图片加载失败~");
                        return;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    // The quality value goes to BitmapUtil.compressImage2Byte: 100 by default and
                    // 2000 for prize images.
                    int quality = 100;
                    switch (photo_type) {
                        case TYPE_GIFT:
                            quality = 2000;
                            break;
                        case TYPE_GAME_ICON:
                            // Icon and logo show the local bitmap at once, while their URL fields
                            // change only after the upload succeeds.
                            iv_game_icon.setImageBitmap(bitmap);
                            iv_game_icon.setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_game_icon_tip).setVisibility(View.GONE);
                            break;
                        case TYPE_SPONSOR_LOGO:
                            iv_sponsor_logo.setImageBitmap(bitmap);
                            iv_sponsor_logo.setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_sponsor_logo_tip).setVisibility(View.GONE);
                            break;
                    }
                    // The scan broadcast lets the system media store see the new file.
                    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(mFileTemp);
                    media.setData(uri);
                    sendBroadcast(media);

                    requestPicture(BitmapUtil.compressImage2Byte(bitmap, quality));
                } else if (ResultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
            default:
                break;
        }

        // Branches that return early, on a missing intent or image path, skip this super call.
        super.onActivityResult(RequestCode, ResultCode, intent);
    }

    private void startCropImg() {
        // Crop size: 580x600 for prize images, 420x120 for the sponsor logo and 120x120 otherwise,
        // which covers the contest icon.
        int width = 120, height = 120;
        if (photo_type.equals(TYPE_GIFT)) {
            width = 580;
            height = 600;
        } else if (photo_type.equals(TYPE_SPONSOR_LOGO)) {
            width = 420;
            height = 120;
        }
        ImgTakeUtil.startCropImage(ShopSaleMicGameAdd_EditActivity.this,
                mFileTemp, width, height);
    }

    /**
     * The darker color marks a chosen value; setUnSelectView uses the gray color for placeholder
     * text.
     */
    private void setSelectView(TextView textView, String text) {
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.black_25));
    }

    private void setUnSelectView(TextView textView, String text) {
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
    }

    /**
     * 上传图片
     */
    private void requestPicture(byte[] bytes) {
        // Posts the compressed bytes as the "img" part with the file path and a "port" value of
        // "1024"; a "result_code" of "true" puts the returned "data" URL into the slot named by
        // photo_type, otherwise "msg" is shown.
        Map<String, String> map = new HashMap<>();
        map.put("port", "1024");

        CommonRequest.postFile(this, map, "img", bytes, mFileTemp.getPath(), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result_code = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    if (result_code.equals("true")) {
                        String data = jsonObject.getString("data");
                        Log.e("img", data + "");
                        switch (photo_type) {
                            case TYPE_GIFT:
                                // Prize URLs are appended and the grid is redrawn, so the
                                // three-image cap counts only uploads that succeeded.
                                img_url.add(data);
                                adapter.notifyDataSetChanged();
                                break;
                            case TYPE_GAME_ICON:
                                icon = data;
                                break;
                            case TYPE_SPONSOR_LOGO:
                                sponsor_logo = data;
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
            public void onFailure(String errMessage) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Loads the image as a bitmap without the memory cache and sizes the viewer to the screen
     * before showing it.
     */
    private void showBigImg(String url) {
        Glide.with(this).load(url).asBitmap()
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap == null) {
                            showToast("图片加载失败~");
                            return;
                        }
                        // Width is 30% of the screen on big landscape screens and 90% otherwise;
                        // height keeps the aspect ratio, e.g. 972 px wide for a 600x800 bitmap
                        // gives a ratio of 1.62 and 1296 px high.
                        double dialog_ratio = ScreenUtils.isBigLandSet(MyApplication.getApp()) ? 0.3 : 0.9;
                        int width = (int) (ScreenUtils.getScreenWidth(getActivity()) * dialog_ratio);
                        float ratio = width * 1.0f / bitmap.getWidth();
                        int height = (int) (bitmap.getHeight() * ratio);

                        iv_img.getLayoutParams().width = width;
                        // Height is capped at 70% of the screen height while the width stays, e.g.
                        // a 1920 px screen caps it at 1344.
                        iv_img.getLayoutParams().height = height > 0.7 * ScreenUtils.getScreenHeight(getActivity()) ? (int) (0.7 * ScreenUtils.getScreenHeight(getActivity())) : height;
                        iv_img.setImageBitmap(bitmap);
                        dialog_big_pic.show();
                    }
                });
    }

    /**
     * Clears the file name that initFile put in MyApplication.filePath.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.filePath = null;
    }

}
