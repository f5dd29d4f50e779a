/*
 * Shows one shop's daily sales report: a ring chart that splits total revenue into online and
 * offline shares, and a list of payment-method rows that can expand into a nested detail list. The
 * shop picker, date picker, type chooser and VIP-recharge switch each lead to initRequest, which
 * empties the rows and calls loadData. loadData sends shop_id, the picker's start time, type and
 * the switch flag; its success callback fills the rows, amounts, chart and footer tip. The first
 * request runs through lazyLoad only once the view is built and the fragment is visible. shop_id
 * is shared state, overwritten by every response and by the shop picker.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PieCharUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ShapeUtil;
import com.lanvotor.merchantyouc.widget.DatePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LazyFragment so the first network load waits for visibility; it handles the shop-picker
 * click itself through onClick.
 */
public class DailySaleReportFragment extends LazyFragment implements View.OnClickListener {
    //视图是否已初始化
    private boolean isPrepared;
    //是否第一次请求
    private boolean isLoad;
    /**
     * Read from preferences in initView, then replaced by each response's shop id and by the
     * picker result; every request and child adapter uses the current value.
     */
    private String shop_id = "";
    private TextView tv_merchant, tv_offline_amount, tv_online_amount, tv_offline_tip;
    private ListView lv_item;
    private PieChart mChart;
    private PieData mPieData;
    /**
     * Rows of the list; initRequest clears them and onSuccess appends to them, so each refresh
     * replaces the old rows rather than adding to them.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private final static String[] search_type = {"全部", "线下", "线上"};
    /**
     * Stays null until the type chooser reports a choice, so the first request is sent with a null
     * type.
     */
    private String type;
    private DatePickerView datePickerView;
    private ImageView iv_dot_offline, iv_dot_online;
    private TypeChooseView type_choose;

    private MyAdapter adapter;

    /**
     * Footer container, made visible in onFinish once any request completes.
     */
    private LinearLayout ll_foot;
    private Switch swt_vip_recharge;

    //线下销售额
    private double offline_amount;
    //线上销售额
    private double online_amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_daily_sale_total, container, false);
        initView(view);
        // Must be set before lazyLoad runs, because lazyLoad returns early while isPrepared is
        // false.
        isPrepared = true;
        lazyLoad();
        rootView = view;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pickers own dialogs, closed here so none outlive the fragment.
        type_choose.dismissDialog();
        datePickerView.dismissDialog();
    }

    public static DailySaleReportFragment newInstance() {
        return new DailySaleReportFragment();
    }

    private void initView(View view) {
        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // With no saved default the shop id is empty and the label reads the all-shops text.
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));

        datePickerView = (DatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest();
            }
        });
        type_choose = (TypeChooseView) view.findViewById(R.id.type_choose);
        ChooseViewDataInit.setTypeData(type_choose, search_type);
        type_choose.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int item, int id) {
                // The chosen index becomes a decimal string, e.g. item 2 gives "2", sent as the
                // type filter.
                type = item + "";
                initRequest();
            }
        });

        lv_item = (ListView) view.findViewById(R.id.lv_item);
        View head = View.inflate(getActivity(), R.layout.fragment_daily_form_head_sale_report, null);
        mChart = (PieChart) head.findViewById(R.id.pc);
        swt_vip_recharge = (Switch) head.findViewById(R.id.swt_vip_recharge);
        // Toggling the switch only re-requests; loadData reads isChecked to choose the flag.
        swt_vip_recharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                initRequest();
            }
        });
        // An empty data set draws a blank ring until the first response arrives.
        mPieData = PieCharUtils.getSalePieData(getActivity(), new float[0], new String[0]);
        PieCharUtils.showHoleChart(getActivity(), mChart, mPieData, "\n营业总收入", 1003);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                String name;
                // Slice index 0 is online because loadData builds the data array with online first
                // and offline second.
                if ((int) h.getX() == 0) {
                    name = "线上支付";
                } else {
                    name = "线下支付";
                }
                // Slice values are stored in ten-thousandths of the total, so dividing by 100
                // yields a percentage: 2500 shows as 25.0%.
                showToast(name + " " + e.getY() / 100 + "%");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        tv_offline_amount = (TextView) head.findViewById(R.id.tv_offline_amount);
        tv_online_amount = (TextView) head.findViewById(R.id.tv_online_amount);
        tv_offline_tip = (TextView) head.findViewById(R.id.tv_offline_tip);

        iv_dot_offline = (ImageView) head.findViewById(R.id.iv_dot_offline);
        iv_dot_online = (ImageView) head.findViewById(R.id.iv_dot_online);
        iv_dot_offline.setImageDrawable(ShapeUtil.changedImageViewShape(ContextCompat.getColor(getActivity(), R.color.orange_yellow)));
        iv_dot_online.setImageDrawable(ShapeUtil.changedImageViewShape(ContextCompat.getColor(getActivity(), R.color.blue)));

        View foot = View.inflate(getActivity(), R.layout.fragment_daily_foot, null);
        ll_foot = (LinearLayout) foot.findViewById(R.id.ll_foot);
        ImageView iv_dot = (ImageView) foot.findViewById(R.id.iv_dot8);
        iv_dot.setImageResource(R.drawable.shape_blue_dot);

        // Header and footer are attached before setAdapter, the order older platform versions
        // require for list headers.
        lv_item.addHeaderView(head);
        lv_item.addFooterView(foot);
        adapter = new MyAdapter();
        lv_item.setAdapter(adapter);
    }

    private void initRequest() {
        // Clearing and redrawing first hides stale rows during the request; since onSuccess only
        // appends, skipping this would duplicate rows.
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData() {
        // -1 when the switch is off and 1 when on; no other value is sent.
        int is_vip_charge = -1;
        if (swt_vip_recharge.isChecked()) {
            is_vip_charge = 1;
        }
        CommonRequest.request(getActivity(), ReqJsonCreate.getDailySaleData(getActivity(), shop_id, datePickerView.getStartTime(), type, is_vip_charge), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                // The server's shop replaces the local one, so the label and later requests follow
                // what the server answered.
                shop_id = response.getShop_id();
                tv_merchant.setText(response.getShop_name());
                DataArrayResponse dataArrayResponse = new Gson().fromJson(result, DataArrayResponse.class);
                // A null or empty list shows the no-more toast, but the amounts and chart below
                // are still updated from the response.
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    items.addAll(dataArrayResponse.getResponse().getData());
                }else {
                    showToast(R.string.no_anymore);
                }
                online_amount = PriceUtils.getDouble(response.getOnline_amount());
                offline_amount = PriceUtils.getDouble(response.getOffline_amount());
                // Fixed offline methods come first; the server's extra platform string is appended
                // after a comma only when non-empty.
                StringBuilder tip = new StringBuilder("现金,刷卡,挂账");
                if (!TextUtils.isEmpty(response.getCustomer_pay_platform_str())){
                    tip.append(",").append(response.getCustomer_pay_platform_str());
                }
                tv_offline_tip.setText(tip.toString());
                double sum = PriceUtils.getDouble(response.getTotal_amount());
                // The total, formatted to two decimals, is stored back on the response so the
                // chart centre text can read it.
                response.setSum(PriceUtils.format2Bit(sum));
                String[] legend = {"线上", "线下"};
                tv_online_amount.setText("线上 ¥" + PriceUtils.format2Bit(online_amount));
                tv_offline_amount.setText("线下 ¥" + PriceUtils.format2Bit(offline_amount));
                // A zero total gives two zero slices instead of dividing by zero; otherwise online
                // 75 and offline 25 of a 100 total give 7500 and 2500.
                float[] data = sum == 0 ? new float[]{0f, 0f} : new float[]{(float) (online_amount / sum * 10000), (float) (offline_amount / sum * 10000)};
                Log.d("haha", data[0] + "---" + data[1]);
                mPieData = PieCharUtils.getSalePieData(getActivity(), data, legend);
                PieCharUtils.showHoleChart(getActivity(), mChart, mPieData, "¥ " + response.getSum() + "\n营业总收入", 1003);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Runs after success or failure; onFailure does nothing, so a failed request
                // leaves the list empty with the footer shown.
                ll_foot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    @Override
    protected void lazyLoad() {
        // Skips until the view exists and the fragment is visible; isLoad then limits this path to
        // one load, and later refreshes go through initRequest.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    private void load() {
        // No clearing is needed here because this runs only on the first load, when items is still
        // empty.
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_choose_merchant) {
            Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
            // The picker is opened with request code 1, which onActivityResult matches.
            intent.putExtra("type", true);
            intent.putExtra("no_all", true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked; resultCode is ignored, so any
        // returned intent applies its shop.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the fragment's items list directly; getItem and getItemId are not used for lookup.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflated row views are reused through the ViewHolder tag, so every field below must
            // be reset on each bind.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_form_item_sale_report, null);
                vh = new ViewHolder();
                vh.tv_pay_type = ((TextView) convertView.findViewById(R.id.tv_pay_type));
                vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                vh.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
                vh.iv_row = (ImageView) convertView.findViewById(R.id.iv_row);
                vh.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                vh.lv_type = (ListView) convertView.findViewById(R.id.lv_type);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv_pay_type.setText(items.get(position).getName());
            vh.tv_price.setText("¥" + items.get(position).getAmount());
            if (items.get(position).getPay_platform() != null) {
                // 按支付平台编号选择圆点颜色
                String color = "#E56727";
                switch (items.get(position).getPay_platform()) {
                    case "1":
                        color = "#2AC836";
                        break;
                    case "2":
                        color = "#0c78e5";
                        break;
                    case "3":
                        color = "#fe2167";
                        break;
                    case "4":
                        color = "#55b2ba";
                        break;
                    case "5":
                        color = "#ff7c2a";
                        break;
                    case "8":
                        color = "#fff100";
                        break;
                    case "11":
                        color = "#cc66cc";
                        break;
                    case "16":
                        color = "#282828";
                        break;
                    case "17":
                        color = "#48b4ff";
                        break;
                    case "18":
                        color = "#f4ca38";
                        break;
                    case "19":
                        color = "#6c3ffa";
                        break;
                    case "20":
                        color = "#85efff";
                        break;
                }
                vh.iv_dot.setImageDrawable(ShapeUtil.changedImageViewShape(Color.parseColor(color)));
            }

            // Expansion state lives on the bean, so it survives view recycling and a refresh of
            // the list.
            if (items.get(position).isGoodShow()) {
                vh.lv_type.setVisibility(View.VISIBLE);
                vh.iv_row.setImageResource(R.mipmap.daily_form_hide_up);
                if (items.get(position).getDetail() != null) {
                    // A fresh child adapter is built on each bind, carrying the current shop id,
                    // start time and this row's platform for its own use.
                    DailySaleReportChildAdapter adapter = new DailySaleReportChildAdapter(getActivity(), items.get(position).getDetail());
                    adapter.setShop_id(shop_id);
                    adapter.setTime(datePickerView.getStartTime());
                    adapter.setPay_platform(items.get(position).getPay_platform());
                    vh.lv_type.setAdapter(adapter);
                }
            } else {
                vh.lv_type.setVisibility(View.GONE);
                vh.iv_row.setImageResource(R.mipmap.daily_form_show_down);
            }
            vh.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the row's flag and rebinds the whole list, which shows or hides the
                    // nested list and swaps the arrow icon.
                    items.get(position).setGoodShow(!items.get(position).isGoodShow());
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_pay_type, tv_price;
            ImageView iv_dot, iv_row;
            RelativeLayout rl_item;
            ListView lv_type;
        }
    }
}
