/*
 * Shows the progress of one order as a fixed four-step timeline in a ListView, with a header row
 * for the order's name, number, current status message and image. onCreateView builds the views
 * and the confirm dialog, then lazyLoad loads only once, when the views exist and the fragment is
 * visible, reading the order id that newInstance put in the arguments. getState requests the
 * order's process list, refills order_process, decides the two bottom buttons and the overdue
 * flag, fills the header and attaches MyAdapter, whose getView styles each step from that list.
 * Both buttons open one shared confirm dialog; the tip field remembers which message it shows, so
 * confirming sends process "5" or "6" and then getState refreshes the screen.
 */
package com.lanvotor.merchantyouc.function.order;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.GoodsStatusDetailBean;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.model.OrderProcessBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：订单状态
 */
public class OrderStateFragment extends LazyFragment implements View.OnClickListener {

    private ListView lv_order;    // 订单状态列表
    /**
     * The timeline labels. MyAdapter's row count is this length, and row i is matched against
     * order_process entry i.
     */
    private static final String[] ORDER_STATE = new String[]{
            "下单成功", "商品准备中", "消费者确认收货", "订单完成"
    };
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_error;
    private LinearLayout ll_btn;
    /**
     * Only getState's success handler changes this list, by clearing and refilling it rather than
     * replacing it, so the adapter always reads the same object. Its size is the number of steps
     * already reached.
     */
    private List<OrderProcessBean> order_process = new ArrayList<>();
    private OrderListBean order_info;
    private TextView tv_order_state;
    private TextView tv_order_no;
    private TextView tv_name;
    private ImageView iv_img;
    private String shop_id;
    private Button btn_ready;
    private Button btn_complete;
    private Dialog alertDialog;
    private TextView tv_notify_tip;
    /**
     * The string resource id currently shown in the confirm dialog; onClick compares it with the
     * two message ids to choose the process code to send.
     */
    private int tip;

    private String id; // 订单编号
    private int index = -1;
    /**
     * True when the last process entry has code "10". It is passed to the detail adapter so its
     * per-item buttons are hidden.
     */
    private boolean isOverdue;
    /**
     * Ensures load runs only on the first lazyLoad that passes its checks; later refreshes call
     * getState(false) directly.
     */
    private boolean isLoad;
    private boolean isPrepared;

    public static OrderStateFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        OrderStateFragment fragment = new OrderStateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // On large landscape screens the alternate layout is used and isVisible is forced true, so
        // the lazyLoad call below loads at once without waiting for a visibility change.
        if (ScreenUtils.isBigLandSet(getActivity())) {
            view = inflater.inflate(R.layout.fragment_order_state_pc, container, false);
            isVisible = true;
        } else {
            view = inflater.inflate(R.layout.fragment_order_state, container, false);
        }
        lv_order = (ListView) view.findViewById(R.id.lv_order);
        btn_ready = (Button) view.findViewById(R.id.btn_ready);
        btn_complete = (Button) view.findViewById(R.id.btn_complete);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        // 初始化HeaderView
        View header_view = View.inflate(getActivity(), R.layout.fragment_order_state_head, null);
        tv_order_state = (TextView) header_view.findViewById(R.id.tv_order_state);
        tv_order_no = (TextView) header_view.findViewById(R.id.tv_order_no);
        tv_name = (TextView) header_view.findViewById(R.id.tv_name);
        iv_img = (ImageView) header_view.findViewById(R.id.iv_img);
        // The header takes the first ListView row, and the ListView offsets for it, so the
        // adapter's position 0 is still the first step.
        lv_order.addHeaderView(header_view);
        adapter = new MyAdapter();

        btn_ready.setOnClickListener(this); // 备货完成
        btn_complete.setOnClickListener(this); // 配送完成
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                getState(false);
            }
        });

        // The dialog must exist before any click reaches showAlertDialog, which uses both
        // tv_notify_tip and alertDialog.
        initDialog();
        // Set only after every view is found, so lazyLoad can never start getState against views
        // that do not exist yet.
        isPrepared = true;
        lazyLoad();
        return rootView = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialogs(alertDialog);
    }

    private void initDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) view.findViewById(R.id.tv_tip);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        alertDialog = new Dialog_view(getActivity(), view, R.style.dialog);
    }

    /**
     * The same dialog serves both buttons. The tip passed in is both the text shown and the key
     * read back when the user confirms, and show is skipped if the activity is finishing.
     */
    private void showAlertDialog(int tip) {
        this.tip = tip;
        tv_notify_tip.setText(this.tip);
        if (!getActivity().isFinishing()) alertDialog.show();
    }

    @Override
    protected void lazyLoad() {
        // Returns until the views are built and the fragment is visible. The first call that
        // passes starts load, and later calls do nothing.
        if (!isPrepared || !isVisible) return;
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    private void load() {
        // The id is read here, so it is only set once loading begins; getState and doOrderProcess
        // both depend on it.
        id = getArguments().getString("id");
        getState(true);
    }

    /**
     * Always shows four rows, one per ORDER_STATE label, however many process entries exist.
     * getItem and getItemId return fixed placeholders.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ORDER_STATE.length;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_state_item, null);
                holder = new ViewHolder();
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_solve = (TextView) convertView.findViewById(R.id.tv_solve);
                holder.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
                holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
                holder.iv_overdue = (ImageView) convertView.findViewById(R.id.iv_overdue);
                holder.v_line1 = convertView.findViewById(R.id.v_line1);
                holder.v_line2 = convertView.findViewById(R.id.v_line2);
                holder.v_line3 = convertView.findViewById(R.id.v_line3);
                holder.lv_log = (ListView) convertView.findViewById(R.id.lv_log);
                holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_state.setText(ORDER_STATE[position]);

            // The goods detail sub-list appears only in the second row, and only when the second
            // process entry has code "3" and carries detail items. The inner adapter is built anew
            // on each bind, gets the overdue flag, order id and shop id, and its callback reloads
            // the whole state after any item action.
            if (position == 1 && order_process.size() >= 2 && order_process.get(1).getProcess().equals("3") && order_process.get(position).getDetail() != null) {
                OrderStatusDetailAdapter detailAdapter = new OrderStatusDetailAdapter(getActivity(), order_process.get(position).getDetail());
                detailAdapter.setOverdue(isOverdue);
                detailAdapter.setOrder_no(id);
                detailAdapter.setShop_id(shop_id);
                detailAdapter.setDoInterface(new AdapterItemDoInterface() {
                    @Override
                    public void doOperator(int position) {
                        getState(false);
                    }
                });
                holder.lv_log.setAdapter(detailAdapter);
                holder.v_line3.setBackgroundResource(R.color.colorAccent);
                holder.ll_detail.setVisibility(View.VISIBLE);
            } else {
                // This also matters for recycled rows, which may still show an earlier detail
                // list.
                holder.ll_detail.setVisibility(View.GONE);
            }

            // 订单状态
            if (position < order_process.size()) {
                // Rows with a matching process entry are steps already reached. A "10" code marks
                // the order as expired, so that row shows the overdue icon and a grey lower line
                // instead of a time.
                holder.iv_new.setVisibility(View.INVISIBLE);
                if (order_process.get(position).getProcess().equals("10")) {
                    holder.tv_time.setVisibility(View.GONE);
                    holder.iv_overdue.setVisibility(View.VISIBLE);
                    holder.v_line2.setBackgroundResource(R.color.gray_8);
                    holder.tv_solve.setVisibility(View.VISIBLE);
                    holder.tv_solve.setText("订单已过期");
                } else {
                    if (position == 0) {
                        holder.tv_solve.setVisibility(View.VISIBLE);
                        holder.tv_solve.setText("商家已接单备货中");
                    } else {
                        holder.tv_solve.setVisibility(View.GONE);
                    }
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.iv_overdue.setVisibility(View.INVISIBLE);
                    // Every space in the time becomes a line break, so a date and time separated
                    // by one space show on two lines.
                    holder.tv_time.setText(order_process.get(position).getProcess_time().replace(" ", "\n"));
                    holder.v_line2.setBackgroundResource(R.color.colorAccent);
                }
                holder.iv_clock.setImageResource(R.mipmap.ic_order_state_time_y);
                holder.tv_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                holder.v_line1.setBackgroundResource(R.color.colorAccent);

            } else {
                // Rows past the reached steps are either the step in progress or pending steps.
                holder.iv_overdue.setVisibility(View.INVISIBLE);
                // 进行中的订单状态
                if (position == order_process.size() && (position == 0 || !order_process.get(order_process.size() - 1).getProcess().equals("10"))) {
                    // The row right after the last reached step is marked in progress, unless the
                    // last reached step is expired ("10"). For example, with 2 entries row 2 is in
                    // progress and row 3 is pending. The position == 0 check lets row 0 be in
                    // progress when the list is empty, where there is no last entry to read.
                    holder.iv_new.setVisibility(View.VISIBLE);
                    holder.iv_clock.setImageResource(R.mipmap.ic_order_state_time_y);
                    holder.tv_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    holder.tv_time.setVisibility(View.GONE);
                    holder.v_line1.setBackgroundResource(R.color.colorAccent);
                    holder.v_line2.setBackgroundResource(R.color.gray_8);
                }
                // 下面订单状待处理。
                else {
                    holder.v_line1.setBackgroundResource(R.color.gray_8);
                    holder.v_line2.setBackgroundResource(R.color.gray_8);
                    holder.iv_new.setVisibility(View.INVISIBLE);
                    holder.iv_clock.setImageResource(R.mipmap.ic_order_state_time_n);
                    holder.tv_state.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_8));
                }
                // These override the visibilities set just above, so every unreached row hides its
                // time and note text.
                holder.tv_time.setVisibility(View.INVISIBLE);
                holder.tv_solve.setVisibility(View.INVISIBLE);
            }

            // The last row hides its lower connecting line, since no step follows it.
            if (position == ORDER_STATE.length - 1) {
                holder.v_line2.setVisibility(View.INVISIBLE);
            } else {
                holder.v_line2.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * first is passed through to CommonRequest as its third argument: load passes true, and
     * refreshes pass false. donotToastTemp is raised here and cleared in onFinish.
     */
    private void getState(boolean first) {
        MyApplication.donotToastTemp = true;
        CommonRequest.request(getActivity(), ReqJsonCreate.getDoOrder(getActivity(), "10580", id), first, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                // A missing or empty process list leaves the previous list, buttons and overdue
                // flag untouched, but the header below is still refilled from order_info.
                if (bean.getOrder_process() != null && bean.getOrder_process().size() != 0) {
                    tv_error.setVisibility(View.GONE);
                    order_process.clear();
                    order_process.addAll(bean.getOrder_process());
                    // 一单即达标识处理
                    if (order_process.size() >= 2 && order_process.get(1).getProcess().equals("3")) {
                        // When the second step has code "3", the button visibility follows the
                        // detail items. btn_ready shows if any item has prepare status "3", and
                        // btn_complete shows if any has "5". For example, statuses "3" and "5"
                        // show both buttons, while only "6" statuses show neither.
                        boolean isExistReady = false;
                        boolean isExistComplete = false;
                        if (order_process.get(1).getDetail() != null) {
                            List<GoodsStatusDetailBean> detailBeans = order_process.get(1).getDetail();
                            for (GoodsStatusDetailBean item : detailBeans) {
                                if (item.getPrepare_status() != null && item.getPrepare_status().equals("3")) {
                                    isExistReady = true;
                                    break;
                                }
                            }

                            for (GoodsStatusDetailBean item : detailBeans) {
                                if (item.getPrepare_status() != null && item.getPrepare_status().equals("5")) {
                                    isExistComplete = true;
                                    break;
                                }
                            }
                        }
                        btn_ready.setVisibility(isExistReady ? View.VISIBLE : View.GONE);
                        btn_complete.setVisibility(isExistComplete ? View.VISIBLE : View.GONE);
                    } else {
                        btn_complete.setVisibility(View.GONE);
                        btn_ready.setVisibility(View.GONE);
                    }
                    // Checked after the button choice so that an expired order hides both buttons,
                    // whatever the detail items say.
                    isOverdue = order_process.get(order_process.size() - 1).getProcess().equals("10");
                    if (isOverdue) {
                        btn_complete.setVisibility(View.GONE);
                        btn_ready.setVisibility(View.GONE);
                    }
                }
                order_info = bean.getOrder_info();
                shop_id = bean.getShop_id();
                // order_info is read without a null check, so every successful response must carry
                // it.
                tv_name.setText("订单名称: " + order_info.getTitle());
                tv_order_no.setText("订单编号: " + order_info.getOrder_id());
                tv_order_state.setText(order_info.getProcess_now_msg());
                UILUtils.displayMerchantImage(order_info.getHeadimgurl(), iv_img);
                // Setting the adapter again on each success rebuilds all rows from the refreshed
                // order_process.
                lv_order.setAdapter(adapter);
            }

            @Override
            public void onFailure(String msg) {
                // Only the error text changes; the previous timeline stays on screen.
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText(msg);
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh spinner and clears the flag raised at the start of
                // getState.
                swipeRefreshLayout.setRefreshing(false);
                MyApplication.donotToastTemp = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ready:
                showAlertDialog(R.string.confirm_complete_ready_one_shot);
                break;
            case R.id.btn_complete:
                showAlertDialog(R.string.confirm_distribution_complete_one_shot);
                break;
            case R.id.tv_oks:
                // The distribution-complete message sends "6" and the ready message sends "5". Any
                // other tip value sends nothing.
                switch (tip) {
                    case R.string.confirm_distribution_complete_one_shot:
                        doOrderProcess(id, "6");
                        break;
                    case R.string.confirm_complete_ready_one_shot:
                        doOrderProcess(id, "5");
                        break;
                }
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;
        }
    }

    // 订单流程操作
    private void doOrderProcess(String order_id, String process) {
        // This is the whole-order action: it sends the fragment's shop_id and order id with no
        // goods id, plus the "mission_one_shoot" argument, unlike the per-item call in
        // OrderStatusDetailAdapter. On success the dialog closes and the state reloads. On failure
        // nothing happens, so the dialog stays open.
        CommonRequest.request(getActivity(), ReqJsonCreate.doGoodsStatus(getActivity(), shop_id, order_id, process, null, "mission_one_shoot"), true, new ResponseHandler() {

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                alertDialog.dismiss();
                getState(false);
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {

        ListView lv_log;
        TextView tv_time;
        TextView tv_state;
        TextView tv_solve;
        ImageView iv_clock;
        ImageView iv_new;
        ImageView iv_overdue;
        View v_line1;
        View v_line2;
        View v_line3;
        LinearLayout ll_detail;
    }
}
