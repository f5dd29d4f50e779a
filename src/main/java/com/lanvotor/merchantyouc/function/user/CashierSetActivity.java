/*
 * Lets the user pick a shop and one of its checkstands, and stores the pair in preferences. On
 * start it restores the saved cashier shop and checkstand, or falls back to the default shop.
 * loadCheckstands then fetches that shop's checkstands into checkstands and rebuilds the bottom
 * NumberPicker dialog from them. Picking a shop in MerchantChooseActivity (request code 1) resets
 * the checkstand and reloads the list, and confirming in the picker sets checkstand_id and its
 * label. set() writes all four values and finishes with RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CashierSetActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_shop_name , tv_name;

    /**
     * These are the ids that set() saves; checkstand_id "" means no checkstand, matching the "无"
     * entry that loadCheckstands puts at index 0.
     */
    private String shop_id , checkstand_id;
    /**
     * Picker value i maps to checkstands.get(i), so this list and the picker's displayed values
     * must be rebuilt together, as onFinish in loadCheckstands does.
     */
    private List<DataArrayBean> checkstands = new ArrayList<>();
    private Dialog dialog_checkstand_picker;
    private NumberPicker picker_checkstand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cashier_set);
        // initView and initDialog must run before initData, because initData writes to
        // tv_shop_name and tv_name and its request ends by filling picker_checkstand.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        shop_id = PreferencesUtils.getString(this , "cashier_shop_id");
        checkstand_id = PreferencesUtils.getString(this , "cashier_check_id");
        // With no saved cashier shop, the default shop is used and tv_name is left as laid out;
        // checkstand_id keeps whatever the preference returned.
        if (shop_id == null || shop_id.equals("")){
            shop_id = PreferencesUtils.getString(this , "default_shop_id" ,"");
            setSelectView(tv_shop_name ,
                    PreferencesUtils.getString(this , "default_shop_name" ,"请选择活动门店"));
        }else{
            setSelectView(tv_shop_name , PreferencesUtils.getString(this , "cashier_shop_name"));
            setSelectView(tv_name , PreferencesUtils.getString(this , "cashier_check_name"));
        }
        loadCheckstands();
    }

    private void initView(){
        TitleView tl = findViewById(R.id.tl);
        // The title bar reports its menu clicks to this activity's onClick as well.
        tl.setOnMenuClickListener(this);
        tv_shop_name = findViewById(R.id.tv_merchant);
        tv_name = findViewById(R.id.tv_name);
        findViewById(R.id.ll_choose_name).setOnClickListener(this);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
    }

    private void initDialog(){
        //选择收银机的dialog
        View checkstand_picker_dialog_layout = View.inflate(this
                , R.layout.layout_type_picker_dialog , null);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                ((LinearLayout)checkstand_picker_dialog_layout.findViewById(R.id.ll_menu)).getLayoutParams();
        // Stretches the sheet's menu row to the full screen width so the bottom dialog spans the
        // screen.
        lp.width = ScreenUtils.getScreenWidth(this);
        // The dialog's cancel and confirm buttons share this activity's onClick, which tells them
        // apart by the ids tv_cancel and tv_sure.
        checkstand_picker_dialog_layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        checkstand_picker_dialog_layout.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView)checkstand_picker_dialog_layout.findViewById(R.id.tv_title)).setText("收银机选择");
        picker_checkstand = checkstand_picker_dialog_layout.findViewById(R.id.picker);
        dialog_checkstand_picker = new Dialog_view(this, checkstand_picker_dialog_layout
                , R.style.ActionSheetDialogStyle , Gravity.BOTTOM);

        initPicker(picker_checkstand);
    }

    private void initPicker(NumberPicker picker){
        // Without wrapping, the wheel stops at the first and last entry; blocking descendant focus
        // keeps the picker's inner text field from being focused and edited.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerUIUtil.setNumberPickerDividerColor(this , picker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this , MerchantChooseActivity.class);
                // The chosen shop comes back in onActivityResult under request code 1, as the
                // extras "shop_id" and "shop".
                intent.putExtra("type" , true);
                intent.putExtra("no_all" , true);
                startActivityForResult(intent , 1);
                break;

            case R.id.ll_choose_name:
                // The list is empty when the shop has no checkstands or the load failed or has not
                // finished, so the picker is not opened.
                if (checkstands.size() == 0){
                    showToast("该门店暂无打印机记录~");
                    return;
                }
                dialog_checkstand_picker.show();
                break;

            case R.id.tv_cancel:
                if (dialog_checkstand_picker.isShowing()){
                    dialog_checkstand_picker.dismiss();
                }
                break;

            case R.id.tv_right:
                set();
                break;

            case R.id.tv_sure:
                if (dialog_checkstand_picker.isShowing()){
                    // The picker value is a list index: with ["无", A, B], value 0 gives id "" and
                    // label "无", and value 2 gives B.
                    checkstand_id = checkstands.get(picker_checkstand.getValue()).getCheckstand_id();
                    setSelectView(tv_name , checkstands.get(picker_checkstand.getValue())
                            .getCheckstand_name());
                    dialog_checkstand_picker.dismiss();
                }
                break;

            default:break;
        }
    }

    private void set(){

        // The labels are saved as displayed, so if nothing was ever chosen the stored names are
        // the placeholder texts on screen.
        PreferencesUtils.putString(this , "cashier_shop_name" , tv_shop_name.getText().toString());
        PreferencesUtils.putString(this , "cashier_shop_id" , shop_id);
        PreferencesUtils.putString(this , "cashier_check_id" , checkstand_id);
        PreferencesUtils.putString(this , "cashier_check_name" , tv_name.getText().toString());
        showToast("操作成功");
        setResult(RESULT_OK , new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result for request code 1 is used, whatever resultCode is.
        if (requestCode == 1 && data != null){
            // Choosing the current shop again keeps the checkstand choice and skips the reload.
            if (shop_id.equals(data.getStringExtra("shop_id"))){
                return;
            }
            shop_id = data.getStringExtra("shop_id");
            // A new shop invalidates the old checkstand, so it falls back to the "无" entry with an
            // empty id until the user picks again.
            checkstand_id = "";
            setSelectView(tv_name , "无");
            setSelectView(tv_shop_name , data.getStringExtra("shop"));
            loadCheckstands();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadCheckstands(){
        if (shop_id == null){
            return;
        }

        // Emptied before the request, so a failed request leaves no checkstands from the previous
        // shop.
        if (checkstands.size() != 0){
            checkstands.clear();
        }

        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this
                , "00069" , shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dar = new Gson().fromJson(responseJson , DataArrayResponse.class);
                // Only a non-empty reply adds entries, plus a "无" item with an empty id at index 0
                // so the user can choose no checkstand; an empty reply leaves the list empty.
                if (dar.getResponse().getData() != null && dar.getResponse().getData().size() != 0){
                    checkstands.addAll(dar.getResponse().getData());
                    DataArrayBean bean = new DataArrayBean();
                    bean.setCheckstand_name("无");
                    bean.setCheckstand_id("");
                    checkstands.add(0 , bean);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // NumberPicker checks its display array against the current range, so the old
                // array is detached before the range changes to avoid indexing past it.
                picker_checkstand.setDisplayedValues(null);
                String[] name = new String[checkstands.size()];
                for (int i = 0 ; i < checkstands.size() ; i++){
                    name[i] = checkstands.get(i).getCheckstand_name();
                }
                // With an empty list the picker keeps its old range and no labels, but onClick
                // never shows it while checkstands is empty.
                if (checkstands.size() > 0){
                    picker_checkstand.setMinValue(0);
                    picker_checkstand.setMaxValue(name.length-1);
                    picker_checkstand.setDisplayedValues(name);
                }
            }
        });
    }

    private void setSelectView(TextView tv , String text){
        tv.setText(text);
        // Switching to the black_5f color marks the field as holding a chosen value.
        tv.setTextColor(ContextCompat.getColor(this , R.color.black_5f));
    }
}
