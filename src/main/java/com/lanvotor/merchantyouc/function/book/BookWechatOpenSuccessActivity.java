/*
 * Shows the confirmation after a room is opened through WeChat, with the shop and room names from
 * the intent extras joined into one label. The back key is intercepted, so the normal exit is the
 * button. That button opens BoxStateActivity with the room id under "id" and closes this screen.
 */
package com.lanvotor.merchantyouc.function.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateActivity;

/**
 *  选中包厢微信开台成功
 */
public class BookWechatOpenSuccessActivity extends BaseActivity implements View.OnClickListener{

	private String room_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_wechat_open_success);
		
		((TextView)findViewById(R.id.tv_shop)).setText(getIntent().getStringExtra("shop")+getIntent().getStringExtra("room_name"));
		findViewById(R.id.btn_show_box).setOnClickListener(this);
		room_id=getIntent().getStringExtra("room_id");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back presses return here before the superclass handler runs, so the key does not
				// take the user back.
				return false;
			}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show_box:	
			Intent intent = new Intent(BookWechatOpenSuccessActivity.this, BoxStateActivity.class);
			intent.putExtra("id", room_id);
			startActivity(intent);
			// Finishing here keeps this confirmation out of the back stack once the room state
			// screen is open.
			finish();
			break;
				
		}		
	}

}
