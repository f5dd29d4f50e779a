/*
 * Shows one shop's in-store sales for the picked date as a pie chart in the list header and as one
 * list row per pay scene. The chart and the list are both built from the shared items list, so
 * slice i and row i are the same record. The first fetch runs once, when lazyLoad finds the views
 * built and the fragment visible. After that, a new date or a shop picked in the chooser goes
 * through initRequest, which empties the list and the chart before loadData fetches again. Each
 * successful reply also sets shop_id and the shop label from the server's answer, so later
 * requests use that shop.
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
 * 店内消费
 */

public class DailyShopSaleFragment extends LazyFragment implements View.OnClickListener {

    private PieChart mChart;
    private PieData mPieData;
    private ListView lv_item;
    private DatePickerView datePickerView;
    /**
     * Shop id sent with each request; it starts from the saved preference and is then replaced by
     * the chooser result or by the id in the server reply.
     */
    private String shop_id = "";
    private TextView tv_merchant;
    /**
     * Rows of the current reply in server order; the adapter, the chart slices and the selection
     * toast all index into this one list.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Set only after onCreateView has built the views, so lazyLoad cannot fetch before the
     * adapter, chart and date picker exist.
     */
    private boolean isPrepared;
    /**
     * Guards the automatic first fetch so it runs once; later fetches come only from date or shop
     * changes.
     */
    private boolean isLoad;
    /**
     * Footer block that onFinish makes visible once a request ends.
     */
    private LinearLayout ll_foot;


    public static DailyShopSaleFragment newInstance() {
        return new DailyShopSaleFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_turnover, container, false);
        initView(view);
        // isPrepared must be true before this call, or lazyLoad returns without loading.
        isPrepared = true;
        lazyLoad();
        rootView = view;
        return view;
    }

    private void initView(View view) {
        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // Saved preferences give the starting shop and label; with nothing saved, the id is empty
        // and the label falls back to a fixed text.
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));
        datePickerView = (DatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // A newly picked date discards the shown data and fetches again.
                initRequest();
            }
        });
        lv_item = (ListView) view.findViewById(R.id.lv_item);
        View head = View.inflate(getActivity(), R.layout.fragment_daily_form_head, null);
        ((TextView) head.findViewById(R.id.tv_tip)).setText("点单收银营收占比分析");
        mChart = (PieChart) head.findViewById(R.id.pc);
        // The header chart gets the dp_250 height before it is first drawn.
        mChart.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dp_250);
        // Empty arrays draw an empty chart until the first reply arrives.
        mPieData = PieCharUtils.getPieData(getActivity(), new float[]{}, new String[]{});
        PieCharUtils.showChart(getActivity(), mChart, mPieData, null, false);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // h.getX() is the slice index, which matches the items index because slices are
                // built in items order; tapping the second slice reads items.get(1). e.getY() is
                // the unscaled percent value.
                showToast(items.get((int) h.getX()).getPay_scene_name() + "(¥" +
                        items.get((int) h.getX()).getActual_pay() + ") " + e.getY() +
                        "%");
            }

            @Override
            public void onNothingSelected() {

            }
        });
        View foot = View.inflate(getActivity(), R.layout.fragment_daily_foot, null);
        ll_foot = (LinearLayout) foot.findViewById(R.id.ll_foot);
        ((TextView) foot.findViewById(R.id.tv_tip)).setText(R.string.daily_turnover_cashier);
        ((ImageView) foot.findViewById(R.id.iv_dot3)).setImageResource(R.drawable.shape_blue_dot);
        // The chart header and the footer wrap the adapter rows, so ListView position 0 is the
        // header and not items.get(0).
        lv_item.addHeaderView(head);
        lv_item.addFooterView(foot);
        adapter = new MyAdapter();
        lv_item.setAdapter(adapter);
    }

    private void initRequest() {
        // The old rows and chart are cleared first because loadData only appends; without the
        // clear, a second fetch would double the rows.
        items.clear();
        adapter.notifyDataSetChanged();
        mPieData = PieCharUtils.getPieData(getActivity(), new float[]{}, new String[]{});
        PieCharUtils.showChart(getActivity(), mChart, mPieData, null, false);
        loadData();
    }

    private void loadData() {
        // The body holds the fixed request code "11003", the current shop id and the picker's
        // start time.
        String json = ReqJsonCreate.getDailyData(getActivity(), "11003", shop_id, datePickerView.getStartTime());
        CommonRequest.request(getActivity(), json, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                // The server's shop id and name replace the local ones, so the label shows the
                // shop that the reply belongs to.
                shop_id = response.getShop_id();
                tv_merchant.setText(response.getShop_name());
                DataArrayResponse arrayResponse = new Gson().fromJson(json, DataArrayResponse.class);
                // A null or empty data array leaves items as it was (empty after initRequest) and
                // shows a no-more-data toast; the chart below is still redrawn, with no slices.
                if (arrayResponse.getResponse().getData() != null &&
                        arrayResponse.getResponse().getData().size() != 0) {
                    items.addAll(arrayResponse.getResponse().getData());
                } else {
                    showToast(R.string.no_anymore);
                }
                // names and vals are parallel arrays in items order; items with percents "60" and
                // "40" give vals {60, 40} and two slices.
                String[] names = new String[items.size()];
                float[] vals = new float[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    names[i] = items.get(i).getPay_scene_name();
                    // Percent strings go into the chart unscaled here, whereas the turnover
                    // fragment multiplies them by 100.
                    vals[i] = Float.parseFloat(items.get(i).getPercent());
                }
                mPieData = PieCharUtils.getPieData(getActivity(), vals, names);
                PieCharUtils.showChart(getActivity(), mChart, mPieData, null, false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                ll_foot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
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
        // isLoad is set before load() runs, so repeated visibility calls cannot start a second
        // automatic request.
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
        // shown data unchanged.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Adapter over items only; the header and footer are added by the ListView itself.
     */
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
            // A new row is inflated and its views are cached in the tag once; recycled rows reuse
            // the cached views.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_form_shop_item, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
                holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_type.setText(items.get(i).getPay_scene_name());
            holder.tv_price.setText("¥" + items.get(i).getActual_pay());
            // icon by pay scene
            switch (items.get(i).getPay_scene()) {
                case "1":
                    holder.iv_img.setImageResource(R.mipmap.daily_shop_self_sale);
                    break;
                case "3":
                    holder.iv_img.setImageResource(R.mipmap.daily_shop_other_sale);
                    break;
                case "4":
                    holder.iv_img.setImageResource(R.mipmap.daily_shop_sale_send);
                    break;
                case "2":
                    holder.iv_img.setImageResource(R.mipmap.daily_shop_sale);
                    break;
                case "5":
                    holder.iv_img.setImageResource(R.mipmap.daily_shop_wechat_book);
                    break;
                case "6":
                    holder.iv_img.setImageResource(R.mipmap.daily_shop_vip_book);
                    break;
            }
            return view;
        }

        class ViewHolder {
            TextView tv_type;
            TextView tv_price;
            ImageView iv_img;
        }

    }


}
