/*
 * Edits one name: with an "id" extra it renames that merchant, and otherwise it renames the
 * current user. onCreate reads the extra before initView, so initView can switch the hint and
 * title to merchant mode and hide the tip. The title menu action rejects an exactly empty field
 * and sends the matching update request. On success it returns the new name under "name" in the
 * result intent, and only the user-name path also saves it to preferences.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

public class UpdateNameActivity extends BaseActivity {
    private EditText et_name;
    private TitleView tl;
    /**
     * Merchant id from the launching intent; null selects user-name mode for both the screen text
     * and the request sent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_input);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        et_name = (EditText)findViewById(R.id.et_name);
        tl = (TitleView)findViewById(R.id.tl);

        // Tapping anywhere on the root layout hides the soft keyboard.
        findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInputWindow(UpdateNameActivity.this,v);
            }
        });
        if(id != null){
            et_name.setHint(R.string.input_merchant_name);
            tl.setTvTitle(R.string.update_merchant_name);
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
        }

        tl.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is rejected; a name of spaces is still sent.
                if(!"".equals(et_name.getText().toString())){
                    if(id != null){
                        updateMerchantName();
                    }else {
                        updateUserName();
                    }
                }else {
                    showToast(R.string.input_empty);
                }
            }
        });
    }

    private void updateUserName(){
        CommonRequest.request(this,
                ReqJsonCreate.getUsernameUpdateReq(this,et_name.getText().toString()),
                true,
                new ResponseHandler(){
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                        showToast(R.string.update_success);
                        Intent intent = new Intent();
                        intent.putExtra("name",et_name.getText().toString());
                        // Also stores the new user name under the "name" preference key; the
                        // merchant path does not do this.
                        PreferencesUtils.putString(UpdateNameActivity.this, "name",et_name.getText().toString());

                        setResult(RESULT_OK,intent);
                        finish();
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

    private void updateMerchantName() {
        final String name = et_name.getText().toString();
        // Only the id and the new name are filled in; the remaining three request fields are
        // passed as null.
        CommonRequest.request(this,
                ReqJsonCreate.getMerchantUpdateReq(this,
                        id,
                        name,
                        null,
                        null,
                        null
                ),
                true,
                new ResponseHandler(){
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                        showToast(R.string.update_success);
                        Intent intent = new Intent();
                        // The result extra is read from the field again rather than taken from the
                        // captured name.
                        intent.putExtra("name",et_name.getText().toString());
                        setResult(RESULT_OK,intent);
                        finish();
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
