/*
 * Shows one broadcast record read-only. initView binds the text views before initData fills them
 * from the intent extras "shop", "name", "msg", "times", "time" and "admin_name", so that order is
 * required.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

public class ShopSaleBroadcastDetailActivity extends BaseActivity
{

	private TextView tv_shop,tv_area,tv_broadcast,tv_time,tv_admin,tv_times;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sale_broadcast_detail);
		initView();
		initData();
	}

	private void initData()
	{
		tv_shop.setText(getIntent().getStringExtra("shop"));
		tv_area.setText(getIntent().getStringExtra("name"));
		tv_broadcast.setText(getIntent().getStringExtra("msg"));
		tv_times.setText(getIntent().getStringExtra("times"));
		// With no operator name, the time shows the placeholder "无" and the operator line keeps
		// its layout text. Otherwise both the time and the prefixed operator name are shown.
		if(TextUtils.isEmpty(getIntent().getStringExtra("admin_name")))
		{
			tv_time.setText("无");
		}else{
			tv_time.setText(getIntent().getStringExtra("time"));
			tv_admin.setText("操作人："+getIntent().getStringExtra("admin_name"));
		}
	}

	private void initView()
	{
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_broadcast = (TextView) findViewById(R.id.tv_broadcast);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_admin = (TextView) findViewById(R.id.tv_admin);
		tv_times = (TextView) findViewById(R.id.tv_times);
	}

}
