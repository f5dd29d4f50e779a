/*
 * Lets the user type a longitude and latitude for an address built from the launch extras, checks
 * them, and returns them as the activity result. onCreate runs initView, which finds the views,
 * before initData, which reads the extras, fills in the fields and sets up the title bar in one of
 * two modes. In edit mode the title's right button leads to onClick. Empty, unparsable or
 * out-of-range values stop there with a toast. Otherwise the trimmed text is stored and either
 * saved on the server by requestLocation or returned at once by backResult. In view-only mode the
 * fields are disabled and no click listener is set.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 标记位置
 * No map is available, so the shop's position is entered as longitude and latitude next to the
 * address it belongs to. The result carries "address_longitude" and "address_latitude" as strings.
 * For an existing shop ("shop_id" without "merchant_add") the position is saved first.
 * With "TECH_SIGN_IN_LOCATION" the screen only shows a technician's sign-in position.
 */
public class MerchantDetailMarkMapActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private TextView tv_address;
    private EditText et_longitude, et_latitude;
    private String shop_id;
    /**
     * Set from "merchant_add". A shop being added is not saved here; its position is only
     * returned.
     */
    private boolean isAddMerchant;
    private boolean isSignInLocation;
    /**
     * These start as the values passed in and are replaced by the trimmed input only after it
     * passes validation. backResult returns whatever they hold.
     */
    private String longitude, latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_mark_map);
        initView();
        // initData uses the views found by initView, so initView must run first.
        initData();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_longitude = (EditText) findViewById(R.id.et_longitude);
        et_latitude = (EditText) findViewById(R.id.et_latitude);
    }

    private void initData() {
        Intent intent = getIntent();
        isSignInLocation = intent.getBooleanExtra("TECH_SIGN_IN_LOCATION", false);
        isAddMerchant = intent.getBooleanExtra("merchant_add", false);
        shop_id = intent.getStringExtra("shop_id");
        longitude = intent.getStringExtra("address_longitude");
        latitude = intent.getStringExtra("address_latitude");

        // "province" + "city" + "address"; the sign-in list sends the address alone.
        StringBuilder address = new StringBuilder();
        appendNotEmpty(address, intent.getStringExtra("province"));
        String city = intent.getStringExtra("city");
        // The city is skipped when it equals the province, so it is not shown twice. For example,
        // province "A", city "A" and address "B" give "AB".
        if (city != null && !city.equals(intent.getStringExtra("province"))) {
            appendNotEmpty(address, city);
        }
        appendNotEmpty(address, intent.getStringExtra("address"));
        tv_address.setText(address.toString());

        // When an extra is missing, its field stays empty for the user to fill in.
        if (longitude != null) {
            et_longitude.setText(longitude);
        }
        if (latitude != null) {
            et_latitude.setText(latitude);
        }

        if (isSignInLocation) {
            tl.setTvTitle("签到位置");
            tl.setTvRight(null);
            et_longitude.setEnabled(false);
            et_latitude.setEnabled(false);
        } else {
            tl.setTvTitle("标记位置");
            tl.setTvRight("确定");
            tl.setOnMenuClickListener(this);
        }
    }

    private void appendNotEmpty(StringBuilder sb, String text) {
        // Besides null and "", the literal text "null" is also treated as empty and left out.
        if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
            sb.append(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Trimmed so that surrounding spaces neither count as input nor break parsing.
                String lng = et_longitude.getText().toString().trim();
                String lat = et_latitude.getText().toString().trim();
                if (lng.length() == 0 || lat.length() == 0) {
                    showToast("请填写经纬度");
                    return;
                }
                double lngValue, latValue;
                // Both values are parsed and range-checked before either is stored, so a bad
                // latitude leaves the earlier longitude in place.
                try {
                    lngValue = Double.parseDouble(lng);
                    latValue = Double.parseDouble(lat);
                } catch (NumberFormatException e) {
                    showToast("经纬度格式不正确");
                    return;
                }
                // Longitude runs from -180 to 180, latitude from -90 to 90.
                if (lngValue < -180 || lngValue > 180 || latValue < -90 || latValue > 90) {
                    showToast("经纬度格式不正确");
                    return;
                }
                // The trimmed text is stored and returned, not the parsed double, so "116.40"
                // keeps its trailing zero.
                longitude = lng;
                latitude = lat;
                // The position is saved to the server first only for an existing shop outside the
                // add flow. For a new shop, or when shop_id is empty, the values are returned
                // directly.
                if (!isAddMerchant && !TextUtils.isEmpty(shop_id)) {
                    requestLocation();
                } else {
                    backResult();
                }
                break;
        }
    }

    private void requestLocation() {
        CommonRequest.request(this, ReqJsonCreate.updateMerchantLocation(this, shop_id, latitude, longitude), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast(R.string.update_success);
                // The screen closes only on success. onFailure and onFinish do nothing, so the
                // screen stays open with the input kept and the user can tap again.
                backResult();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra("address_longitude", longitude);
        intent.putExtra("address_latitude", latitude);
        // This is reached only after the values are stored, so the caller gets both extras as
        // strings that passed validation.
        setResult(RESULT_OK, intent);
        finish();
    }
}
