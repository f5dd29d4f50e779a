/*
 * Shows one shop's turnover for the picked date, split by pay platform, as a pie chart in the list
 * header and as one list row per platform. Rows and slices come from the shared items list in the
 * same order, so each row's colour dot is taken from the slice at the same index. The first fetch
 * runs once, when lazyLoad finds the views built and the fragment visible. Later, a new date or a
 * shop picked in the chooser triggers initRequest, which clears the list and chart and then
 * refetches. A successful reply replaces shop_id and the shop label, and puts the turnover sum in
 * the chart centre.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lanvotor.merchantyouc.util.PieCharUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ShapeUtil;
import com.lanvotor.merchantyouc.widget.DatePickerView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DailyTurnoverFragment extends LazyFragment implements View.OnClickListener {

    private PieChart mChart;
    /**
     * Current chart data; the adapter reads slice colours from it, so it must always match items.
     */
    private PieData mPieData;
    private ListView lv_item;
    private DatePickerView datePickerView;
    /**
     * Shop id sent with each request, taken from preferences, the chooser result or the last
     * server reply.
     */
    private String shop_id = "";
    private TextView tv_merchant;
    /**
     * Rows in server order, shared by the adapter, the chart slices and the selection toast.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Becomes true once onCreateView has built the views; lazyLoad fetches only after that.
     */
    private boolean isPrepared;
    /**
     * Makes the automatic first fetch run only once.
     */
    private boolean isLoad;
    private LinearLayout ll_foot;


    public static DailyTurnoverFragment newInstance() {
        return new DailyTurnoverFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_turnover, container, false);
        initView(view);
        isPrepared = true;
        // isPrepared is already true here, so lazyLoad can fetch at once if the fragment is
        // visible.
        lazyLoad();
        rootView = view;
        return view;
    }

    private void initView(View view) {
        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        // Without a saved shop, the id is empty and the label falls back to a fixed text.
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));
        datePickerView = (DatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // A new date clears the shown data and fetches again.
                initRequest();
            }
        });
        lv_item = (ListView) view.findViewById(R.id.lv_item);
        View head = View.inflate(getActivity(), R.layout.fragment_daily_form_head, null);
        mChart = (PieChart) head.findViewById(R.id.pc);
        // Until a reply arrives, the chart has no slices and its centre text holds only the label
        // without a sum.
        mPieData = PieCharUtils.getPieData(getActivity(), new float[]{}, new String[]{});
        PieCharUtils.showChart(getActivity(), mChart, mPieData, "\n营业额", true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Slices hold the percent times 100, so dividing e.getY() by 100 gives the percent
                // back; percent "0.25" becomes slice value 25 and the toast shows 0.25%.
                showToast(items.get((int) h.getX()).getPay_platform_name() + "(¥" +
                        items.get((int) h.getX()).getActual_pay() + ") " + e.getY() /
                        100 + "%");
            }

            @Override
            public void onNothingSelected() {

            }
        });
        View foot = View.inflate(getActivity(), R.layout.fragment_daily_foot, null);
        ll_foot = (LinearLayout) foot.findViewById(R.id.ll_foot);
        ((ImageView) foot.findViewById(R.id.iv_dot1)).setImageResource(R.drawable.shape_blue_dot);
        // Because of the header, ListView position 0 is the chart and not items.get(0).
        lv_item.addHeaderView(head);
        lv_item.addFooterView(foot);
        adapter = new MyAdapter();
        lv_item.setAdapter(adapter);
    }

    private void initRequest() {
        items.clear();
        // loadData only appends, so this clear keeps a refetch from doubling the rows.
        adapter.notifyDataSetChanged();
        mPieData = PieCharUtils.getPieData(getActivity(), new float[]{}, new String[]{});
        PieCharUtils.showChart(getActivity(), mChart, mPieData, "\n营业额", true);
        loadData();
    }

    private void loadData() {
        // The body holds the fixed request code "11001", the current shop id and the picker's
        // start time.
        String json = ReqJsonCreate.getDailyData(getActivity(), "11001", shop_id, datePickerView.getStartTime());
        CommonRequest.request(getActivity(), json, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                // The server's shop id and name replace the local ones, so later requests and the
                // label follow the reply.
                shop_id = response.getShop_id();
                tv_merchant.setText(response.getShop_name());
                DataArrayResponse arrayResponse = new Gson().fromJson(json, DataArrayResponse.class);
                // With a null or empty data array, items stays as it was and a no-more-data toast
                // appears; the chart is still redrawn below.
                if (arrayResponse.getResponse().getData() != null &&
                        arrayResponse.getResponse().getData().size() != 0) {
                    items.addAll(arrayResponse.getResponse().getData());
                } else {
                    showToast(R.string.no_anymore);
                }
                String[] names = new String[items.size()];
                float[] vals = new float[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    names[i] = items.get(i).getPay_platform_name();
                    // Each percent string is scaled by 100 for the chart, so "0.3" gives 30.0; the
                    // list rows still show the raw string.
                    vals[i] = Float.parseFloat(items.get(i).getPercent()) * 100;
                }
                mPieData = PieCharUtils.getPieData(getActivity(), vals, names);
                // The centre text puts the server's sum above the label, for example "¥ 1200"
                // followed by the label on the next line.
                PieCharUtils.showChart(getActivity(), mChart, mPieData, "¥ " + response.getSum() + "\n营业额", true);
                // mPieData is rebuilt above before the rows are refreshed, so getView reads
                // colours from the new data set.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // The footer is shown when the request ends.
                ll_foot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Loads only once the views exist and the fragment is visible; isVisible is kept by
        // LazyFragment.
        if (!isPrepared || !isVisible) {
            return;
        }
        // isLoad is set before load() runs, so repeated visibility calls cannot start duplicate
        // requests.
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    private void load() {
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                // Request code 1 is the value that onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a chooser reply that carries data is handled; a null Intent leaves the shop and the
        // data unchanged.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_form_item, null);
                holder = new ViewHolder();
                holder.tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
                holder.tv_percent = (TextView) view.findViewById(R.id.tv_percent);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_pay_type.setText(items.get(i).getPay_platform_name());
            // Shows the percent string exactly as received, followed by a percent sign.
            holder.tv_percent.setText(items.get(i).getPercent() + "%");
            holder.tv_price.setText("¥" + items.get(i).getActual_pay());
            // Row i takes the colour of slice i from the current data set; this works because
            // slices are built in the same order as items.
            holder.iv_dot.setImageDrawable(ShapeUtil.changedImageViewShape(mPieData.getDataSet().getColor(i)));
            return view;
        }

        class ViewHolder {
            TextView tv_pay_type;
            TextView tv_percent;
            TextView tv_price;
            ImageView iv_dot;
        }

    }

}
