/*
 * Creates a new employee group: the user picks a store, which defaults to the saved default store,
 * enters a name, and taps the title's right menu item to send it. On success it returns RESULT_OK
 * with an empty Intent, which makes the group list reload, and closes.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

public class EmployeeGroupAdd_EditActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_shop;
	private String shop_id;
	private EditText et_group_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_group_add);

		initView();
		// initView must run first because initData writes into the tv_shop view it looks up.
		initData();
	}

	private void initData() {
		shop_id=PreferencesUtils.getString(this, "default_shop_id","");
		tv_shop.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
	}

	private void initView() {
		TitleView tl = (TitleView) findViewById(R.id.tl);
		tl.setOnMenuClickListener(this);

		tv_shop = (TextView) findViewById(R.id.tv_shop);
		et_group_name= (EditText) findViewById(R.id.et_group_name);
		findViewById(R.id.ll_choose_shop).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_right:
				// An empty name is ignored without any message.
				if(et_group_name.getText().toString().equals(""))
					return;

				addGroup();
				break;
			case R.id.ll_choose_shop:
				Intent intent1 = new Intent(this, MerchantChooseActivity.class);
				intent1.putExtra("type", true);
				intent1.putExtra("no_all", true);// 不选全部
				intent1.putExtra("operation", "user_manage");// 员工门店
				startActivityForResult(intent1, 1);
				break;
		}
	}

	/**
	 **增加新的组别
	 */
	private void addGroup() {
		// Sends the same setGroup request used for renaming in the list screen, but with a null
		// group id.
		CommonRequest.request(this, ReqJsonCreate.setGroup(this,null, shop_id, et_group_name.getText().toString()), true, new ResponseHandler() {

			@Override
			public void onSuccess(String json, AllResponseBean.ResponseBean expand) {
				showToast("操作成功~");
				// A non-null Intent is needed because the list screen skips onActivityResult when
				// data is null.
				setResult(RESULT_OK, new Intent());
				finish();
			}

			@Override
			public void onFailure(String msg) {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a store pick with returned data updates the store id and label; other results leave
		// them as they are.
		if (requestCode == 1 && data != null) {
			shop_id = data.getStringExtra("shop_id");
			tv_shop.setText(data.getStringExtra("shop"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
