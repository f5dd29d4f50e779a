/*
 * Changes a password in one of two modes chosen by the "type" extra. "manage_type" selects one
 * function code and retitles the screen for the manager discount password; any other value, or no
 * extra, selects the other code and shows the tip. The confirm button validates the three fields
 * and sends the original, new and repeated password with that code. After a non-manager change the
 * saved password is cleared, the login screen opens and two EventBus events are posted, while a
 * manager change just closes the screen.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.HomeMode;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

import de.greenrobot.event.EventBus;

/*修改密码 修改经理打折密码*/
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private String type;
    private EditText et_pwd_original,et_pwd_new,et_pwd_repeat;
    /**
     * Function code sent with the update request; it is set in initData and read only by
     * updatePWD.
     */
    private String function;
    private TitleView tl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        // initView must run first, because initData sets the title on tl and looks up the tip
        // view.
        initView();
        initData();
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        if(type!=null&&type.equals("manage_type")){
            function = "00064";
            tl.setTvTitle("修改经理打折密码");
        }else {
            findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
            function = "1016";
        }
    }
    private void initView() {
        tl = (TitleView)findViewById(R.id.tl);
        et_pwd_original = (EditText) findViewById(R.id.et_pwd_original);
        et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
        et_pwd_repeat = (EditText) findViewById(R.id.et_pwd_repeat);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.ll_root).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                // Checks run in order and only the first failure is shown: empty original, empty
                // new, new length outside 6 to 16 inclusive, then new not equal to repeat. For
                // example, a 5-character new password fails the length check, while 6 or 16
                // characters pass.
                if("".equals(et_pwd_original.getText().toString())){
                    showToast(R.string.input_error);
                }else if("".equals(et_pwd_new.getText().toString())){
                    showToast(R.string.input_error);
                }else if(et_pwd_new.getText().toString().length()<6||et_pwd_new.getText().toString().length()>16){
                    showToast(R.string.pwd_length_warn);
                }else if(!et_pwd_new.getText().toString().equals(et_pwd_repeat.getText().toString())){
                    showToast(R.string.update_pwd_error);
                }else{
                    updatePWD();
                }
                break;
            case R.id.ll_root:
                // Tapping the root layout hides the soft keyboard.
                SoftInputUtil.hideSoftInputWindow(this,v);
                break;
        }
    }

    private void updatePWD() {
        CommonRequest.request(this,
                ReqJsonCreate.getUpdatePwdReq(this,
                        function,
                        et_pwd_original.getText().toString(),
                        et_pwd_new.getText().toString(),
                        et_pwd_repeat.getText().toString()),
                true,
                new ResponseHandler(){
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                        showToast("密码更改成功！");
                        if(type != null && type.equals("manage_type")){
                            finish();
                        }else {
                            // Clears the stored "password" preference and opens LoginActivity with
                            // "type" set to 2.
                            PreferencesUtils.putString(UpdatePasswordActivity.this, "password",null);
                            Intent intent = new Intent(UpdatePasswordActivity.this,LoginActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            finish();
                            // Posts a HomeMode object and Constants.FINISH_CODE on the default bus
                            // after this screen finishes; what they trigger depends on the
                            // subscribers.
                            EventBus.getDefault().post(new HomeMode());
                            EventBus.getDefault().post(Constants.FINISH_CODE);
                        }
                    }

                    @Override
                    public void onFailure(String error_msg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                }
        );
    }
}
