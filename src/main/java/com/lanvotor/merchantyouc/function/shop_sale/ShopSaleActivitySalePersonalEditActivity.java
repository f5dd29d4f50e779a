/*
 * Runs a screen that sets up a coupon campaign sent to one member: the user picks a store, a
 * campaign name, one recipient, the notification channels and the coupons with their counts. On
 * start it loads the channel list from the server, marks every channel selected and shows them as
 * toggle chips. Store, coupon and recipient choices come back from other screens through
 * onActivityResult, which updates shared fields such as shop_id, items, ahead_user_id and mobile.
 * Sending checks the inputs in order; if the channel with id "2" is selected, it first fetches the
 * wallet balance and asks for confirmation, and otherwise it submits directly.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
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

/**
 * 店铺营销 营销活动 发优惠券 对个人
 */

public class ShopSaleActivitySalePersonalEditActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private TextView tv_merchant, tv_send, tv_send_obj, tv_complete_dialog_msg;
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Coupons chosen for the campaign, one entry per gift id; each entry's quantity is edited in
     * place through the count dialog.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Recipient id and mobile, both cleared when the store changes; mobile is only filled from the
     * recipient chooser.
     */
    private String ahead_user_id, mobile;
    private String shop_id, platform;
    private Dialog dialog_del, coupon_num_dialog, dialog_sure, dialog_update_sure;
    private EditText et_coupon_num, et_name;
    /**
     * Row position shared by the delete and count dialogs; a row's buttons set it just before
     * showing either dialog, and the dialogs act on whatever it holds then.
     */
    private int index;
    private WordWrapView wwv_notify_way;
    /**
     * Notification channels from the server; each entry's select flag drives both the chips and
     * the platform string that is sent.
     */
    private List<DataArrayBean> platform_array = new ArrayList<>();

    /**
     * Request codes for the coupon chooser and the recipient chooser; the store chooser uses the
     * literal 1.
     */
    private static final int UPDATE_ADD = 200;
    private static final int OBJ_CHOOSE = 201;
    private boolean isEnough;//是否足够支付短信费用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_personal_edit);
        // initView must run before initData, because initData writes into tv_merchant and
        // tv_send_obj.
        initView();
        initDialog();
        initData();
    }


    private void initDialog() {
        //短信费用确认dialog，余额充足时确认后发送
        View sureView = View.inflate(this, R.layout.layout_dialog_alert, null);
        sureView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_sure.dismiss();
            }
        });
        // The confirm button only submits when the last balance check found enough money;
        // otherwise it just closes, since the message already asks the user to top up.
        sureView.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnough) {
                    requestEdit();
                }
                dialog_sure.dismiss();
            }
        });
        tv_complete_dialog_msg = (TextView) sureView.findViewById(R.id.tv_tip);
        tv_complete_dialog_msg.setGravity(Gravity.LEFT);
        dialog_sure = new Dialog_view(this, sureView, R.style.dialog);

        // Deletes the row stored in index. When the last row is removed, the coupon label goes
        // back to its prompt, so the screen shows that nothing is set.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del,
                new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View v) {
                        items.remove(index);
                        if (items.size() == 0) {
                            tv_send.setText("请设置活动赠送的券");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });


        View dialog_layout = View.inflate(ShopSaleActivitySalePersonalEditActivity.this, R.layout.layout_dialog_goods_num_input, null);
        // Both buttons go to the activity's onClick, where tv_oks and tv_cancel stand for this
        // count dialog; the SMS dialog's buttons have their own listeners.
        dialog_layout.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView textView = (TextView) dialog_layout.findViewById(R.id.tv_alert);
        textView.setText("设置张数");
        et_coupon_num = (EditText) dialog_layout.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入赠送券张数");
        // Number-only input; the value is still checked in onClick, because an empty or zero count
        // can still be entered.
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        coupon_num_dialog = new Dialog_view(this, dialog_layout, R.style.dialog);
    }

    private void initData() {
        // A store passed in by the caller wins; otherwise the saved default store is used, which
        // may be empty and is then rejected when sending.
        shop_id = getIntent().getStringExtra("shop_id");
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            setSelectView(tv_merchant, PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
        } else {
            setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
        }
        // A recipient may be preset by the caller; in that case mobile stays null because no
        // mobile extra is read here.
        ahead_user_id = getIntent().getStringExtra("id");
        if (ahead_user_id != null) {
            tv_send_obj.setText(getIntent().getStringExtra("name"));
        }
        getConditions();
    }

    /**
     * 获取营销活动的通知渠道
     */
    private void getConditions() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "23007"),
                true, new ResponseHandler() {
                    @Override
                    public void onFailure(String errMsg) {

                    }

                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean request) {
                        DataObjectResponse objectResponse = new Gson().fromJson(json, DataObjectResponse.class);
                        DataObjBean obj = objectResponse.getResponse().getData();
                        // A missing or empty platform list leaves platform_array empty, so sending
                        // later stops at the channel check.
                        if (obj.getPlatform() != null && obj.getPlatform().size() != 0) {
                            platform_array.addAll(obj.getPlatform());
                        }
                        TextView tv_platform_tip = (TextView) findViewById(R.id.tv_platform_tip);
                        tv_platform_tip.setText(obj.getPlatform_hint());
                    }

                    // Runs after success or failure, so the chips and the coupon list are shown in
                    // either case; every channel starts selected.
                    @Override
                    public void onFinish() {
                        for (DataArrayBean dataArrayBean : platform_array) {
                            dataArrayBean.setSelect(true);
                        }
                        WordWrapUtils.initWrapView(ShopSaleActivitySalePersonalEditActivity.this, wwv_notify_way, platform_array, true);
                        lv_list.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        wwv_notify_way = (WordWrapView) findViewById(R.id.wwv_notify_way);
        wwv_notify_way.setOnChildPressedListener(new WordWrapView.OnChildPressedListener() {
            @Override
            public void OnChildPressedListener(int position, int childId) {
                // position indexes platform_array. Each press toggles that
                // channel and redraws the whole group.
                platform_array.get(position).setSelect(!platform_array.get(position).isSelect());
                WordWrapUtils.initWrapView(ShopSaleActivitySalePersonalEditActivity.this,
                        wwv_notify_way, platform_array, true);
            }
        });

        tv_send = (TextView) findViewById(R.id.tv_send);
        findViewById(R.id.ll_send_coupon).setOnClickListener(this);
        tv_send_obj = (TextView) findViewById(R.id.tv_send_obj);
        findViewById(R.id.ll_send_obj).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent merchantIntent = new Intent(this, MerchantChooseActivity.class);
                merchantIntent.putExtra("type", true);
                merchantIntent.putExtra("no_all", true);
                startActivityForResult(merchantIntent, 1);
                break;
            case R.id.ll_send_coupon://设置赠送券
                // Coupons are tied to a store, so the chooser is not opened until a store exists.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店~");
                    return;
                }
                Intent couponEditIntent = new Intent(this, VipSetCouponChoose.class);
                couponEditIntent.putExtra("is_activity", true);
                couponEditIntent.putExtra("shop_id", shop_id);
                couponEditIntent.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(couponEditIntent, UPDATE_ADD);
                break;
            case R.id.ll_send_obj:
                Intent chooseIntent = new Intent(this, ShopSaleActivitySendVipChooseActivity.class);
                chooseIntent.putExtra("shop_id", shop_id);
                startActivityForResult(chooseIntent, OBJ_CHOOSE);
                break;
            case R.id.btn_send:
                sendPersonalCoupon();
                break;
            case R.id.tv_cancel:
                if (coupon_num_dialog.isShowing()) {
                    coupon_num_dialog.dismiss();
                }
                break;
            case R.id.tv_oks:
                // Accepts only a non-empty count above zero: "0" or "-1" is refused, "3" is saved
                // as the string "3" on the row that index points to.
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入注册券数量~");
                    return;
                }
                if (
                        !et_coupon_num.getText().toString().equals("") &&
                                PriceUtils.getDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入注册券数量要大于0~");
                    return;
                }
                items.get(index).setQuantity(et_coupon_num.getText().toString());
                adapter.notifyDataSetChanged();
                coupon_num_dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first missing item: store, name, recipient,
     * channel, coupons.
     */
    private void sendPersonalCoupon() {
        if (shop_id == null || shop_id.equals("")) {
            showToast("请选择适用门店");
            return;
        }
        if (et_name.getText().toString().equals("")) {
            showToast("请输入活动名称");
            return;
        }
        if (ahead_user_id == null) {
            showToast("请选择发券对象");
            return;
        }
        // Saved into the field because requestEdit reads it later, possibly after the asynchronous
        // wallet request, rather than taking it as an argument.
        platform = WordWrapUtils.getParams(platform_array);
        if (platform.equals("")) {
            showToast("请选择通知渠道");
            return;
        }
        if (items.size() == 0) {
            showToast("请选择活动赠送的券~");
            return;
        }
        // Only the SMS channel costs money, so only then is the wallet balance fetched and
        // confirmed before submitting.
        if (isHaveSMS()) {
            getShopWallet();
        } else {
            requestEdit();
        }

    }

    /**
     * 判断是否选择SMS短信提醒
     *
     * @return 是否选择
     */
    private boolean isHaveSMS() {
        for (DataArrayBean dataArrayBean : platform_array) {
            if ("2".equals(dataArrayBean.getId())
                    && dataArrayBean.isSelect()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取店铺钱包余额
     */
    private void getShopWallet() {
        CommonRequest.request(this,
                ReqJsonCreate.getShopIdReq(this, "a1105", shop_id),
                true, new ResponseHandler() {

                    @Override
                    public void onFailure(String errMsg) {

                    }

                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean request) {
                        // Passes the raw balance and unit price on; parsing and the comparison
                        // happen in showSureDialog.
                        DataObjBean obj = JsonUtil.getDataObj(json);
                        /**
                         * 店铺余额
                         */
                        String balance = obj.getBalance();
                        /**
                         * 短信单价
                         */
                        String smsPrice = obj.getSms_price();
                        showSureDialog(balance, smsPrice);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Builds the confirmation text for a single SMS, so cost equals the unit price. It sets
     * isEnough, which the confirm button reads, and colours the count, cost and balance in red.
     */
    private void showSureDialog(String balance, String smsPrice) {
        double cost = StringUtil.parseDouble("1") * StringUtil.parseDouble(smsPrice);
        String costValue = PriceUtils.format2BitYuan(cost);
        String balanceValue = PriceUtils.format2BitYuan(balance);
        StringBuilder msg = new StringBuilder();
        msg.append("本次活动预计发送").append("1").append("条手机短信，将从门店钱包扣除")
                .append(costValue).append("的短信费用。")
                .append("您的门店钱包余额剩余").append(balanceValue).append("。");
        // Zero left over counts as enough: a balance of 0.05 with a price of 0.05 gives 0 and
        // allows sending.
        isEnough = (StringUtil.parseDouble(balance) - cost) >= 0;
        if (isEnough) {
            msg.append("确定发送手机短信？");
        } else {
            msg.append("您的余额不足请先充值后再发送短信");
        }

        SpannableStringBuilder text = new SpannableStringBuilder(msg.toString());
        ForegroundColorSpan countColor = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan costColor = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan balanceColor = new ForegroundColorSpan(Color.RED);
        // Span offsets are fixed character counts of the Chinese text above and must change with
        // it. The 8-character prefix puts "1" at 8, and countEnd of 10 also colours the following
        // character. The 13 characters up to 扣除 put the cost at 23. If costValue is 5 characters
        // long, it ends at 28, and the 16 characters up to 剩余 put the balance at 44.
        int countStart = 8;
        int countEnd = countStart + "1".length() + 1;

        int costStart = countEnd + 13;
        int costEnd = costStart + costValue.length();

        int balanceStart = costEnd + 16;
        int balanceEnd = balanceStart + balanceValue.length();
        text.setSpan(countColor, countStart, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(costColor, costStart, costEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(balanceColor, balanceStart, balanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_complete_dialog_msg.setText(text);
        dialog_sure.show();
    }

    private void requestEdit() {
        // Submits the store, name, channel string, recipient id and mobile, and the coupon rows
        // with their quantities. Failure keeps the screen open with the inputs unchanged.
        CommonRequest.request(this,
                ReqJsonCreate.getPersonalActivityEdit(this, shop_id,
                        et_name.getText().toString(), platform, ahead_user_id, mobile, items),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean request) {
                        showToast("操作成功~");
                        // Returns RESULT_OK with an empty intent so the caller knows a campaign
                        // was created.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A null intent means nothing was chosen, and the current selection is kept;
                // resultCode is not checked.
                if (data == null) {
                    break;
                }
                // Picking the same store again changes nothing, so the chosen coupons and
                // recipient are kept.
                if (shop_id.equals(data.getStringExtra("shop_id"))) {
                    return;
                }
                /**
                 * 门店改变时清空已选的券和发券对象
                 */
                shop_id = data.getStringExtra("shop_id");
                setSelectView(tv_merchant, data.getStringExtra("shop"));
                items.clear();
                adapter.notifyDataSetChanged();
                tv_send.setText("请设置活动赠送的券");
                tv_send_obj.setText("请选择发券对象");
                ahead_user_id = null;
                mobile = null;
                break;
            case UPDATE_ADD:
                if (data == null) {
                    break;
                }
                String gift = data.getStringExtra("gift");
                // Coupons are unique by gift id: a returned gift that is already listed replaces
                // that row, with its new quantity, and any other gift is appended. With rows A and
                // B, getting A again leaves two rows.
                if (gift != null) {
                    DataArrayBean dataObj = new Gson().fromJson(gift, DataArrayBean.class);
                    boolean has = false;
                    for (int i = 0; i < items.size(); i++) {
                        if (dataObj.getGift_id().equals(items.get(i).getGift_id())) {
                            items.set(i, dataObj);
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        items.add(dataObj);
                    }
                    tv_send.setText("已设置");
                }
                adapter.notifyDataSetChanged();
                break;
            case OBJ_CHOOSE:
                if (data == null) {
                    break;
                }
                // The recipient id and mobile are always overwritten. The label uses the first
                // non-empty value of name, nickname, mobile and card number; if all are empty, the
                // old label stays.
                ahead_user_id = data.getStringExtra("id");
                mobile = data.getStringExtra("mobile");
                String name = data.getStringExtra("name");
                String nickname = data.getStringExtra("nickname");
                String card_number = data.getStringExtra("VIP_CARD");
                if (name != null && !name.equals("")) {
                    tv_send_obj.setText(name);
                } else if (nickname != null && !nickname.equals("")) {
                    tv_send_obj.setText(nickname);
                } else if (mobile != null && !mobile.equals("")) {
                    tv_send_obj.setText(mobile);
                } else if (card_number != null && !card_number.equals("")) {
                    tv_send_obj.setText(card_number);
                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a chosen value in the darker text colour used for filled fields, unlike the prompt
     * text.
     */
    private void setSelectView(TextView textView, String value) {
        textView.setText(value);
        textView.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs(dialog_del, dialog_sure, dialog_update_sure, coupon_num_dialog);
    }

    /**
     * Draws one row per entry in items. getItem and getItemId are not used by this screen.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and then reused through the ViewHolder tag; the white
                // background is set only at inflation.
                convertView = LayoutInflater.from(ShopSaleActivitySalePersonalEditActivity.this).inflate(R.layout
                        .activity_shop_sale_activity_add_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.rl_item.setBackgroundColor(Color.WHITE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(items.get(position).getGift_name());
            holder.tv_num.setText(items.get(position).getQuantity() + "张");
            // Listeners are set again on every bind, so a reused row always refers to its current
            // position and not the one it was first built for.
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the dialog with the current count, selected, so typing replaces it;
                    // the window is set to keep the keyboard open.
                    et_coupon_num.setText(items.get(position).getQuantity() + "");
                    index = position;
                    if (!isFinishing()) {
                        coupon_num_dialog.show();
                    }
                    et_coupon_num.selectAll();
                    coupon_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only records the row; the actual removal happens in dialog_del's confirm
                    // callback.
                    index = position;
                    dialog_del.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_num;
            Button btn_update;
            Button btn_del;
            RelativeLayout rl_item;
        }
    }
}
