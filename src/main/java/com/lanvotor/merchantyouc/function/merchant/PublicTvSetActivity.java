/*
 * Turns a shop's public TV on or off from two buttons. Each click sends a setPublicTv request for
 * the shop_id extra with status "1" or "-1" and shows a toast on success. onCreate builds
 * pressed-state drawables for both buttons and places them above the text.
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

public class PublicTvSetActivity extends BaseActivity implements View.OnClickListener {

    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_off_set);
        TextView tv_open = (TextView) findViewById(R.id.tv_open);
        TextView tv_close = (TextView) findViewById(R.id.tv_close);
        Drawable open = SelectorUtil.pressSelectorN(R.mipmap.merchant_open, R.mipmap.merchant_open_pre);
        Drawable close = SelectorUtil.pressSelectorN(R.mipmap.merchant_close, R.mipmap.merchant_close_pre);
        // setCompoundDrawables uses each drawable's bounds as given, so the bounds are set to the
        // drawable's minimum size first or nothing would be drawn.
        open.setBounds(0,0,open.getMinimumWidth(),open.getMinimumHeight());
        tv_open.setCompoundDrawables(null,open,null,null);
        close.setBounds(0,0,close.getMinimumWidth(),close.getMinimumHeight());
        tv_close.setCompoundDrawables(null,close,null,null);
        tv_close.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        // getStringExtra returns null when the extra is absent, and that null then goes into every
        // request.
        shop_id = getIntent().getStringExtra("shop_id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_open:
                setTv("1");
                break;
            case R.id.tv_close:
                setTv("-1");
                break;
        }
    }

    /**
     * status is final so the callback can read it; any value other than "1" gets the close toast.
     */
    private void setTv(final String status){
        String req = ReqJsonCreate.setPublicTv(this, shop_id, status);
        CommonRequest.request(this, req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean resBean) {
                if(status.equals("1")){
                    showToast("开启成功~");
                }else{
                    showToast("关闭成功~");
                }
            }

            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {

            }
        });


    }
}
