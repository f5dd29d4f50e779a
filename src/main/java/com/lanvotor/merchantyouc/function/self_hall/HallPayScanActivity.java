package com.lanvotor.merchantyouc.function.self_hall;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.HallControlBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import de.greenrobot.event.EventBus;

/**
 * 扫码支付
 * Shows the pay url the server returned for order_id as a QR code for the customer's phone, with
 * the amount ("total"). The order is looked up every few seconds; once it is no longer unpaid
 * (status "-1") the hall ends the session (event 201) and shows the success page.
 */
public class HallPayScanActivity extends BaseHallActivity {

    private static final long CHECK_DELAY = 3000L;

    private String order_id;
    private boolean isPaid;
    private Handler checkHandler = new Handler();

    private Runnable runnable_check = new Runnable() {
        @Override
        public void run() {
            checkPay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_pay_scan);
        initView();
        initData();
    }

    private void initView() {
        initRightView();
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
    }

    private void initData() {
        order_id = getIntent().getStringExtra("order_id");
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tv_money)).setText(PriceUtils.format2BitYuan(getIntent().getStringExtra("total")));
        ImageView iv_pay_qr = (ImageView) findViewById(R.id.iv_pay_qr);
        try {
            if (!TextUtils.isEmpty(url)) {
                Bitmap bmp = EncodingHandler.createQRCodeNoWhite(url, ScreenUtils.dp2px(this, 200));
                iv_pay_qr.setImageBitmap(bmp);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        checkHandler.postDelayed(runnable_check, CHECK_DELAY);
    }

    /**
     * Silent lookup of the order; a failed lookup just waits for the next one.
     */
    private void checkPay() {
        if (isPaid || TextUtils.isEmpty(order_id)) {
            return;
        }
        CommonRequest.requestNoUi(this, ReqJsonCreate.getDoOrder(this, "10572", order_id), new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                if (bean != null && bean.getOrder_info() != null
                        && !TextUtils.isEmpty(bean.getOrder_info().getStatus())
                        && !"-1".equals(bean.getOrder_info().getStatus())) {
                    isPaid = true;
                    // As after a code payment: the session ends first, then the result shows.
                    EventBus.getDefault().post(new HallControlBean(201));
                    successPay();
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                if (!isPaid && checkHandler != null) {
                    checkHandler.postDelayed(runnable_check, CHECK_DELAY);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkHandler != null) {
            checkHandler.removeCallbacks(runnable_check);
            checkHandler = null;
        }
    }
}
