/*
 * Single-date field that shows a date as text and edits it through a bottom dialog holding a
 * DatePicker. The constructors inflate the row and then build the dialog once. One DateEntity
 * holds the value and is seeded by DateUtils.initDateLast8 before the text is first set. Tapping
 * the row loads the picker from that entity; confirming copies the picker back into the same
 * entity, refreshes the text and notifies the listener; cancelling discards picker changes.
 */
package com.lanvotor.merchantyouc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.Calendar;

public class DatePickerView extends LinearLayout implements View.OnClickListener {

	private TextView tv_date;//时间

	private Dialog dialog_date;
	private DatePicker mDatePicker;// 时间选择控件
	private DateEntity dateEntity;

	private Context mContext;
	private int date_choose = -1;

	private OnGetDateListener mOnGetDateListener;

	public DatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DatePickerView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.layout_type_choose, this);
		tv_date = (TextView) findViewById(R.id.tv_type);
		findViewById(R.id.ll_choose).setOnClickListener(this);
		initDialog();
	}

	private void initDialog() {
		View dialog = View.inflate(mContext, R.layout.layout_date_picker, null);
		LinearLayout ll_menu = (LinearLayout) dialog.findViewById(R.id.ll_menu);
		LinearLayout.LayoutParams layoutParams = (LayoutParams) ll_menu
				.getLayoutParams();
		// The cast assumes ll_menu sits in a LinearLayout, else it throws ClassCastException; its
		// width is set before the view is handed to the dialog.
		layoutParams.width = ScreenUtils.getScreenWidth(mContext);
		dialog_date = new Dialog_view(mContext, dialog,
				R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
		dialog.findViewById(R.id.tv_sure).setOnClickListener(this);
		mDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker);

		dateEntity = new DateEntity();
		DateUtils.initDateLast8(dateEntity);

		tv_date.setText(dateEntity.toString());
		// DatePicker months are zero-based while DateEntity months run 1 to 12, so March (3) goes
		// in as 2. The listener is empty because the value is only read on confirm.
		mDatePicker.init(dateEntity.getYear(), dateEntity.getMonth() - 1,
				dateEntity.getDay(), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker arg0, int arg1,
											  int arg2, int arg3) {
					}
				});

	}

	/**
	 * 设置时间最新 今天
	 */
	public void setDateMax(boolean isSetMax) {
		// The upper bound is the moment of this call, not a moving today; passing false leaves any
		// earlier bound in place.
		if (isSetMax)
			mDatePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_choose:
				// Reloading the picker on each opening means changes left by a cancel do not show
				// next time.
				mDatePicker.updateDate(dateEntity.getYear(), dateEntity.getMonth()-1,dateEntity.getDay());
				dialog_date.show();
				break;
			case R.id.tv_cancel:
				dialog_date.dismiss();
				break;
			case R.id.tv_sure:
				// The shared entity is changed in place with no range check, and the listener
				// fires on every confirm even when the date is unchanged.
				setDate(dateEntity);
				tv_date.setText(dateEntity.toString());
				if (mOnGetDateListener != null)
					mOnGetDateListener.OnGetDateListener();
				dialog_date.dismiss();
				break;
		}
	}

	private void setDate(DateEntity t) {
		t.setYear(mDatePicker.getYear());
		// Adding one undoes the zero-based month, e.g. picker month 11 is stored as 12.
		t.setMonth(mDatePicker.getMonth() + 1);
		t.setDay(mDatePicker.getDayOfMonth());
	}

	public void setOnGetDateListener(OnGetDateListener mOnGetDateListener) {
		this.mOnGetDateListener = mOnGetDateListener;
	}

	public interface OnGetDateListener {
		void OnGetDateListener();
	}

	public String getStartTime() {
		return tv_date.getText().toString();
	}


	public void dismissDialog() {
		DialogUtil.dismissDialog(dialog_date);
	}
}
