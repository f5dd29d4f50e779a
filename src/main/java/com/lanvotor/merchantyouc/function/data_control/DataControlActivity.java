/*
 * Shows a shop's business-day dashboard: a time range, summary amounts and counts with a four-bar
 * room chart, two grids of rooms split into "high" and "low" groups, and a member list. onCreate
 * picks a layout, initView wires the views and adapters and reads the current shop from
 * preferences, and initData fills the time label and sends four independent requests: room types,
 * base info, room lists and member data. Each response refills a list that the activity keeps, in
 * place, and then notifies the adapter built on that list. Picking a shop through
 * MerchantChooseActivity resets the room-type filter and sends all four requests again. Picking a
 * room type, or receiving a SendSuccessEvent, reloads only the room grids.
 */
package com.lanvotor.merchantyouc.function.data_control;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.dialog.ItemChooseDialogFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataBoxStatusBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.model.RoomStatusBean;
import com.lanvotor.merchantyouc.model.SendSuccessEvent;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the shop chooser, the room-type label, both sort toggles and both
 * member tabs, and as the ItemChooseInterface that receives the index picked in the room-type
 * dialog.
 */
public class DataControlActivity extends BaseActivity implements View.OnClickListener, ItemChooseInterface {

    private TextView tv_time;
    private TextView tv_merchant;
    private TextView tv_price;
    private TextView tv_vip_consume;
    private TextView tv_vip_recharge;
    private TextView tv_vip_num;
    private TextView tv_room_num_current;
    private TextView tv_room_num_ft;

    private TextView tv_high_num;
    private TextView tv_low_num;
    private TextView tv_high_sort;
    private TextView tv_low_sort;
    private TextView tv_vip_current;
    private TextView tv_vip_total;

    private TextView tv_room_type;
    private View v_line_current;
    private View v_line_total;

    private GridView gv_box_high;
    private GridView gv_box_low;
    private ListView lv_vip;

    private ItemChooseDialogFragment itemChooseDialogFragment;


    private BarChart mBarChart;

    /**
     * Starts empty, is replaced from preferences in initView and from the chooser result in
     * onActivityResult, and is sent with every request.
     */
    private String shop_id = "";
    /**
     * These list objects are handed to the adapters in initView and are never reassigned;
     * callbacks clear and refill them and then call notifyDataSetChanged.
     */
    private List<DataBoxStatusBean> boxHigh = new ArrayList<>();
    private List<DataBoxStatusBean> boxLow = new ArrayList<>();
    private List<DataArrayBean> vipData = new ArrayList<>();
    /**
     * Room types from request "1036", with an added "全部类型" entry at index 0 whose id is "".
     * roomTypeIndex and the dialog's returned index both point into this list.
     */
    private List<DataArrayBean> type = new ArrayList<>();
    private BoxAdapter highBoxAdapter;
    private BoxAdapter lowBoxBoxAdapter;
    private int roomTypeIndex = 0;
    /**
     * Null until a type is picked, and null again after a shop change; passed to getDataControlBox
     * as the room filter.
     */
    private String room_type;
    /**
     * Largest bar value seen while building the chart entries; reset in setBaseData before the
     * four getBarEntry calls.
     */
    private float maxHeight;
    /**
     * True selects the total tab and sorts members by getConsumption; false selects the current
     * tab and sorts by getConsume.
     */
    private boolean isTotal = true;
    /**
     * Both flags start false, so both grids first show descending order, and they are kept across
     * reloads because getBox re-sorts with them.
     */
    private boolean isHighUp = false;//true是低到高
    private boolean isLowUp = false;//true是低到高
    private DataVipItemAdapter vipItemAdapter;

    /**
     * initView must run before initData, because the request callbacks write to the adapters and
     * text views that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBigLandSet()) {
            setContentView(R.layout.activity_data_control_pc);
        } else {
            setContentView(R.layout.activity_data_control);
        }
        initView();
        initData();
    }

    /**
     * The requests are sent one after another without waiting for each other, so responses may
     * arrive in any order; each callback updates only its own list or views.
     */
    private void initData() {
        initTime();
        requestBoxType();
        getBaseInfo();
        getBox();
        getVipData();
    }

    /**
     * DateUtils.initDateTime2 fills both entities, and the label shows begin and end as one range.
     */
    private void initTime() {
        DateEntity dateEntityBegin = new DateEntity();
        DateEntity dateEntityEnd = new DateEntity();
        DateUtils.initDateTime2(dateEntityBegin, dateEntityEnd);
        tv_time.setText("营业日：" + dateEntityBegin.getAllString() + " - " + dateEntityEnd.getAllString());
    }

    /**
     * Loads members for the current shop with request code "1019a". A failure leaves the previous
     * list on screen; a success replaces it, sorts it for the active tab and refreshes the list.
     */
    private void getVipData() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1019a", shop_id), false, new ResponseHandler() {
            @Override
            public void onFailure(String s) {
            }

            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                // Clearing first makes a reload replace the old rows instead of adding to them.
                if (vipData.size() != 0) {
                    vipData.clear();
                }
                vipData.addAll(JsonUtil.getDataList(s));
                sortVipData();
                vipItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Both branches sort in descending order, because each comparator puts t1 first; for example
     * consumption "120.5" comes before "80". Values are strings parsed with
     * StringUtil.parseDouble, and Collections.sort is stable, so equal values keep the server's
     * order.
     */
    private void sortVipData() {
        if (isTotal) {
            Collections.sort(vipData, new Comparator<DataArrayBean>() {
                @Override
                public int compare(DataArrayBean dataArrayBean, DataArrayBean t1) {
                    return Double.compare(StringUtil.parseDouble(t1.getConsumption()), StringUtil.parseDouble(dataArrayBean.getConsumption()));
                }
            });
        } else {
            Collections.sort(vipData, new Comparator<DataArrayBean>() {
                @Override
                public int compare(DataArrayBean dataArrayBean, DataArrayBean t1) {
                    return Double.compare(StringUtil.parseDouble(t1.getConsume()), StringUtil.parseDouble(dataArrayBean.getConsume()));
                }
            });
        }
    }

    /**
     * Loads the room lists for the current shop and room_type filter. The response map holds
     * "high" and "low" lists.
     */
    private void getBox() {
        CommonRequest.request(this, ReqJsonCreate.getDataControlBox(this, shop_id, room_type), false, new ResponseHandler() {
            @Override
            public void onFailure(String s) {
            }

            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                HashMap<String, List<DataBoxStatusBean>> mapData = JsonUtil.getDataMap(s);
                // Both lists are cleared before the map is checked, so a null map or a missing key
                // leaves that grid empty instead of stale.
                boxHigh.clear();
                boxLow.clear();
                if (mapData != null) {
                    if (mapData.get("high") != null) {
                        boxHigh.addAll(mapData.get("high"));
                        // Each group is re-sorted with its own direction flag, so a direction the
                        // user toggled carries over to fresh data.
                        sort(boxHigh, isHighUp);
                    }
                    if (mapData.get("low") != null) {
                        boxLow.addAll(mapData.get("low"));
                        sort(boxLow, isLowUp);
                    }
                }
                highBoxAdapter.notifyDataSetChanged();
                lowBoxBoxAdapter.notifyDataSetChanged();
                // The counts come from the lists after refilling, so they read "0个包厢" when a group
                // is missing.
                tv_high_num.setText(boxHigh.size() + "个包厢");
                tv_low_num.setText(boxLow.size() + "个包厢");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Loads the summary figures and chart data with request code "1017a" and hands the parsed
     * object to setBaseData.
     */
    private void getBaseInfo() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1017a", shop_id), true, new ResponseHandler() {
            @Override
            public void onFailure(String s) {
            }

            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                DataObjBean dataObjBean = JsonUtil.getDataObj(s);
                setBaseData(dataObjBean);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Fills the amount and count labels, then rebuilds the chart only when room_summary has items;
     * with none the chart keeps its earlier bars. The left-axis ceiling is the next multiple of 5
     * at or above maxHeight plus 10, kept below it: maxHeight 13 gives digit (int)(2.6 + 2) = 4
     * and a ceiling of 20, and 15 gives 25. Headroom above the tallest bar therefore ranges from 5
     * to 10, leaving space for the value labels drawn above the bars. This ceiling replaces the
     * 105 or 108 set in initBarChart.
     */
    private void setBaseData(DataObjBean dataObjBean) {
        tv_price.setText(PriceUtils.format2BitRMB(dataObjBean.getConsume_amount()));
        tv_vip_consume.setText(PriceUtils.format2BitRMB(dataObjBean.getVip_consume()));
        tv_vip_recharge.setText(PriceUtils.format2BitRMB(dataObjBean.getVip_recharge()));
        tv_vip_num.setText(dataObjBean.getVip_come_num() + "人");
        tv_room_num_ft.setText(dataObjBean.getOpen_room_count() + "个");
        tv_room_num_current.setText(dataObjBean.getConsume_room_count() + "个");
        if (dataObjBean.getRoom_summary() == null || dataObjBean.getRoom_summary().size() == 0) {
            return;
        }
        maxHeight = 0;
        ArrayList<BarEntry> arrayLists = new ArrayList<>();
        // Bars sit at x = 1 to 4, and getBarEntry maps them to summary indexes 1, 0, 3 and 2 in
        // that order.
        arrayLists.add(getBarEntry(1, dataObjBean.getRoom_summary()));
        arrayLists.add(getBarEntry(2, dataObjBean.getRoom_summary()));
        arrayLists.add(getBarEntry(3, dataObjBean.getRoom_summary()));
        arrayLists.add(getBarEntry(4, dataObjBean.getRoom_summary()));
        int digit = (int) (maxHeight / 5 + 2);
        mBarChart.getAxisLeft().setAxisMaximum(digit * 5);
        setData(arrayLists);
    }

    /**
     * Builds the entry for bar pos from the summary item that switch selects, and keeps the raw
     * quantity string as the entry's data next to its parsed float value. If the summary has too
     * few items, data.get throws; the exception is caught and an entry at x = 1 with value 0 and
     * empty data is returned. For example, a two-item summary makes pos 3 fall back this way.
     */
    private BarEntry getBarEntry(int pos, List<RoomStatusBean> data) {
        try {
            String num = "";
            switch (pos) {
                case 1:
                    num = data.get(1).getQuantity();
                    break;
                case 2:
                    num = data.get(0).getQuantity();
                    break;
                case 3:
                    num = data.get(3).getQuantity();
                    break;
                case 4:
                    num = data.get(2).getQuantity();
                    break;
            }
            // Raises maxHeight, which setBaseData uses for the axis ceiling, when this bar is
            // taller than any so far.
            if (StringUtil.parseFloat(num) > maxHeight) {
                maxHeight = StringUtil.parseInt(num);
            }
            return new BarEntry(pos, StringUtil.parseFloat(num), num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BarEntry(1, 0, "");
    }

    /**
     * initBarChart runs first so the chart exists before any data arrives. The item-choose dialog
     * is created once here and reused by every showRoomType call.
     */
    private void initView() {
        initBarChart();
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // The stored shop id is read here, before the adapters receive it and before initData
        // sends any request. The shop name falls back to "全部门店" when none is stored.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        gv_box_high = (GridView) findViewById(R.id.gv_box_high);
        gv_box_low = (GridView) findViewById(R.id.gv_box_low);
        setGridView(gv_box_high);
        setGridView(gv_box_low);
        highBoxAdapter = new BoxAdapter(boxHigh, this, true);
        highBoxAdapter.setShop(shop_id, tv_merchant.getText().toString());
        lowBoxBoxAdapter = new BoxAdapter(boxLow, this, false);
        gv_box_high.setAdapter(highBoxAdapter);
        gv_box_low.setAdapter(lowBoxBoxAdapter);
        lv_vip = (ListView) findViewById(R.id.lv_vip);
        vipItemAdapter = new DataVipItemAdapter(vipData, this);
        vipItemAdapter.setShop(shop_id, tv_merchant.getText().toString());
        lv_vip.setAdapter(vipItemAdapter);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_vip_consume = (TextView) findViewById(R.id.tv_vip_consume);
        tv_vip_recharge = (TextView) findViewById(R.id.tv_vip_recharge);
        tv_vip_num = (TextView) findViewById(R.id.tv_vip_num);
        tv_room_num_current = (TextView) findViewById(R.id.tv_room_num_current);
        tv_room_num_ft = (TextView) findViewById(R.id.tv_room_num_ft);
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);
        tv_room_type.setOnClickListener(this);
        tv_high_num = (TextView) findViewById(R.id.tv_high_num);
        tv_low_num = (TextView) findViewById(R.id.tv_low_num);
        tv_low_sort = (TextView) findViewById(R.id.tv_low_sort);
        tv_high_sort = (TextView) findViewById(R.id.tv_high_sort);
        tv_low_sort.setOnClickListener(this);
        tv_high_sort.setOnClickListener(this);
        tv_vip_current = (TextView) findViewById(R.id.tv_vip_current);
        tv_vip_total = (TextView) findViewById(R.id.tv_vip_total);
        v_line_current = findViewById(R.id.v_line_current);
        v_line_total = findViewById(R.id.v_line_total);
        tv_vip_current.setOnClickListener(this);
        tv_vip_total.setOnClickListener(this);
        itemChooseDialogFragment = new ItemChooseDialogFragment();
    }

    /**
     * The large layout uses 7 columns with 8dp padding and spacing. Otherwise it uses 5 columns
     * with padding scaled to the screen width: 1080px gives 1080 * 25 / 1500 = 18px. The
     * multiplication comes first because 25 / 1500 in integer arithmetic is 0.
     */
    private void setGridView(GridView gv) {
        int padding;
        if (isBigLandSet()) {
            gv.setNumColumns(7);
            padding = ScreenUtils.dp2px(this, 8);
            gv.setVerticalSpacing(padding);//垂直间距
            gv.setHorizontalSpacing(padding);
        } else {
            gv.setNumColumns(5);
            padding =  ScreenUtils.getScreenWidth(this) * 25 / 1500;
        }
        gv.setPadding(padding, padding, padding, padding);
    }

    /**
     * Loads room types with request code "1036". A failure empties the list, so the dialog then
     * shows no choices. A response with missing or empty data returns before clearing, so the
     * current list is kept.
     */
    private void requestBoxType() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1036", shop_id), false, new ResponseHandler() {
            @Override
            public void onFailure(String s) {
                if (type.size() != 0) {
                    type.clear();
                }
            }

            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse data = new Gson().fromJson(s, DataArrayResponse.class);
                if (data.getResponse().getData() == null || data.getResponse().getData().size() == 0) {
                    return;
                }
                if (type.size() != 0) {
                    type.clear();
                }
                type.addAll(data.getResponse().getData());
                if (type.size() > 0) {
                    //添加全部类型
                    DataArrayBean mAllType = new DataArrayBean();
                    mAllType.setName("全部类型");
                    mAllType.setId("");
                    // Putting this entry at index 0 matches the reset to roomTypeIndex 0 and the
                    // "全部类型" label in onActivityResult. Choosing it sends room_type as "" rather
                    // than null.
                    type.add(0, mAllType);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sets up the chart once. The x range of 0.3 to 4.8 with granularity 1 and four labels places
     * one label under each bar at x = 1 to 4 with margin on both sides. The left axis has 6 forced
     * labels starting at 0, and its maximum is later replaced by setBaseData. The right axis is
     * turned off, and the legend has no form.
     */
    private void initBarChart() {
        mBarChart = (BarChart) findViewById(R.id.mBarChart);
        mBarChart.setDrawBarShadow(false);

        mBarChart.setDrawValueAboveBar(true);

        mBarChart.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mBarChart.setMaxVisibleValueCount(60);

        mBarChart.setPinchZoom(false);

        mBarChart.setDrawGridBackground(false);

        mBarChart.setNoDataText("暂无数据");
        mBarChart.setScaleEnabled(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(4);
        xAxis.setAxisMaximum(4.8f);
        xAxis.setAxisMinimum(0.3f);
        xAxis.setValueFormatter(new CallCountFormatter(mBarChart));

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setLabelCount(6, true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(105f);
        leftAxis.setValueFormatter(new BarLeftYValueFormatter());
        if (isBigLandSet()) {
            leftAxis.setGridColor(ContextCompat.getColor(this, R.color.line_color));
            leftAxis.setGridLineWidth(ScreenUtils.dp2px(this, 2));
            leftAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.gray_df));
            leftAxis.setAxisLineWidth(ScreenUtils.dp2px(this, 2));
            leftAxis.setTextSize(18);
            xAxis.setTextSize(18);
            leftAxis.setAxisMaximum(108f);
            xAxis.setYOffset(12);
            leftAxis.setXOffset(8);
        }
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.getLegend().setForm(Legend.LegendForm.NONE);
        mBarChart.getLegend().setTextColor(Color.parseColor("#ffffff"));
        // Creating an empty data set here means colors, bar width and formatters are configured
        // once, and every later setData call takes the update branch.
        setData(new ArrayList<BarEntry>());
    }


    /**
     * When the chart already has a data set, only its values are swapped and the chart is notified
     * and redrawn; otherwise a new set is built with styling. Colors are applied by entry index in
     * turn, so the four bars get the four colors in list order.
     */
    private void setData(ArrayList<BarEntry> barEntries) {
        BarDataSet set1;
        if (mBarChart.getData() != null && mBarChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            set1.setValues(barEntries);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
            mBarChart.invalidate();
        } else {
            set1 = new BarDataSet(barEntries, "");

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Color.parseColor("#f3488d"));
            colors.add(Color.parseColor("#6051d4"));
            colors.add(Color.parseColor("#59ace9"));
            colors.add(Color.parseColor("#979899"));
            set1.setColors(colors);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            // Alpha 0 keeps a tapped bar from showing a highlight overlay.
            set1.setHighLightAlpha(0);
            if (isBigLandSet()) {
                data.setBarWidth(0.3f);
                data.setValueTextSize(18);
            } else {
                data.setBarWidth(0.6f);
                data.setValueTextSize(10);
            }
            data.setValueFormatter(new CallCountValueFormatter());
            mBarChart.setData(data);
        }
    }

    /**
     * The shop chooser is started with request code 1, which onActivityResult checks. The sort
     * toggles flip a flag, update the label, and re-sort the local list without a new request. The
     * member tabs return early when the tapped tab is already active.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_room_type:
                showRoomType();
                break;
            case R.id.tv_low_sort:
                isLowUp = !isLowUp;
                setBoxSortTv(isLowUp, tv_low_sort);
                sort(boxLow, isLowUp);
                lowBoxBoxAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_high_sort:
                isHighUp = !isHighUp;
                setBoxSortTv(isHighUp, tv_high_sort);
                sort(boxHigh, isHighUp);
                highBoxAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_vip_current:
                if (!isTotal) {
                    return;
                }
                isTotal = false;
                setVipChoose();
                break;
            case R.id.tv_vip_total:
                if (isTotal) {
                    return;
                }
                isTotal = true;
                setVipChoose();
                break;
        }
    }

    /**
     * Sorts in place by consume parsed as a double: for consume "30" and "50", isUp gives 30 then
     * 50, and the descending order gives 50 then 30.
     */
    private void sort(List<DataBoxStatusBean> data, final boolean isUp) {
        Collections.sort(data, new Comparator<DataBoxStatusBean>() {
            @Override
            public int compare(DataBoxStatusBean dataArrayBean, DataBoxStatusBean t1) {
                if (isUp) {
                    return Double.compare(StringUtil.parseDouble(dataArrayBean.getConsume()), StringUtil.parseDouble(t1.getConsume()));
                } else {
                    return Double.compare(StringUtil.parseDouble(t1.getConsume()), StringUtil.parseDouble(dataArrayBean.getConsume()));
                }
            }
        });
    }

    /**
     * Sets the icon and text to match the direction that has just been set.
     */
    private void setBoxSortTv(boolean isUp, TextView textView) {
        if (isUp) {
//                    升序
            TextViewUtil.setDrawableLeft(textView, R.mipmap.low2high);
            textView.setText("低到高");
        } else {
//                    降序
            TextViewUtil.setDrawableLeft(textView, R.mipmap.high2low);
            textView.setText("高到低");
        }
    }

    /**
     * Highlights the active tab and shows only its underline, then re-sorts the members already
     * loaded, with no new request.
     */
    private void setVipChoose() {
        if (isTotal) {
            tv_vip_total.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            v_line_total.setVisibility(View.VISIBLE);
            v_line_current.setVisibility(View.GONE);
            tv_vip_current.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
        } else {
            tv_vip_total.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
            v_line_total.setVisibility(View.GONE);
            v_line_current.setVisibility(View.VISIBLE);
            tv_vip_current.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        sortVipData();
        vipItemAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the dialog the room-type names in the same order as the type list, with roomTypeIndex
     * as the current selection, so the index it returns can be used directly on type. An empty
     * type list gives a dialog with no items.
     */
    private void showRoomType() {
        List<String> roomTypeData = new ArrayList<>();
        for (DataArrayBean dataArrayBean : type) {
            roomTypeData.add(dataArrayBean.getName());
        }
        ItemChooseBean mData = new ItemChooseBean();
        mData.setTitle("包厢类型");
        mData.setSelect(roomTypeIndex);
        mData.setContent(roomTypeData);
        itemChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(mData));
    }

    /**
     * Only request code 1 with a result intent is handled. The filter goes back to all types
     * before the four requests are sent again, so getBox loads every type for the new shop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            vipItemAdapter.setShop(shop_id, tv_merchant.getText().toString());
            highBoxAdapter.setShop(shop_id, tv_merchant.getText().toString());
            roomTypeIndex = 0;
            room_type = null;
            tv_room_type.setText("全部类型");
            requestBoxType();
            getBaseInfo();
            getBox();
            getVipData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The index comes from the dialog built in showRoomType, which lists type in order. Only the
     * room grids are reloaded, because the other requests do not take the room type.
     */
    @Override
    public void chooseItem(int roomTypeIndex) {
        this.roomTypeIndex = roomTypeIndex;
        tv_room_type.setText(type.get(roomTypeIndex).getName());
        room_type = type.get(roomTypeIndex).getId();
        getBox();
    }

    /**
     * Reloads the room grids with the current shop and room-type filter whenever a
     * SendSuccessEvent arrives here.
     */
    public void onEventMainThread(SendSuccessEvent sendSuccessEvent) {
        getBox();
    }

}
