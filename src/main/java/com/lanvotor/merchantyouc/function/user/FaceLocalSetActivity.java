/*
 * Binds a device of a chosen shop through three server calls. getFaceInfo ("a4008") fetches the
 * current binding. If the reply carries a serial number, its shop and device name are shown;
 * otherwise the default shop from preferences is used. Either way getFaceList ("a4005") then loads
 * that shop's devices into items, and the progress dialog opened by getFaceInfo stays up until
 * that list request ends. Choosing another shop reloads items, and choosing a device in
 * ItemChooseDialogFragment leads to setFaceSet, which sends "a4006" with the device id and updates
 * the label on success.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.dialog.ItemChooseDialogFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FaceLocalSetActivity extends BaseActivity implements View.OnClickListener
        , ItemChooseInterface{

    private TextView tv_merchant;
    private TextView tv_name;
    private String shop_id;
    /**
     * Devices of shop_id in server order; the position passed to chooseItem indexes this list,
     * because showFaceDeviceChoose builds the dialog's names from it in the same order.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * id is the device id last sent to the server; index is the row preselected in the dialog, and
     * only a successful bind moves it.
     */
    private String id;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_face_set);
        initView();
        initData();

    }

    private void initData() {
        getFaceInfo();
    }


    /**
     * Loads the devices of shop_id. Each successful result replaces items, even when empty.
     */
    private void getFaceList(){
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this
                , "a4005" , shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dr = new Gson().fromJson(responseJson , DataArrayResponse.class);
                if (items.size() != 0){
                    items.clear();
                }
                if (dr.getResponse().getData() == null || dr.getResponse().getData().size() == 0){
                    return;
                }
                items.addAll(dr.getResponse().getData());
            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }

            @Override
            public void onFailure(String msg) {
            }


        });
    }

    private void getFaceInfo(){
        // This dialog is closed by getFaceList's onFinish on the success path, or by onFailure
        // below; this request's own onFinish does nothing.
        showDialogNoDismiss();
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this
                , "a4008"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean responseBean) {
                DataObjBean localInfo = JsonUtil.getDataObj(responseJson);
                // An empty serial number is treated as no bound device, so the defaults are shown
                // instead.
                if (!TextUtils.isEmpty(localInfo.getSerial_num())){
                    shop_id = localInfo.getShop_id();
                    tv_merchant.setText(localInfo.getShop_name());
                    tv_name.setText(localInfo.getSerial_name());
                }else{
                    setNoSet();
                }
                // Runs after shop_id is set, so the list matches the shop on screen.
                getFaceList();
            }

            @Override
            public void onFailure(String msg) {
                dissmissProDialog();
                // A failed lookup is shown like the unbound state, and the default shop's device
                // list is still loaded.
                setNoSet();
                getFaceList();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setNoSet(){
        // Falls back to the default shop saved in preferences and clears the device id and label.
        shop_id = PreferencesUtils.getString(getActivity() , "default_shop_id");
        tv_merchant.setText(PreferencesUtils.getString(getActivity() , "default_shop_name"));
        id = null;
        tv_name.setText(null);
    }

    private void initView(){
        tv_merchant = findViewById(R.id.tv_merchant);
        tv_name = findViewById(R.id.tv_name);
        findViewById(R.id.ll_choose_set).setOnClickListener(this);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        itemChooseDialogFragment = new ItemChooseDialogFragment();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ll_choose_merchant:
                Intent intent = new Intent(FaceLocalSetActivity.this,MerchantChooseActivity.class);
                intent.putExtra("type" , true);
                intent.putExtra("no_all" , true);
                startActivityForResult(intent , 1);
                break;
            case R.id.ll_choose_set:
                // items is empty when the shop has no devices or the list has not loaded, so no
                // dialog is shown.
                if (items.size() == 0){
                    showToast("暂无可选择的刷脸设备");
                    return;
                }
                showFaceDeviceChoose();
                break;
            default:break;
        }

    }

    private void showFaceDeviceChoose() {
        List<String> itemslist = new ArrayList<>();
        for (DataArrayBean bean : items){
            itemslist.add(bean.getSerial_name());
        }

        ItemChooseBean bean = new ItemChooseBean();
        bean.setTitle("刷脸机选择");
        // The dialog receives one JSON string of this bean holding the title, preselected row and
        // device names; for example, index 1 with names [A, B] passes select 1.
        bean.setSelect(index);
        bean.setContent(itemslist);
        itemChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1){
            if (data == null){
                return;
            }
            // Choosing the same shop again leaves the list as it is.
            if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))){
                return;
            }
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            // Loads the device list of the chosen shop. The dialog is closed by getFaceList.
            showDialogNoDismiss();
            getFaceList();
        }
    }

    private ItemChooseDialogFragment itemChooseDialogFragment;
    /**
     * ItemChooseInterface callback; position is the row picked among the names passed in
     * showFaceDeviceChoose.
     */
    @Override
    public void chooseItem(int position) {
        setFaceSet(position);
    }

    private void setFaceSet(int position){
        // id is set before the request, so it holds the new device even if the server rejects it,
        // while the label and index change only on success.
        id = items.get(position).getId();
        CommonRequest.request(this , ReqJsonCreate.getIdOperate(this , "a4006"
                , id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean responseBean) {
                index = position;
                tv_name.setText(items.get(position).getSerial_name());
                showToast("操作成功~");
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
