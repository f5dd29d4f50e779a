/*
 * Lets a user pick a manager, enter that manager's password and a discount rate, and have the
 * server check them before the rate goes back to the caller. Tapping the name row opens
 * BookEmployeeChooseActivity with request code 202, and its result supplies the manager id, name
 * and allowed discount range. The title bar's right menu validates the entries and sends
 * checkManageDiscount; only a successful reply finishes with RESULT_OK carrying discount_rate and
 * id.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

public class ManageDiscountActivity extends BaseActivity implements View.OnClickListener {
    private String shop_id;
    private EditText et_pwd;
    private EditText et_discount;
    private String discount_low;
    private String discount_high;
    private TextView tv_name;
    private String id;
    /**
     * When this extra is "1" the password field must be filled; any other value lets an empty
     * password through.
     */
    private String managerDiscountCheckPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_discount);
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        managerDiscountCheckPwd=getIntent().getStringExtra("manager_discount_check_pwd");

    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_discount = (EditText) findViewById(R.id.et_discount);

        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_name:
                Intent intent = new Intent(this, BookEmployeeChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                // id is null on the first pick; on later picks the current selection is passed to
                // the picker.
                intent.putExtra("id", id);
                intent.putExtra("type", "请选择业务经理");
                intent.putExtra("no_princess", true);
                intent.putExtra("no_group", true);
                intent.putExtra("hint", "请输入员工姓名/工号");
                startActivityForResult(intent, 202);
                break;
            // Checks run in order: manager chosen, password when required, then discount range;
            // the first failure shows a toast and stops without a request.
            case R.id.tv_right:
                if (id == null) {
                    showToast("请选择经理");
                    return;
                }
                // If a password was typed the flag is never read, since && stops at the first
                // false operand.
                if (et_pwd.getText().toString().equals("")&&managerDiscountCheckPwd.equals("1")) {
                    showToast("请输入经理密码~");
                    return;
                }
                // Both bounds are inclusive: with a range of 5 to 9.5, entries of 9.8 or 4 are
                // rejected while 5 and 9.5 pass. The bounds only arrive with a picker result,
                // which the id check above requires.
                if (et_discount.getText().toString().equals("") || StringUtil.parseDouble(et_discount.getText().toString()) > StringUtil.parseDouble(discount_high)
                        || StringUtil.parseDouble(et_discount.getText().toString()) < StringUtil.parseDouble(discount_low)) {
                    showToast("请输入打折" + discount_low + "~" + discount_high + "折率");
                    return;
                }
                checkManageDiscount();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored and also skips the super call; a result with data is
        // read whatever its resultCode.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 202:
                id = data.getStringExtra("id");
                tv_name.setText(data.getStringExtra("name"));
                discount_low = data.getStringExtra("discount_low");
                discount_high = data.getStringExtra("discount_high");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkManageDiscount() {
        // The password and discount are read from the fields at the moment the menu is tapped,
        // after validation passed.
        CommonRequest.request(this, ReqJsonCreate.checkManageDiscount(this, id, et_pwd.getText().toString(), et_discount.getText().toString(), shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                showToast("验证成功~");
                Intent intent=new Intent();
                // The rate is read from the field again when the reply arrives, so the caller gets
                // the text as it stands at that moment.
                intent.putExtra("discount_rate",et_discount.getText().toString());
                intent.putExtra("id",id);
                setResult(RESULT_OK,intent);
                finish();
            }
            // A failed check keeps the screen open with the current entries so the user can
            // correct them.
            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onFinish() {
            }

        });
    }
}
