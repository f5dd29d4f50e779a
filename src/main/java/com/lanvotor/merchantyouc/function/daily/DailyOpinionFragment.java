/*
 * Shows a shop's daily customer opinion and comment shares as two pie charts, plus an expandable
 * list of star-rating categories, for the shop and date chosen on screen. onCreateView builds the
 * views and calls lazyLoad, which requests data once the fragment is both prepared and visible.
 * Later date or shop changes go through initRequest, which empties the shared lists and charts
 * before calling loadData again. loadData's success handler fills the opinion, comment and items
 * lists, rebuilds both charts from them and refreshes MyAdapter. The adapter's rows and the chart
 * tap toasts all read those same lists by index.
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
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.FormDataModel;
import com.lanvotor.merchantyouc.model.StarModel;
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
 * 描述：用户意见页面
 */
public class DailyOpinionFragment extends LazyFragment implements View.OnClickListener {
    private LinearLayout ll_foot;

    /**
     * Shop sent with each request. It starts from the saved default shop, then is replaced by the
     * shop id the server answers with or the one picked in MerchantChooseActivity.
     */
    private String shop_id = "";

    /**
     * Holds the opinion chart's slices in chart order, so a tapped slice's x index maps straight
     * back into this list; comment below works the same way for the second chart.
     */
    private List<FormDataModel> opinion = new ArrayList<>();/*顾客意见*/
    private List<FormDataModel> comment = new ArrayList<>();/*顾客评论*/
    /**
     * Star-rating categories backing MyAdapter, one list row each; each entry also carries its own
     * expanded flag and bar length.
     */
    private List<StarModel> items = new ArrayList<>();/*星级评论*/

    private PieChart mChart_opinion;
    private PieData mPieData_opinion;
    private PieChart mChart_comment;
    private PieData mPieData_comment;

    /**
     * isPrepared is set once the views exist; isLoad makes lazyLoad fire the first request at most
     * once, after which reloads come only from initRequest.
     */
    private boolean isPrepared;
    private boolean isLoad;

    private ListView lv_item;

    private MyAdapter adapter;

    private TextView tv_merchant, tv_opinion_count, tv_comment_count;

    private DatePickerView datePickerView;

    public static DailyOpinionFragment newInstance() {
        return new DailyOpinionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The opinion-specific charts live in a list header inflated in initView, not in this root
        // layout.
        View view = inflater.inflate(R.layout.fragment_daily_turnover, container, false);
        initView(view);
        isPrepared = true;
        lazyLoad();
        rootView = view;
        return rootView;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // With no saved default, shop_id stays empty and the label shows the all-shops text until
        // a response names the shop.
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));

        datePickerView = (DatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        // Picking a date reloads through initRequest, so the old data is cleared before the new
        // request reads datePickerView.getStartTime().
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest();
            }
        });

        lv_item = (ListView) view.findViewById(R.id.lv_item);
        View head = View.inflate(getActivity(), R.layout.fragment_daily_opinion_form_head, null);
        ((TextView) head.findViewById(R.id.tv_tip)).setText("用户意见和服务评价分析");
        tv_opinion_count = (TextView) head.findViewById(R.id.tv_opinion_count);
        tv_comment_count = (TextView) head.findViewById(R.id.tv_comment_count);
        mChart_opinion = (PieChart) head.findViewById(R.id.pc1);
        // Both charts start from empty value and label arrays so they are set up before any data
        // arrives.
        mPieData_opinion = PieCharUtils.getPieData(getActivity(), new float[]{},
                new String[]{});
        PieCharUtils.showChart(getActivity(), mChart_opinion, mPieData_opinion, "", false);

        mChart_opinion.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The slice index from h.getX() reads the matching opinion entry, and e.getY() is
                // the slice's value; for an entry with text T, count 3 and value 25.0 the toast
                // reads T(3条) 25.0%.
                showToast(opinion.get((int) h.getX()).getText() + "(" + opinion.get((int) h.getX()).getCount() + "条) " + e.getY() + "%");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        mChart_comment = (PieChart) head.findViewById(R.id.pc2);
        mPieData_comment = PieCharUtils.getPieData2(getActivity(), new float[]{},
                new String[]{});
        PieCharUtils.showChart(getActivity(), mChart_comment, mPieData_comment, "", false);
        mChart_comment.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Same lookup as the opinion chart, against the comment list.
                showToast(comment.get((int) h.getX()).getText() + "(" + comment.get((int) h.getX()).getCount() + "条) " + e.getY() + "%");
            }

            @Override
            public void onNothingSelected() {

            }
        });

        View foot = View.inflate(getActivity(), R.layout.fragment_daily_foot, null);
        ll_foot = (LinearLayout) foot.findViewById(R.id.ll_foot);
        ((ImageView) foot.findViewById(R.id.iv_dot6)).setImageResource(R.drawable.shape_blue_dot);

        // Header and footer are attached before setAdapter, which older ListView versions require;
        // the adapter's own positions then cover only the star rows between them.
        lv_item.addHeaderView(head);
        lv_item.addFooterView(foot);

        adapter = new MyAdapter();
        lv_item.setAdapter(adapter);
    }

    /**
     * 刷新网络请求
     */
    private void initRequest() {
        // loadData appends with addAll, so without these clears each reload would stack new
        // entries onto the old ones and the charts and rows would show duplicates.
        comment.clear();
        opinion.clear();
        items.clear();
        // Empties the star rows and both charts at once. A successful response rebuilds them.
        adapter.notifyDataSetChanged();
        mPieData_opinion = PieCharUtils.getPieData(getActivity(), new float[]{}, new String[]{});
        PieCharUtils.showChart(getActivity(), mChart_opinion, mPieData_opinion, "", false);
        mPieData_comment = PieCharUtils.getPieData2(getActivity(), new float[]{}, new String[]{});
        PieCharUtils.showChart(getActivity(), mChart_comment, mPieData_comment, "", false);
        loadData();
    }

    /***
     * 网络请求
     */
    private void loadData() {
        // "11006" selects this report in a request body built with the current shop and the
        // picker's start date.
        CommonRequest.request(getActivity(), ReqJsonCreate.getDailyData(getActivity(), "11006", shop_id, datePickerView.getStartTime()),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        // The server's shop id and name overwrite the local ones, so the next
                        // request, for example after a date change, uses the shop the server
                        // reported.
                        shop_id = responseBean.getShop_id();
                        tv_merchant.setText(responseBean.getShop_name());
                        Gson gson = new Gson();
                        // The full body is parsed again with Gson to reach the data object under
                        // response, which holds the two counts and the three lists.
                        DataObjectResponse data = gson.fromJson(response, DataObjectResponse.class);
                        DataObjBean bean = data.getResponse().getData();
                        tv_opinion_count.setText(bean.getOpinion_count() + "条");
                        tv_comment_count.setText(bean.getComment_count() + "条");

                        // Null or empty lists from the server are skipped, leaving the cleared
                        // lists empty so the charts below are built from zero-length arrays.
                        if (bean.getComment() != null && bean.getComment().size() != 0) {
                            comment.addAll(bean.getComment());
                        }
                        if (bean.getOpinion() != null && bean.getOpinion().size() != 0) {
                            opinion.addAll(bean.getOpinion());
                        }
                        if (bean.getStar() != null && bean.getStar().size() != 0) {

                            items.addAll(bean.getStar());
                            // Bar lengths are computed here, after the star list is filled and
                            // before the adapter refresh reads them.
                            getStarLength();
                        }
                        /**设置图标值*/
                        String[] opinions = new String[opinion.size()];
                        float[] opinionsCount = new float[opinion.size()];
                        for (int i = 0; i < opinion.size(); i++) {
                            opinions[i] = opinion.get(i).getText() + " [" + opinion.get(i).getCount() + "条]";
                            // Each percent must parse as a float string and becomes the slice
                            // value, while the label carries the text and count, e.g. text T with
                            // count 5 gives "T [5条]".
                            opinionsCount[i] = Float.parseFloat(opinion.get(i).getPercent());
                        }
                        mPieData_opinion = PieCharUtils.getPieData(getActivity(), opinionsCount, opinions);
                        PieCharUtils.showChart(getActivity(), mChart_opinion, mPieData_opinion, "", false);

                        /**设置图标值*/
                        String[] comments = new String[comment.size()];
                        float[] commentsCount = new float[comment.size()];
                        for (int i = 0; i < comment.size(); i++) {
                            // Comment labels get four trailing spaces; otherwise they are built
                            // the same way as the opinion labels.
                            comments[i] = comment.get(i).getText() + " [" + comment.get(i).getCount() + "条]    ";
                            commentsCount[i] = Float.parseFloat(comment.get(i).getPercent());
                        }
                        mPieData_comment = PieCharUtils.getPieData2(getActivity(), commentsCount, comments);
                        PieCharUtils.showChart(getActivity(), mChart_comment, mPieData_comment, "", false);
                        // Refreshing last makes the star rows redraw with the new items and their
                        // computed lengths.
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFinish() {
                        // The footer is shown once a request finishes.
                        ll_foot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String error_msg) {

                    }
                });
    }

    /**
     * 获取每个星级所要展示的listview的长度
     */
    private void getStarLength() {
        // For each category the largest detail count is rounded up to the next multiple of 20
        // strictly above it, using integer division: max 37 gives (1+1)*20 = 40, max 40 gives 60,
        // and a category whose details are all zero or empty gets 20.
        for (StarModel model : items) {
            int max = 0;
            for (FormDataModel dataModel : model.getDetail()) {
                if (max < dataModel.getCount()) {
                    max = dataModel.getCount();
                }
            }
            model.setLength((max / 20 + 1) * 20);
            Log.d("length", model.getLength() + "");
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; the first load waits until the views exist and the
        // page is shown, and isLoad blocks repeats on later visibility changes.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            if (!isLoad) {
                isLoad = true;
                // The first load skips initRequest's clearing because the lists and charts are
                // still in their initial empty state.
                load();
            }
        }
    }

    private void load() {
        loadData();
    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                // Request code 1 is what onActivityResult checks to recognise the shop picker's
                // answer.
                Intent intent1 = new Intent(getActivity(), MerchantChooseActivity.class);
                intent1.putExtra("type", true);
                intent1.putExtra("no_all", true);
                startActivityForResult(intent1, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 门店回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent means the picker returned nothing, so the current shop and data stay as
        // they are; otherwise the chosen shop id and name replace them and the page reloads.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /****************
     * 配置适配器
     ***********************/
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per star category; the header and footer are added by the ListView outside
            // this count.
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_form_opinion_item, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.iv_row = (ImageView) convertView.findViewById(R.id.iv_row);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.lv_star = (ListView) convertView.findViewById(R.id.lv_star);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_type.setText(items.get(position).getName());
            holder.tv_num.setText(items.get(position).getCount() + "条");

            // A fresh inner adapter is made on every bind, so a recycled row always shows the
            // detail list and bar length of its current position.
            DailyCommentStarAdapter commentStarAdapter = new DailyCommentStarAdapter(getActivity(), items.get(position).getDetail(), items.get(position).getLength());
            holder.lv_star.setAdapter(commentStarAdapter);
            // The expanded flag is kept on the StarModel, not the view, so recycling rows does not
            // carry one row's open state to another.
            if (items.get(position).isShow()) {
                holder.iv_row.setImageResource(R.mipmap.daily_form_hide_up);
                holder.lv_star.setVisibility(View.VISIBLE);
            } else {
                holder.lv_star.setVisibility(View.GONE);
                holder.iv_row.setImageResource(R.mipmap.daily_form_show_down);
            }

            // The listener is replaced on each bind so it captures the current position; tapping
            // flips that category's flag, and notifyDataSetChanged redraws the arrow and inner
            // list.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.get(position).setShow(!items.get(position).isShow());
                    adapter.notifyDataSetChanged();
                }
            });
            // The icon is picked by the category name text; only these five names set an icon
            // here.
            switch (items.get(position).getName()) {
                case "服务质量":
                    holder.iv_img.setImageResource(R.mipmap.daily_serve_quality);
                    break;
                case "环境卫生":
                    holder.iv_img.setImageResource(R.mipmap.daily_environment);
                    break;
                case "服务速度":
                    holder.iv_img.setImageResource(R.mipmap.daily_serve_speed);
                    break;
                case "音响质量":
                    holder.iv_img.setImageResource(R.mipmap.daily_setting);
                    break;
                case "食品口味":
                    holder.iv_img.setImageResource(R.mipmap.daily_food);
                    break;
            }
            return convertView;
        }

        /**
         * Holds a row's child views so a recycled convertView skips repeated findViewById lookups.
         */
        class ViewHolder {
            TextView tv_type;//服务质量
            TextView tv_num;//28条
            ImageView iv_row;
            LinearLayout ll_item;
            ListView lv_star;
            ImageView iv_img;
        }
    }


}
