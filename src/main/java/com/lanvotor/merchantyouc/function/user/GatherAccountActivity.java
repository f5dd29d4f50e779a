/*
 * Shows and edits a bank account record kept on the server. loadData ("1018") fills the name, ID
 * card, account and phone fields, reports whether an account is set, and fills two NumberPicker
 * bottom dialogs with account types and bank names. Both dialogs use the same layout, so their
 * cancel and confirm buttons all land in onClick. isBankNameDialog, set when a dialog is opened,
 * tells which picker to read and which dialog to close. btn_sure checks the fields in order, and
 * setGather then sends them with the chosen type and bank.
 */
package com.lanvotor.merchantyouc.function.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;

import java.util.ArrayList;
import java.util.List;

public class GatherAccountActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_name , et_id_card , et_bank_account , et_phone;
    private TextView tv_type , tv_bank;
    /**
     * bank_account_type is the type code sent to the server, "0" until loadData or a pick sets it;
     * bank_name stays null until a bank is confirmed in the picker.
     */
    private String bank_account_type = "0" , bank_name;
    private List<AllResponseBean.ResponseBean.BankAccountTypeListBean> bank_account_type_list
            = new ArrayList<>();
    private List<AllResponseBean.ResponseBean.BankNameListBean> bank_name_list = new ArrayList<>();

    private Dialog dialog_account_type_picker , dialog_bank_name_picker;
    private NumberPicker picker_account_type , picker_bank_name;
    /**
     * True when the bank dialog was the last one opened and false for the type dialog; the shared
     * cancel and confirm clicks depend on it.
     */
    private boolean isBankNameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_account);
        initView();
        initDialog();
        // Must run after initDialog, since its success handler fills the pickers created there.
        loadData();
    }

    private void loadData(){

        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this
                , "1018"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean responseBean) {
                et_phone.setText(responseBean.getBank_account_mobile());
                et_id_card.setText(responseBean.getIdentification_card());
                et_bank_account.setText(responseBean.getBank_account());
                et_name.setText(responseBean.getBank_account_name());
                // Status "0" is reported as not set, and any other value as set.
                if (responseBean.getBank_account_status().equals("0")){
                    showToast("未设置");
                }else{
                    showToast("已设置");
                }

                // Picker index i maps to element i of these lists, which is why the display arrays
                // below are built in the same order.
                bank_account_type_list.addAll(responseBean.getBank_account_type_list());
                bank_name_list.addAll(responseBean.getBank_name_list());
                // The server's type code is kept, but tv_type is not updated here, so its label
                // changes only when a type is confirmed.
                bank_account_type = responseBean.getBank_account_type();
                String[] type = new String[bank_account_type_list.size()];
                String[] bank = new String[bank_name_list.size()];
                for (int i = 0 ; i < bank_account_type_list.size() ; i++){
                    type[i] = bank_account_type_list.get(i).getType();
                }
                for (int i = 0 ; i < bank_name_list.size() ; i++){
                    bank[i] = bank_name_list.get(i).getBank_name();
                }
                // The display array is set before the range, so the range never exceeds it; for
                // example, 3 banks give values 0 to 2.
                picker_account_type.setDisplayedValues(type);
                picker_account_type.setMinValue(0);
                picker_account_type.setMaxValue(type.length-1);
                picker_bank_name.setDisplayedValues(bank);
                picker_bank_name.setMinValue(0);
                picker_bank_name.setMaxValue(bank.length-1);
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView(){
        et_id_card = findViewById(R.id.et_id_card);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_bank_account = findViewById(R.id.et_bank_account);

        tv_type = findViewById(R.id.tv_type);
        tv_bank = findViewById(R.id.tv_choose_bank);
        tv_type.setOnClickListener(this);
        tv_bank.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    private void initDialog(){
        //选择银行类型的dialog
        View account_type_picker_dialog_layout = View.inflate(this
                , R.layout.layout_type_picker_dialog , null);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                ((LinearLayout)account_type_picker_dialog_layout.findViewById(R.id.ll_menu)).getLayoutParams();
        // Full screen width for the sheet's row, so the bottom dialog spans the screen.
        lp.width = ScreenUtils.getScreenWidth(this);
        account_type_picker_dialog_layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        account_type_picker_dialog_layout.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView)account_type_picker_dialog_layout.findViewById(R.id.tv_title))
                .setText(R.string.account_type);
        picker_account_type = account_type_picker_dialog_layout.findViewById(R.id.picker);
        dialog_account_type_picker = new Dialog_view(this, account_type_picker_dialog_layout
                , R.style.ActionSheetDialogStyle , Gravity.BOTTOM);

        //选择银行的dialog
        View bank_picker_dialog_layout = View.inflate(this
                , R.layout.layout_type_picker_dialog , null);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)
                ((LinearLayout)bank_picker_dialog_layout.findViewById(R.id.ll_menu)).getLayoutParams();
        lp1.width = ScreenUtils.getScreenWidth(this);
        bank_picker_dialog_layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        bank_picker_dialog_layout.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView)bank_picker_dialog_layout.findViewById(R.id.tv_title))
                .setText(R.string.choose_bank);
        picker_bank_name = bank_picker_dialog_layout.findViewById(R.id.picker);
        dialog_bank_name_picker = new Dialog_view(this, bank_picker_dialog_layout
                , R.style.ActionSheetDialogStyle , Gravity.BOTTOM);

        initPicker(picker_account_type);
        initPicker(picker_bank_name);
    }

    private void initPicker(NumberPicker picker){
        // The wheel stops at both ends, and blocking descendant focus keeps the inner text field
        // from being edited.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerUIUtil.setNumberPickerDividerColor(this , picker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                // Checks run in this order and stop at the first failure, so one tap shows at most
                // one message; StringUtil checks the phone and ID card formats.
                if (et_name.getText().toString().equals("")){
                    showToast("请输入姓名！");
                }else if (!StringUtil.isHandset(et_phone.getText().toString())){
                    showToast("请输入正确的手机号码！");
                }else if (et_bank_account.getText().toString().equals("")){
                    showToast("请输入银行卡号！");
                }else if (!StringUtil.isIDCard(et_id_card.getText().toString())){
                    showToast("请输入正确的身份证号码");
                }else if (bank_name == null){
                    showToast("请选择开户银行");
                }else{
                    setGather();
                }
                break;

            case R.id.tv_choose_bank:
                isBankNameDialog = true;
                dialog_bank_name_picker.show();
                break;

            case R.id.tv_type:
                isBankNameDialog = false;
                dialog_account_type_picker.show();
                break;

            case R.id.tv_cancel:
                dismissDialog();

                break;

            case R.id.tv_sure:
                // The picker is read 200 ms later while the dialog closes at once;
                // isBankNameDialog is read when the runnable runs, not at the tap.
                Handler myHandler = new Handler();//创建消息处理类的对象
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list has nothing to read, so the confirmation is ignored.
                        if (isBankNameDialog ? bank_name_list.isEmpty() : bank_account_type_list.isEmpty()) return;
                        if (isBankNameDialog){
                            bank_name = bank_name_list.get(picker_bank_name.getValue()).getBank_name();
                            tv_bank.setText(bank_name);
                        }else{
                            // The type code is the 1-based picker position, so index 0 gives "1"
                            // and index 2 gives "3"; the label comes from the same index.
                            bank_account_type = (picker_account_type.getValue()+1)+"";
                            tv_type.setText(bank_account_type_list.get(picker_account_type.getValue())
                                    .getType());
                        }
                    }
                } , 200);
                // No break follows, but default only breaks, so nothing else runs.
                dismissDialog();


            default:break;

        }
    }

    private void setGather(){

        // Sends the type code, holder name, phone, ID card, account number and bank name, with the
        // fields read as typed.
        CommonRequest.request(this , ReqJsonCreate.getSetCatherReq(this
                , bank_account_type , et_name.getText().toString()
                , et_phone.getText().toString() , et_id_card.getText().toString()
                , et_bank_account.getText().toString() , bank_name), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean responseBean) {
                showToast("设置成功！");
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void dismissDialog(){
        // Only the dialog recorded by isBankNameDialog is closed; the other one is left as it is.
        if (isBankNameDialog){
            dialog_bank_name_picker.dismiss();
        }else{
            dialog_account_type_picker.dismiss();
        }
    }
}
