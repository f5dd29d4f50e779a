/*
 * Lets the user pick a set of dates on a month calendar and hands them back to the caller as one
 * comma-joined string. The month grid (items) and the selection grid (choose_items) are kept in
 * step by hand: a tap on either grid updates both lists and then refreshes both adapters. Year and
 * month pickers rebuild the month grid through getTypeListener and initDate. An initial selection
 * arrives in the "choose" intent extra. The right title menu returns the current selection as
 * RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.LunarCalendar;
import com.lanvotor.merchantyouc.util.SpecialCalendar;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VipSetUselessDateActivity extends BaseActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {
    private GridView gv_date;
    private GridView gv_choose_date;
    private VipDateGvAdapter dateGvAdapter;
    private VipDateChooseGvAdapter chooseGvAdapter;
    private LunarCalendar lunarCalendar;
    private SpecialCalendar specialCalendar;
    private int choose_year;
    private int choose_month;
    private TypeChooseView type_choose_year;
    /**
     * Holds 21 labels: the ten years before the current one, the current year at index 10, and the
     * ten years after it.
     */
    private final String[] years = new String[21];
    private TypeChooseView type_choose_month;
    private final String[] months = new String[12];
    /**
     * items backs the month grid, including blank padding cells. choose_items backs the selection
     * grid. Entries are matched by toString rather than identity, because selections parsed from
     * the intent are separate objects from the calendar cells.
     */
    private List<DateEntity> items = new ArrayList<>();
    private List<DateEntity> choose_items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_useless_date);
        initView();
        initData();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);
        type_choose_year = (TypeChooseView) findViewById(R.id.type_choose_year);
        type_choose_month = (TypeChooseView) findViewById(R.id.type_choose_month);
        gv_date = (GridView) findViewById(R.id.gv_date);
        dateGvAdapter = new VipDateGvAdapter(items, this);
        gv_date.setAdapter(dateGvAdapter);
        gv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Acts only on cells that are not overdue and have a nonzero year. Padding cells
                // never get setYear called.
                if (!items.get(i).isOverdue() && items.get(i).getYear()!=0) {
                    items.get(i).setSelect(!items.get(i).isSelect());
                    if (items.get(i).isSelect()) {
                        items.get(i).setPress(false);
                        // A newly picked date goes to the front of the selection list, and the
                        // grid scrolls to position 0 so it is visible.
                        choose_items.add(0, items.get(i));
                        gv_choose_date.smoothScrollToPosition(0);
                    } else {
                        calendarDelItem(items.get(i));
                    }
                    dateGvAdapter.notifyDataSetChanged();
                    chooseGvAdapter.notifyDataSetChanged();
                }
            }
        });

        gv_choose_date = (GridView) findViewById(R.id.gv_choose_date);
        chooseGvAdapter = new VipDateChooseGvAdapter(choose_items, this);
        chooseGvAdapter.setOnDelClickListener(new VipDateChooseGvAdapter.OnDelClickListener() {
            @Override
            public void setDelControl(int position) {
                // The calendar cell is unselected first, while the entity is still at this
                // position. Removing it first would make get(position) return a different entry.
                chooseDelItem(choose_items.get(position));
                choose_items.remove(position);
                chooseGvAdapter.notifyDataSetChanged();
                dateGvAdapter.notifyDataSetChanged();
            }
        });
        gv_choose_date.setAdapter(chooseGvAdapter);
        gv_choose_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a chosen date only toggles its pressed flag; nothing is removed here.
                choose_items.get(i).setPress(!choose_items.get(i).isPress());
                chooseGvAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Removes the first selection whose toString matches the given cell, and does nothing when no
     * selection matches.
     */
    private void calendarDelItem(DateEntity item) {
        for (int i = 0; i < choose_items.size(); i++) {
            if (item.toString().equals(choose_items.get(i).toString())) {
                choose_items.remove(i);
                break;
            }
        }
    }

    /**
     * 下面的GridView删除item
     **/
    private void chooseDelItem(DateEntity item) {
        int i ;
        // Only cells of the month currently shown can match. A date from another month is not
        // found here; it is unmarked when that month is rebuilt, because it is no longer in
        // choose_items.
        for ( i= 0; i < items.size(); i++) {
            if (item.toString().equals(items.get(i).toString())) {
                items.get(i).setSelect(false);
                break;
            }
        }
    }

    private void initData() {
        // initDate runs before the intent selection is parsed, so choose_items is still empty
        // then. The loop below marks the matching cells afterwards.
        choose_year = Calendar.getInstance().get(Calendar.YEAR);
        choose_month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        specialCalendar = new SpecialCalendar();
        lunarCalendar = new LunarCalendar();
        initDate();
        String choose = getIntent().getStringExtra("choose");
        if (choose!=null && !choose.equals("")) {
            // Each comma-separated part is split on "-" into year, month and day. parseInt throws
            // if any of these is missing or not a number.
            String[] temp = choose.split(",");
            for (String s : temp) {
                int i = 0;
                for (; i < items.size(); i++) {
                    if (s.equals(items.get(i).toString())) {
                        items.get(i).setSelect(true);
                    }
                }
                String[] date = s.split("-");
                // A new entity is added for every part, even dates outside the shown month, so
                // those selections are kept and returned.
                DateEntity dateEntity = new DateEntity();
                dateEntity.setYear(Integer.parseInt(date[0]));
                dateEntity.setMonth(Integer.parseInt(date[1]));
                dateEntity.setDay(Integer.parseInt(date[2]));
                dateEntity.setPress(false);
                dateEntity.setSelect(true);
                choose_items.add(dateEntity);
            }
            chooseGvAdapter.notifyDataSetChanged();
            dateGvAdapter.notifyDataSetChanged();
        }
        initDateChoose();
    }

    private void initDate() {
        Calendar calendar=Calendar.getInstance();
        boolean isLeapYear = specialCalendar.isLeapYear(choose_year);              //是否为闰年
        int daysOfMonth = specialCalendar.getDaysOfMonth(isLeapYear, choose_month);      //某月的总天数
        // dayOfWeek is used as the count of blank cells placed before day 1.
        int dayOfWeek = specialCalendar.getWeekdayOfMonth(choose_year, choose_month);      //指定某月的1号是星期几
        //先把前面空出来的格子数添加进去

        for (int i = 0; i < dayOfWeek; i++) {
            items.add(new DateEntity());
        }
        for (int i = 1; i <= daysOfMonth; i++) {
            DateEntity date = new DateEntity();
            date.setDay(i);
            date.setMonth(choose_month);
            date.setYear(choose_year);
            date.setHoliday(lunarCalendar.getLunarDate(choose_year, choose_month, i, false));
            //判断是否是当天
            boolean currentDay = calendar.get(Calendar.YEAR) == date.getYear()
                    && (calendar.get(Calendar.MONTH)+1) == date.getMonth()
                    && calendar.get(Calendar.DAY_OF_MONTH) == date.getDay();
            date.setCurrentDay(currentDay);
            //判断是否过期
            date.setOverdue(DateUtils.getTime(date.getAllString())+ 86400000L<calendar.getTimeInMillis());
            // Re-marks a cell as selected when the grid is rebuilt for another month.
            for (DateEntity s : choose_items) {
                if (s.toString().equals(date.toString())) {
                    date.setSelect(true);
                    break;
                }
            }
            items.add(date);
        }
        // Pads the last row to a full week. With 3 leading blanks and 30 days, 33 % 7 = 5, so 2
        // blanks are added for 35 cells. When the remainder is 0 the check skips padding, since
        // size would then be 7.
        int size = 7 - items.size()%7;
        if (items.size()%7 != 0) {
            for (int i = 0; i < size; i++) {
                items.add(new DateEntity());
            }
        }
        dateGvAdapter.notifyDataSetChanged();
    }

    private void initDateChoose() {
        // Fills indexes 0 to 9 with the ten previous years; i = 10 gives index 0.
        for (int i = 10; i > 0; i--) {
            years[10-i] = Calendar.getInstance().get(Calendar.YEAR)-i+"年";
        }
        for (int i = 0; i < 11; i++) {
            years[i+10] = Calendar.getInstance().get(Calendar.YEAR)+i+"年";
        }
        for (int i = 0; i < 12; i++) {
            months[i] = (i+1)+"月";
        }
        // The third argument is the default index. Index 10 is the current year. Calendar.MONTH is
        // zero-based, so it points at the current month's label.
        ChooseViewDataInit.setTypeData(type_choose_year,years,10);
        ChooseViewDataInit.setTypeData(type_choose_month,months, Calendar.getInstance().get(Calendar.MONTH));
        type_choose_year.setTv_typeStr(years[10]);
        type_choose_month.setTv_typeStr(Calendar.getInstance().get(Calendar.MONTH)+1 +"月");
        type_choose_year.setOnGetTypeListener(this);
        type_choose_month.setOnGetTypeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            Intent intent = new Intent();
            StringBuilder chooseContent = new StringBuilder();
            // Joins each selection's toString with commas, in selection-list order.
            for (DateEntity c : choose_items) {
                chooseContent.append(c.toString());
                chooseContent.append(",");
            }
            if (chooseContent.length() != 0) {
                // Drops the trailing comma. With no selection an empty string is put instead, so
                // the caller always receives the extra.
                chooseContent.deleteCharAt(chooseContent.length() - 1);
                intent.putExtra("choose", chooseContent.toString());
            } else {
                intent.putExtra("choose", "");
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void getTypeListener(int position, int resId) {
        switch (resId) {
            case R.id.type_choose_year:
                // Each label ends in one suffix character, which is cut off before parsing; "5月"
                // gives 5.
                choose_year = Integer.parseInt(years[position].substring(0,years[position].length()-1));
                break;
            case R.id.type_choose_month:
                choose_month = Integer.parseInt(months[position].substring(0,months[position].length()-1));
                break;
        }
        // The month grid is rebuilt from scratch for the new year or month, while choose_items is
        // kept as it is.
        items.clear();
        initDate();
    }
}
