/*
 * Lets the user enter a mobile number and ask the server to send an SMS verification code.
 * initView hooks the send button to onClick, which passes control to getCheckCode. If
 * StringUtil.isHandset accepts the number, getCheckCode builds a "register" SMS request with
 * ReqJsonCreate and sends it through CommonRequest. On success it shows a toast.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

public class SmsCheckActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_mobile_sms_check,et_sms_code;
	private Button btn_send_sms;
	private EditText mEtMobile;
	private TitleView mTl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_check);
		initView();
	}

	private void initView() {
		et_mobile_sms_check = (EditText) findViewById(R.id.et_mobile_sms_check);
		et_sms_code = (EditText) findViewById(R.id.et_sms_code);
		btn_send_sms = (Button) findViewById(R.id.btn_send_sms);
		btn_send_sms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stops with a toast when the code field is empty; a filled field only breaks out of the
		// switch.
		case R.id.tv_right:
			String strSmsCode = et_sms_code.getText().toString();
			if(strSmsCode.equals("")){
				showToast("请输入短信验证码！");
				return;
			}
			break;
		
		case R.id.btn_send_sms:
			getCheckCode();
			break;

		default:
			break;
		}
	}

	private void getCheckCode() {
		// A number that isHandset rejects shows a toast and returns before any request is built,
		// so nothing is sent.
		if (!StringUtil.isHandset(et_mobile_sms_check.getText().toString())) {
			showToast("请输入正确的手机号码");
			return;
		}
		// The number is read again from the field here, so it is the same text that was just
		// validated.
		CommonRequest.request(this,
				ReqJsonCreate.getSendSmsReq(this, et_mobile_sms_check.getText().toString(), "register",
								null), true,
				new ResponseHandler() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(String jsonData, AllResponseBean.ResponseBean res) {
						showToast(R.string.get_check_code_success);
					}

					// Failure and finish callbacks leave the screen unchanged; only success gives
					// feedback.
					@Override
					public void onFailure(String msg) {
					}
				});
	}

}
