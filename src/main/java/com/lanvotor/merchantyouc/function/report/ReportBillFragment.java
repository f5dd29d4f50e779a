/*
 * Shows a bill report screen whose list, date range and merchant choice all lead to one load step,
 * and which explains its three summary labels in a shared pop-up. The "type" argument from
 * newInstance becomes isCanShow; when it is false the no-authority layout is shown and the first
 * load is skipped. Pull-to-refresh, a picked date range, a returned merchant choice and the first
 * lazy load all end in loadData, which currently only shows a toast. isPrepared and isLoad work
 * with the inherited isVisible flag so that the first load runs once, after the view exists and
 * the page is visible.
 */
package com.lanvotor.merchantyouc.function.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class ReportBillFragment extends LazyFragment implements View.OnClickListener {

    private Dialog dialog_question;
    private TextView tv_msg, tv_merchant;
    private DoubleDatePickerView datePickerView;
    private boolean isCanShow, isPrepared, isLoad;

    private ListView lv_list;
    private int page = 1;
    private MyAdapter adapter;

    private String shop_id = "";

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Stores the permission flag under the "type" key, which onCreateView reads back into
     * isCanShow.
     */
    public static ReportBillFragment newInstance(boolean isCount) {
        ReportBillFragment fragment = new ReportBillFragment();
        Bundle args = new Bundle();
        args.putBoolean("type", isCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dismisses the date picker's dialog and the question dialog so no dialog window outlives the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datePickerView != null) {
            datePickerView.dismissDialog();
        }
        dismissDialogs(dialog_question);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill, container, false);

        // getArguments() is non-null only when the fragment was built through newInstance.
        isCanShow = getArguments().getBoolean("type");
        if (isCanShow) {
            view.findViewById(R.id.ll_no_authority).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_no_authority).setVisibility(View.VISIBLE);
        }

        initView(view);

        // Must run before any click: onClick writes to tv_msg and shows dialog_question, and both
        // are created here.
        initAlertDialog();
        // isPrepared is set only after the views exist, so lazyLoad cannot reach load() before the
        // list is built.
        isPrepared = true;
        lazyLoad();

        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_wait).setOnClickListener(this);
        view.findViewById(R.id.tv_total).setOnClickListener(this);
        view.findViewById(R.id.tv_end).setOnClickListener(this);
        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        lv_list = (ListView) view.findViewById(R.id.lv_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull from the bottom calls loadData(false); any other direction goes through
                // initRequest(false). Both reach the same toast.
                switch (direction) {
                    case BOTTOM: //上拉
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
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen opens with no extras, so the row position and id are not
                // passed on.
                Intent intent = new Intent(getActivity(), ReportBillDetailActivity.class);
                startActivity(intent);
            }
        });

        datePickerView = (DoubleDatePickerView) view.findViewById(R.id.datePicker);
        datePickerView.setDateMax();
        // A confirmed date range reloads through initRequest(true).
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
    }

    /**
     * Builds one alert dialog that all three info labels reuse. Its close icon is routed back to
     * onClick through this fragment.
     */
    private void initAlertDialog() {
        View dialogView = View.inflate(getActivity(), R.layout.layout_dialog_alert_msg, null);
        dialogView.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_msg = (TextView) dialogView.findViewById(R.id.tv_alert);
        dialog_question = new Dialog_view(getActivity(), dialogView, R.style.dialog);
    }

    /**
     * Every load path ends here. The method shows a "not yet open, please stay tuned" toast and
     * does not read its argument.
     */
    private void loadData(boolean isShowDialog) {
        showToast("暂未开放，敬请期待~");
    }

    private void initRequest(boolean isRefresh) {
        loadData(isRefresh);
    }


    /**
     * getCount returns 0, so the ListView never asks this adapter for a row.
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
            // Follows the view-holder pattern: a new row inflates the item layout and stores its
            // child views in the tag, and a recycled row takes them back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bill_item, null);
                holder = new ViewHolder();

                holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.v_line = convertView.findViewById(R.id.v_line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }



            return convertView;
        }

        class ViewHolder {
        TextView tv_shop_name;
        TextView tv_order_name;
        TextView tv_time;
        TextView tv_price;
        View v_line;
    }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the merchant picker started in onClick. Any result code is
        // accepted as long as data is non-null. The chosen shop id and name are stored, then a
        // reload follows.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    private void load() {
        // Without permission nothing loads, which matches the visible no-authority layout.
        if (!isCanShow) {
            return;
        }
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "type" extra is sent as true, and the result returns to onActivityResult under
            // request code 1.
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;

            // The three info labels each put their own explanation text into the shared dialog
            // before showing it.
            case R.id.tv_wait:
                tv_msg.setText("待结算是指顾客在线消费但ktv暂未提供的打款");
                dialog_question.show();
                break;

            case R.id.tv_end:
                tv_msg.setText("已经打款的账单");
                dialog_question.show();
                break;

            case R.id.tv_total:
                tv_msg.setText("顾客消费后你将产生的收入");
                dialog_question.show();
                break;

            case R.id.iv_close:
                dialog_question.dismiss();
                break;
        }
    }
}
