/*
 * Report page that fetches per-room-type opening statistics for one shop and one date, shown as a
 * pie chart in the list header plus one row per room type. Loading starts once, lazily, when the
 * page is both built and visible. Later reloads come from a date change or a shop picked in
 * MerchantChooseActivity, and each goes through initRequest, which empties the list before
 * requesting again. The items list, the pie data and the adapter rows share one index order, which
 * both the chart tap handler and the row dot colours rely on.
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
import com.lanvotor.merchantyouc.util.PriceUtils;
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

/**
 * 功能：包厢开房
 */
public class DailyBoxSaleFragment extends LazyFragment implements View.OnClickListener {
    private TextView tv_merchant ;
    private DatePickerView datePickerView;
    private ListView lv_item;
    private MyAdapter adapter;
    /**
     * Shared source for adapter rows, pie slices and tap lookups; index i is the same room type in
     * all three.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private LinearLayout ll_foot;
    private PieChart mChart;
    /**
     * Rebuilt on every successful response, and the adapter reads slice colours from it.
     */
    private PieData mPieData;

    public static DailyBoxSaleFragment newInstance() {
        return new DailyBoxSaleFragment();
    }
    /**
     * Shop sent with each request. It starts from the saved preference and is replaced by the shop
     * the server reports back.
     */
    private String shop_id = "";
    private boolean isPrepared;
    /**
     * Set on the first load, so later lazyLoad calls do not request again.
     */
    private boolean isLoad;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_turnover, container, false);
        initView(view);
        // isPrepared is raised only after the views exist, so lazyLoad cannot reach loadData while
        // they are null.
        isPrepared = true;
        lazyLoad();
        rootView = view;
        return view;
    }

    private void initView(View view) {
        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        shop_id = PreferencesUtils.getString(getActivity(),"default_shop_id","");
        // With no saved name, the label falls back to the all-shops text.
        tv_merchant.setText(PreferencesUtils.getString(getActivity(),"default_shop_name","全部门店"));

        datePickerView = (DatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest();
            }
        });
        lv_item = (ListView) view.findViewById(R.id.lv_item);
        //head
        View head = View.inflate(getActivity(), R.layout.fragment_daily_form_head, null);
        ((TextView) head.findViewById(R.id.tv_tip)).setText("包厢开房分析");
        mChart = (PieChart) head.findViewById(R.id.pc);
        // Empty arrays draw a blank chart until the first response arrives.
        mPieData = PieCharUtils.getPieData(getActivity(), new float[]{}, new String[]{});
        PieCharUtils.showChart(getActivity(),mChart,mPieData,"\n开房总次数",true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The highlight's x is the slice index, which picks the matching item, and
                // e.getY() is that slice's percent value. Tapping the second slice shows
                // items.get(1)'s name and count.
                showToast(items.get((int)h.getX()).getRoom_type_name()+"("+items.get((int)h.getX()).getCount()+"次)" + " "
                        + e.getY() +"%");
            }

            @Override
            public void onNothingSelected() {

            }
        });
        //foot
        View foot = View.inflate(getActivity(), R.layout.fragment_daily_foot, null);
        ll_foot = (LinearLayout) foot.findViewById(R.id.ll_foot);
        ((ImageView)foot.findViewById(R.id.iv_dot4)).setImageResource(R.drawable.shape_blue_dot);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        lv_item.addHeaderView(head);
        lv_item.addFooterView(foot);
        adapter = new MyAdapter();
        lv_item.setAdapter(adapter);
    }

    private void initRequest() {
        // Clearing and notifying first empties the rows at once, so stale figures are not shown
        // while the request runs.
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData() {
        CommonRequest.request(getActivity(),
                ReqJsonCreate.getDailyData(getActivity(),"11004",shop_id,datePickerView.getStartTime()),true,
                new ResponseHandler() {
            @Override
            public void onSuccess(String obj, AllResponseBean.ResponseBean bean) {
                // The server's shop id and name replace the local ones, so the label names the
                // shop the data belongs to.
                shop_id = bean.getShop_id();
                tv_merchant.setText(bean.getShop_name());
                DataArrayResponse response = new Gson().fromJson(obj,DataArrayResponse.class);

                // Data is appended to items, which initRequest clears beforehand. An empty result
                // still rebuilds the chart below with zero slices, replacing the previous one.
                if(response.getResponse().getData()!=null&&response.getResponse().getData().size()!=0){
                    items.addAll(response.getResponse().getData());
                }else{
                    showToast(R.string.no_anymore);
                }
                String[] names = new String[items.size()];
                float[] value = new float[items.size()];
                for(int i=0;i<items.size();i++){
                    names[i] = items.get(i).getRoom_type_name();
                    // Percent strings become slice sizes: "62.5" and "37.5" give two slices of
                    // those values. A percent that does not parse as a number throws here.
                    value[i] = Float.parseFloat(items.get(i).getPercent());
                }
                mPieData = PieCharUtils.getPieData(getActivity(), value, names);
                // The centre text is the total count followed by the caption, so a sum of 8 shows
                // "8次" above it.
                PieCharUtils.showChart(getActivity(),mChart,mPieData,bean.getSum()+"次\n开房总次数",true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // The footer is shown once the request finishes.
                ll_foot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String toast) {

            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views exist and the page is visible, and only the first time both
        // hold.
        if(!isPrepared || !isVisible)return;
        if(!isLoad){
            isLoad = true;
            load();
        }
    }
    private void load() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
                intent.putExtra("type",true);
                intent.putExtra("no_all",true);
                // Request code 1 ties the picker's result to the branch in onActivityResult.
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                // The result code is not checked, so any result carrying data switches the shop
                // and reloads, while a return with no data leaves everything unchanged.
                if(data!=null){
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * getItem and getItemId return placeholders, and getView reads items directly by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder caches row views, so recycled rows skip findViewById.
            ViewHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_form_box_sale_item, null);
                holder = new ViewHolder();
                holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
                holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
                holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_pay_type.setText(items.get(position).getRoom_type_name());
            holder.tv_percent.setText(items.get(position).getPercent()+"%");
            holder.tv_price.setText(items.get(position).getCount() + "次");
            holder.tv_income.setText("累计消费"+PriceUtils.format2BitRMB(items.get(position).getIncome()));
            // The colour index matches the row position because the pie data was built from items
            // in the same order.
            holder.iv_dot.setImageDrawable(ShapeUtil.changedImageViewShape(mPieData.getDataSet().getColor(position)));
            return convertView;
        }
        class ViewHolder{
            TextView tv_pay_type;
            TextView tv_percent;
            TextView tv_price;
            TextView tv_income;
            ImageView iv_dot;
        }
    }
}
