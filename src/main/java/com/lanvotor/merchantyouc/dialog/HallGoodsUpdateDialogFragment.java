/*
 * Edits how many gift items go with each purchased goods entry. The tag passed to show carries a
 * JSON list of entries, and each entry becomes a tab in a horizontal strip. When a tab is opened
 * for the first time, its gift rule is fetched. The rule sets the per-unit limit, the per-gift cap
 * and the gift rows, and these are then cached on that entry. Tapping a gift row opens a numeric
 * input dialog that checks the new quantity against the cap. Confirming checks the totals of every
 * fetched tab, then hands the whole list back to the host activity as JSON.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.DoCompleteResultInterface;
import com.lanvotor.merchantyouc.function.self_hall.GoodsSendUpdateTabRvAdapter;
import com.lanvotor.merchantyouc.function.self_hall.HallGoodsSendUpdateAdapter;
import com.lanvotor.merchantyouc.function.self_hall.HallRoomPayActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.NavigationBarUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：赠送商品数量修改
 */
public class HallGoodsUpdateDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView tv_total_num;
    private ListView lv_list;
    /**
     * Holds one entry per tab, parsed from the tag; its limit, total, cached gift list and fetched
     * flag are filled in as tabs are loaded.
     */
    private List<RowsBean> total_items = new ArrayList<>();
    /**
     * Holds the gift rows shown for the selected tab; the list adapter and the input dialog both
     * index into it.
     */
    private List<RowsBean> show_items = new ArrayList<>();
    private HallGoodsSendUpdateAdapter sendUpdateAdapter;
    private RecyclerView rv_tab;
    private GoodsSendUpdateTabRvAdapter rvAdapter;
    private int selectPos = 0;
    private Dialog goods_num_dialog;
    /**
     * Position in show_items of the row open in the input dialog, set on each row tap.
     */
    private int index;
    private EditText et_goods_num;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateDialog has built rvAdapter and the other views; the tag is the JSON
        // list, not a plain name.
        String tag = getTag();
        List<RowsBean> rowsBeen = new Gson().fromJson(tag, new TypeToken<List<RowsBean>>() {
        }.getType());
        // Both lists are emptied so a recreated view does not append to rows from an earlier pass.
        if (total_items.size() != 0) {
            total_items.clear();
        }
        if (show_items.size() != 0) {
            show_items.clear();
        }
        if (rowsBeen != null && rowsBeen.size() != 0) {
            total_items.addAll(rowsBeen);
            // Marks the first tab as selected, matching selectPos starting at 0, so the fetch
            // below is for that tab.
            total_items.get(0).setSelect(true);
            rvAdapter.notifyDataSetChanged();
        }

        if (total_items.size() != 0) {
            loadData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_hall_send_update, null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);

        initDialog();

        lv_list = (ListView) view.findViewById(R.id.lv_list);
        tv_total_num = (TextView) view.findViewById(R.id.tv_total_num);

        rv_tab = (RecyclerView) view.findViewById(R.id.rv_tab);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tab.setLayoutManager(manager);

        rvAdapter = new GoodsSendUpdateTabRvAdapter(getActivity(), total_items);
        rvAdapter.setOnItemClickListener(new GoodsSendUpdateTabRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clears the rows before either branch, because loadData appends to show_items
                // instead of replacing it.
                show_items.clear();
                selectPos = position;
                // A tab already fetched reuses its cached gift list and stored total, so no second
                // request is made.
                if (total_items.get(position).isReqSend()) {
                    show_items.addAll(total_items.get(position).getPresent());
                    tv_total_num.setText("" + total_items.get(position).getTotal());
                    /**更新单个配送最大数量&&库存总数量*/
                    sendUpdateAdapter.setItemNum(
                            total_items.get(selectPos).getLimit(),
                            total_items.get(position).getGoods_count()
                    );
                    sendUpdateAdapter.notifyDataSetChanged();
                } else {
                    loadData();
                }
                startTimeOut();
            }
        });
        rv_tab.setAdapter(rvAdapter);

        rv_tab.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    startTimeOut();
                }
            }
        });

        sendUpdateAdapter = new HallGoodsSendUpdateAdapter(getActivity(), show_items, new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                // Prefills the input with the row's current quantity, and selectAll lets typing
                // replace it outright.
                et_goods_num.setText("" + show_items.get(pos).getQuantity());
                index = pos;
                if (!getActivity().isFinishing()) {
                    goods_num_dialog.show();
                }
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // The footer only adds blank space after the last row.
        lv_list.addFooterView(View.inflate(getActivity(), R.layout.layout_hall_shadow_space, null));
        lv_list.setAdapter(sendUpdateAdapter);
        lv_list.setOnScrollListener(scrollListener);

        Dialog dialog = new Dialog_view(getActivity(), view, R.style.dialog);
        NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        return dialog;
    }

    /**
     * Builds the quantity input dialog once; it must exist before any row tap, since the row
     * callback uses et_goods_num and goods_num_dialog.
     */
    private void initDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == -1) {
                    ToastUtils.showToast("请取消重试");
                    return;
                }
                if (et_goods_num.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入商品数量~");
                    return;
                }
                // A limit of 0 is rejected here, before the cap below divides by it.
                if (total_items.get(selectPos).getLimit() == 0) {
                    ToastUtils.showToast("单个最大配送数量为0~");
                    return;
                }
                // The cap is the row's present_max times how many whole limits fit in the tab's
                // goods_count. Example: goods_count 6, limit 3, present_max 5 gives 5 × 2 = 10, so
                // 11 is refused.
                if (!et_goods_num.getText().toString().equals("")
                        && StringUtil.parseDouble(et_goods_num.getText().toString())
                        > show_items.get(index).getPresent_max() * (total_items.get(selectPos).getGoods_count() / total_items.get(selectPos).getLimit())) {
                    ToastUtils.showToast("输入的配送数量要不能大于单个最大配送数量~");
                    return;
                }
                show_items.get(index).setQuantity(et_goods_num.getText().toString());
                // Also writes the value into the tab's cached gift list, so it survives switching
                // tabs and is what completeSet sums.
                if (total_items.get(selectPos).getPresent() != null) {
                    total_items.get(selectPos).getPresent().get(index).setQuantity(et_goods_num.getText().toString());
                }
                // Passes the limit and goods_count so the adapter can redraw rows with the current
                // per-gift maximum.
                sendUpdateAdapter.setItemNum(
                        total_items.get(selectPos).getLimit(),
                        total_items.get(selectPos).getGoods_count()
                );
                sendUpdateAdapter.notifyDataSetChanged();
                goods_num_dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods_num_dialog.dismiss();
            }
        });

        TextView tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        tv_alert.setText("配送数量");
        et_goods_num = (EditText) view.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入配送数量");
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);

        goods_num_dialog = new Dialog_view(getActivity(), view, R.style.dialog);
    }

    /**
     * 加载数据
     **/
    private void loadData() {
        // Fetches the gift rule for the selected tab's rule_id. The response callbacks read
        // selectPos again when they run, so they write to whichever tab is selected at that
        // moment.
        CommonRequest.request(getActivity(), ReqJsonCreate.getGoodsSendRuleDetials(getActivity(), total_items.get(selectPos).getRule_id()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                DataObjectResponse converter = new Gson().fromJson(result, DataObjectResponse.class);
                DataObjBean bean = converter.getResponse().getData();

                int limit = bean.getPurchase_limit();

                total_items.get(selectPos).setLimit(limit);
                total_items.get(selectPos).setPresent_max(bean.getPresent_max());

                // With a limit of 0 the total is forced to 0, which also avoids a division by zero
                // in the formula below.
                if (limit == 0) {
                    total_items.get(selectPos).setTotal("0");
                    tv_total_num.setText("0");
                } else {
                    // Total equals present_max × (goods_count / limit). Example: present_max 5,
                    // goods_count 6, limit 3 gives 10, and this is stored on the entry for later
                    // visits to the tab.
                    total_items.get(selectPos).setTotal((bean.getPresent_max() * (total_items.get(selectPos).getGoods_count() / limit)) + "");
                    tv_total_num.setText((bean.getPresent_max() * (total_items.get(selectPos).getGoods_count() / limit)) + "");
                }

                if (bean.getGoods() != null && bean.getGoods().size() != 0) {
                    for (DataArrayBean goods : bean.getGoods()) {
                        RowsBean bean1 = new RowsBean();
                        bean1.setId(goods.getId());
                        bean1.setMerchant_goods_id(goods.getMerchant_goods_id());
                        bean1.setName(goods.getName());
                        bean1.setGoods_unit_name(goods.getGoods_unit_name());
                        bean1.setQuantity(goods.getQuantity());
                        // The server quantity is kept as the default count; Integer.parseInt
                        // throws if the quantity is not a whole number.
                        bean1.setPresent_default_num(Integer.parseInt(bean1.getQuantity()));
                        bean1.setPresent_max(goods.getPresent_max());
                        bean1.setIs_present(1);
                        show_items.add(bean1);
                    }
                }
                // Overlays earlier edits and caches the rows before onFinish redraws the list.
                initNum();
            }

            @Override
            public void onFinish() {
                // Runs after the request ends, so the list is refreshed with the tab's current
                // limit and goods_count.
                sendUpdateAdapter.setItemNum(
                        total_items.get(selectPos).getLimit(),
                        total_items.get(selectPos).getGoods_count()
                );
                sendUpdateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 数量初始化
     */
    private void initNum() {
        List<RowsBean> changes = total_items.get(selectPos).getPresent();
        if (changes == null) {
            return;
        }
        for (RowsBean beans : show_items) {
            for (RowsBean change : changes) {
                if (beans.getId().equals(change.getId())) {
                    beans.setQuantity(change.getQuantity());
                }
            }
        }

        if (total_items.get(selectPos).getPresent() != null) {
            total_items.get(selectPos).getPresent().clear();
            total_items.get(selectPos).getPresent().addAll(show_items);
        }
        // Once the flag is set, tab clicks and completeSet use the cached gift list for this tab.
        total_items.get(selectPos).setReqSend(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                completeSet();
                break;
        }
        // Restarts the timeout after every button, including cancel and close.
        startTimeOut();
    }

    /**
     * 完成修改
     */
    private void completeSet() {
        for (RowsBean bean : total_items) {
            if (!bean.isReqSend()) {
                continue;
            }
            int total = 0;
            // Sums the cached gift quantities. Example: quantities 4 and 7 give 11, which fails
            // against a cap of 10.
            for (RowsBean present : bean.getPresent()) {
                total += Integer.parseInt(present.getQuantity());
            }
            // A tab passes only when its limit is nonzero and its sum is within the cap; the first
            // failing tab shows a message and stops the whole confirm.
            if (bean.getLimit() != 0 && (total <= (bean.getPresent_max() * (bean.getGoods_count() / bean.getLimit())))) {
                continue;
            }
            // Goods type 0 takes its label from name, and any other type uses goods_name.
            ToastUtils.showToast((bean.getGoods_type() == 0 ? bean.getName() : bean.getGoods_name()) + "配送数量不能大于配送总数~");
            return;
        }

        DoCompleteResultInterface interfaces = null;
        // The result is only delivered when the host activity is HallRoomPayActivity; with any
        // other host, the dialog still closes.
        if (getActivity() instanceof HallRoomPayActivity) {
            interfaces = (HallRoomPayActivity) getActivity();
        }
        if (interfaces != null) {
            interfaces.completeSet(new Gson().toJson(total_items));
        }
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any earlier attachment of this fragment before showing it again; any
            // exception from either step is printed and the dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
