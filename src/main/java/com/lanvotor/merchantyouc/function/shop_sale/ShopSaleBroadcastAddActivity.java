/*
 * Builds a broadcast for one shop from typed content, a repeat count and a grid of rooms or areas,
 * then submits it. Two requests fill `rooms` and `area`, and `showItem` holds the list the radio
 * group picks. `areaType` (1 for rooms, 2 for areas) decides which list is shown and which
 * argument of addBroadcast gets the selection. `isAll` tracks whether every shown item is selected
 * and drives the select-all icon. Picking a different shop in MerchantChooseActivity reloads both
 * lists.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseAdapter;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleBroadcastAddActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private TextView tv_merchant, tv_num, tv_area_type;
	private EditText et_content, et_times;
	private RadioGroup rg_area_set;
	private ImageView iv_choose;
	private boolean isAll;
	private GridView gv_item;
	private String shop_id;
	private BoxChooseAdapter adapter;
	/**
	 * Areas from the area request; each bean starts selected when loaded.
	 */
	private List<DataArrayBean> area = new ArrayList<DataArrayBean>();
	/**
	 * Rooms from getBox; each bean starts selected when loaded.
	 */
	private List<DataArrayBean> rooms = new ArrayList<DataArrayBean>();
	/**
	 * Grid backing list. addAll copies references, so it holds the same beans as `rooms` or
	 * `area`, and toggles survive switching between the two.
	 */
	private List<DataArrayBean> showItem = new ArrayList<DataArrayBean>();
	/**
	 * Starts in room mode, so the getBox response is what first fills the grid.
	 */
	private int areaType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sale_broadcast_add);
		initView();
		initData();
	}

	private void initData()
	{
		shop_id = getIntent().getStringExtra("shop_id");
		String shop = getIntent().getStringExtra("shop");
		// With no shop passed in, the saved default shop id and name are used, and a placeholder
		// label is shown if no name is saved.
		if (shop_id == null || shop_id.equals(""))
		{
			shop_id = PreferencesUtils.getString(this, "default_shop_id",
					"");
			tv_merchant.setText(PreferencesUtils.getString(this,
					"default_shop_name", "全部门店"));
		} else
		{
			tv_merchant.setText(shop);
		}

		// Both loads run asynchronously. Each fills only its own list, and only the one matching
		// `areaType` refreshes the grid, so response order does not matter.
		getBox();
		initArea();
	}

	private void initView()
	{
		TitleView tl = (TitleView) findViewById(R.id.tl);
		tl.setOnMenuClickListener(this);
		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
		tv_area_type = (TextView) findViewById(R.id.tv_area_type);
		tv_num = (TextView) findViewById(R.id.tv_num);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Recounts after every edit, so 12 typed characters show "12/50字".
				tv_num.setText(et_content.getText().length() + "/50字");
			}
		});
		et_times = (EditText) findViewById(R.id.et_times);
		et_content.requestFocus();
		rg_area_set = (RadioGroup) findViewById(R.id.rg_area_set);
		rg_area_set.setOnCheckedChangeListener(this);
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		findViewById(R.id.ll_choose).setOnClickListener(this);
		gv_item = (GridView) findViewById(R.id.gv_item);
		int padding;
		// Large landscape screens get 13 columns and padding of width*25/3200 (1600 px gives 12).
		// Otherwise padding is width*25/1500 (1080 px gives 18), and integer division truncates.
		if (isBigLandSet())
		{
			gv_item.setNumColumns(13);
			padding = ScreenUtils.getScreenWidth(this) * 25 / 3200;
		} else
		{
			padding = ScreenUtils.getScreenWidth(this) * 25 / 1500;
		}
		gv_item.setPadding(padding, padding, padding, padding);
		adapter = new BoxChooseAdapter(showItem, this);
		gv_item.setAdapter(adapter);
		gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// After a tap, `isAll` is recomputed by counting, so deselecting one item of a
				// fully selected grid turns the select-all icon off.
				showItem.get(position).setSelect(
						!showItem.get(position).isSelect());
				isAll = getSelectNum() == showItem.size();
				setAllChoose();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Counts selected beans in the shown list. An empty list gives 0, which equals its size, so
	 * `isAll` becomes true.
	 */
	private int getSelectNum()
	{
		int s = 0;
		for (int i = 0; i < showItem.size(); i++)
		{
			if (showItem.get(i).isSelect())
			{
				s++;
			}
		}
		return s;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_choose_merchant:
			Intent intent_merchant = new Intent(ShopSaleBroadcastAddActivity.this,
					MerchantChooseActivity.class);
			intent_merchant.putExtra("type", true);
			intent_merchant.putExtra("no_all", true);
			// Request code 1 is matched in onActivityResult to apply the chosen shop.
			startActivityForResult(intent_merchant, 1);
			break;
		case R.id.tv_right:
			// Submit action.
			requestAdd();
			break;
		case R.id.ll_choose:
			// Flips `isAll` and applies it to every shown bean, so a partly selected grid (`isAll`
			// false) becomes fully selected.
			isAll = !isAll;
			setAllChoose();
			for (DataArrayBean bean : showItem)
			{
				bean.setSelect(isAll);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order: shop set, content non-empty, count non-empty, count at most 10. The first
	 * failure shows a toast and stops.
	 */
	private void requestAdd()
	{
		if(TextUtils.isEmpty(shop_id))
		{
			showToast("请选择门店");
			return;
		}
		if(et_content.getText().toString().equals(""))
		{
			showToast("请输入播放内容");
			return;
		}
		if(TextUtils.isEmpty(et_times.getText().toString()))
		{
			showToast("请输入广播次数");
			return;
		}
		if(StringUtil.parseInt(et_times.getText().toString())>10)
		{
			showToast("最大次数只能设置10次");
			return;
		}
		String json;
		// Room mode sends the list in the fifth argument with the sixth null, and area mode swaps
		// them. The whole list goes, with each bean's own select flag.
		if(areaType==1)
		{
			json = ReqJsonCreate.addBroadcast(this, shop_id, et_content.getText().toString(), et_times.getText().toString(), showItem, null);
		}else{
			json = ReqJsonCreate.addBroadcast(this, shop_id, et_content.getText().toString(), et_times.getText().toString(), null, showItem);
		}
		CommonRequest.request(this, json, true, new ResponseHandler()
		{
			@Override
			public void onSuccess(String result, AllResponseBean.ResponseBean response)
			{
				// RESULT_OK tells the calling screen a broadcast was added before this screen
				// closes; failure leaves the form open.
				showToast("操作成功~");
				setResult(RESULT_OK,new Intent());
				finish();
			}

			@Override
			public void onFinish()
			{

			}

			@Override
			public void onFailure(String message)
			{

			}
		});
	}

	private void setAllChoose()
	{
		iv_choose.setImageResource(isAll ? R.mipmap.ic_radio_select2
				: R.mipmap.ic_radio_no_select);
	}

	private void initArea()
	{
		String json = ReqJsonCreate.getShopIdReq(this, "1032", shop_id);
		CommonRequest.request(this, json, false, new ResponseHandler()
		{
			@Override
			public void onSuccess(String result, AllResponseBean.ResponseBean response)
			{
				Gson gson = new Gson();
				DataArrayResponse dataResponse = gson.fromJson(result,
						DataArrayResponse.class);
				// Replaces old contents so a shop change does not mix areas of two shops.
				if (area.size() != 0)
				{
					area.clear();
				}
				if(dataResponse.getResponse().getData()!=null&&dataResponse.getResponse().getData().size()!=0)
				{
					area.addAll(dataResponse.getResponse().getData());
				}
				for(DataArrayBean bean:area)
				{
					bean.setSelect(true);
				}
				// In room mode the areas are only stored, ready for a later switch to area mode.
				if(areaType==2)
				{
					if (showItem.size() != 0)
					{
						showItem.clear();
					}
					showItem.addAll(area);
					isAll = getSelectNum() == showItem.size();
					setAllChoose();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish()
			{

			}

			@Override
			public void onFailure(String message)
			{

			}
		});
	}

	private void getBox()
	{
		String json = ReqJsonCreate.getBoxNum(this, shop_id);
		CommonRequest.request(this, json, true, new ResponseHandler()
		{
			@Override
			public void onSuccess(String result, AllResponseBean.ResponseBean response)
			{
				// Cleared first so a reload after a shop change replaces the old rooms.
				if (rooms.size() != 0)
				{
					rooms.clear();
				}
				Gson gson = new Gson();
				DataArrayResponse dataResponse = gson.fromJson(result, DataArrayResponse.class);
				if(dataResponse.getResponse().getData()!=null&&dataResponse.getResponse().getData().size()!=0)
				{
					rooms.addAll(dataResponse.getResponse().getData());
				}
				for(DataArrayBean bean:rooms)
				{
					bean.setSelect(true);
				}
				// In area mode the rooms are only stored, ready for a later switch to room mode.
				if(areaType==1)
				{
					if (showItem.size() != 0)
					{
						showItem.clear();
					}
					showItem.addAll(rooms);
					isAll = getSelectNum() == showItem.size();
					setAllChoose();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish()
			{

			}

			@Override
			public void onFailure(String message)
			{

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A chooser closed without data returns early, before reaching super.
		if (data == null)
		{
			return;
		}
		switch (requestCode)
		{
		case 1:
			// Re-choosing the current shop keeps the lists and their selections.
			if (shop_id != null
					&& shop_id.equals(data.getStringExtra("shop_id")))
			{
				return;
			}
			shop_id = data.getStringExtra("shop_id");
			tv_merchant.setText(data.getStringExtra("shop"));
			// Both lists are reloaded only for a non-empty shop id.
			if (!TextUtils.isEmpty(shop_id))
			{
				initArea();
				getBox();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Refills the grid from the chosen list. Because the beans are shared, earlier selections
		// in that list reappear, and `isAll` is recomputed for them.
		showItem.clear();
		switch (checkedId)
		{
		case R.id.rb_room:
			areaType = 1;
			showItem.addAll(rooms);
			tv_area_type.setText("全部包厢");
			break;
		case R.id.rb_area:
			areaType = 2;
			showItem.addAll(area);
			tv_area_type.setText("全部区域");
			break;
		default:
			break;
		}
		isAll = getSelectNum() == showItem.size();
		setAllChoose();
		adapter.notifyDataSetChanged();
	}
}
