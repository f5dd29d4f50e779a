/*
 * Lets the user pick several member levels, using a synthetic "all" row at index 0 that works as
 * select-all. Previously chosen levels arrive as a JSON string list in the "choose" extra.
 * loadData fetches the levels, marks the ones that match and puts the "all" row in front. Row taps
 * toggle selection and keep row 0 in step with the others. The title menu calls setData, which
 * returns the selected names and a JSON list of level values with RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipLevelChooseActivity extends BaseActivity {

	private ListView lv_list;
	private VipLevelChooseAdapter2 adapter;

	/**
	 * After loadData, index 0 is the synthetic "all" row and the real levels start at index 1.
	 */
	private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
	/**
	 * Level values stored as strings. The list is first filled from the intent and then rebuilt by
	 * setData.
	 */
	private List<String> choose = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_vip_level_choose);

		// initView must run first so the adapter exists when the loadData callback calls
		// notifyDataSetChanged.
		initView();
		initData();

	}

	private void initData() {
		String selectStr = getIntent().getStringExtra("choose");
		getIntent().getStringExtra("choose_free");
		if (!TextUtils.isEmpty(selectStr)) {
			choose.addAll(JsonUtil.getStringList(selectStr));
		}
		loadData();
	}

	private void initView() {
		TitleView tl = (TitleView) findViewById(R.id.tl);
		tl.setOnMenuClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选中状态提交
				setData();
			}
		});
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new VipLevelChooseAdapter2(items, this);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				items.get(position).setSelect(!items.get(position).isSelect());
				// Tapping row 0 copies its new state to every level. Any other tap recounts the
				// selected levels and selects row 0 only if all of them are selected. For example,
				// with 3 levels in a list of 4, 3 selected gives number 3 == 4-1, so row 0 is
				// selected.
				if (position == 0) {
					for (int i = 1; i < items.size(); i++) {
						items.get(i).setSelect(items.get(0).isSelect());
					}
				} else {
					int number = 0;
					for (int i = 1; i < items.size(); i++) {
						if (items.get(i).isSelect()) {
							number++;
						}
					}

					items.get(0)
							.setSelect(
									number == (items.size() - 1) ? true : false);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setData() {
		Intent data = new Intent();
		// Cleared so the result reflects only the current selection, not the list passed in.
		if (choose.size() != 0) {
			choose.clear();
		}
		StringBuilder name = new StringBuilder();
		// Starts at 1 to skip the "all" row, so its level 0 is never added.
		for (int i = 1; i < items.size(); i++) {
			if (items.get(i).isSelect()) {
				name.append(items.get(i).getName());
				name.append(",");
				choose.add(items.get(i).getLevel() + "");
			}
		}

		// With nothing selected, shows a toast and stays on the screen without setting a result.
		if (choose.size() == 0) {
			showToast("请选择会员等级~");
			return;
		}
		if (name.length() != 0) {
			name.deleteCharAt(name.length() - 1);
		}

		// When row 0 is selected the name becomes the "all" label, but "id" still lists every
		// level.
		if (items.get(0).isSelect()) {
			data.putExtra("name", "全部");
		} else {
			data.putExtra("name", name.toString());
		}
		data.putExtra("id", new Gson().toJson(choose));
		setResult(RESULT_OK, data);
		finish();
	}

	private void loadData() {
		String jsonReq = ReqJsonCreate.getPublicFunctionReq(
				VipLevelChooseActivity.this, "10014");
		CommonRequest.request(this, jsonReq, true, new ResponseHandler() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(String error) {

			}

			@Override
			public void onSuccess(String responseBody, AllResponseBean.ResponseBean bean) {
				DataArrayResponse res = new Gson().fromJson(responseBody,
						DataArrayResponse.class);
				// Null or empty data keeps the earlier items and shows a toast. The "all" row is
				// still added below.
				if (res.getResponse().getData() == null
						|| res.getResponse().getData().size() == 0) {
					showToast(R.string.no_anymore);
				} else {
					items.clear();
					items.addAll(res.getResponse().getData());
				}

				// 处理选中的信息
				int num = 0;
				// Compares each level with every chosen string parsed as an int. num counts the
				// matches and decides whether the "all" row starts selected.
				for (DataArrayBean item : items) {
					for(String str : choose){
						if(item.getLevel() == StringUtil.parseInt(str)){
							item.setSelect(true);
							num++;
						}
					}
				}
				
				DataArrayBean all = new DataArrayBean();
				all.setName("全部");
				all.setLevel(0);
				all.setType("00");
				// The "all" row starts selected only if levels were loaded and the match count
				// equals their number. For example, 4 levels with all 4 chosen gives true.
				all.setSelect(!items.isEmpty() && num == items.size() ? true : false);
				
				// Inserted after the matching loop so that loop never compares the "all" row
				// against the chosen levels.
				items.add(0, all);
				adapter.notifyDataSetChanged();
			}
		});

	}
}
