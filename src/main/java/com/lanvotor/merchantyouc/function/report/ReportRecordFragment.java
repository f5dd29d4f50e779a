/*
 * Shows a report record list whose access is set by the boolean passed to newInstance: when it is
 * false, the no-authority panel is shown and load stops at once. onCreateView builds the views and
 * the settlement-formula dialog, then calls lazyLoad. lazyLoad runs the first load only once the
 * view exists and the fragment is visible. Pull-to-refresh, date-range picks and merchant choices
 * all lead to initRequest and loadData, and loadData only shows a toast.
 */
package com.lanvotor.merchantyouc.function.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

public class ReportRecordFragment extends LazyFragment implements View.OnClickListener{
    /**
     * isPrepared becomes true once the views exist, isLoad lets the first load run only once, and
     * isCanShow holds the "type" argument that grants access.
     */
    private boolean isPrepared, isLoad,isCanShow;
    private int page = 1;
    private ListView lv_list;
    /**
     * Filled from the merchant chooser's result in onActivityResult.
     */
    private String shop_id = "";
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_merchant;
    private Dialog dialog_question;
    private DoubleDatePickerView datePickerView;

    /**
     * Stores the access flag under the "type" key, which onCreateView reads back through
     * getArguments(), so the fragment is expected to be built through this factory.
     */
    public static ReportRecordFragment newInstance(boolean type) {
        ReportRecordFragment fragment = new ReportRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open from the date picker and the formula dialog while the
        // fragment is being destroyed.
        datePickerView.dismissDialog();
        dismissDialogs(dialog_question);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        isCanShow = getArguments().getBoolean("type");
        // Without access, the no-authority panel is shown over the content, and load later returns
        // before requesting anything.
        if (isCanShow){
            view.findViewById(R.id.ll_no_authority).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.ll_no_authority).setVisibility(View.VISIBLE);
        }
        initView(view);
        initAlertDialog();

        // isPrepared must be set before lazyLoad, otherwise its guard returns early and the first
        // load waits for a later call once the fragment is visible.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pulling up from the bottom asks for more through loadData, and any other direction
        // restarts through initRequest, both without a progress dialog.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        datePickerView = (DoubleDatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax();
        // Picking a date range reloads with a progress dialog and echoes the chosen start and end
        // times in a toast.
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
                showToast(datePickerView.getStartTime() +"---"+datePickerView.getEndTime());
            }
        });
    }

    /**
     * Builds the dialog that explains settlement amount = consumption amount - maintenance fee -
     * other fees. Its close icon is routed to onClick through iv_close.
     */
    private void initAlertDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_alert_msg, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        tv_alert.setText("结算金额=消费金额-维护费-其他费用");
        dialog_question = new Dialog_view(getActivity(), view, R.style.dialog);
    }

    @Override
    protected void lazyLoad() {
        // load only once, after the view is ready and the fragment is visible
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            // isLoad is set before load runs, so even when access is denied and load returns at
            // once, later calls do not try again.
            isLoad = true;
            load();
        }
    }

    private void load() {
        if (!isCanShow){
            return;
        }
        loadData(true);
    }

    /**
     * Every refresh path ends here, and the body only shows a "not open yet, stay tuned" toast,
     * whatever isShowDialog is.
     */
    private void loadData(boolean isShowDialog) {
        showToast("暂未开放，敬请期待~");
    }

    private void initRequest(boolean isShowDialog) {
        loadData(isShowDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the merchant chooser started in onClick. The chosen shop id and
        // name are applied and the list is reloaded with a dialog.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            // tv_count clicks come from list rows, which register this fragment as their click
            // listener in getView.
            case R.id.tv_count:
                dialog_question.show();
                break;
            case R.id.iv_close:
                dialog_question.dismiss();
                break;
        }
    }

    /**
     * getCount returns 0, so the list view asks for no rows.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are inflated once and their label lookups are kept in a ViewHolder tag, so
            // recycled views skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_report_record_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_serve_price = (TextView) convertView.findViewById(R.id.tv_serve_price);
                viewHolder.tv_other_price = (TextView) convertView.findViewById(R.id.tv_other_price);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                viewHolder.tv_count.setOnClickListener(ReportRecordFragment.this);
                viewHolder.tv_count_period = (TextView) convertView.findViewById(R.id.tv_count_period);
                viewHolder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
                viewHolder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_count_period;
            TextView tv_price;
            TextView tv_serve_price;
            TextView tv_other_price;
            TextView tv_count;
            TextView tv_account;
            TextView tv_shop;
        }
    }
}
