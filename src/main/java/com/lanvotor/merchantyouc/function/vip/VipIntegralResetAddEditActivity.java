/*
 * Lets the user create or edit one points-reset entry by picking a shop, a clean time without a
 * year, and one or more member levels, then sending them in a single request. An "id" extra
 * switches on edit mode. In that mode the shop row gets no click listener, the "time" and "level"
 * extras preselect values, and saving first goes through a confirmation dialog. onCreate reads id
 * and time before initView, initDialog and initData because each of them branches on these values.
 * initData sets shop_id before loadData, whose callback marks the preselected levels. When saving
 * succeeds, the chosen shop id and name go back as the result and the activity finishes.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @decs 添加编辑积分清零
 */

public class VipIntegralResetAddEditActivity extends BaseActivity implements View.OnClickListener {

	private TitleView tl;

	private TextView tv_merchant, tv_time;
	private ListView lv_list;

	/**
	 * Working value for the pickers. The date listener updates year, month and day on every
	 * change, but hour and minute are copied in only when tv_sure is pressed.
	 */
	private DateEntity cleanDate;

	// 是编辑页面时 这个就有值 否则为null
	private String id;
	/**
	 * Clean time without a year, as shown in tv_time and sent to the server. It stays null until
	 * it comes from the intent or is confirmed in the picker, and addOrUpdate refuses to save
	 * while it is null.
	 */
	private String clean_datetime;
	/**
	 * Comma-separated level ids, set only in edit mode. loadData marks the items whose ids match
	 * as selected.
	 */
	private String clean_level_ids;
	// 选择好的shop_id
	private String shop_id;
	// list
	private List<DataArrayBean> items = new ArrayList<>();
	private VipLevelChooseAdapter adapter;
	/**
	 * dialog_date is the bottom sheet holding the date and time pickers. dialog_update is the
	 * confirmation shown before saving in edit mode.
	 */
	private Dialog dialog_date, dialog_update;
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_integral_reset_add_edit);
		// These are read before initView and initDialog, because both methods branch on them.
		id = getIntent().getStringExtra("id");
		clean_datetime = getIntent().getStringExtra("time");
		initView();
		initDialog();
		initData();
	}

	private void initDialog() {
		View view = View.inflate(this, R.layout.layout_date_time_picker, null);
		LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
		// Stretches the picker sheet to the full screen width.
		params.width = ScreenUtils.getScreenWidth(this);
		dialog_date = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_sure).setOnClickListener(this);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
		DateUtils.resizePikcer(this, mDatePicker);
		DateUtils.hideYearPikcer(this, mDatePicker);
		DateUtils.resizePikcer(this, mTimePicker);
		DateUtils.hideMinPicker(this, mTimePicker);
		mTimePicker.setIs24HourView(true);
		cleanDate = new DateEntity();
		if (!TextUtils.isEmpty(clean_datetime)) {
			// The stored time has no year, so the current year and a dash are put in front before
			// parsing.
			DateUtils.initDate(cleanDate, Calendar.getInstance().get(Calendar.YEAR) +
					"-" + clean_datetime);
		} else {
			DateUtils.initDate(cleanDate);
		}
		// The minute is forced to 0 before the pickers are seeded, so the time picker always opens
		// on a whole hour.
		cleanDate.setMin(0);
		// DatePicker months are zero-based while cleanDate keeps 1-based months. The code
		// subtracts 1 here and adds 1 back in the listener, so March is stored as 3 and passed to
		// the picker as 2.
		mDatePicker.init(cleanDate.getYear(), cleanDate.getMonth() - 1, cleanDate.getDay(), new
				DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int
							dayOfMonth) {
						cleanDate.setYear(year);
						cleanDate.setMonth(monthOfYear+1);
						cleanDate.setDay(dayOfMonth);
					}
				});
		// setHour and setMinute exist only from API 23. Older devices use setCurrentHour and
		// setCurrentMinute instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mTimePicker.setHour(cleanDate.getHour());
			mTimePicker.setMinute(cleanDate.getMin());
		} else {
			mTimePicker.setCurrentHour(cleanDate.getHour());
			mTimePicker.setCurrentMinute(cleanDate.getMin());
		}

		// Confirming this dialog runs the same save as the add path.
		dialog_update = DialogUtil.getAlertDialog(this, R.string.vip_integral_set_update, new
				DialogUtil
				.SureListener() {
			@Override
			public void sureClickEvent(View view) {
				addOrUpdate();
			}
		});
	}

	private void initView() {
		tl = (TitleView) findViewById(R.id.tl);
		tl.setOnMenuClickListener(this);

		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// In edit mode the shop cannot be changed, so the arrow icon is hidden and the row is left
		// without a click listener.
		if (id != null) {
			findViewById(R.id.iv_shop).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
		}
		lv_list = (ListView) findViewById(R.id.lv_list);
		// Tapping a row flips its selection, so any number of levels can be selected at once.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				items.get(i).setSelect(!items.get(i).isSelect());
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.ll_choose_time).setOnClickListener(this);
		adapter = new VipLevelChooseAdapter(items, this);
		lv_list.setAdapter(adapter);
	}

	private void initData() {
		shop_id = getIntent().getStringExtra("shop_id");
		if (id != null) {
			// 说明是编辑
			tl.setTvTitle("修改积分清零");
			clean_level_ids = getIntent().getStringExtra("level");
			setSelectView(tv_time, clean_datetime);
		} else {
			tl.setTvTitle("新增积分清零");
		}
		// With no shop in the intent, the stored default is used. If that default id is also
		// empty, addOrUpdate later asks the user to choose a shop.
		if (shop_id == null || shop_id.equals("")) {
			shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
			setSelectView(tv_merchant, PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
		} else {
			setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
		}
		loadData(true);
	}

	/**
	 * Fetches the level list. An empty or missing list only shows a toast and keeps the current
	 * items; a non-empty list replaces them.
	 */
	private void loadData(boolean isLoading) {
		CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "10014"),
				isLoading, new ResponseHandler() {
					@Override
					public void onSuccess(String response, AllResponseBean.ResponseBean mHead) {
						DataArrayResponse result = new Gson().fromJson(response, DataArrayResponse
								.class);
						if (result.getResponse().getData() == null || result.getResponse().getData
								().size() == 0) {
							showToast(R.string.no_anymore);
						} else {
							items.clear();
							items.addAll(result.getResponse().getData());
						}
						// 下面设置已有选中那些
						if (clean_level_ids != null) {
							// Ids must match exactly as strings after splitting on commas; for
							// example, "2,5" selects the items whose ids are "2" and "5".
							String[] ids = clean_level_ids.split(",");
							for (DataArrayBean item : items) {
								for (String id : ids) {
									if (item.getId().equals(id)) {
										item.setSelect(true);
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String error) {
					}

					@Override
					public void onFinish() {
					}
				});
	}

	private void setSelectView(TextView tv, String text) {
		tv.setText(text);
		tv.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (data != null) {
					// Picking the same shop again returns early, which also skips the super call.
					if (shop_id.equals(data.getStringExtra("shop_id"))) {
						return;
					} else {
						shop_id = data.getStringExtra("shop_id");
						setSelectView(tv_merchant, data.getStringExtra("shop"));
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The title menu action saves the entry. Edit mode requires confirmation first, while
			// add mode saves at once.
			case R.id.tv_right:
				if (id != null) {
					dialog_update.show();
				} else {
					addOrUpdate();
				}
				break;
			case R.id.ll_choose_merchant:
				Intent intent = new Intent(this, MerchantChooseActivity.class);
				intent.putExtra("type", true);
				intent.putExtra("no_all", true);
				startActivityForResult(intent, 1);
				break;
			case R.id.ll_choose_time:
				dialog_date.show();
				break;
			case R.id.tv_cancel:
				dialog_date.dismiss();
				break;
			// The date part is already current from the listener, so only the hour and minute are
			// copied here before the text is formatted and shown.
			case R.id.tv_sure:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					cleanDate.setHour(mTimePicker.getHour());
					cleanDate.setMin(mTimePicker.getMinute());
				} else {
					cleanDate.setHour(mTimePicker.getCurrentHour());
					cleanDate.setMin(mTimePicker.getCurrentMinute());
				}
				clean_datetime = cleanDate.getNoYearString();
				setSelectView(tv_time, clean_datetime);
				dialog_date.dismiss();
				break;
		}
	}

	/**
	 * Checks run in order: shop, then time, then at least one level. Each failed check shows its
	 * own toast and sends nothing. id is null in add mode and is passed to the request builder as
	 * it is.
	 */
	private void addOrUpdate() {
		if (TextUtils.isEmpty(shop_id)) {
			showToast("请选择门店");
			return;
		}
		if (clean_datetime == null) {
			showToast("请选择清零时间");
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (DataArrayBean item : items) {
			if (item.isSelect()) {
				builder.append(item.getId()).append(",");
			}
		}
		if (builder.length() == 0) {
			showToast("请选择清零规则");
		} else {
			// Drops the trailing comma, so selecting 2 and 5 builds "2,5," and sends "2,5".
			builder.deleteCharAt(builder.length() - 1);
			CommonRequest.request(this, ReqJsonCreate.vipIntegralResetAdd(this, id,
					shop_id, clean_datetime, builder.toString()), true, new ResponseHandler() {
				@Override
				public void onSuccess(String response, AllResponseBean.ResponseBean mHead) {
					showToast("操作成功");
					Intent intent = new Intent();
					// Returns the shop used, so the caller can show that same shop.
					intent.putExtra("shop_id", shop_id);
					intent.putExtra("shop", tv_merchant.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onFailure(String error) {
				}

				@Override
				public void onFinish() {
				}
			});
		}
	}
}
