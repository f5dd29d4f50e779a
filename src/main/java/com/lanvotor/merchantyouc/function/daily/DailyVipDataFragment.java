/*
 * Shows one shop's member statistics for a chosen day as four fixed list rows built from the
 * recharge, consume, new-member and register totals. Data flows from a request built from shop_id
 * and the date picker's start time, through Gson into objBean. The adapter reads objBean on every
 * redraw. The first load is gated by lazyLoad. Later reloads come from a date change or a shop
 * picked in MerchantChooseActivity, and both go through initRequest, which blanks the rows before
 * requesting again. Each successful reply also overwrites shop_id and the shop label.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DatePickerView;
import com.google.gson.Gson;

public class DailyVipDataFragment extends LazyFragment implements View.OnClickListener {

    private ListView lv_item;
    private TextView tv_merchant;
    private MyAdapter adapter;
    private DatePickerView datePickerView;
    private LinearLayout ll_foot;

    /**
     * Empty until read from preferences in initView; later replaced by the picker result or by the
     * shop id each successful response returns.
     */
    private String shop_id = "";

    /**
     * Latest parsed statistics; null means no data yet or a reload in progress, and the adapter
     * then shows blank numbers.
     */
    private DataObjBean objBean;
    /**
     * Set once the views exist; lazyLoad refuses to request before that because loadData reads the
     * date picker, adapter, header label and footer.
     */
    private boolean isPrepared;
    /**
     * Set before the first load so lazyLoad requests at most once; later refreshes go through
     * initRequest instead.
     */
    private boolean isLoad;

    public static DailyVipDataFragment newInstance() {
        return new DailyVipDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_vip_data, container, false);
        // initView must run before isPrepared is set and lazyLoad is called, since loadData
        // dereferences datePickerView, tv_merchant, adapter and ll_foot.
        initView(view);
        isPrepared = true;
        lazyLoad();
        rootView = view;
        return view;
    }

    private void initView(View view) {

        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // Restores the saved default shop; with no saved id the request is sent with an empty
        // shop_id and the label falls back to the default text.
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));

        datePickerView = (DatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        // Each date change reloads through initRequest, so old figures are cleared before the new
        // request.
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest();
            }
        });



        lv_item = (ListView) view.findViewById(R.id.lv_item);
        adapter = new MyAdapter();
        lv_item.setAdapter(adapter);

        view.findViewById(R.id.v_line).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_tip)).setText("会员数据分析");

        // The footer is attached to the list; loadData's onFinish makes ll_foot visible once a
        // request ends.
        View v_foot = View.inflate(getActivity(), R.layout.fragment_daily_foot, null);
        ll_foot = (LinearLayout) v_foot.findViewById(R.id.ll_foot);
        lv_item.addFooterView(v_foot);

    }

    /**
     * Nulling objBean and notifying first makes the rows show empty values instead of the previous
     * shop's or day's numbers while the new request is pending.
     */
    private void initRequest() {
        objBean = null;
        adapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Rows are not backed by a list: the count is fixed at four and every value comes from
     * objBean, so getItem and getItemId carry no data.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows can come from any position, so each case below sets its icon, colour,
            // title and visibility explicitly rather than relying on the inflated defaults.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_form_vip_item_2, null);

                holder = new ViewHolder();
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.v_line = convertView.findViewById(R.id.v_line);
                holder.ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cases 0 and 1 show the ll_show breakdown, whose tv_money lines line up with the
            // three tv_tip lines; cases 2 and 3 hide it and leave tv_tip and tv_money untouched.
            switch (position) {
                case 0:
                    holder.ll_show.setVisibility(View.VISIBLE);
                    holder.iv_img.setImageResource(R.mipmap.daily_vip_total_recharge);
                    holder.tv_num.setTextColor(ContextCompat.getColor(getActivity(), R.color.vip_blue));
                    holder.tv_type.setText("会员充值总额(充值实付)");
                    if (objBean != null) {
                        // For example, a recharge total of 250 shows as ¥250, and tv_money lists
                        // the three account totals on separate lines in the same order as the
                        // tips.
                        holder.tv_num.setText("¥" + objBean.getRecharge_total());
                        holder.tv_money.setText("¥" + objBean.getRecharge_present_account() + "\n¥"
                                + objBean.getRecharge_account() + "\n¥" + objBean.getRecharge_room_account());
                    } else {
                        holder.tv_num.setText("");
                        holder.tv_money.setText("");
                    }
                    holder.tv_tip.setText("会员赠送账户充值总额\n会员通用账户充值总额\n会员房费账户充值总额");
                    break;
                case 1:
                    holder.ll_show.setVisibility(View.VISIBLE);
                    holder.iv_img.setImageResource(R.mipmap.daily_vip_total_sale);
                    holder.tv_num.setTextColor(ContextCompat.getColor(getActivity(), R.color.vip_red));
                    holder.tv_type.setText("会员消费总额");
                    if (objBean != null) {
                        holder.tv_num.setText("¥" + objBean.getConsume_total());
                        holder.tv_money.setText("¥" + objBean.getConsume_present_account() + "\n¥"
                                + objBean.getConsume_account() + "\n¥" + objBean.getConsume_room_account());
                    } else {
                        holder.tv_num.setText("");
                        holder.tv_money.setText("");
                    }
                    holder.tv_tip.setText("会员赠送账户消费总额\n会员通用账户消费总额\n会员房费账户消费总额");
                    break;
                case 2:
                    holder.ll_show.setVisibility(View.GONE);
                    holder.iv_img.setImageResource(R.mipmap.daily_vip_new);
                    holder.tv_num.setTextColor(ContextCompat.getColor(getActivity(), R.color.vip_green));
                    holder.tv_type.setText("新增会员数");
                    if (objBean != null) {
                        // This row is a count, so it gets a unit suffix instead of the currency
                        // prefix.
                        holder.tv_num.setText(objBean.getNew_total() + "个");
                    } else {
                        holder.tv_num.setText("");
                    }
                    break;
                case 3:
                    holder.ll_show.setVisibility(View.GONE);
                    holder.iv_img.setImageResource(R.mipmap.daily_vip_register);
                    holder.tv_num.setTextColor(ContextCompat.getColor(getActivity(), R.color.vip_dark_blue));
                    holder.tv_type.setText("会员办卡费");
                    if (objBean != null) {
                        holder.tv_num.setText("¥" + objBean.getRegister_total());
                    } else {
                        holder.tv_num.setText("");
                    }
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_type, tv_tip, tv_num, tv_money;
            View v_line;
            LinearLayout ll_show;
            ImageView iv_img;
        }
    }

    /**
     * Sends request code 11005 with the current shop_id and the picker's start time; on success
     * the raw JSON is parsed a second time with Gson to reach the data object.
     */
    private void loadData() {

        CommonRequest.request(getActivity(), ReqJsonCreate
                        .getDailyData(getActivity(), "11005", shop_id, datePickerView.getStartTime()),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        // The response's shop replaces the local one, so a request sent with an
                        // empty shop_id ends with the header showing the shop the server reported.
                        shop_id = responseBean.getShop_id();
                        tv_merchant.setText(responseBean.getShop_name());

                        DataObjectResponse response = new Gson().fromJson(result, DataObjectResponse.class);
                        objBean = response.getResponse().getData();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String result) {

                    }

                    @Override
                    public void onFinish() {
                        ll_foot.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; both conditions must hold, otherwise the call does
        // nothing and isLoad stays false, so a later call can still load.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    private void load() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                // Request code 1 ties the picker's result to the case handled in onActivityResult.
                Intent intent2 = new Intent(getActivity(), MerchantChooseActivity.class);
                intent2.putExtra("type", true);
                intent2.putExtra("no_all", true);   //去掉 “全部门店”
                startActivityForResult(intent2, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                // With no returned Intent the current shop is kept; resultCode is not checked, so
                // any result carrying data replaces shop_id and the label and triggers a cleared
                // reload.
                if (data == null) break;
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
