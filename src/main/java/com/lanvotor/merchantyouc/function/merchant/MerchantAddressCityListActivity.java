/*
 * Two-level region picker over a JSON list bundled as the raw resource linkage. Entries whose
 * parentid is 0 are shown first as provinces; tapping one refills the displayed list with the
 * entries whose parentid equals its linkageid. A second tap returns the city name, the province
 * name and both ids as strings. first_click records which level is showing, and Back on the city
 * level goes back to the provinces.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.CityEntity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MerchantAddressCityListActivity extends BaseActivity {
	private ListView lv_city;
	private CityAdapter adapter;
	/**
	 * city_all holds every entry and provinces holds the parentid 0 subset; cities backs the
	 * adapter and is refilled in place so the adapter sees each change.
	 */
	private List<CityEntity.City> city_all = new ArrayList<CityEntity.City>();
	private List<CityEntity.City> provinces = new ArrayList<CityEntity.City>();
	private List<CityEntity.City> cities = new ArrayList<CityEntity.City>();
	private boolean first_click = true;
	private String province;
	private String cities_linkageid;
	private String cities_parentid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_address_city);
		lv_city = (ListView) findViewById(R.id.lv_city);
		// The adapter is built before initData fills the lists, so initData must notify it
		// afterwards.
		adapter = new CityAdapter(cities, MerchantAddressCityListActivity.this);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				if (first_click) {
					first_click = false;
					cities.clear();
						// Remembered so the final result can report the province by name.
						province = provinces.get(position).getName();
						for (CityEntity.City city : city_all) {
							if (city.getParentid() == provinces.get(position).getLinkageid()) {
								cities.add(city);
							}
						}
						adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					intent.putExtra("city",cities.get(position).getName());
					cities_linkageid = cities.get(position).getLinkageid()+"";
					// A city's parentid is its province's linkageid, so it is returned as
					// province_id.
					cities_parentid = cities.get(position).getParentid()+"";
					intent.putExtra("province", province);
					intent.putExtra("city_id", cities_linkageid);
					intent.putExtra("province_id", cities_parentid);

					Log.e("fafafafafa", "onclick cities_linkageid=" + cities_linkageid
							+ ",cities_parentid=" + cities_parentid);

					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		initData();
	}

	/**
	 * Reads the whole resource, parses it with Gson and keeps the top-level entries as provinces;
	 * any exception is only printed, leaving the list empty.
	 */
	private void initData() {
		try {
			InputStream stream = getResources().openRawResource(R.raw.linkage);
			String result = MerchantAddressCityListActivity.this.readTextFromStream(stream);
			Gson gson = new Gson();
			CityEntity entity = gson.fromJson(result, CityEntity.class);
			city_all.addAll(entity.getResponse());
			for (CityEntity.City city : city_all) {
				if (city.getParentid() == 0) {
					provinces.add(city);
				}
			}
			cities.addAll(provinces);
			adapter.notifyDataSetChanged();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (first_click) {
				this.finish();
			} else {
				cities.clear();
				cities.addAll(provinces);
				adapter.notifyDataSetChanged();
				first_click = true;
				// Returns before reaching super, so Back on the city level keeps the activity open
				// and shows the provinces again.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Reads line by line and puts a newline after each line, including the last.
	 */
	private String readTextFromStream(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}
}
