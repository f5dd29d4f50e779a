/*
 * Presents a bottom-anchored date-and-time picker dialog. Its title, the visibility of each picker
 * and their preset values come from a DateEntity passed as JSON in the fragment tag.
 * onCreateDialog builds the layout, binds the pickers and seeds them from a fresh DateEntity, and
 * onCreateView, which runs after it, applies the tag's settings over that seed. On confirm, the
 * pickers' values are copied into that fresh entity and passed to the host activity if it is one
 * of three known types.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.TimeChooseInterface;
import com.lanvotor.merchantyouc.function.bill.BillChooseActivity;
import com.lanvotor.merchantyouc.function.technician.TechPunchAddActivity;
import com.lanvotor.merchantyouc.function.technician.TechnicianCheckActivity;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.Calendar;

public class TimeChooseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Result object: seeded by DateUtils.initDateTime, overwritten by setDate on confirm and then
     * handed to the host; the entity parsed from the tag is never stored.
     */
    private DateEntity start_date;
    private DatePicker mDatePicker;
    private android.widget.TimePicker mTimePicker;
    private TextView tv_title;


    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String jsonString = getTag();
        Gson gson = new Gson();
        // When the tag yields no entity, the pickers keep the values set in onCreateDialog and the
        // title keeps its layout default.
        DateEntity entity = gson.fromJson(jsonString, DateEntity.class);

        if (entity != null) {
            tv_title.setText(entity.getTitle());
            if (entity.isNoDate()) {
                mDatePicker.setVisibility(View.GONE);
            } else {
                mDatePicker.setVisibility(View.VISIBLE);
                // DateEntity months are 1-based while DatePicker months are 0-based, so March (3)
                // is passed here as 2.
                mDatePicker.updateDate(entity.getYear(), entity.getMonth() - 1, entity.getDay());
            }

            if (entity.isNoTime()) {
                mTimePicker.setVisibility(View.GONE);
            } else {
                mTimePicker.setVisibility(View.VISIBLE);
                // setHour and setMinute exist from API 23 (M); older devices use the deprecated
                // setCurrentHour and setCurrentMinute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTimePicker.setHour(entity.getHour());
                    mTimePicker.setMinute(entity.getMin());
                } else {
                    mTimePicker.setCurrentHour(entity.getHour());
                    mTimePicker.setCurrentMinute(entity.getMin());
                }
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.layout_date_time_picker, null);
        LinearLayout ll_menu = (LinearLayout) contentView.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // Stretches the menu row to the full screen width; the params object is changed in place
        // and takes effect at the next layout.
        params.width = ScreenUtils.getScreenWidth(getActivity());

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) contentView.findViewById(R.id.timePicker);

        tv_title = (TextView) contentView.findViewById(R.id.tv_title);

        DateUtils.resizePikcer(getActivity(), mDatePicker);
        DateUtils.resizePikcer(getActivity(), mTimePicker);
        // 24-hour mode keeps hours in 0..23, the same range written into the entity.
        mTimePicker.setIs24HourView(true);
        // Dates after the moment the dialog is built cannot be picked.
        mDatePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());

        start_date = new DateEntity();
        DateUtils.initDateTime(start_date);

        // The date-change listener does nothing; the date is read only when confirming.
        mDatePicker.init(start_date.getYear(), start_date.getMonth() - 1, start_date.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        // Bottom gravity with ActionSheetDialogStyle places the dialog at the bottom of the
        // screen.
        return new Dialog_view(getActivity(), contentView, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                choose();
                break;
        }
    }

    /**
     * Reads the pickers first, then finds the host: each matching type check overwrites the last,
     * and a host of another type is not notified; the dialog is not dismissed here.
     */
    private void choose() {
        setDate();
        TimeChooseInterface chooseInterface = null;
        if (getActivity() instanceof TechPunchAddActivity)
            chooseInterface = (TechPunchAddActivity) getActivity();
        if (getActivity() instanceof TechnicianCheckActivity)
            chooseInterface = (TechnicianCheckActivity) getActivity();

        if (getActivity() instanceof BillChooseActivity)
            chooseInterface = (BillChooseActivity) getActivity();

        if (chooseInterface != null) chooseInterface.chooseTime(start_date);
    }

    private void setDate() {
        // Hidden pickers are still read, so a hidden date or time returns whatever that picker
        // holds, the seed or the tag's preset.
        start_date.setYear(mDatePicker.getYear());
        // Converts the picker's 0-based month back to the entity's 1-based month, so 11 becomes 12
        // for December.
        start_date.setMonth(mDatePicker.getMonth() + 1);
        start_date.setDay(mDatePicker.getDayOfMonth());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            start_date.setHour(mTimePicker.getHour());
            start_date.setMin(mTimePicker.getMinute());
        } else {
            start_date.setHour(mTimePicker.getCurrentHour());
            start_date.setMin(mTimePicker.getCurrentMinute());
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager first so super.show can add it again; any
            // exception is printed and swallowed, and the dialog then does not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
