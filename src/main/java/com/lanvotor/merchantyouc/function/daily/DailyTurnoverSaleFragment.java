/*
 * Shows one day's revenue for a shop, split by revenue type: a pie chart in the list header and
 * one row per type, each row expandable to list the goods of that type, fetched on the first
 * expand. The first load runs once through lazyLoad after the view is built and the fragment is
 * visible; changing the date or picking a shop calls initRequest, which clears items and loads
 * again. The items list is shared by the chart, whose slice i is built from items[i], and by
 * MyAdapter, whose row i takes slice i's color from mPieData. The shop id sent with each request
 * is replaced by the one the server returns.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lanvotor.merchantyouc.util.StringUtil;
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
 * 日营收
 */

public class DailyTurnoverSaleFragment extends LazyFragment implements View.OnClickListener{
    /**
     * isPrepared turns true once the views exist; isLoad makes the automatic first load happen at
     * most once, and later reloads go through initRequest instead.
     */
    private boolean isPrepared;
    private boolean isLoad;

    private LinearLayout ll_foot;
    private DatePickerView datePickerView;
    private ListView lv_item;
    private PieData mPieData;
    private PieChart mChart;
    private MyAdapter adapter;

    /**
     * Starts as the saved default shop id and is overwritten by the shop chooser result and by
     * every successful revenue response.
     */
    private String shop_id = "";
    private TextView tv_merchant;

    /**
     * One entry per revenue type, in server order; index i is both pie slice i and list row i, and
     * each entry also stores its expanded flag and fetched goods.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    public static DailyTurnoverSaleFragment newInstance(){

        return new DailyTurnoverSaleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_daily_turnover,container,false);
        initView(view);
        // isPrepared is set only after initView so that lazyLoad cannot fire a request before the
        // list, chart and date picker exist; the call here covers a fragment that is already
        // visible when its view is created.
        isPrepared = true;
        lazyLoad();

        rootView = view;
        return view;
    }
    private void initView(View view){

        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name","全部门店"));

        datePickerView = (DatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);

        // Every date the picker reports triggers a full clear and reload.
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest();
            }
        });
        lv_item = (ListView) view.findViewById(R.id.lv_item);

        View head_view = View.inflate(getActivity(), R.layout.fragment_daily_form_head, null);
        mChart = (PieChart) head_view.findViewById(R.id.pc);
        TextView tv_tip = (TextView) head_view.findViewById(R.id.tv_tip);
        tv_tip.setText("营收数据分析");
        // The chart is drawn with no slices first, so the header shows an empty chart until data
        // arrives.
        mPieData = PieCharUtils.getPieData(getActivity(), new float[]{}, new String[]{});
        PieCharUtils.showChart(getActivity(), mChart, mPieData, "\n营收总额", true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // h.getX() is the slice index, which matches the index in items because loadData
                // builds the slices from items in order; for example touching slice 2 shows
                // items[2]'s type name and amount together with that slice's percent value
                // e.getY().
                showToast(items.get((int)h.getX()).getType_name() + "(¥" + items.get((int)h.getX()).getActual_pay() +") "+  e.getY() +  "%");
            }

            @Override
            public void onNothingSelected() {

            }
        });
        View foot_view = View.inflate(getActivity(), R.layout.fragment_daily_foot, null);
        ll_foot = (LinearLayout) foot_view.findViewById(R.id.ll_foot);
        ((ImageView) foot_view.findViewById(R.id.iv_dot2)).setImageResource(R.drawable.shape_blue_dot);
        // Header and footer are added before setAdapter, which older ListView versions require;
        // the header makes the list position one higher than the adapter position, but getView
        // works in adapter positions.
        lv_item.addHeaderView(head_view);
        lv_item.addFooterView(foot_view);
        adapter = new MyAdapter();
        lv_item.setAdapter(adapter);
    }

    private void initRequest(){
        // Clearing and redrawing before the request keeps rows for the old date or shop off screen
        // while loading; loadData only appends.
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData(){
        CommonRequest.request(getActivity(), ReqJsonCreate.getDailyData(getActivity(), "11002", shop_id, datePickerView.getStartTime()),
                true, new ResponseHandler() {
                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        // The shop id and name shown are taken from the response, so later
                        // requests and the goods adapters use the shop the server answered for.
                        shop_id = responseBean.getShop_id();
                        tv_merchant.setText(responseBean.getShop_name());
                        DataArrayResponse r = new Gson().fromJson(response, DataArrayResponse.class);
                        // An empty result still runs the chart rebuild below with zero-length
                        // arrays, which leaves the chart with no slices.
                        if (r.getResponse().getData() == null || r.getResponse().getData().size() == 0){
                            showToast(R.string.no_anymore);
                        } else {
                            items.addAll(r.getResponse().getData());
                        }
                        // Builds parallel arrays from items; a percent of "37.5" becomes slice
                        // value 37.5f, and a percent string that is not a number makes parseFloat
                        // throw.
                        String[] name = new String[items.size()];
                        float[] data = new float[items.size()];
                        for (int i = 0; i < items.size(); i++) {
                            name[i] = items.get(i).getType_name();
                            data[i] = Float.parseFloat(items.get(i).getPercent());
                        }
                        mPieData = PieCharUtils.getPieData(getActivity(), data, name);
                        // The chart center shows the response's total sum above the revenue total
                        // label.
                        PieCharUtils.showChart(getActivity(), mChart, mPieData, "¥ " + responseBean.getSum() + "\n营收总额", true);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        // The footer is revealed once the first request has ended.
                        ll_foot.setVisibility(View.VISIBLE);
                    }
                });

    }

    @Override
    protected void lazyLoad(){
        // Returns until the view is built and the fragment is visible; isVisible is kept by
        // LazyFragment.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    private void load(){
        loadData();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_choose_merchant:
                Intent merchantIntent = new Intent(getActivity(), MerchantChooseActivity.class);
                merchantIntent.putExtra("type", true);
                merchantIntent.putExtra("no_all", true);
                // Request code 1 is the one onActivityResult checks for the chosen shop.
                startActivityForResult(merchantIntent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any result for code 1 that carries data is applied whatever resultCode is; a null
        // intent, such as when the chooser is left without a pick, keeps the current shop.
        if (requestCode == 1) {
            if (data != null) {
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rows are read straight from items by position, which is why getItem and getItemId return
     * fixed values.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount(){
            return items.size();
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            // The ViewHolder is stored as the row view's tag so recycled rows skip the
            // findViewById calls.
            ViewHolder holder;

            if (convertView==null){
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_form_item2, null);
                holder=new ViewHolder();

                holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
                holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
                holder.iv_row = (ImageView) convertView.findViewById(R.id.iv_row);
                holder.tv_th_name = (TextView) convertView.findViewById(R.id.tv_th_name);
                holder.tv_th_sale = (TextView) convertView.findViewById(R.id.tv_th_sale);
                holder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.lv_goods = (ListView) convertView.findViewById(R.id.lv_goods);
                holder.v_divider = convertView.findViewById(R.id.v_divider);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            holder.tv_pay_type.setText(items.get(position).getType_name());
            holder.tv_percent.setText(items.get(position).getPercent() + "%");
            holder.tv_price.setText("¥" + items.get(position).getActual_pay());
            // The dot takes the color of the pie slice with the same index, linking each row to
            // its slice in the chart.
            holder.iv_dot.setImageDrawable(ShapeUtil.changedImageViewShape(mPieData.getDataSet().getColor(position)));
            // The type decides the goods sub-table header: type 1 shows a category header with the
            // second column hidden, type 5 labels the second column as duration, and any other
            // type labels it as sales.
            if (StringUtil.parseInt(items.get(position).getType()) == 1){
                holder.tv_th_name.setText("商品类型");
                holder.tv_th_sale.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_th_name.setText("名称");
                holder.tv_th_sale.setVisibility(View.VISIBLE);
                if (StringUtil.parseInt(items.get(position).getType()) == 5){
                    holder.tv_th_sale.setText("时长");
                } else
                    holder.tv_th_sale.setText("销量");
            }

            // The expanded state lives on the data item rather than the view, so it survives row
            // recycling and redraws.
            if (items.get(position).isGoodShow()){
                holder.ll_head.setVisibility(View.VISIBLE);
                holder.lv_goods.setVisibility(View.VISIBLE);
                holder.v_divider.setVisibility(View.VISIBLE);
                holder.iv_row.setImageResource(R.mipmap.daily_form_hide_up);
                if (items.get(position).getData() != null){
                    // A new child adapter is built on every bind of an expanded row, passing the
                    // type, the current shop id and the picker's date.
                    DailyTurnoverGoodsAdapter adapter = new DailyTurnoverGoodsAdapter(getActivity(), items.get(position).getData(), StringUtil.parseInt(items.get(position).getType()));
                    Log.d("haha", items.get(position).getType() + "");
                    adapter.setShop_id(shop_id);
                    adapter.setTime(datePickerView.getStartTime());
                    holder.lv_goods.setAdapter(adapter);
                }
            } else {
                holder.ll_head.setVisibility(View.GONE);
                holder.lv_goods.setVisibility(View.GONE);
                holder.v_divider.setVisibility(View.GONE);
                holder.iv_row.setImageResource(R.mipmap.daily_form_show_down);
            }
            // Tapping a row collapses it when expanded, expands it at once when its goods are
            // already stored, and otherwise fetches them first with getItemGoods.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).isGoodShow()){
                        items.get(position).setGoodShow(false);
                        adapter.notifyDataSetChanged();
                    }else {
                        if (items.get(position).getData()!= null){
                            items.get(position).setGoodShow(true);
                            adapter.notifyDataSetChanged();
                        } else {
                            getItemGoods(position);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder{
            TextView tv_pay_type;
            TextView tv_percent;
            TextView tv_price;
            ImageView iv_dot;
            ImageView iv_row;
            LinearLayout ll_head;
            TextView tv_th_name;
            TextView tv_th_sale;
            RelativeLayout rl_item;
            ListView lv_goods;
            View v_divider;
        }
    }

    /**
     * Fetches the goods for the revenue type at position, stores them on that item and marks it
     * expanded; an empty result only shows a toast, so the row stays collapsed and the next tap
     * fetches again.
     */
    private void getItemGoods(final int position){
        CommonRequest.request(getActivity(), ReqJsonCreate.getDailyGoods(getActivity(), shop_id, datePickerView.getStartTime(), items.get(position).getType() + ""),
                true, new ResponseHandler() {
                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse r = new Gson().fromJson(response, DataArrayResponse.class);
                        if (r.getResponse().getData() == null || r.getResponse().getData().size() == 0){
                            showToast(R.string.no_anymore);
                        } else {
                            // Storing the goods on the item caches them, so later collapse and
                            // expand taps make no new request until initRequest clears items.
                            items.get(position).setData(r.getResponse().getData());
                            items.get(position).setGoodShow(true);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
