/*
 * Start/end date-and-time range control whose bottom dialog holds a DatePicker, a 24-hour
 * TimePicker and a title naming the side being edited. XML attributes choose the initial range.
 * showDate loads the chosen side into both pickers before showing the dialog, and confirming
 * builds a fresh DateEntity from both pickers. The value replaces its side only when
 * DateUtils.isDateTimeAllow accepts it against the other side, and only then is the listener
 * called. Texts are written with getAllString rather than toString.
 */
package com.lanvotor.merchantyouc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;

/**
 * 两个时间选择框
 */


public class DoubleDateTimePickerView extends LinearLayout implements View.OnClickListener {

	private TextView tv_start_date;// 开始时间
	private TextView tv_end_date;//结束时间
	private TextView tv_title;//标题

	private Dialog dialog_date;

	private DatePicker mDatePicker;// 时间选择控件
	private TimePicker mTimePicker;

	private Context mContext;
	private int date_choose = -1;

	private int day_between = 0;
	private int month_between = 0;

	private DateEntity start_date;
	private DateEntity end_date;

	private OnGetDateListener mOnGetDateListener;

	public DoubleDateTimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DoubleDate_Picker_Time);
		// Index 0 is read as day_between and 1 as month_between, both defaulting to 0, before init
		// so that initDialog can branch on them.
		day_between = a.getInteger(0, 0);
		month_between = a.getInteger(1, 0);
		init(context);
		a.recycle();
	}

	public DoubleDateTimePickerView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.layout_date_choose, this);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView)findViewById(R.id.tv_end_date);
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		initDialog();
	}

	private void initDialog() {
		View dialog = View.inflate(mContext, R.layout.layout_date_time_picker, null);
		LinearLayout ll_menu = (LinearLayout) dialog.findViewById(R.id.ll_menu);
		LinearLayout.LayoutParams layoutParams = (LayoutParams) ll_menu
				.getLayoutParams();
		layoutParams.width = ScreenUtils.getScreenWidth(mContext);
		dialog_date = new Dialog_view(mContext, dialog,
				R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
		dialog.findViewById(R.id.tv_sure).setOnClickListener(this);
		mDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
		mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		mTimePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		tv_title = (TextView)dialog.findViewById(R.id.tv_title);

		DateUtils.resizePikcer(mContext, mDatePicker);
		DateUtils.resizePikcer(mContext, mTimePicker);
		
		mTimePicker.setIs24HourView(true);
		start_date = new DateEntity();
		end_date = new DateEntity();
		// Only whether a gap is non-zero matters: any non-zero day_between passes the fixed 7 (3
		// still gives 7), a non-zero month_between alone passes 1, and if both are set the day
		// branch wins.
		if (day_between == 0 && month_between==0) {
			DateUtils.initDateTime(start_date, end_date);
		}else if(day_between != 0){
			DateUtils.initDateTime(start_date, end_date,7);
		}else{
			DateUtils.initDateTimeBetweenMonth(start_date, end_date,1);
		}

		tv_start_date.setText(start_date.getAllString());
		tv_end_date.setText(end_date.getAllString());
		// Only the date picker is seeded here; the time picker gets its values from showDate each
		// time the dialog opens.
		mDatePicker.init(end_date.getYear(), end_date.getMonth()-1,
				end_date.getDay(), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker arg0, int arg1,
							int arg2, int arg3) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// date_choose is -1 until a side is tapped, and confirm handles any value other than 1 as
		// the end side.
		switch (v.getId()) {
			case R.id.tv_start_date:
				date_choose = 1;
				tv_title.setText("开始时间选择");
				showDate(start_date);
				break;
			case R.id.tv_end_date:
				date_choose = 2;
				tv_title.setText("结束时间选择");
				showDate(end_date);
				break;
			case R.id.tv_cancel:
				dialog_date.dismiss();
				break;
			case R.id.tv_sure:
				// A fresh entity means a rejected pick leaves both ends unchanged; the dialog
				// closes either way.
				DateEntity t = new DateEntity();
				setDate(t);//设置时间
				if(date_choose==1){
					if(DateUtils.isDateTimeAllow(t, end_date)){
						start_date = t;
						tv_start_date.setText(start_date.getAllString());
						if (mOnGetDateListener!=null) {
							mOnGetDateListener.OnGetDateListener();
						}
					}
				}
				else{
					if(DateUtils.isDateTimeAllow(start_date, t)){
						end_date = t;
						tv_end_date.setText(end_date.getAllString());
						if (mOnGetDateListener!=null) {
							mOnGetDateListener.OnGetDateListener();
						}
					}
				}
				dialog_date.dismiss();
				break;
		}
	}

	private void setDate(DateEntity t) {
		t.setYear(mDatePicker.getYear());
		t.setMonth(mDatePicker.getMonth() + 1);
		t.setDay(mDatePicker.getDayOfMonth());
		// getHour and getMinute exist from API 23 (M); older releases only offer getCurrentHour
		// and getCurrentMinute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			t.setHour(mTimePicker.getHour());
			t.setMin(mTimePicker.getMinute());
		}
		else{
			t.setHour(mTimePicker.getCurrentHour());
			t.setMin(mTimePicker.getCurrentMinute());
		}
	}

	private void showDate(DateEntity t) {
		mDatePicker.updateDate(t.getYear(), t.getMonth()-1,t.getDay());
		// Same API split as setDate, applied to writing the time picker.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mTimePicker.setHour(t.getHour());
			mTimePicker.setMinute(t.getMin());
		}
		else{
			mTimePicker.setCurrentHour(t.getHour());
			mTimePicker.setCurrentMinute(t.getMin());
		}
		dialog_date.show();
	}

	public void setOnGetDateListener(OnGetDateListener mOnGetDateListener) {
		this.mOnGetDateListener = mOnGetDateListener;
	}

	public interface OnGetDateListener {
		void OnGetDateListener();
	}

	public String getStartTime() {
		return tv_start_date.getText().toString();
	}
	
	public String getEndTime(){
		return tv_end_date.getText().toString();
	}

	/**
	 * Only the end is reset, through DateUtils.initDate, and it is not checked against the current
	 * start.
	 */
	public void setCurrentEndTime(){
		DateUtils.initDate(end_date);
		tv_end_date.setText(end_date.getAllString());
	}

	public void dismissDialog() {
		DialogUtil.dismissDialog(dialog_date);
	}


}
