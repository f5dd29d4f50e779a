/*
 * Shows the result screen after a room is opened, renewed, transferred or exchanged, using data
 * passed in the starting Intent. onCreate picks the title, draws a QR code from the check code,
 * and reads the shop, order and room ids into fields. It then decides which order, tip, print and
 * refund controls are shown. initPrint maps the BUY_TYPE extra to the second print button and the
 * printType it sends. onClick uses the stored fields to open order details, room status or the
 * cashier, or to print. The back key does not close the screen.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

public class BoxBuySuccessActivity extends BaseActivity implements View.OnClickListener{

    private String is_renew;
    private String shop_id;
    private String order_id;
    private String old_order_id;
    private String api_type;
    private String room_id;
    private String room_name;
    /**
     * Set only by initPrint; it stays null when BUY_TYPE is missing or not one of the handled
     * values, and is then passed to the second print call as it is.
     */
    private String printType;
    private String order_type;
    /**
     * Filled from the "status" extra and passed on unchanged as "status" to order details.
     */
    private String have_goods;
    private boolean isChange;
    private boolean isGoodsExchange;
    private TextView tv_tip1;
    private TextView tv_tip2;
    private boolean isMinus;

    private Button btn_show_order;
    private Button btn_cashier;
    private Button btn_show_status;
    private Button btn_print1;
    private Button btn_print2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isBigLandSet()){
            setContentView(R.layout.activity_box_buy_success_pc);
        }else{
            setContentView(R.layout.activity_box_buy_success);
        }

        ImageView iv_qr = (ImageView) findViewById(R.id.iv_qr);
        TextView tv_shop = (TextView) findViewById(R.id.tv_shop);
        is_renew = getIntent().getStringExtra("is_renew");  //续费时的标识
        isChange = getIntent().getBooleanExtra("is_change",false);  //转房时的标识
        isGoodsExchange = getIntent().getBooleanExtra("is_goods_exchange", false); // 兑换时的标识
        TextView tip = (TextView) findViewById(R.id.tv_tip);
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        // Checks run in order. For example, is_renew "1" together with is_change true still gives
        // the renewal title.
        if(is_renew != null && is_renew.equals("1")){
            titleView.setTvTitle("续费成功");
            tip.setText("续费成功");
        }else if(isChange){
            titleView.setTvTitle("转房成功");
            tip.setText("转房成功");
        } else if (isGoodsExchange) {
            titleView.setTvTitle("兑换成功");
            tip.setText("兑换成功");
        }else{
            titleView.setTvTitle("开房成功");
            tip.setText("开房成功");
        }

        tv_shop.setText(getIntent().getStringExtra("shop"));
        String checkCode = getIntent().getStringExtra("check_code");
        api_type = getIntent().getStringExtra("api_type");
        if(api_type != null && api_type.equals("timing2package")){
            findViewById(R.id.tv_note).setVisibility(View.VISIBLE);
        }
        try {
            // A QR code is built only for a non-empty check code, at size 500. A WriterException
            // or an OutOfMemoryError is caught and leaves the image empty.
            if(checkCode != null && !checkCode.equals("")){
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(checkCode, 500);
                iv_qr.setImageBitmap(qrCodeBitmap);
            }
        }catch (WriterException e) {
            e.printStackTrace();
        }catch(OutOfMemoryError e){
            e.printStackTrace();//得到的bitmap太大
        }
        shop_id = getIntent().getStringExtra("shop_id");
        order_id = getIntent().getStringExtra("order_id");
        old_order_id = getIntent().getStringExtra("old_order_id");
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");

        btn_show_order = (Button) findViewById(R.id.btn_show_order);
        btn_show_status = (Button) findViewById(R.id.btn_show_status);
        btn_print1 = (Button) findViewById(R.id.btn_print1);
        btn_print2 = (Button) findViewById(R.id.btn_print2);
        btn_cashier = (Button) findViewById(R.id.btn_cashier);
        btn_cashier.setOnClickListener(this);
        btn_show_status.setOnClickListener(this);
        btn_print1.setOnClickListener(this);
        btn_print2.setOnClickListener(this);
        have_goods = getIntent().getStringExtra("status");
        Log.d("have_goods",have_goods+"--"+order_id);
        // A timing-to-package switch with an old order shows a button for the original order.
        // Otherwise a new order with no old order shows the order button and a single tip line. In
        // other cases the button keeps the visibility set in the layout.
        if(api_type != null && api_type.equals("timing2package")&& old_order_id != null){
            btn_show_order.setVisibility(View.VISIBLE);
            btn_show_order.setText("查看原开房订单");
            btn_show_order.setOnClickListener(this);
        }else if(order_id != null && old_order_id==null){
            tv_tip1 = (TextView) findViewById(R.id.tv_tip_1);
            tv_tip2 = (TextView) findViewById(R.id.tv_tip_2);
            tv_tip2.setVisibility(View.GONE);
            tv_tip1.setText("微信/支付宝查看计时开房价格");
            btn_show_order.setVisibility(View.VISIBLE);
            btn_show_order.setOnClickListener(this);
        }
        // Must run after the buttons are looked up, because initPrint and setBtnSize use them.
        initPrint();

        isMinus = getIntent().getBooleanExtra("IS_MINUS", false);
        // The refund row appears only when there is an old order and IS_MINUS is true; its click
        // opens that old order.
        if (old_order_id != null && isMinus) {
            findViewById(R.id.ll_refund).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_refund).setOnClickListener(this);
        }

    }

    private void initPrint(){
        order_type = getIntent().getStringExtra("BUY_TYPE");
        // Without BUY_TYPE the print buttons keep the visibility set in the layout and printType
        // stays null.
        if (order_type == null){
            return;
        }
        btn_print1.setVisibility(View.VISIBLE);
        // Print type by BUY_TYPE: "5" hides the second button and gives "6", "2" gives "2", and
        // "9" and "8" both give "7". Any other value shows only the first button and leaves the
        // text sizes unchanged.
        switch (order_type){
            case "5":
                btn_print2.setVisibility(View.GONE);
                printType = "6";
                setBtnSize();
                break;
            case "2":
                btn_print2.setText("打印套餐转房单");
                btn_print2.setVisibility(View.VISIBLE);
                printType = "2";
                setBtnSize();
                break;
            case "9":
                btn_print2.setText("打印包断转房单");
                btn_print2.setVisibility(View.VISIBLE);
                printType = "7";
                setBtnSize();
                break;
            case "8":
                btn_print2.setText("打印预买转房单");
                btn_print2.setVisibility(View.VISIBLE);
                printType = "7";
                setBtnSize();
                break;

        }

    }

    /**
     * All five buttons get 16sp when the isTablet resource flag is true, and 12sp otherwise.
     */
    private void setBtnSize() {
        boolean isBigTablet = getResources().getBoolean(R.bool.isTablet);
        if(isBigTablet){
            btn_show_order.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn_show_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn_print1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn_print2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn_cashier.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }else{
            btn_show_order.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_show_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_print1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_print2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_cashier.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_show_order:
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                // A non-null api_type with an old order opens old_order_id; otherwise order_id is opened.
                if(api_type != null && old_order_id != null){
                    intent.putExtra("id", old_order_id);
                }else{
                    intent.putExtra("id", order_id);
                }
                // have_goods is passed on as "status" whichever order id was chosen above.
                intent.putExtra("status", have_goods);
                startActivity(intent);
                break;
            case R.id.btn_show_status:
                Intent intent1 = new Intent(this, BoxStateActivity.class);
                intent1.putExtra("id", room_id);
                startActivity(intent1);
                // finish() removes this screen, so going back from room status or the cashier does
                // not return here; the order and refund actions keep it open.
                finish();
                break;
            case R.id.btn_cashier:
                Intent intent2 = new Intent(this, CashierShopActivity.class);
                intent2.putExtra("room_id", room_id);
                intent2.putExtra("room_name", room_name);
                intent2.putExtra("shop_id", shop_id);
                startActivity(intent2);
                finish();
                break;
            case R.id.btn_print1:
                // The first print button always sends type "5" for the current order, whatever
                // BUY_TYPE was.
                PrinterKeyUtils.print(this, shop_id, order_id, "5");
                break;
            case R.id.btn_print2:
                PrinterKeyUtils.print(this, shop_id, order_id, printType);
                break;
            case R.id.ll_refund:
                Intent intent3 = new Intent(this, OrderDetailsActivity.class);
                intent3.putExtra("id", old_order_id);
                intent3.putExtra("status", have_goods);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling the base method skips the default back handling, so
            // the back key does not close this screen; the buttons are the way to leave it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
