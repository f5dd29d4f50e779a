/*
 * Shows two buttons that switch DISCO on or off all at once for one shop and report success with a
 * toast. onCreate reuses a generic on/off layout, relabels its buttons and puts a pressed-state
 * icon above each label. The shop id comes from the "shop_id" extra. Each button calls setDisco
 * with true or false, which sends one request.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.SelectorUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * DISCO 设置 Activity
 */
public class DiscoSetActivity extends BaseActivity implements View.OnClickListener {
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with other on/off screens, so the title and both button labels are
        // set here.
        setContentView(R.layout.activity_on_off_set);
        TitleView tl = findViewById(R.id.tl);
        tl.setTvTitle("DISCO设置");
        TextView tv_open = findViewById(R.id.tv_open);
        TextView tv_close = findViewById(R.id.tv_close);
        tv_open.setText("DISCO全部开启");
        tv_close.setText("DISCO全部关闭");
        Drawable dw_open = SelectorUtil.pressSelectorN(R.mipmap.merchant_open, R.mipmap.merchant_open_pre);
        Drawable dw_close = SelectorUtil.pressSelectorN(R.mipmap.merchant_close, R.mipmap.merchant_close_pre);
        // setCompoundDrawables draws nothing without bounds, so each drawable is first given
        // bounds from its own minimum size.
        dw_open.setBounds(0, 0, dw_open.getMinimumWidth(), dw_open.getMinimumHeight());
        tv_open.setCompoundDrawables(null, dw_open, null, null);
        dw_close.setBounds(0, 0, dw_close.getMinimumWidth(), dw_close.getMinimumHeight());
        tv_close.setCompoundDrawables(null, dw_close, null, null);
        tv_close.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        shop_id = getIntent().getStringExtra("shop_id");
        // The shared layout's remark view is made visible for this screen.
        findViewById(R.id.tv_remark).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Close maps to false and open maps to true; no other view is routed here.
        switch (v.getId()) {
            case R.id.tv_close:
                setDisco(false);
                break;
            case R.id.tv_open:
                setDisco(true);
                break;
        }
    }

    /**
     * 设置 DISCO 开关
     *
     * @param on_off true 全部开启，false 全部关闭
     */
    private void setDisco(final boolean on_off) {
        // on_off is final so the callback can choose the matching toast; failure and finish do
        // nothing extra here.
        CommonRequest.request(DiscoSetActivity.this, ReqJsonCreate.setDiscoTv(DiscoSetActivity.this, shop_id, null, on_off), true, new ResponseHandler() {
            @Override
            public void onSuccess(String paramsStr, AllResponseBean.ResponseBean response) {
                if (on_off) {
                    showToast("开启成功~");
                } else {
                    showToast("关闭成功~");
                }
            }

            @Override
            public void onFailure(String respInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
