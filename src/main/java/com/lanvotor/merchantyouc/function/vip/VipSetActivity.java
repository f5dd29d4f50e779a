/*
 * Loads the current membership settings with request "10007", fills the form with them, and posts
 * the edited form through ReqJsonCreate.vipSet when the title menu is clicked. The fields
 * applicable_all_shop, user_self_recharge_rule, register_shop_id and expiry_date hold the values
 * that setVip sends, and the radio listener, the server response and the picker results all write
 * to them. Child pickers for period, gift and register shop are started for a result, and
 * onActivityResult tells them apart by request code. Two overlay views, v_disable and v_unChoose,
 * are sized to cover their sections and are shown while the matching switch is off.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

public class VipSetActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Request codes for startActivityForResult. The register-shop picker uses the literal 1.
	 */
	private static final int GIFT = 500;
	private static final int COUPON = 600;
	private static final int VIP_PERIOD = 700;

	private Switch swt_register;
	private EditText et_register_fee;
	private EditText et_remark;
	private TextView tv_register_shop;
	private TextView tv_set_vip_period;
	private TextView tv_set_coupon;
	private RadioGroup rg_use_shop;

	/**
	 * Sent as "1" or "-1". It defaults to all shops until the server values arrive.
	 */
	private String applicable_all_shop = "1";
	private Switch swt_self_recharge;
	private RadioGroup rg_use_self;
	private String user_self_recharge_rule = "-1";
	private String user_self_recharge;
	private String register_shop_id;
	private LinearLayout ll_self_recharge;
	private LinearLayout ll_contain;
	private View v_unChoose;
	private View v_disable;
	private TextView tv_unit;
	private String coupon_id;
	private String expiry_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_set);
		initView();
		getSetInfo();
	}

	private void getSetInfo() {
		// Failure and finish do nothing, so if the load fails the form keeps its layout defaults
		// and the field defaults.
		CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this,"10007"),true, new ResponseHandler() {
			@Override
			public void onSuccess(String response,AllResponseBean.ResponseBean responseBean) {
				DataObjectResponse res = new Gson().fromJson(response, DataObjectResponse.class);
				DataObjBean data = res.getResponse().getData();
				// A null, empty or "-1" expiry all show as permanent. setVip turns the "永久有效"
				// label back into "-1" and drops the trailing "天" unit from any other label text.
				if (data.getExpiry_date() == null || data.getExpiry_date().equals("")) {
					tv_set_vip_period.setText("永久有效");
				}else if (data.getExpiry_date().equals("-1")){
					tv_set_vip_period.setText("永久有效");
				}else {
					tv_set_vip_period.setText(data.getExpiry_date()+"天");
				}
				applicable_all_shop = data.getApplicable_all_shop();
				// Checking a button also runs onCheckedChanged when the checked button changes,
				// and that rewrites applicable_all_shop as "1" or "-1".
				if (applicable_all_shop.equals("1")) {
					rg_use_shop.check(R.id.rb_yes);
				}else {
					rg_use_shop.check(R.id.rb_no);
				}

				user_self_recharge = data.getUser_self_recharge();
				if (user_self_recharge.equals("1")) {
					swt_self_recharge.setChecked(true);
					v_unChoose.setVisibility(View.GONE);
				}else {
					swt_self_recharge.setChecked(false);
					v_unChoose.setVisibility(View.VISIBLE);
				}

				user_self_recharge_rule = data.getUser_self_recharge_rule();
				if (user_self_recharge_rule.equals("1")) {
					rg_use_self.check(R.id.rb_self_yes);
				}else {
					rg_use_self.check(R.id.rb_self_no);
				}
				swt_register.setChecked(data.getStatus() == 1);
				// Set directly because setChecked does not call the switch listener when the state
				// is already the same, so the overlay would otherwise stay as it was.
				v_disable.setVisibility(data.getStatus() == 1 ? View.GONE : View.VISIBLE);
				et_remark.setText(data.getRemark());
				et_register_fee.setText(data.getRegistration_fee());
				coupon_id = data.getCoupon_id();
				register_shop_id = data.getRegister_shop_id();
				// When StringUtil.isDataEmpty reports no register shop, the label shows "无"
				// instead of a shop name.
				if (StringUtil.isDataEmpty(register_shop_id)){
					tv_register_shop.setText("无");
				}else {
					tv_register_shop.setText(data.getRegister_shop_name());
				}

			}

			@Override
			public void onFailure(String error) {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	private void initView() {
		TitleView tl = findViewById(R.id.tl);
		// The click is routed to onClick, where the tv_right case runs setVip.
		tl.setOnMenuClickListener(this);
		v_disable = findViewById(R.id.v_disabled);
		ll_contain = findViewById(R.id.ll_contain);
		// measure(0, 0) passes UNSPECIFIED specs, so it gives the section's natural height before
		// layout. That height is copied to the overlay so it covers the whole section.
		ll_contain.measure(0, 0);
		int measuredHeight = ll_contain.getMeasuredHeight();
		v_disable.getLayoutParams().height = measuredHeight;
		swt_register = findViewById(R.id.swt_register);
		swt_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b){
					v_disable.setVisibility(View.GONE);
					return;
				}
				// Turning the switch on hides the overlay at once. Turning it off shows it later,
				// through a post to this thread's looper, after the current event finishes.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						v_disable.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		et_remark = findViewById(R.id.et_remark);
		et_register_fee = findViewById(R.id.et_register_fee);
		tv_unit = findViewById(R.id.tv_unit);
		et_register_fee.setFilters(new InputFilter[]{new DecimalInputFilter()});
		et_register_fee.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The unit label is dark while a fee is typed and gray while the field is empty.
				if(!et_register_fee.getText().toString().equals("")){
					tv_unit.setTextColor(ContextCompat.getColor(VipSetActivity.this,R.color.black_40));
				}else {
					tv_unit.setTextColor(ContextCompat.getColor(VipSetActivity.this,R.color.gray_9));
				}
			}
		});

		findViewById(R.id.ll_set_coupon).setOnClickListener(this);
		tv_set_vip_period = findViewById(R.id.tv_set_vip_period);
		findViewById(R.id.ll_set_vip_period).setOnClickListener(this);
		tv_set_coupon = findViewById(R.id.tv_set_coupon);
		rg_use_shop = findViewById(R.id.rg_use_shop);
		rg_use_shop.setOnCheckedChangeListener(this);
		tv_register_shop = findViewById(R.id.tv_register_shop);
		findViewById(R.id.ll_register_shop).setOnClickListener(this);
		rg_use_self = findViewById(R.id.rg_use_self);
		rg_use_self.setOnCheckedChangeListener(this);

		ll_self_recharge = findViewById(R.id.ll_self_recharge);
		v_unChoose = findViewById(R.id.v_unChoose);
		// Uses the same measuring step as ll_contain, here for the self-recharge overlay.
		ll_self_recharge.measure(0, 0);
		int rechargeHeight = ll_self_recharge.getMeasuredHeight();
		v_unChoose.getLayoutParams().height = rechargeHeight;

		swt_self_recharge = findViewById(R.id.swt_self_recharge);
		swt_self_recharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b){
					v_unChoose.setVisibility(View.GONE);
					return;
				}
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						v_unChoose.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.tv_right:
				//设置会员
				setVip();
				break;
			case R.id.ll_set_vip_period:
				//设置会员有效期
				Intent period = new Intent(this,VipPeriodActivity.class);
				period.putExtra("date_type_choose",tv_set_vip_period.getText().toString());
				startActivityForResult(period,VIP_PERIOD);
				break;
			case R.id.ll_set_coupon:
				//设置赠品
				startActivityForResult(new Intent(this,VipSetGiftHistoryActivity.class),GIFT);
				break;
			case R.id.ll_register_shop:
				//注册管辖商户
				Intent intent = new Intent(this,MerchantChooseActivity.class);
				// Flags for the merchant picker. Its "shop_id" and "shop" results are read under
				// request code 1.
				intent.putExtra("type",true);
				intent.putExtra("no_all",true);
				intent.putExtra("no_choose",true);
				startActivityForResult(intent, 1);
				break;
		}
	}

	private void setVip() {
		String fee;
		// An empty fee is sent as "0".
		if (et_register_fee.getText().toString().equals("")){
			fee = "0";
		}else {
			fee = et_register_fee.getText().toString();
		}
		// Example: "30天" becomes "30", and the permanent label becomes "-1". Text without the unit
		// is sent as it is.
		if (tv_set_vip_period.getText().toString().equals("永久有效")){
			expiry_date = "-1";
		}else {
			expiry_date = tv_set_vip_period.getText().toString();
			if (expiry_date.endsWith("天")) {
				expiry_date = expiry_date.substring(0, expiry_date.length() - 1);
			}
		}
		// Each switch is sent as "1" when on and "-1" when off. The radio values come from the
		// fields that onCheckedChanged keeps up to date.
		CommonRequest.request(this,ReqJsonCreate.vipSet(this,
				applicable_all_shop,
				swt_register.isChecked() ? "1" : "-1",
				fee,
				et_remark.getText().toString(),
				register_shop_id,
				swt_self_recharge.isChecked() ? "1" : "-1",
				user_self_recharge_rule,
				expiry_date
				), true, new ResponseHandler() {
			@Override
			public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
				// Success shows the server's error_msg text as a toast. The form is not reloaded.
				showToast(responseBean.getError_msg());
			}

			@Override
			public void onFailure(String error) {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are chosen by request code alone. A null data Intent leaves the form unchanged.
		switch (requestCode){
			case GIFT:
				break;
			case COUPON:
				if (data != null) {
					tv_set_coupon.setText(data.getStringExtra("name"));
					// Stores the chosen coupon id. setVip does not send this field.
					coupon_id = data.getStringExtra("id");
					tv_set_coupon.setTextColor(ContextCompat.getColor(this,R.color.black_5f));
				}
				break;
			case VIP_PERIOD:
				if (data != null) {
					tv_set_vip_period.setText(data.getStringExtra("date_type_choose"));
				}
				break;
			case 1:
				if (data != null) {
					register_shop_id = data.getStringExtra("shop_id");
					tv_register_shop.setText(data.getStringExtra("shop"));
				}
				break;
		}
		// Called after the form is updated, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		// One listener serves both radio groups and tells them apart by button id. Each button
		// maps its flag to "1" or "-1".
		switch (i){
			case R.id.rb_yes:
				applicable_all_shop = "1";
				break;
			case R.id.rb_no:
				applicable_all_shop = "-1";
				break;
			case R.id.rb_self_yes:
				user_self_recharge_rule = "1";
				break;
			case R.id.rb_self_no:
				user_self_recharge_rule = "-1";
				break;
		}

	}
}
