/*
 * Start/end date range control: two text fields open one shared bottom dialog with a single
 * DatePicker, and date_choose records which side is being edited. The initial range comes from XML
 * attributes, and setters such as setDateBetween, setMouthChoose or setDate(String,String) can
 * later overwrite both DateEntity values and their texts. On confirm the picked date goes into a
 * fresh entity and is kept only if DateUtils.isDateAllow accepts it against the other side; only
 * then does the listener fire. The two flags let callers tell real dates from the placeholder
 * labels set by setDateNoChoose.
 */
package com.lanvotor.merchantyouc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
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

/**
 * 两个时间选择框
 */

public class DoubleDatePickerView extends LinearLayout implements View.OnClickListener {

	private TextView tv_start_date;// 开始时间
	private TextView tv_end_date;//结束时间
	private LinearLayout ll_bg;


	private Dialog dialog_date;

	private DatePicker mDatePicker;// 时间选择控件

	private Context mContext;
	private int date_choose = -1;

	private boolean isStartDataChoose = true;
	private boolean isEndDataChoose = true;

	private DateEntity start_date;
	private DateEntity end_date;

	private OnGetDateListener mOnGetDateListener;

	private int month_between=0;
	private int day_between=0;
	private int year_between=0;

	public DoubleDatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index: 0 as day_between, 1 as month_between, 2 as year_between,
		// each defaulting to 0. They are read before init because initDialog branches on them, and
		// the array is recycled only after.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DoubleDate_Picker);
		month_between = a.getInteger(1, 0);
		day_between = a.getInteger(0, 0);
		year_between = a.getInteger(2, 0);
		init(context);
		a.recycle();
	}

	public void setWhiteBg() {
		ll_bg.setBackgroundResource(R.color.white);
	}

	public DoubleDatePickerView(Context context) {
		super(context);
		// Without attributes every gap stays 0, so initDialog takes the month branch with 0.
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
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		initDialog();
	}

	private void initDialog() {
		View dialog = View.inflate(mContext, R.layout.layout_date_picker, null);
		LinearLayout ll_menu = (LinearLayout) dialog.findViewById(R.id.ll_menu);
		LinearLayout.LayoutParams layoutParams = (LayoutParams) ll_menu
				.getLayoutParams();
		layoutParams.width = ScreenUtils.getScreenWidth(mContext);
		dialog_date = new Dialog_view(mContext, dialog,
				R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
		dialog.findViewById(R.id.tv_sure).setOnClickListener(this);
		mDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止输入
		start_date = new DateEntity();
		end_date = new DateEntity();
		// A non-zero year gap takes precedence; otherwise the month gap is used even when it is 0.
		if (year_between!=0) {
			DateUtils.initDateYearBettween(start_date, end_date, year_between);
		}else{
			DateUtils.initDateMonthBettween(start_date, end_date, month_between);
		}

		tv_start_date.setText(start_date.toString());
		tv_end_date.setText(end_date.toString());
		// The picker starts on the end date, month shifted to zero-based.
		mDatePicker.init(end_date.getYear(), end_date.getMonth()-1,
				end_date.getDay(), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker arg0, int arg1,
							int arg2, int arg3) {
					}
				});

	}

	/**
	 * Recomputes both ends from the given day count, overwriting any earlier pick; the two flags
	 * are left as they are.
	 */
	public void setDayBetweenDate(int day_between){
		DateUtils.initDateDayBettween(start_date, end_date, day_between);
		tv_start_date.setText(start_date.toString());
		tv_end_date.setText(end_date.toString());
	}

	/**
	 * 设置时间最新 今天
	 */
	public void setDateMax() {
		mDatePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_start_date:
				date_choose = 1;
				mDatePicker.updateDate(start_date.getYear(), start_date.getMonth()-1,start_date.getDay());
				dialog_date.show();
				break;
			case R.id.tv_end_date:
				// date_choose keeps its last value after the dialog closes; before any tap it is
				// -1, which confirm handles as the end side.
				date_choose = 2;
				mDatePicker.updateDate(end_date.getYear(), end_date.getMonth()-1,end_date.getDay());
				dialog_date.show();
				break;
			case R.id.tv_cancel:
				dialog_date.dismiss();
				break;
			case R.id.tv_sure:
				// Filling a new entity means a rejected pick leaves start_date and end_date
				// untouched; the dialog is dismissed whether or not the pick was kept.
				DateEntity t = new DateEntity();
				setDate(t);
				if(date_choose==1){
					// Both checks pass the start-side value first and the end-side value second.
					if(DateUtils.isDateAllow(t, end_date)){
						start_date = t;
						tv_start_date.setText(start_date.toString());
						isStartDataChoose = true;
						if (mOnGetDateListener!=null) {
							mOnGetDateListener.OnGetDateListener();
						}
					}
				}
				else{
					if(DateUtils.isDateAllow(start_date, t)){
						end_date = t;
						tv_end_date.setText(end_date.toString());
						isEndDataChoose = true;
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

	public void setDateBetween(int agoDay) {
		DateUtils.initDate(start_date, end_date,agoDay);
		tv_start_date.setText(start_date.toString());
		tv_end_date.setText(end_date.toString());

	}
	public void setEndDateToday() {
		DateUtils.initDate(end_date);
		tv_end_date.setText(end_date.toString());
	}
	public void setStartDateToMonthTop() {
		DateUtils.initDateMonthTop(start_date);
		tv_start_date.setText(start_date.toString());
	}

	public void setEndDateToMonthBottom() {
		DateUtils.initDateMonthBottom(end_date);
		tv_end_date.setText(end_date.toString());
	}


	/**
	 * If either string is null or empty, both dates and texts stay as they were; otherwise each is
	 * parsed into its entity by DateUtils.initDate2.
	 */
	public void setDate(String start,String end){
		if (TextUtils.isEmpty(start)||TextUtils.isEmpty(end)) {
			return ;
		}
		DateUtils.initDate2(start_date, start);
		DateUtils.initDate2(end_date, end);
		tv_start_date.setText(start_date.toString());
		tv_end_date.setText(end_date.toString());

	}

	/**
	 * 设置月份选择
	 */
	public void setMouthChoose() {
		// The end is set before the start; both act on the existing entities in place.
		setEndDateToMonthBottom();
		setStartDateToMonthTop();
	}


	public void dismissDialog() {
		DialogUtil.dismissDialog(dialog_date);
	}

	/**设置 不显示时间
	 *
	 */
	public void setDateNoChoose(){
		// After this getStartTime and getEndTime return the placeholder labels, so callers must
		// check the flags. The entities keep their old values, and a later confirm sets only the
		// edited side's flag back to true.
		isStartDataChoose = false;
		isEndDataChoose = false;
		tv_start_date.setText("开始时间");
		tv_end_date.setText("结束时间");
	}

	public boolean isStartDataChoose() {
		return isStartDataChoose;
	}

	public void setStartDataChoose(boolean isStartDataChoose) {
		this.isStartDataChoose = isStartDataChoose;
	}

	public boolean isEndDataChoose() {
		return isEndDataChoose;
	}

	public void setEndDataChoose(boolean isEndDataChoose) {
		this.isEndDataChoose = isEndDataChoose;
	}
}
