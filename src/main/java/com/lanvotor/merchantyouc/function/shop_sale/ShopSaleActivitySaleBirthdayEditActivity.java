/*
 * Lets a merchant create or edit a birthday coupon campaign for one shop: the notification text
 * with highlighted placeholders, the notification channels, the coupons to give, and whether to
 * send again. An "id" extra switches to edit mode, where the shop is fixed and the form is filled
 * from a JSON "detail" extra. Otherwise the shop comes from the intent or the stored default shop.
 * The channel list arrives from a request and is selected from the saved ids or fully selected for
 * a new campaign. Saving validates the form and, when the channel with id "2" is on, first checks
 * the shop wallet balance before the edit request is sent and the activity finishes with
 * RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetCouponChoose;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.WordWrapUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.WordWrapView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopSaleActivitySaleBirthdayEditActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private ListView lv_list;
    private TextView tv_merchant, tv_send, tv_num, tv_complete_dialog_msg;
    private Switch swt_send_the_day;
    private EditText et_msg, et_coupon_num;

    private Dialog dialog_sure, dialog_del, dialog_update_sure, coupon_num_dialog;
    /**
     * Placeholder words that the three insert buttons add to the message and that setKeyWordColor
     * highlights wherever they occur.
     */
    private String[] keywords = {"会员微信昵称", "门店名称", "门店电话"};
    /**
     * Non-null only in edit mode; it selects the title, locks the shop and is sent as the campaign
     * id in requestEdit.
     */
    private String id;
    /**
     * platform holds comma-separated channel ids: read from the detail in edit mode, then rebuilt
     * from platform_array just before saving.
     */
    private String shop_id, platform;
    /**
     * Shared by the delete dialog and the count dialog, so each dialog acts on the row whose
     * button was last tapped.
     */
    private int index;//当前操作的position
    /**
     * Set by showSureDialog and read by its OK button, so the edit request is only sent when the
     * balance covers at least one message price.
     */
    private boolean isEnough;
    private WordWrapView wwv_notify_way;
    /**
     * Coupons chosen for the campaign; they back the adapter and are sent in full by requestEdit.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private List<DataArrayBean> platform_array = new ArrayList<>();
    private CouponChooseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_birthday_edit);
        id = getIntent().getStringExtra("id");
        // Order matters: views and the adapter must exist before the dialogs reference them, and
        // initData fills those views and calls the adapter.
        initView();
        initDialog();
        initData();
    }

    /**
     * 初始化各弹窗
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_alert, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_sure.dismiss();
            }
        });
        view.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes either way; with too little balance nothing is saved and the
                // user stays on the form.
                if (isEnough) requestEdit();
                dialog_sure.dismiss();
            }
        });

        tv_complete_dialog_msg = (TextView) view.findViewById(R.id.tv_tip);
        tv_complete_dialog_msg.setGravity(Gravity.LEFT);
        dialog_sure = new Dialog_view(this, view, R.style.dialog);

        dialog_update_sure = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_activity_upate, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                requestEdit();
                dialog_update_sure.dismiss();
            }
        });

        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Removes the row saved in index by the adapter's delete callback, and restores
                // the prompt text once the list is empty.
                items.remove(index);
                if (items.size() == 0) tv_send.setText("请设置活动赠送的券");
                adapter.notifyDataSetChanged();
            }
        });

        View coupon_num_view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        // These IDs match the confirm dialog's buttons, but that dialog has its own listeners, so
        // only the count dialog's buttons reach onClick.
        coupon_num_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        coupon_num_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) coupon_num_view.findViewById(R.id.tv_alert)).setText("设置张数");
        et_coupon_num = (EditText) coupon_num_view.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入赠送券张数");
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        coupon_num_dialog = new Dialog_view(this, coupon_num_view, R.style.dialog);
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        // Edit mode takes shop, message, channels and coupons from the detail; add mode falls back
        // to the stored default shop when no shop_id extra is given.
        if (id != null) {
            tl.setTvTitle("修改生日礼券");
            getDetail();
        } else {
            tl.setTvTitle("新增生日礼券");
            if (shop_id == null || shop_id.equals("")) {//全局切换的门店
                shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
                setSelectView(tv_merchant, PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
            } else {
                setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
            }
        }
        // Runs after the text is set so placeholders in loaded content are colored too.
        et_msg.setText(setKeyWordColor());
        getConditions();

    }

    /**
     * 设置变量文字
     */
    public SpannableString setKeyWordColor() {
        int mColor = ContextCompat.getColor(this, R.color.colorAccent);                                 // 颜色
        // Built from plain text, so earlier spans are dropped and every keyword occurrence is
        // colored again from scratch. For example, text holding "门店名称" twice gets two accent
        // spans.
        SpannableString s = new SpannableString(et_msg.getText().toString());

        for (String ss : keywords) {
            // The keywords contain no regex metacharacters, so each pattern matches the word
            // literally.
            Pattern p = Pattern.compile(ss);
            Matcher m = p.matcher(s);
            while (m.find()) {                                                                      // 查找符合样式的字符
                int start = m.start();
                int end = m.end();
                s.setSpan(new ForegroundColorSpan(mColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    private void getConditions() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "24004"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean info) {
                DataObjectResponse datas = new Gson().fromJson(data, DataObjectResponse.class);
                DataObjBean bead_data = datas.getResponse().getData();
                // The channel list is only filled when the response has at least one entry; the
                // hint text is set in any case.
                if (bead_data.getPlatform() != null && bead_data.getPlatform().size() != 0)
                    platform_array.addAll(bead_data.getPlatform());
                ((TextView) findViewById(R.id.tv_platform_tip)).setText(bead_data.getPlatform_hint());

            }

            @Override
            public void onFailure(String content) {
            }

            @Override
            public void onFinish() {
                // Runs after the request completes: edit mode selects the saved channel ids, add
                // mode selects every channel, then the chips are drawn and the coupon list shown.
                if (id != null) setChoose(platform, platform_array);
                else for (DataArrayBean bean : platform_array) bean.setSelect(true);
                WordWrapUtils.initWrapView(ShopSaleActivitySaleBirthdayEditActivity.this, wwv_notify_way, platform_array, true);
                lv_list.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * wrapview 设置选中状态
     */
    private void setChoose(String id, List<DataArrayBean> mlist) {
        // With no saved ids nothing is selected. For "1,3", the beans with ids "1" and "3" are
        // selected, and ids with no matching bean are ignored.
        if (id == null) return;
        String[] ids = id.split(",");
        for (int i = 0; i < ids.length; i++) {
            for (int i1 = 0; i1 < mlist.size(); i1++) {
                if (mlist.get(i1).getId().equals(ids[i])) {
                    mlist.get(i1).setSelect(true);
                    // Only the first bean with a matching id is selected.
                    break;
                }
            }
        }
    }

    private void getDetail() {
        String detail = getIntent().getStringExtra("detail");
        // Any parse failure, including a missing extra that makes Gson return null, ends here with
        // a toast and leaves the form partly filled.
        try {
            DataArrayBean bean = new Gson().fromJson(detail, DataArrayBean.class);
            shop_id = bean.getShop_id();
            setSelectView(tv_merchant, bean.getShop_name());
            et_msg.setText(bean.getContent());
            platform = bean.getPlatform();
            if (bean.getGift_info() != null) {
                items.addAll(bean.getGift_info());
                tv_send.setText("已设置");
                // The adapter already exists because initView runs before initData.
                adapter.notifyDataSetChanged();
            }
            // Braces are stripped so stored placeholders show as bare keywords, which
            // setKeyWordColor then highlights.
            et_msg.setText(bean.getContent().replace("{", "").replace("}", ""));
            // A send_again value of 1 turns the switch on; the same switch becomes "1" or "-1" in
            // requestEdit.
            swt_send_the_day.setChecked(bean.getSend_again() == 1);
        } catch (Exception e) {
            showToast("数据异常");
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        // In edit mode the arrow is hidden and no click listener is set, so the shop cannot be
        // changed.
        if (id != null) findViewById(R.id.iv_shop).setVisibility(View.INVISIBLE);
        else findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        tv_send = (TextView) findViewById(R.id.tv_send);
        findViewById(R.id.ll_send_coupon).setOnClickListener(this);

        et_msg = (EditText) findViewById(R.id.et_msg);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the character counter after every edit.
                tv_num.setText(et_msg.getText().toString().length() + "/" + 120 + "字");
            }
        });
        tv_num.setText(et_msg.getText().toString().length() + "/" + 60 + "字");
        wwv_notify_way = (WordWrapView) findViewById(R.id.wwv_notify_way);
        wwv_notify_way.setOnChildPressedListener(new WordWrapView.OnChildPressedListener() {
            @Override
            public void OnChildPressedListener(int position, int childId) {
                // Toggles the tapped channel and redraws the whole chip view from platform_array.
                platform_array.get(position).setSelect(!platform_array.get(position).isSelect());
                WordWrapUtils.initWrapView(ShopSaleActivitySaleBirthdayEditActivity.this, wwv_notify_way, platform_array, true);
            }
        });

        swt_send_the_day = (Switch) findViewById(R.id.swt_send_the_day);
        findViewById(R.id.btn_nickname).setOnClickListener(this);
        findViewById(R.id.btn_shop).setOnClickListener(this);
        findViewById(R.id.btn_tel).setOnClickListener(this);

        adapter = new CouponChooseAdapter(this, items);
        adapter.setDelClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                index = position;
                dialog_del.show();
            }
        });
        adapter.setEditClickListenner(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // Prefills the current count and selects it so typing replaces it; the soft
                // keyboard is forced visible for the dialog.
                et_coupon_num.setText(items.get(position).getQuantity() + "");
                index = position;
                // Skips showing the dialog when the activity is finishing.
                if (!isFinishing()) coupon_num_dialog.show();
                et_coupon_num.selectAll();
                coupon_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        lv_list.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nickname:
                insertEt("会员微信昵称");
                break;
            case R.id.btn_shop:
                insertEt("门店名称");
                break;
            case R.id.btn_tel:
                insertEt("门店电话");
                break;
            case R.id.ll_choose_merchant:
                Intent merchant_intent = new Intent(this, MerchantChooseActivity.class);
                merchant_intent.putExtra("type", true);
                merchant_intent.putExtra("no_all", true);
                startActivityForResult(merchant_intent, 1);
                break;
            case R.id.ll_send_coupon:
                // Coupons are picked per shop, so a shop must be set before the chooser opens.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店~");
                    return;
                }
                Intent send_coupon_intent = new Intent(this, VipSetCouponChoose.class);
                send_coupon_intent.putExtra("is_activity", true);
                send_coupon_intent.putExtra("shop_id", shop_id);
                send_coupon_intent.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(send_coupon_intent, UPDATE_ADD);
                break;
            // Confirms the count dialog: empty input and values of zero or less are rejected,
            // otherwise the quantity of the row in index is stored as typed.
            case R.id.tv_oks:
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入注册券数量~");
                    return;
                }
                if (!et_coupon_num.getText().toString().equals("") && PriceUtils.getDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入注册券数量要大于0~");
                    return;
                }
                items.get(index).setQuantity(et_coupon_num.getText().toString());
                adapter.notifyDataSetChanged();
                coupon_num_dialog.dismiss();
                break;
            case R.id.tv_cancel:
                if (coupon_num_dialog.isShowing()) coupon_num_dialog.dismiss();
                break;
            // Starts validation and saving.
            case R.id.tv_right:
                add_editActivity();
                break;
        }
    }

    private void insertEt(String text) {
        et_msg.requestFocus();
        Editable editable = et_msg.getText();
        // Inserts at the cursor start, then resets the text with fresh spans so the new
        // placeholder is colored.
        int start = et_msg.getSelectionStart();
        editable.insert(start, text);
        et_msg.setText(setKeyWordColor());
    }

    /**
     * Request code for the coupon chooser; request code 1 is used for the shop chooser.
     */
    private static final int UPDATE_ADD = 200;

    private void add_editActivity() {
        if (shop_id == null || shop_id.equals("")) {
            showToast("请选择适用门店");
            return;
        }
        if (et_msg.getText().toString().equals("")) {
            showToast("请输入通知内容");
            return;
        }
        // Joins the selected channels into the id string sent to the server; an empty result means
        // no channel is selected.
        platform = WordWrapUtils.getParams(platform_array);
        if (platform.equals("")) {
            showToast("请选择通知渠道");
            return;
        }

        // The wallet check comes first when channel "2" is selected; otherwise edits ask for
        // confirmation and new campaigns save at once.
        if (isHaveSMS()) getShopWallet();
        else if (id != null) dialog_update_sure.show();
        else requestEdit();
    }

    /**
     * 验证是否短信余额充足
     */
    private void getShopWallet() {
        // Sends request "a1105" for the shop; the reply's balance and sms_price feed the confirm
        // dialog, and on failure nothing is shown so nothing is saved.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "a1105", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean info) {
                DataObjBean bean = JsonUtil.getDataObj(data);
                String balance = bean.getBalance();
                String sms_price = bean.getSms_price();
                showSureDialog(balance, sms_price);
            }

            @Override
            public void onFailure(String content) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showSureDialog(String balance, String sms_price) {
        int color_body = Color.RED;
        String price = PriceUtils.format2BitYuan(sms_price) + "/条";
        String sBalance = PriceUtils.format2BitYuan(balance);
        StringBuilder sb = new StringBuilder();
        sb.append("当前门店钱包余额：").append(sBalance).append("。手机短信费用将从门店钱包按")
                .append(price).append("自动扣除,");
        // True when the balance covers at least one message at sms_price; this picks the closing
        // sentence and whether OK saves.
        isEnough = StringUtil.parseDouble(balance) >= StringUtil.parseDouble(sms_price);
        if (isEnough) sb.append("确定发送手机短信？");
        else sb.append("余额不足，请先充值后才能确保短信发送成功！");
        SpannableStringBuilder spannable = new SpannableStringBuilder(sb.toString());
        ForegroundColorSpan span1 = new ForegroundColorSpan(color_body);
        ForegroundColorSpan span2 = new ForegroundColorSpan(color_body);
        // The offsets are the character lengths of the fixed texts: "当前门店钱包余额：" is 9 characters
        // and "。手机短信费用将从门店钱包按" is 14. If the formatted balance is 5 characters, it spans 9–14 and
        // the price starts at 28. Changing either text means changing these numbers.
        int start_blance = 9;
        int end_blance = 9 + sBalance.length();
        int start_price = end_blance + 14;
        int end_price = start_price + price.length();
        spannable.setSpan(span1, start_blance, end_blance, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span2, start_price, end_price, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_complete_dialog_msg.setText(spannable);
        dialog_sure.show();
    }

    private void requestEdit() {
        // id is null for a new campaign, so the same request serves both create and update.
        String again = swt_send_the_day.isChecked() ? "1" : "-1";
        CommonRequest.request(this, ReqJsonCreate.getBirthdaylActivityEdit(this, id, shop_id, platform, et_msg.getText().toString(), again, items), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean info) {
                showToast("操作成功~");
                // Signals the caller that the campaign changed before the activity closes.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String content) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 短信通道是否开启
     */
    private boolean isHaveSMS() {
        for (DataArrayBean bean : platform_array) {
            // Only a selected channel with id "2" counts; an unselected one does not.
            if ("2".equals(bean.getId()) && bean.isSelect()) return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (data != null) {
                // Choosing the same shop again keeps the current coupons and returns early.
                if (shop_id.equals(data.getStringExtra("shop_id"))) return;
                shop_id = data.getStringExtra("shop_id");
                setSelectView(tv_merchant, data.getStringExtra("shop"));
                // A new shop drops the coupons picked for the old one, since the coupon chooser is
                // opened per shop.
                items.clear();//清空选择已经选择的数据
                adapter.notifyDataSetChanged();
                tv_send.setText("请设置活动赠送的券");//清空选择的
            }

        } else if (requestCode == UPDATE_ADD) {
            if (data != null) {
                String gift = data.getStringExtra("gift");
                if (gift != null) {
                    DataArrayBean bean = new Gson().fromJson(gift, DataArrayBean.class);
                    boolean has = false;
                    for (int i = 0; i < items.size(); i++) {
                        // A returned coupon with a gift_id already in the list replaces that row;
                        // otherwise it is appended. For example, with A and B listed, returning B
                        // keeps two rows and updates the second.
                        if (bean.getGift_id().equals(items.get(i).getGift_id())) {
                            has = true;
                            items.set(i, bean);
                            break;
                        }
                    }
                    if (!has) items.add(bean);
                    // Clears the prompt text once at least one coupon exists.
                    tv_send.setText(null);
                }
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setSelectView(TextView et, String string) {
        et.setText(string);
        // Switches the text from hint styling to the normal selected-value color.
        et.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes all four dialogs to dismissDialogs when the activity is destroyed.
        dismissDialogs(dialog_del, dialog_sure, dialog_update_sure, coupon_num_dialog);
    }
}
