/*
 * Lists areas fetched from the server and either updates a shop's area or returns the chosen area
 * to the caller. An "id" extra selects the mode: with it, a tap sends an update request for that
 * shop; without it, the tap finishes at once with area_text and area_value. loadData fills the
 * shared property list that the adapter and the click handler both index by position. After a
 * successful update the screen returns the area text and posts a ShopListBean on the default
 * EventBus.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.PropertyBean;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MerchantBelongAreaActivity extends BaseActivity {
	private ListView lv_area;
	private List<PropertyBean> property = new ArrayList<PropertyBean>();
	private MyAdapter adapter;
	/**
	 * Shop id from the intent; null means pick-only mode, with no server update.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_belong_area);

		id = getIntent().getStringExtra("id");
		initView();
		loadData();
	}

	private void loadData() {
		CommonRequest.request(this, ReqJsonCreate.getBelongAreaReq(this),
				true, new ResponseHandler() {

					@Override
					public void onSuccess(String originalResult,
							AllResponseBean.ResponseBean data) {
						Gson gson = new Gson();
						DataArrayResponse response = gson.fromJson(
								originalResult, DataArrayResponse.class);
						// The first entry of the server list is dropped, so row positions index
						// the entries that remain; an empty list is left as it is.
						property.addAll(response.getResponse().getProperty());
						if (property.size() != 0) {
							property.remove(0);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String msg) {

					}

					@Override
					public void onFinish() {

					}
				});
	}

	private void initView() {
		lv_area = (ListView) findViewById(R.id.lv_area);
		adapter = new MyAdapter();
		lv_area.setAdapter(adapter);

		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				if(id != null){
					// Sends the area's value to the server and passes its text along, so the text
					// can be returned once the update succeeds.
					updateArea(property.get(position).getValue(),property.get(position).getText());
				}else{
					Intent data = new Intent();
					data.putExtra("area_text", property.get(position).getText());
					data.putExtra("area_value", property.get(position)
							.getValue());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

	}

	/**
	 * On success it toasts, returns only area_text (no area_value), posts the event and finishes.
	 * The failure and finish callbacks are empty, so the list stays open.
	 */
	private void updateArea(String value,final String text) {
		CommonRequest.request(this,ReqJsonCreate.getMerchantUpdateBelongAreaUReq(this, id, value),
				true, new ResponseHandler() {

					@Override
					public void onSuccess(String originalResult,
										  AllResponseBean.ResponseBean data) {
						showToast(R.string.update_success);
						Intent intent = new Intent();
						intent.putExtra("area_text", text);
						setResult(RESULT_OK, intent);
						// Posts a new ShopListBean event to any EventBus subscribers after the
						// area change is saved.
						EventBus.getDefault().post(new ShopListBean());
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

	/**
	 * Reads property directly. getItem and getItemId return fixed values, so the click handler
	 * goes to property by position instead.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return property.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row's holder so findViewById runs only when a row is first
			// inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						MerchantBelongAreaActivity.this).inflate(
						R.layout.activity_merchant_belong_area_item, null);

				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(property.get(position).getText());

			return convertView;
		}

		class ViewHolder {
			private TextView tv;
		}

	}
}
