/*
 * Shows the result of a bill payment: the amount, the payment method followed by 成功 or 失败, and
 * success or failure images, all taken from Intent extras read in initData. onCreate must run
 * initView, then initDialog, then initData, because initData fills those views and may show the
 * close-room dialog. The main button either opens the bill detail or posts "bill_pay_refresh" on
 * EventBus and closes the page. The second button opens BoxStateActivity for the room. The
 * dialog's two buttons send a close-room or continue request and dismiss the dialog only when that
 * request succeeds.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

import de.greenrobot.event.EventBus;

/**
 * Function:收款成功、失败页面
 **/

public class BillPayResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_pay;
    private TextView tv_after_pay_tip;
    private Button btn_do;
    private Button btn_show_box;
    private TitleView tl;
    /**
     * All are read from Intent extras in initData. open_log_id is read only when the dialog is to
     * be shown, and that is the only path through which closeRoom can use it.
     */
    private String room_id, shop_id, bill_no, open_log_id, pay_platform, total_cost, remainPay;
    // type:1-->成功  !=1--->失败
    private int type;
    private TextView tv_pay_way;
    private ImageView iv_pay_status;
    private LinearLayout ll_head;
    /**
     * Comes from the show_dialog extra; when true, initData shows the close-room prompt at once.
     */
    private boolean show_dialog;
    private Dialog dialog_close;
    private TextView tv_notify;
    /**
     * Sent by continueSing as the key of the continue request.
     */
    private String unique_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_pay_result);
        initView();
        initDialog();
        initData();
    }

    /**
     * 初始化关房提示dialog
     */
    private void initDialog() {
        View dialog_view = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify = (TextView) dialog_view.findViewById(R.id.tv_tip);
        TextView tv_ok = (TextView) dialog_view.findViewById(R.id.tv_oks);
        tv_ok.setText("关房清扫");
        tv_ok.setOnClickListener(this);
        TextView tv_cancel = (TextView) dialog_view.findViewById(R.id.tv_cancel);
        tv_cancel.setText("继续欢唱");
        tv_cancel.setOnClickListener(this);
        dialog_close = new Dialog_view(this, dialog_view, R.style.dialog);
        // Touching outside does not close the prompt; closeRoom and continueSing dismiss it only
        // on success.
        dialog_close.setCanceledOnTouchOutside(false);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        room_id = getIntent().getStringExtra("room_id");
        unique_key = getIntent().getStringExtra("UNIQUE_KEY");
        // Defaults to 0 when the extra is absent, which takes the failure branch below.
        type = getIntent().getIntExtra("type", 0);
        shop_id = getIntent().getStringExtra("shop_id");
        pay_platform = getIntent().getStringExtra("PAY_PLATFORM");
        total_cost = getIntent().getStringExtra("total");
        tv_pay.setText("¥" + total_cost);
        String pay_source = "";
        bill_no = getIntent().getStringExtra("bill_no");
        remainPay = getIntent().getStringExtra("remain_pay");
        show_dialog = getIntent().getBooleanExtra("show_dialog", false);
        // Maps the platform code to a method label. Any code not listed leaves the label empty, so
        // the text reads just 成功 or 失败.
        switch (pay_platform) {
            case "1":
                pay_source = "微信支付";
                break;
            case "2":
                pay_source = "支付宝支付";
                break;
            case "4":
                pay_source = "现金支付";
                break;
            case "5":
                pay_source = "刷卡支付";
                break;
            case "10":
                pay_source = "后买单操作";
                break;
        }

        if (type == 1) {
            tv_pay_way.setText(pay_source + "成功");
            btn_show_box.setText("查看包厢状态");
            btn_show_box.setVisibility(View.VISIBLE);
            tl.setTvTitle("支付成功");
            iv_pay_status.setImageResource(R.mipmap.cashier_pay_success);
            ll_head.setBackgroundResource(R.mipmap.cashier_pay_success_bg);
            //当还有未收金额时，按钮显示继续买单
            if (remainPay != null) {
                if (StringUtil.parseDouble(remainPay) <= 0) {
                    tv_after_pay_tip.setVisibility(View.GONE);
                    btn_do.setText("查看账单");
                } else {
                    tv_after_pay_tip.setVisibility(View.VISIBLE);
                    tv_after_pay_tip.setText("当前账单还有￥" + remainPay + "未收");
                    btn_do.setText("继续买单");
                }
            }

        } else {
            tv_pay_way.setText(pay_source + "失败");
            btn_do.setText("重新支付");
            btn_show_box.setVisibility(View.GONE);
            tl.setTvTitle("支付失败");
            iv_pay_status.setImageResource(R.mipmap.cashier_pay_failure);
            ll_head.setBackgroundResource(R.mipmap.cashier_pay_failure_bg);
        }
        // The prompt mentions the remaining time only when the time extra is non-empty.
        if (show_dialog) {
            open_log_id = getIntent().getStringExtra("open_log_id");
            String time = getIntent().getStringExtra("time");
            if (time != null && !time.equals("")) {
                tv_notify.setText("该包厢账已结清，还有剩余时间" + time + "，是否现在关房？");
            } else {
                tv_notify.setText("该包厢账已结清，是否现在关房？");
            }
            dialog_close.show();
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        btn_do = (Button) findViewById(R.id.btn_sure);
        btn_show_box = (Button) findViewById(R.id.btn_order);
        btn_show_box.setOnClickListener(this);
        btn_do.setOnClickListener(this);
        // 检查异常 belongs to the cashier's result page, which shares this layout.
        findViewById(R.id.btn_check_exception).setVisibility(View.GONE);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        tv_after_pay_tip = (TextView) findViewById(R.id.tv_after_pay_tip);
        iv_pay_status = (ImageView) findViewById(R.id.iv_pay_status);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                //当有剩余金额时，继续后买单，没有剩余金额时，直接查看账单
                if (remainPay != null && PriceUtils.getDouble(remainPay) <= 0) {
                    Intent intent = new Intent(this, BillDetailActivity.class);
                    intent.putExtra("id", bill_no);
                    intent.putExtra("shop_id", shop_id);
                    startActivity(intent);
                } else {
                    EventBus.getDefault().post("bill_pay_refresh");
                    finish();
                }
                break;
            case R.id.btn_order:
                // Opens the room's status page, posts "bill_pay" on EventBus for any listening
                // screens, then closes this page.
                Intent intent = new Intent(this, BoxStateActivity.class);
                intent.putExtra("id", room_id);
                startActivity(intent);
                EventBus.getDefault().post("bill_pay");
                finish();
                break;
            case R.id.tv_oks:
                closeRoom();
                break;
            case R.id.tv_cancel:
                continueSing();
                break;
        }
    }

    /**
     * 立即关房
     */
    private void closeRoom() {
        // Closes the room identified by shop_id and open_log_id. On failure the dialog stays up,
        // so the user can try again or choose the other button.
        CommonRequest.request(this, ReqJsonCreate.getBillCloseRoom(this, shop_id, open_log_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean info) {
                showToast("操作成功~");
                dialog_close.dismiss();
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
     * 点击继续欢唱
     */
    private void continueSing() {
        // Sends the continue request keyed by unique_key; as with closeRoom, the dialog is
        // dismissed only on success.
        CommonRequest.request(this, ReqJsonCreate.continueSing(this, unique_key), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean info) {
                showToast("操作成功~");
                dialog_close.dismiss();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false without calling the superclass, so the back key does not run the
        // activity's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the close-room dialog as the activity is destroyed, so a dialog that is still
        // showing does not outlive its window.
        DialogUtil.dismissDialog(dialog_close);
    }
}
