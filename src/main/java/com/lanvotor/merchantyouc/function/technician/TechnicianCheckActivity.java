/*
 * Shows one technician record, loaded with request code "200021", and lets the user approve it,
 * reject it with a reason, or edit and resubmit it. The intent extra "type" sets the mode; when it
 * is absent, the record's status decides: -1 gives "check" and any other status gives
 * "UPDATE_TECH". Group, level and labels are picked in other activities and come back through
 * onActivityResult under request codes 201, 204 and 205, while start and end work times come back
 * through chooseTime. The three submit paths read the current form fields plus the shared fields
 * group_id, personnel_level, label, work_start_time and work_end_time. On success each one sets
 * RESULT_OK and finishes.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.TimeChooseInterface;
import com.lanvotor.merchantyouc.dialog.TimeChooseDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.HeaderGridView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// 技师审核

public class TechnicianCheckActivity extends BaseActivity implements View.OnClickListener, TimeChooseInterface {
    private TitleView tl;
    private HeaderGridView gv_img;
    private TextView tv_shop, tv_mobile;
    private TextView tv_group;
    private TextView tv_level, tv_director_name;
    private EditText et_name, et_stage_name;
    private TextView tv_sex;
    private TextView tv_id_card;

    private TextView tv_weight;
    private TextView tv_hip;
    private TextView tv_waistline;
    private TextView tv_height;
    private TextView tv_bust;
    private EditText et_waist_num;
    private EditText et_id;
    private EditText et_allow_in_num;
    private EditText et_allow_lest_time;
    private TextView tv_pic_num;
    private ImageView iv_head, iv_id_card_front, iv_id_card_back;

    /**
     * Image URLs taken from the detail response. They are drawn as circles in the header and
     * reused by showBigImg when the photo or ID-card labels are tapped.
     */
    private String url_head, url_id_card_front, url_id_card_back;

    /**
     * reason_dialog contains et_reason. Its text is required for a rejection and is also passed
     * along in the approval request.
     */
    private Dialog reason_dialog;
    private Dialog dialog_big_pic;
    private EditText et_reason;

    /**
     * Stays null until the detail response supplies it or the group chooser returns one.
     * checkAccessInfo and update refuse to submit while it is null.
     */
    private String group_id;
    /**
     * Comes from the "id" intent extra, or from MyApplication.MSG_BEAN when that extra is missing.
     * It keys every request this screen sends.
     */
    private String id;// 技师id
    private String shop_id;
    private String personnel_level;
    /**
     * Created on the first tap of the matching time view and replaced by each chooser result, so
     * reopening the chooser starts from the last value picked.
     */
    private DateEntity startDateEntity;
    private DateEntity endDateEntity;
    /**
     * Set to 2 (start time) or 3 (end time) before the chooser opens. chooseTime reads it to
     * decide which field the result goes to.
     */
    private int timeChooseType;
    private TimeChooseDialogFragment timeChooseDialogFragment;
    private LinearLayout ll_choose_group;
    private Dialog dialog_check;// 通过操作对话框
    private Dialog dialog_update; // 更新操作对话框

    private TechnicianImgAdapter adapter;
    /**
     * This same list instance is handed to TechnicianImgAdapter. Appending photo URLs to it and
     * then calling notifyDataSetChanged is what refreshes the grid.
     */
    private List<String> items = new ArrayList<>();
    private EditText et_kpi;

    /**
     * An empty string means no fixed time. setFreeView highlights the matching "free" button in
     * that case, and the empty value is sent as is on submit.
     */
    private String work_start_time = "";
    private String work_end_time = "";
    private EditText et_tip;
    private EditText et_hour_price;
    private TextView tv_label; // 技师标签
    /**
     * The currently selected labels. They are sent as JSON to the label chooser and passed as a
     * list to both the approve and update requests.
     */
    private List<DataArrayBean> label = new ArrayList<>();

    /**
     * Holds "check", "detail" or "UPDATE_TECH". It may be null until the detail response arrives
     * and fills it in.
     */
    private String type;
    private TextView tv_end_free;
    private TextView tv_start_free;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private LinearLayout ll_root;
    private EditText et_sh_total_num;
    private EditText et_first_sh_limit_time;

    private ImageView iv_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_check);
        // The order matters: initView creates the adapter and views that the request callbacks
        // started from initData later use.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        // Fallback for launches without an "id" extra: the relation id comes from the
        // application-wide message bean, and the broadcast id is then cleared through StringUtil.
        if (id == null && MyApplication.MSG_BEAN != null) {
            id = MyApplication.MSG_BEAN.getRelation_id();
            StringUtil.clearBroadcastId();
        }

        // In read-only detail mode the hints are removed so that empty disabled fields do not show
        // prompt text.
        if ("detail".equals(type)) {
            et_allow_in_num.setHint(null);
            et_waist_num.setHint(null);
            et_allow_lest_time.setHint(null);
            et_id.setHint(null);
            et_sh_total_num.setHint(null);
            et_first_sh_limit_time.setHint(null);
        }

        getDetails();
    }

    // 200021 技师详情
    private void getDetails() {

        // Builds a request for code "200021" with the technician id. All form filling happens in
        // onSuccess.
        String json = ReqJsonCreate.getIdOperate(this, "200021", id);
        CommonRequest.request(this, json, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                DataObjectResponse dataObjectResponse = new Gson().fromJson(json, DataObjectResponse.class);
                DataObjBean dataObjBean = dataObjectResponse.getResponse().getData();

                // The mode is only derived when no "type" extra was given. A status of -1 selects
                // review mode, and every other status selects edit mode.
                if (type == null) {
                    if (dataObjBean.getStatus() == -1) {
                        type = "check";
                    } else {
                        type = "UPDATE_TECH";
                    }
                }

                // Sets a different title escape string for each mode. Only UPDATE_TECH adds
                // right-side menu text and registers this activity as the menu listener; the
                // R.id.tv_right case in onClick then opens dialog_update. A type matching none of
                // the cases leaves the title unchanged.
                switch (type) {
                    case "check":
                        tl.setTvTitle("\u5ba1\u6838\u827a\u4eba\u8d44\u6599");
                        break;
                    case "detail":
                        tl.setTvTitle("\u827a\u4eba\u8d44\u6599\u8be6\u60c5");
                        break;
                    case "UPDATE_TECH":
                        tl.setTvTitle("\u4fee\u6539\u827a\u4eba\u8d44\u6599");
                        tl.setTvRight("\u5b8c\u6210");
                        tl.setOnMenuClickListener(TechnicianCheckActivity.this);
                        break;
                }

                shop_id = dataObjBean.getShop_id();
                tv_shop.setText(dataObjBean.getShop_name());
                // In review mode, an empty group name shows a prompt and leaves group_id unset,
                // which forces a group choice before approval. In the other modes group_id is
                // copied even when it is empty.
                if ((dataObjBean.getGroup_name() == null || dataObjBean.getGroup_name().equals("")) && type.equals("check")) {
                    tv_group.setText("\u8bf7\u9009\u62e9\u5458\u5de5\u7ec4\u522b");
                } else {
                    tv_group.setText(dataObjBean.getGroup_name());
                    group_id = dataObjBean.getGroup_id();
                }

                // Same pattern as the group. In review mode an empty level name keeps
                // personnel_level unset, but submission does not check it.
                if (TextUtils.isEmpty(dataObjBean.getPersonnel_level_name()) && type.equals("check")) {
                    tv_level.setText("\u8bf7\u9009\u62e9\u7b49\u7ea7");
                } else {
                    tv_level.setText(dataObjBean.getPersonnel_level_name());
                    personnel_level = dataObjBean.getPersonnel_level();
                }

                if (TextUtils.isEmpty(dataObjBean.getLabel_str()) && type.equals("check")) {
                    tv_label.setText("");
                } else {
                    tv_label.setText(dataObjBean.getLabel_str());
                }
                // The label list is replaced only when the response carries a non-null list.
                // Otherwise the current list is kept.
                if (dataObjBean.getLabel() != null) {
                    label.clear();
                    label.addAll(dataObjBean.getLabel());
                }

                et_name.setText(dataObjBean.getName());
                et_stage_name.setText(dataObjBean.getStage_name());
                tv_director_name.setText(dataObjBean.getDirector_name());
                // Sex codes "1", "2" and "3" map to three fixed texts. Any other code leaves
                // tv_sex as it was in the layout.
                switch (dataObjBean.getSex()) {
                    case "1":
                        tv_sex.setText("\u7537");
                        break;
                    case "2":
                        tv_sex.setText("\u5973");
                        break;
                    case "3":
                        tv_sex.setText("\u672a\u77e5");
                        break;
                }
                tv_mobile.setText(dataObjBean.getMobile());
                tv_id_card.setText(dataObjBean.getId_card());
                // Measurements are shown as read-only text with "cm" or "kg" appended to the raw
                // value.
                tv_height.setText(dataObjBean.getHeight() + "cm");
                tv_weight.setText(dataObjBean.getWeight() + "kg");
                tv_waistline.setText(dataObjBean.getWaist() + "cm");
                tv_bust.setText(dataObjBean.getChest() + "cm");
                tv_hip.setText(dataObjBean.getHip() + "cm");
                // The empty-string concatenation turns each value into a String for setText. These
                // assignments overwrite the "0" defaults set in initView.
                et_allow_in_num.setText(dataObjBean.getCt_allow_num() + "");
                et_waist_num.setText(dataObjBean.getWaist_tag() + "");
                et_allow_lest_time.setText(dataObjBean.getSh_limit_time() + "");
                et_id.setText(dataObjBean.getId_num());
                et_kpi.setText(dataObjBean.getPerformance());
                et_tip.setText(dataObjBean.getTip());
                et_hour_price.setText(dataObjBean.getHour_price());

                work_start_time = dataObjBean.getWork_start_time();
                work_end_time = dataObjBean.getWork_end_time();

                et_sh_total_num.setText(dataObjBean.getSh_total_num() + "");
                et_first_sh_limit_time.setText(dataObjBean.getFirst_sh_limit_time() + "");

                // Detail mode makes the form read-only: the inputs are disabled, the arrow
                // drawables are removed, the free buttons are hidden, and empty work times show a
                // fixed placeholder text.
                if (type.equals("detail")) {
                    et_sh_total_num.setEnabled(false);
                    et_first_sh_limit_time.setEnabled(false);
                    et_allow_in_num.setEnabled(false);
                    et_waist_num.setEnabled(false);
                    et_allow_lest_time.setEnabled(false);
                    et_id.setEnabled(false);
                    et_kpi.setEnabled(false);
                    et_tip.setEnabled(false);
                    et_hour_price.setEnabled(false);
                    tv_group.setCompoundDrawables(null, null, null, null);
                    tv_level.setCompoundDrawables(null, null, null, null);
                    tv_label.setCompoundDrawables(null, null, null, null);
                    tv_end_time.setCompoundDrawables(null, null, null, null);
                    tv_start_time.setCompoundDrawables(null, null, null, null);
                    tv_end_free.setVisibility(View.GONE);
                    tv_start_free.setVisibility(View.GONE);
                    if (StringUtil.isDataEmpty(work_start_time)) {
                        tv_start_time.setText("自由时间");
                    } else {
                        tv_start_time.setText(work_start_time);
                    }

                    if (StringUtil.isDataEmpty(work_end_time)) {
                        tv_end_time.setText("自由时间");
                    } else {
                        tv_end_time.setText(work_end_time);
                    }

                    // In detail mode, empty values are written as a single space instead of an
                    // empty string. The empty checks here are string equality or
                    // TextUtils.isEmpty.
                    et_waist_num.setText(dataObjBean.getWaist_tag() == null || dataObjBean.getWaist_tag().equals("") ? " " : dataObjBean.getWaist_tag());
                    et_id.setText(dataObjBean.getId_num() == null || dataObjBean.getId_num().equals("") ? " " : dataObjBean.getId_num());
                    et_kpi.setText(TextUtils.isEmpty(dataObjBean.getPerformance()) ? " " : dataObjBean.getPerformance());
                    et_tip.setText(TextUtils.isEmpty(dataObjBean.getTip()) ? " " : dataObjBean.getTip());
                    et_hour_price.setText(TextUtils.isEmpty(dataObjBean.getHour_price()) ? " " : dataObjBean.getHour_price());
                } else {
                    et_sh_total_num.setVisibility(View.VISIBLE);
                    et_first_sh_limit_time.setVisibility(View.VISIBLE);
                    et_allow_in_num.setVisibility(View.VISIBLE);
                    et_waist_num.setVisibility(View.VISIBLE);
                    et_allow_lest_time.setVisibility(View.VISIBLE);
                    et_id.setVisibility(View.VISIBLE);
                    if (StringUtil.isDataEmpty(work_start_time)) {
                        tv_start_time.setText("");
                    } else {
                        tv_start_time.setText(work_start_time);
                    }

                    if (StringUtil.isDataEmpty(work_end_time)) {
                        tv_end_time.setText("");
                    } else {
                        tv_end_time.setText(work_end_time);
                    }
                    // Styles each free button according to whether its time is empty, so that on
                    // load the button matches the stored value.
                    setFreeView(work_end_time, tv_end_free);
                    setFreeView(work_start_time, tv_start_free);

                    ll_choose_group.setOnClickListener(TechnicianCheckActivity.this);
                    findViewById(R.id.ll_choose_level).setOnClickListener(TechnicianCheckActivity.this);
                }
                // The approve and reject button bar is shown only in review mode.
                if (type.equals("check")) {
                    findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
                }

                url_head = dataObjBean.getAvatar_url();
                url_id_card_front = dataObjBean.getId_card_front();
                url_id_card_back = dataObjBean.getId_card_back();
                // The three URLs are also kept in fields so that showBigImg can open full-size
                // versions later.
                UILUtils.showImageViewToCircle(url_head, iv_head);
                UILUtils.showImageViewToCircle(url_id_card_front, iv_id_card_front);
                UILUtils.showImageViewToCircle(url_id_card_back, iv_id_card_back);

                // Photos are appended to the list shared with the adapter. The counter shows that
                // list's size over 9; for example, 4 photos gives "(4/9)".
                if (dataObjBean.getPhotos() != null && dataObjBean.getPhotos().size() != 0) {
                    items.addAll(dataObjBean.getPhotos());
                }
                tv_pic_num.setText("个人照片(" + items.size() + "/9)");

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // The grid is refreshed and the root layout revealed in onFinish rather than
                // onSuccess.
                adapter.notifyDataSetChanged();
                ll_root.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {
        tl = findViewById(R.id.tl);
        gv_img = findViewById(R.id.gv_img);
        // Both review buttons always route to onClick. The bar holding them is only made visible
        // in check mode, inside getDetails.
        findViewById(R.id.btn_illegal).setOnClickListener(this);
        findViewById(R.id.btn_access).setOnClickListener(this);

        tv_shop = findViewById(R.id.tv_shop);
        tv_group = findViewById(R.id.tv_group);
        tv_level = findViewById(R.id.tv_level);
        et_name = findViewById(R.id.et_name);
        et_kpi = findViewById(R.id.et_kpi);
        et_tip = findViewById(R.id.et_tip);
        et_hour_price = findViewById(R.id.et_hour_price);
        tv_end_free = findViewById(R.id.tv_end_free);
        tv_start_free = findViewById(R.id.tv_start_free);

        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);

        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_end_free.setOnClickListener(this);
        tv_start_free.setOnClickListener(this);


        et_stage_name = findViewById(R.id.et_stage_name);
        tv_director_name = findViewById(R.id.tv_director_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_id_card = findViewById(R.id.tv_id_card);
        tv_weight = findViewById(R.id.tv_weight);
        tv_hip = findViewById(R.id.tv_hip);
        tv_waistline = findViewById(R.id.tv_waistline);

        tv_height = findViewById(R.id.tv_height);
        tv_bust = findViewById(R.id.tv_bust);
        et_waist_num = findViewById(R.id.et_waist_num);
        et_id = findViewById(R.id.et_id);
        et_allow_in_num = findViewById(R.id.et_allow_in_num);
        et_allow_lest_time = findViewById(R.id.et_allow_lest_time);
        // Default values shown before the detail response overwrites them.
        et_allow_in_num.setText("0");
        et_allow_lest_time.setText("0");
        // Tapping a row container focuses its input and opens the soft keyboard; see the matching
        // cases in onClick.
        findViewById(R.id.ll_times).setOnClickListener(this);
        findViewById(R.id.ll_min).setOnClickListener(this);
        et_sh_total_num = findViewById(R.id.et_sh_total_num);
        et_first_sh_limit_time = findViewById(R.id.et_first_sh_limit_time);
        et_sh_total_num.setText("0");
        et_first_sh_limit_time.setText("0");
        findViewById(R.id.ll_sh_total_num).setOnClickListener(this);
        findViewById(R.id.ll_first_sh_limit_time).setOnClickListener(this);
        tv_pic_num = findViewById(R.id.tv_pic_num);
        iv_head = findViewById(R.id.iv_head);
        iv_id_card_back = findViewById(R.id.iv_id_card_back);
        iv_id_card_front = findViewById(R.id.iv_id_card_front);
        ll_root = findViewById(R.id.ll_root);
        tv_label = findViewById(R.id.tv_label);
        findViewById(R.id.ll_choose_label).setOnClickListener(this);

        // Listener
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_id_card_front).setOnClickListener(this);
        findViewById(R.id.tv_id_card_back).setOnClickListener(this);
        ll_choose_group = findViewById(R.id.ll_choose_group);

        // Spacing is scaled from a 750-unit design width, using integer arithmetic. On a 1080 px
        // wide screen, phone layout: margin = 1080*18/750 = 25 and colum_space = 1080*14/750 = 20,
        // with 3 columns. Big landscape layout: 10 and 7, with 9 columns.
        int margin;
        int colum_space;

        // isBigLandSet picks the tablet-landscape grid: 9 narrow columns instead of 3.
        if (isBigLandSet()) {
            margin = ScreenUtils.getScreenWidth(this) * 7 / 750;
            colum_space = ScreenUtils.getScreenWidth(this) * 5 / 750;
            gv_img.setNumColumns(9);
        } else {
            margin = ScreenUtils.getScreenWidth(this) * 18 / 750;
            colum_space = ScreenUtils.getScreenWidth(this) * 14 / 750;
            gv_img.setNumColumns(3);
        }
        // The adapter gets the items list itself plus the pixel spacing computed above.
        adapter = new TechnicianImgAdapter(this, items, margin, colum_space);
        gv_img.setAdapter(adapter);

        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes directly into items, because the adapter is backed by that
                // list.
                showBigImg(items.get(position));
            }
        });
    }

    private void initDialog() {
        // 非法dialog
        View view = View.inflate(this, R.layout.layout_dialog_invalid_reason_input, null);
        // Both buttons of the reason dialog are handled in onClick, by the tv_cancel and
        // tv_reason_sure cases.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_reason_sure).setOnClickListener(this);
        et_reason = view.findViewById(R.id.et_reason);
        reason_dialog = new Dialog_view(this, view, R.style.dialog);

        // 审核技师
        dialog_check = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_check,
                new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View view) {
                        // Approval is only sent after the user confirms in this dialog.
                        checkAccessInfo();
                    }
                });

        // 更新技师
        dialog_update = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_update_tech,
                new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View view) {
                        // Edits are only sent after the user confirms in this dialog.
                        update();
                    }
                });


        //查看大图
        View big_pic_view = View.inflate(this, R.layout.layout_dialog_show_big_pic, null);
        // iv_img is resized and filled by showBigImg each time an image is opened.
        iv_img = big_pic_view.findViewById(R.id.iv_img);
        big_pic_view.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog_big_pic = new Dialog_view(this, big_pic_view, R.style.dialog);


        // A single chooser fragment serves both the start and end times. timeChooseType tells
        // chooseTime which field the result belongs to.
        timeChooseDialogFragment = new TimeChooseDialogFragment();

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_access: // 通过
                dialog_check.show();
                break;
            case R.id.iv_close: // 关闭大图
                dialog_big_pic.dismiss();
                break;
            case R.id.btn_illegal: // 非法
                // The isFinishing check avoids showing a dialog window while the activity is being
                // torn down.
                if (!isFinishing()) reason_dialog.show();
                break;
            case R.id.tv_cancel: // 取消非法
                reason_dialog.dismiss();
                break;
            case R.id.tv_reason_sure: // 非法确定
                // An empty reason stops here with a toast, and no request is sent.
                if (et_reason.getText().toString().equals("")) {
                    showToast("请输入不通过原因~");
                    return;
                }
                checkIllegalInfo();
                break;
            case R.id.ll_choose_level: // 选择等级
                // The current level id and shop are passed so the chooser can show the current
                // selection. The result returns under request code 204.
                intent = new Intent(this, TechLevelChooseActivity.class);
                intent.putExtra("id", personnel_level);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_shop.getText().toString());
                startActivityForResult(intent, 204);
                break;
            case R.id.ll_choose_group: // 选择分组
                // The current group id and shop are passed along. The result returns under 201 and
                // also carries the group leader's name.
                intent = new Intent(this, TechnicianGroupActivity.class);
                intent.putExtra("id", group_id);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_shop.getText().toString());
                startActivityForResult(intent, 201);
                break;
            case R.id.tv_photo: // 头像
                showBigImg(url_head);
                break;
            case R.id.tv_id_card_front: // 身份证
                showBigImg(url_id_card_front);
                break;
            case R.id.tv_id_card_back: // 反面
                showBigImg(url_id_card_back);
                break;
            case R.id.tv_right: //更新技师
                dialog_update.show();

                break;
            case R.id.ll_times:
                // Focuses the field, moves the cursor to the end of its text, and asks the input
                // method service to show the keyboard. The other three row cases repeat this for
                // their own fields.
                et_allow_in_num.requestFocus();
                et_allow_in_num.setFocusableInTouchMode(true);
                et_allow_in_num.setSelection(et_allow_in_num.getText().toString().length());

                InputMethodManager imm = (InputMethodManager) et_allow_in_num.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_allow_in_num, 0);
                break;
            case R.id.ll_min:
                et_allow_lest_time.requestFocus();
                et_allow_lest_time.setSelection(et_allow_lest_time.getText().toString().length());
                et_allow_lest_time.setFocusableInTouchMode(true);
                // imm is declared in the ll_times case, but its scope is the whole switch block,
                // so later cases can assign it without declaring it again.
                imm = (InputMethodManager) et_allow_lest_time.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_allow_lest_time, 0);
                break;
            case R.id.ll_sh_total_num:
                et_sh_total_num.requestFocus();
                et_sh_total_num.setFocusableInTouchMode(true);
                et_sh_total_num.setSelection(et_sh_total_num.getText().toString().length());

                imm = (InputMethodManager) et_sh_total_num.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_sh_total_num, 0);
                break;
            case R.id.ll_first_sh_limit_time:
                et_first_sh_limit_time.requestFocus();
                et_first_sh_limit_time.setSelection(et_first_sh_limit_time.getText().toString().length());
                et_first_sh_limit_time.setFocusableInTouchMode(true);
                imm = (InputMethodManager) et_first_sh_limit_time.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_first_sh_limit_time, 0);
                break;

            case R.id.ll_choose_label:
                intent = new Intent(this, TechLabelChooseActivity.class);
                // The current labels are sent as JSON along with the technician name. The result
                // returns under 205.
                intent.putExtra("choose", new Gson().toJson(label));
                intent.putExtra("name", et_name.getText().toString());
                startActivityForResult(intent, 205);
                break;
            case R.id.tv_start_time:
                // The entity is created and initialised with DateUtils only on first use.
                // setNoDate(true) and the title are applied every time the chooser opens.
                if (startDateEntity == null) {
                    startDateEntity = new DateEntity();
                    DateUtils.initDate(startDateEntity);
                }
                timeChooseType = 2;
                startDateEntity.setNoDate(true);
                startDateEntity.setTitle("上班时间");
                // The entity, serialized to JSON, is passed as the second argument of show.
                timeChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(startDateEntity));
                break;
            case R.id.tv_end_time:
                if (endDateEntity == null) {
                    endDateEntity = new DateEntity();
                    DateUtils.initDate(endDateEntity);
                }
                timeChooseType = 3;
                endDateEntity.setNoDate(true);
                endDateEntity.setTitle("下班时间");
                timeChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(endDateEntity));
                break;

            // The "free" buttons clear the stored time to an empty string, blank the text, and
            // restyle the button as selected.
            case R.id.tv_end_free:
                work_end_time = "";
                tv_end_time.setText(work_end_time);
                setFreeView(work_end_time, tv_end_free);
                break;
            case R.id.tv_start_free:
                work_start_time = "";
                tv_start_time.setText(work_start_time);
                setFreeView(work_start_time, tv_start_free);
                break;


        }
    }


    /**
     * An empty time gets the theme-stroke background and accent text, which reads as selected. Any
     * other time gets the gray stroke and gray text.
     */
    private void setFreeView(String time_str, TextView textView) {
        if (StringUtil.isDataEmpty(time_str)) {
            textView.setBackgroundResource(R.drawable.shape_theme_stroke_btn_bg);
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            textView.setBackgroundResource(R.drawable.shape_stroke_gray_btn2);
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
        }
    }

    private void showBigImg(String url) {
        // Loads the image as a Bitmap and skips the memory cache. The dialog is only shown once
        // the bitmap is ready.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null bitmap shows a toast and does not open the dialog.
                        if (resource == null) {
                            showToast("图片加载失败~");
                            return;
                        }

                        // Example: on a 1080×1920 screen in phone layout the width is 1080×0.9 =
                        // 972. A 2000×3000 image gives a height of 3000×972/2000 = 1458, which is
                        // above the 0.7×1920 = 1344 cap, so the height becomes 1344 while the
                        // width stays 972.
                        double cons = ScreenUtils.isBigLandSet(MyApplication.getApp()) ? 0.3 : 0.9;
                        // 按屏幕宽度比例设置iv宽度, 根据原图比例重新计算iv的高
                        int iv_width = (int) (ScreenUtils.getScreenWidth(getActivity()) * cons);
                        int iv_height = (int) (resource.getHeight() * ((iv_width * 1.0f) / resource.getWidth()));
                        iv_img.getLayoutParams().width = iv_width;
                        ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
                        layoutParams.height = iv_height > ScreenUtils.getScreenHeight(getActivity()) * 0.7 ?
                                (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.7) : iv_height;
                        iv_img.setImageBitmap(resource);

                        // The dialog is only shown after iv_img has its size and bitmap.
                        dialog_big_pic.show();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are applied whenever data is non-null; resultCode is not checked.
        switch (requestCode) {
            case 201:
                if (data != null) {
                    // A group result updates group_id, the group name, and the leader's name shown
                    // in tv_director_name.
                    group_id = data.getStringExtra("id");
                    tv_group.setText(data.getStringExtra("name"));
                    tv_director_name.setText(data.getStringExtra("leader_name"));
                }
                break;
            case 204:
                if (data != null) {
                    personnel_level = data.getStringExtra("id");
                    tv_level.setText(data.getStringExtra("name"));
                }
                break;
            case 205:
                if (data != null) {
                    // "choose" holds the display text. "detail", when present, holds a JSON list
                    // that JsonUtil parses to replace label.
                    tv_label.setText(data.getStringExtra("choose"));
                    if (data.getStringExtra("detail") != null) {
                        label.clear();
                        label.addAll(JsonUtil.getDataChooseList(data.getStringExtra("detail")));
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 技师非法信息提交
    private void checkIllegalInfo() {
        // Status "2" marks the record as rejected. Only the reason, name and stage name are sent;
        // the remaining slots are null.
        String json_cr = ReqJsonCreate.checkTechInfo(this,
                id,
                "2",
                null, null, null, null,
                null, null,
                et_reason.getText().toString(),
                et_name.getText().toString(),
                et_stage_name.getText().toString(),
                null, null, null,
                null, null, null);

        CommonRequest.request(this, json_cr, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                // On success the reason dialog is closed, RESULT_OK is set, and the screen
                // finishes.
                reason_dialog.dismiss();
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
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

    // 技师通过信息提交
    private void checkAccessInfo() {
        // Approval is blocked until a group id exists, either from the response or from the group
        // chooser.
        if (group_id == null) {
            showToast("请选择组别");
            return;
        }
        // An empty allow-in count or minimum time is sent as "0".
        String time_num = et_allow_in_num.getText().toString().equals("") ? "0" : et_allow_in_num.getText().toString();
        String time_least = et_allow_lest_time.getText().toString().equals("") ? "0" : et_allow_lest_time.getText().toString();
        // Status "1" marks approval. The request carries the edited form values, work times and
        // labels.
        String json_cr = ReqJsonCreate.checkTechInfo(this,
                id,
                "1",
                group_id,
                personnel_level,
                et_waist_num.getText().toString(),
                et_id.getText().toString(),
                time_num,
                time_least,
                et_reason.getText().toString(), et_name.getText().toString(),
                et_stage_name.getText().toString(),
                et_kpi.getText().toString(),
                et_tip.getText().toString(),
                et_hour_price.getText().toString(),
                work_start_time,
                work_end_time,
                label);
        CommonRequest.request(this, json_cr, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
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

    private void update() {

        // Same group check as approval.
        if (group_id == null) {
            showToast("请选择组别");
            return;
        }
        String time_num = et_allow_in_num.getText().toString().equals("") ? "0" : et_allow_in_num.getText().toString();
        String time_least = et_allow_lest_time.getText().toString().equals("") ? "0" : et_allow_lest_time.getText().toString();

        // An empty total count or first time limit is sent as "0", like the two fields above.
        String shTotalNum = et_sh_total_num.getText().toString().equals("") ? "0" : et_sh_total_num.getText().toString();
        String firstShLimitTime = et_first_sh_limit_time.getText().toString().equals("") ? "0" : et_first_sh_limit_time.getText().toString();

        // updateTechInfo takes no status argument. Unlike checkAccessInfo, it also carries the two
        // fields just defaulted above.
        String json_cr = ReqJsonCreate.updateTechInfo(this,
                id,
                group_id,
                personnel_level,
                et_waist_num.getText().toString(),
                et_id.getText().toString(),
                time_num,
                time_least,
                et_name.getText().toString(),
                et_stage_name.getText().toString(),
                et_kpi.getText().toString(),
                et_tip.getText().toString(),
                et_hour_price.getText().toString(),
                work_start_time,
                work_end_time
                , label, shTotalNum, firstShLimitTime);
        CommonRequest.request(this, json_cr, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                // On success a toast is shown, RESULT_OK is set, and the screen finishes.
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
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
    public void chooseTime(DateEntity dateEntity) {
        // Routes the picked time using the type set when the chooser was opened. The entity is
        // stored so the next opening starts from the last pick.
        switch (timeChooseType) {
            case 2:
                startDateEntity = dateEntity;
                work_start_time = startDateEntity.getTime();
                tv_start_time.setText(work_start_time);
                setFreeView(work_start_time, tv_start_free);
                break;
            case 3:
                endDateEntity = dateEntity;
                work_end_time = endDateEntity.getTime();
                tv_end_time.setText(work_end_time);
                setFreeView(work_end_time, tv_end_free);
                break;
        }
        // The shared chooser is dismissed after the result is applied, for either time type.
        timeChooseDialogFragment.dismiss();
    }
}
