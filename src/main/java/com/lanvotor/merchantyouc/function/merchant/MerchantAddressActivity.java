/*
 * Lets a merchant pick a city and type a street address, then either hands them back to the
 * calling screen or saves them to the server. The intent flags "merchant_add" and
 * "merchant_welcome" set the mode; when neither is set, an existing shop is being edited and the
 * fields are prefilled from the intent extras. onClick opens the city list (request CITY) and the
 * map marker screen (request MAP), and onActivityResult writes their results into the shared
 * province, city, id and coordinate fields. The title menu button checks those fields, then
 * finishes with a result intent or calls requestEditMerchantAddress. initView must run before
 * initData because initData writes into the views it finds.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.widget.TitleView;

public class MerchantAddressActivity extends BaseActivity implements View.OnClickListener{

	private TitleView titleView;
	/**
	 * Request codes that let onActivityResult tell a city pick from a map result.
	 */
	private static final int CITY=0;//城市列表
	private static final int MAP=1;//标记地图
	private TextView tv_city;
	private EditText et_address;
	private String shop_id;
	private String city_id;
	private String province_id;
	/**
	 * Copies of province and city as they were received, taken in initData before any city pick
	 * replaces the fields.
	 */
	private String provice_old,city_old;
	private String city;
	private String address;
	private String province;
	/**
	 * Null until the edit intent supplies them or the map screen returns them; outside welcome
	 * mode, saving is refused while either is null.
	 */
	private String longitude,latitude;//标记地图的 经纬度
	private boolean isAddMerchant;
	private boolean isWelcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_address);
		initView();
		initData();
	}

	private void initData() {
		Intent intent=getIntent();
		isAddMerchant=intent.getBooleanExtra("merchant_add", false);
		isWelcome=intent.getBooleanExtra("merchant_welcome", false);
		if (!isAddMerchant && !isWelcome) {
			// The "" + prefix turns a missing extra into the text "null", so province is never a
			// null reference on this path.
			province = "" + intent.getStringExtra("province");
			shop_id = intent.getStringExtra("id");
			address = intent.getStringExtra("address");

			latitude = intent.getStringExtra("address_latitude");
			longitude = intent.getStringExtra("address_longitude");

			city = intent.getStringExtra("city");
			city_id = intent.getStringExtra("city_id");
			province_id = intent.getStringExtra("province_id");

			provice_old = province;
			city_old = city;
			// For the four municipalities the label shows only the province; for any other
			// province it shows province then city joined, e.g. "广东省" and "广州市" give "广东省广州市".
			if (province != null && province.equals("上海市") || province.equals("重庆市") ||
					province.equals("北京市") || province.equals("天津市")) {
				tv_city.setText(province);
			} else {
				tv_city.setText(province + city);
			}
			et_address.setText(address);
			// Puts the cursor after the prefilled address so typing appends to it.
			Editable ea = et_address.getText();
			Selection.setSelection(ea, ea.length());
		}
				// Welcome mode hides the map button, and the save check below also skips its
				// coordinate requirement.
				if (isWelcome) {
					findViewById(R.id.tv_mark_map).setVisibility(View.GONE);
				}
	}

	private void initView() {
		tv_city=(TextView) findViewById(R.id.tv_city);
		et_address= (EditText) findViewById(R.id.et_address);
		tv_city.setOnClickListener(this);
		findViewById(R.id.tv_city_tip).setOnClickListener(this);
		findViewById(R.id.tv_mark_map).setOnClickListener(this);
		titleView = (TitleView) findViewById(R.id.tl);
		titleView.setOnMenuClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The title's menu button, wired through setOnMenuClickListener. Checks run in this
			// order: city chosen, address filled, then coordinates present.
			case R.id.tv_right:
				String city_in = tv_city.getText().toString();
				String address_in = et_address.getText().toString();
				// The label still holding its placeholder text means no city has been picked yet.
				if (city_in.equals("请选择城市")) {
					showToast(R.string.please_choose_city);
					return;
				}
				if (address_in.equals("") || address_in.equals(null)) {
					showToast("请填写详细地址");
					return;
				}
				if(!isWelcome){
					if(longitude == null || latitude == null){
						showToast("请点击标记地图");
						return;
					}
				}
				// Add and welcome modes make no network call and return everything to the caller;
				// edit mode saves on the server first.
				if (isAddMerchant || isWelcome){
					Intent intent = new Intent();
					// city_name is the displayed city label with the street address appended.
					intent.putExtra("city_name", tv_city.getText().toString() + address_in);
					intent.putExtra("city", city);
					intent.putExtra("province",province);
					intent.putExtra("address",address_in);
					intent.putExtra("address_longitude", longitude);
					intent.putExtra("address_latitude", latitude);
					intent.putExtra("city_id", city_id);
					intent.putExtra("province_id", province_id);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					requestEditMerchantAddress();//发起商户地址更改请求
				}

				break;
			case R.id.tv_city:
			case R.id.tv_city_tip://城市列表
				Intent intent=new Intent(MerchantAddressActivity.this,MerchantAddressCityListActivity.class);
				startActivityForResult(intent, CITY);
				break;
			case R.id.tv_mark_map://标记地图
				// The map screen opens only once both a city and an address are filled in.
				if (tv_city.getText().toString().equals(getResources().getString(R.string.please_choose_city))) {
					showToast(R.string.please_choose_city);
					return;
				}else if(et_address.getText().toString().equals("")){
					showToast(R.string.detail_ad_empty);
					return;
				}
				Intent intent1=new Intent(MerchantAddressActivity.this,MerchantDetailMarkMapActivity.class);
				intent1.putExtra("city", city);
				intent1.putExtra("address",et_address.getText().toString());
				intent1.putExtra("merchant_add",isAddMerchant);
				intent1.putExtra("province", province);
				intent1.putExtra("shop_id", shop_id);
				intent1.putExtra("address_longitude", longitude);
				intent1.putExtra("address_latitude",latitude);
				startActivityForResult(intent1,MAP);
				break;
		}
	}

	/**
	 * Sends the shop id, typed address, coordinates and region ids. Only on success does it return
	 * a result and finish; onFailure and onFinish are empty, so the screen stays open with the
	 * entered values. Unlike the add path, the result carries no city_id or province_id.
	 */
	private void requestEditMerchantAddress() {
		address = et_address.getText().toString();
		CommonRequest.request(this, ReqJsonCreate.getMerchantUpdateAddress(this, shop_id, address,
				longitude, latitude, province_id, city_id), true, new ResponseHandler() {
			@Override
			public void onSuccess(String originalResult, AllResponseBean.ResponseBean data) {
				showToast(R.string.update_success);
				Intent intent = new Intent();
				intent.putExtra("city_name",tv_city.getText().toString()+address);
				intent.putExtra("city",city);
				intent.putExtra("province",province);
				intent.putExtra("address", address);
				intent.putExtra("address_latitude", latitude);
				intent.putExtra("address_longitude",longitude);
				setResult(RESULT_OK, intent);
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
		// Cancelled picks leave every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CITY:
					if (data==null) {
						return;
					}
					city = data.getStringExtra("city");
					province_id = data.getStringExtra("province_id");
					city_id = data.getStringExtra("city_id");
					province = data.getStringExtra("province");
					if (province.equals("上海市") || province.equals("重庆市") ||
							province.equals("北京市") || province.equals("天津市")) {
						// Here a municipality shows the returned city name, not the province.
						tv_city.setText(city);
					}else {
						tv_city.setText(province + city);
					}
					break;
				case MAP:
					if (data==null) {
						return;
					}
					// Overwrites any coordinates received from the edit intent.
					longitude = data.getStringExtra("address_longitude");
					latitude = data.getStringExtra("address_latitude");
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
