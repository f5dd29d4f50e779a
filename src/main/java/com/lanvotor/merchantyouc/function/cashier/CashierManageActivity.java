/*
 * Entry screen for cashier functions. It loads the current cashier shop from the server, shows it,
 * and fills a grid of menu entries passed in as JSON under "menus". When the server reports no
 * shop (null or "0"), the shop row is enabled so the user can pick one through
 * MerchantChooseActivity. That choice is sent with code 9002, and on success the shop becomes
 * fixed, the grid adapter gets the new id and the held-order file is emptied. Incoming events
 * either re-fetch the shop silently or close the screen.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MainGvAdapter;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CashierManageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_choose_merchant;
    private TextView tv_merchant; //门店
    private GridView gv_item;
    private MainGvAdapter adapter;
    private String shop_id;
    private LinearLayout ll_root;
    private String small_change_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cashier);
        initView();
        // The first load passes true for the request's dialog flag, while the event-driven refresh
        // passes false.
        getShop(true);
    }

    private void getShop(boolean showDialog) {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this,"9001"), showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjBean dataObjBean = new Gson().fromJson(response,DataObjectResponse.class).getResponse().getData();
                shop_id = dataObjBean.getShop_id();
                small_change_type = dataObjBean.getSmall_change_type();
                // Both null and "0" mean no shop is assigned. The row then shows a prompt and a
                // down arrow and becomes clickable.
                if (shop_id == null||shop_id.equals("0")) {
                    tv_merchant.setText("请选择收银门店");
                    Drawable dr =  ContextCompat.getDrawable(CashierManageActivity.this,R.mipmap.ic_show_down);
                    dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                    tv_merchant.setCompoundDrawables(null,null,dr,null);
                    ll_choose_merchant.setEnabled(true);
                }else{
                    tv_merchant.setText(dataObjBean.getShop_name());
                    setCannotChooseShop();
                }
                // The shop label stays invisible and the grid has no adapter until the first
                // successful load. onFailure does nothing, so a failed request leaves the grid
                // empty.
                tv_merchant.setVisibility(View.VISIBLE);
                adapter.setShop_id(shop_id);
                adapter.setSmall_change_type(small_change_type);
                gv_item.setAdapter(adapter);
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_merchant.setText("");
        tv_merchant.setVisibility(View.INVISIBLE);
        ll_choose_merchant = (LinearLayout) findViewById(R.id.ll_choose_merchant);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        ll_choose_merchant.setOnClickListener(this);
        gv_item = (GridView) findViewById(R.id.gv_item);
        // Large landscape layouts use nine grid columns, and the shop label is set to 18sp when
        // isBigLandSetSizeUnit returns false.
        if (isBigLandSet()) {
            gv_item.setNumColumns(9);
            int icon_size = ScreenUtils.getScreenWidth(this) * 25 / 3000;
            if(!ScreenUtils.isBigLandSetSizeUnit(this)){
                tv_merchant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }else{
            int icon_size = ScreenUtils.getScreenWidth(this) * 25 / 1500;
        }
        List<MenusBean> menus = new Gson().fromJson(getIntent().getStringExtra("menus"), new TypeToken<List<MenusBean>>() {
        }.getType());
        // The adapter is built from the intent's menus here, but it is attached to the grid only
        // in getShop's success callback, after it has the shop id and small-change type.
        adapter = new MainGvAdapter(menus, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                // Opens the shop picker with "type" and "no_all" set; the result returns under
                // request code 1.
                Intent i = new Intent(this,MerchantChooseActivity.class);
                i.putExtra("type",true);
                i.putExtra("no_all",true);
                startActivityForResult(i,1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any result under code 1 that carries data is used, whatever the resultCode. shop_id is
        // overwritten at once, before the server accepts the new shop.
        if (requestCode == 1&&data!=null) {
            shop_id = data.getStringExtra("shop_id");
            setCashierShop(data.getStringExtra("shop"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setCashierShop(final String shop_name) {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this,"9002",shop_id),true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                tv_merchant.setText(shop_name);
                setCannotChooseShop();
                adapter.setShop_id(shop_id);
                // After the shop switch, the held-order file is overwritten with an empty byte
                // array, so orders held under the earlier setting are dropped.
                FileUtils.saveFileToSDCardPrivateFilesDir(CashierManageActivity.this, new byte[0], PreferencesUtils.getString(CashierManageActivity.this, "HAND_UP_ORDER"));
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Removes the arrow and disables the row, so the shop cannot be changed once it is set.
     */
    private void setCannotChooseShop(){
        tv_merchant.setCompoundDrawables(null,null,null,null);
        ll_choose_merchant.setEnabled(false);
    }

    /**
     * A true Boolean event re-fetches the shop with the dialog flag off; false is ignored.
     */
    public void onEventMainThread(Boolean flag) {
        if(flag){
            getShop(false);
        }
    }

    /**
     * Only the "show_box" string event closes this screen; other strings are ignored.
     */
    public void onEventMainThread(String state){
        if("show_box".equals(state)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
