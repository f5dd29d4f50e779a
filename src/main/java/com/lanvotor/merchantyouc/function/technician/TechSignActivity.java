/*
 * Shows a sign-in QR code for the selected shop and a paged list of sign records. The QR encodes a
 * link whose encrypt parameter carries the current time in seconds and the shop_id. A Handler
 * message repeats every 60 seconds to redraw the code with a fresh time and to reload the list
 * when no request is running. The shop is first read from saved preferences and can be changed
 * through MerchantChooseActivity, which resets the list and redraws the code. On large landscape
 * screens a different layout is used, with no list dividers and 30 records per page instead of 15.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TechSignActivity extends BaseRefreshActivity implements View.OnClickListener {

    private TextView tv_merchant;
    private ImageView iv_qr;


    private ListView lv_list;
    private TechSignRecordLvAdapter recordLvAdapter;
    private String shop_id = "";
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Page size 15 is the default; initView raises it to 30 for the large landscape layout.
     */
    private int page_size = 15;

    /**
     * Used only for the first delay; later repeats are scheduled with a fixed 60*1000 ms.
     */
    private int timeD = 60;
    /**
     * Each message 0 posts the next one, so a single loop keeps running until onDestroy removes
     * the pending message.
     */
    private Handler handlerTime = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showQRURl();
                handlerTime.sendEmptyMessageDelayed(0, 60*1000);
                // isReqIng is set in loadData and cleared in onFinish, so the timer skips its
                // refresh while a load is still running.
                if (!isReqIng) {
                    initRequest(false);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBigLandSet()) {
            setContentView(R.layout.activity_tech_sign_pc);
        }else {
            setContentView(R.layout.activity_tech_sign);
        }
        initView();
        initData();
    }

    private void initData() {
        // The saved default shop fills shop_id before the first QR code and request, both of which
        // read it.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText( PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        showQRURl();
        loadData(true);
        handlerTime.sendEmptyMessageDelayed(0, timeD*1000);
    }

    private void initView() {
        initSwipeRefreshLayout();
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_merchant.setOnClickListener(this);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        lv_list = (ListView) findViewById(R.id.lv_list);
        if (isBigLandSet()){
            lv_list.setDividerHeight(0);
            page_size = 30;
        }
        recordLvAdapter = new TechSignRecordLvAdapter(this,items);
        lv_list.setAdapter(recordLvAdapter);
    }

    private void showQRURl() {
        String url = getQrString();
        Log.d("urlll",url+"");

        try {
            // An empty URL draws nothing; if encoding fails or runs out of memory, the previous
            // bitmap stays shown.
            if (!TextUtils.isEmpty(url)) {
                // The 200 dp size is converted to pixels for the device's density.
                Bitmap qrCodeBitmap = EncodingHandler.createQRCodeNoWhite(url, ScreenUtils.dp2px(this, 200));
                iv_qr.setImageBitmap(qrCodeBitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    private String getQrString() {
        long cur_time = DateUtils.getCurrentTime();
        // Milliseconds are turned into whole seconds, so 12,345,678 ms becomes 12,345.
        long time = cur_time / 1000;

        JSONObject json = new JSONObject();
        try {
            json.put("time", "" + time);
            json.put("shop_id", shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //信息
        String str = json.toString();
        // 清除文本中所有的LF字符(+'\n')和CR字符(+'\r')
        str = str.replaceAll("[\r\n]", "");
        // URL_SAFE uses - and _ in place of + and /.
        String encryStr = Base64.encodeToString(str.getBytes(), Base64.URL_SAFE);

        String base = PreferencesUtils.getString(this,"BASE_TECH_LOGIN_URL");
        // When the login request URL contains "test", the saved branch name is added to the base
        // after a hyphen.
        if (PreferencesUtils.getString(TechSignActivity.this, "LOGIN_REQ_URL").contains("test")) {//测试环境,加上分支
            base = base + "-" + PreferencesUtils.getString(this, "BASE_BRANCH");
        }

        // The Base64 text is passed through StringUtil.reverseString and then URL-encoded before
        // it becomes the encrypt parameter.
        String url = base +
                "/beauty/gotoSign?encrypt=" + URLEncoder.encode(StringUtil.reverseString(encryStr));
        return url;
    }

    @Override
    protected void loadData(boolean isPro) {
        isReqIng = true;
        CommonRequest.request(this, ReqJsonCreate.getShopIdList(this, "a1313", shop_id,page,page_size), isPro, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                addItems(items, JsonUtil.getDataList(response));
            }

            @Override
            public void onFailure(String errorMessage) {
            }

            @Override
            public void onFinish() {
                // The spinner is stopped and the list redrawn here, after the callback, so the
                // list shows whatever addItems merged in.
                swipeRefreshLayout.setRefreshing(false);
                recordLvAdapter.notifyDataSetChanged();
                isReqIng = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_merchant:
                Intent in = new Intent(this, MerchantChooseActivity.class);     //跳转到门店选择界面
                in.putExtra("type", true);
                in.putExtra("no_all", true);
                startActivityForResult(in, 1);
                break;
            case R.id.tv_right:
                startActivity(new Intent(this,TechPrepareDetailActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A picker closed without a result returns no data, so the shop and list stay as they
        // were.
        if (data == null)
            return;

        switch (requestCode) {
            case 1:
                // The new shop_id must be set before initRequest and showQRURl, because both read
                // it.
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                showQRURl();
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerTime!=null) {
        // Removing the pending message stops the repeating timer, so it does not redraw or reload
        // after the activity is destroyed.
        handlerTime.removeMessages(0);
        }
    }
}
