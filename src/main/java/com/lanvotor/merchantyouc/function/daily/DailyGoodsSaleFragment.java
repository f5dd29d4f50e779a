/*
 * Shows one day's goods sales for a store as a grouped list, with a header of filters above it and
 * a print action. The header holds the store chooser, the date picker, the goods-type and
 * order-type selectors and a warehouse grid. Each filter writes one of the shared fields shop_id,
 * goods_type, type or store_id, then calls initRequest(true), which reloads items through
 * loadData; print sends the same fields. The first time the fragment is both prepared and visible,
 * lazyLoad fires the warehouse, sales and goods-type requests once. A scroll listener shows a copy
 * of the title bar pinned at the top once the in-list one scrolls away.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DatePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 日结-商品销售
 */
public class DailyGoodsSaleFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Set on the first successful pass through lazyLoad, so load() and its three requests run at
     * most once per fragment instance.
     */
    private boolean isLoad;
    /**
     * Set in onCreateView after initView, so lazyLoad does nothing before the views exist.
     */
    private boolean isPrepared;
    private boolean isStickyTop;//悬浮头部布局是否可见
    private LinearLayout ll_slide_head;//悬浮头部布局
    private TextView tv_data_title;//列表筛选项
    private LinearLayout ll_foot;//底部布局
    private ListView lv_list;
    private TextView tv_data_head_title;
    private TypeChooseView type_choose_goods_type;//商品类型筛选
    private TypeChooseView type_choose_order_type;//筛选类型
    private DatePickerView datePickerView;
    private GridView gv_item;
    private View head_slide;
    private TextView tv_merchant;//商家信息

    public static DailyGoodsSaleFragment newInstance() {
        return new DailyGoodsSaleFragment();
    }

    /**
     * Starts from the saved default store and is replaced by the store picked in the merchant
     * chooser; both loadData and print send it.
     */
    private String shop_id = "";
    /**
     * Recomputed on every scroll event from head_slide's top offset inside the list.
     */
    private int filterViewTopMargin;
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Empty until a goods type is picked; the prepended "all types" entry also carries an empty
     * id.
     */
    private String goods_type = "";
    /**
     * Holds "all" when every warehouse is selected, a comma-joined id list when only some are, and
     * "" when none is.
     */
    private String store_id = "all";
    /**
     * Index 0 is the "all types" entry added in getGoodsType, so selector positions match indexes
     * here because the names list is built from this list in the same order.
     */
    private List<DataArrayBean> goodsTypes = new ArrayList<>();
    /**
     * The selected position becomes the request type, so index 0 pairs with the default type "0".
     */
    private final String[] order_type = {"全部", "商品销售汇总", "商品赠送汇总", "商品配送汇总"};//商品销售
    private String type = "0";//商品销售类型
    private DailyGoodsSaleWareAdapter wareAdapter;
    /**
     * After getWarehouse finishes, index 0 is a synthetic "all" entry whose select flag mirrors
     * the real warehouses at indexes 1 and up.
     */
    private List<DataArrayBean> warehouse = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_goods_sale, container, false);
        initView(view);
        // Must be set before lazyLoad is called, or the guard in lazyLoad returns without loading.
        isPrepared = true;
        lazyLoad();
        rootView = view;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        type_choose_goods_type = null;
        type_choose_order_type = null;
        datePickerView = null;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        lv_list = (ListView) view.findViewById(R.id.lv_list);// 列表
        // Rows carry their own separators, so the list's divider is hidden.
        lv_list.setDividerHeight(0);
        adapter = new MyAdapter();
        tv_data_title = (TextView) view.findViewById(R.id.tv_data_title);
        ll_slide_head = (LinearLayout) view.findViewById(R.id.ll_slide_head);
        // Stays hidden until the scroll listener finds the in-list title bar scrolled off.
        ll_slide_head.setVisibility(View.GONE);

        view.findViewById(R.id.btn_print).setOnClickListener(this);
        View head_menu = View.inflate(getActivity(), R.layout.fragment_daily_goods_sale_head_menu, null);
        tv_merchant = (TextView) head_menu.findViewById(R.id.tv_merchant);
        head_menu.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // Read before any request is built, so the first load uses the saved store.
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));

        datePickerView = (DatePickerView) head_menu.findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
        type_choose_goods_type = (TypeChooseView) head_menu.findViewById(R.id.type_choose_goods_type);//商品类型筛选
        type_choose_goods_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int groupPostion, int childPostion) {
                // groupPostion indexes goodsTypes directly; picking position 0 sends the empty id
                // of the "all types" entry.
                goods_type = goodsTypes.get(groupPostion).getId();
                initRequest(true);
            }
        });
        type_choose_order_type = (TypeChooseView) head_menu.findViewById(R.id.type_choose_order_type);
        ChooseViewDataInit.setTypeData(type_choose_order_type, order_type);
        type_choose_order_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int groupPostion, int childPostion) {
                // For example, picking position 2 sends type "2" and shows order_type[2] as the
                // title; position 0 shows a general summary title instead of its label.
                type = "" + groupPostion;
                String title = groupPostion == 0 ? "商品汇总" : order_type[groupPostion];
                tv_data_title.setText(title);
                // Both titles are updated so the pinned copy and the in-list bar show the same
                // text.
                tv_data_head_title.setText(title);
                initRequest(true);
            }
        });

        gv_item = (GridView) head_menu.findViewById(R.id.gv_item);
        wareAdapter = new DailyGoodsSaleWareAdapter(warehouse, getActivity());
        wareAdapter.setItemClick(new DailyGoodsSaleWareAdapter.ItemClick() {
            @Override
            public void itemClick(int position) {
                // Flips the clicked entry between 0 and 1.
                warehouse.get(position).setSelect(warehouse.get(position).getSelect() == 0 ? 1 : 0);
                if (position == 0) {
                    // Toggling "all" copies its new state to every real warehouse.
                    for (int i = 1; i < warehouse.size(); i++) {
                        warehouse.get(i).setSelect(warehouse.get(0).getSelect());
                    }
                } else {
                    // Counts the selected real warehouses; "all" becomes selected only when every
                    // one of them is. With three warehouses, size is 4, so "all" turns on when the
                    // count reaches 3.
                    int select = 0;
                    for (int i = 1; i < warehouse.size(); i++) {
                        if (warehouse.get(i).getSelect() == 1) {
                            select += 1;
                        }
                    }
                    warehouse.get(0).setSelect(select == warehouse.size() - 1 ? 1 : 0);
                }
                adapter.notifyDataSetChanged();
                wareAdapter.notifyDataSetChanged();

                // Collects ids from index 1 on; with warehouses a and b selected this gives "a,"
                // and the trailing comma is removed below, leaving "a,b".
                StringBuilder sbId = new StringBuilder();
                for (int i = 1; i < warehouse.size(); i++) {
                    if (warehouse.get(i).getSelect() == 1) {
                        sbId.append(warehouse.get(i).getId());
                        sbId.append(",");
                    }
                }
                // "all" takes priority, so the id list is ignored when every warehouse is
                // selected.
                if (warehouse.get(0).getSelect() == 1) {
                    store_id = "all";
                } else {
                    if (sbId.length() > 0) {
                        sbId.deleteCharAt(sbId.length() - 1);
                        store_id = sbId.toString();
                    } else {
                        store_id = "";
                    }
                }
                initRequest(true);
            }
        });
        gv_item.setAdapter(wareAdapter);

        // The in-list title bar; ll_slide_head is the pinned copy shown in its place once it
        // scrolls off, and the print buttons in both use this fragment as their click listener.
        head_slide = View.inflate(getActivity(), R.layout.fragment_daily_goods_sale_slide_head, null);
        head_slide.findViewById(R.id.btn_print).setOnClickListener(this);
        tv_data_head_title = (TextView) head_slide.findViewById(R.id.tv_data_title);
        View footView = View.inflate(getActivity(), R.layout.fragment_daily_foot, null);
        ll_foot = (LinearLayout) footView.findViewById(R.id.ll_foot);
        ImageView iv_dot7 = (ImageView) footView.findViewById(R.id.iv_dot7);
        iv_dot7.setImageResource(R.drawable.shape_blue_dot);

        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //只根据该view的getTop值来判断它是否被顶部悬浮住，再控制替身悬浮view的显示和隐藏。
                if (head_slide != null) {
                    filterViewTopMargin = head_slide.getTop();
                }

                Log.d("filterViewTopMargin", filterViewTopMargin + "****" + "firstVisibleItem--" + firstVisibleItem);
                // head_menu is list position 0 and head_slide position 1. While head_slide sits
                // below the top (top greater than 0) and the first visible item is one of them,
                // the pinned copy is hidden; after it reaches the top or scrolls past, the copy is
                // shown.
                if (filterViewTopMargin > 0 && firstVisibleItem <= 1) {//该view距离listView顶部的距离大于0并且第一个可见item小于等于1的时候,替身隐藏
                    isStickyTop = false;
                    ll_slide_head.setVisibility(View.GONE);
                } else {
                    isStickyTop = true;
                    ll_slide_head.setVisibility(View.VISIBLE);
                }
            }
        });

        // Header order matters: the scroll check above relies on head_slide being position 1.
        lv_list.addHeaderView(head_menu);
        lv_list.addHeaderView(head_slide);
        lv_list.addFooterView(footView);
        lv_list.setAdapter(adapter);
    }


    /**
     * 加载数据
     */
    private void initRequest(boolean showDialog) {
        loadData(showDialog);
    }

    /**
     * Reads the current filter fields and the date picker's start time, so every filter change
     * only needs to update its field and call this.
     */
    private void loadData(boolean showDialog) {
        CommonRequest.request(getActivity(), ReqJsonCreate.getDailyGoodsSaleData(getActivity(),
                shop_id, goods_type, type, store_id, datePickerView.getStartTime(), 0), showDialog, new ResponseHandler() {
            @Override
            public void onFailure(String e) {

            }

            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse temp = new Gson().fromJson(json, DataArrayResponse.class);
                // The list is cleared before the check, so an empty response empties the screen
                // and shows the no-more-data toast.
                items.clear();
                if (temp.getResponse().getData() == null || temp.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(temp.getResponse().getData());
                }
            }

            @Override
            public void onFinish() {
                //数据请求结束刷新界面
                adapter.notifyDataSetChanged();
                ll_foot.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // isVisible is the inherited visibility flag; loading waits until the view is built and
        // the fragment is shown.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    /**
     * The three requests are issued back to back and each handler fills its own list.
     */
    private void load() {
        getWarehouse();
        loadData(true);
        getGoodsType();
    }

    /**
     * 获取仓库
     */
    private void getWarehouse() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getWarehouseReq(getActivity(), shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onFailure(String e) {
                        if (warehouse.size() != 0) {
                            warehouse.clear();
                        }
                    }

                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        // A null or empty data list empties warehouse; otherwise its contents are
                        // replaced by the response.
                        DataArrayResponse temp = new Gson().fromJson(json, DataArrayResponse.class);
                        if (temp.getResponse().getData() == null || temp.getResponse().getData().size() == 0) {
                            warehouse.clear();
                        } else {
                            if (warehouse.size() != 0) {
                                warehouse.clear();
                            }
                            warehouse.addAll(temp.getResponse().getData());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The "all" entry is added only when there is at least one real warehouse.
                        if (warehouse.size() > 0) {
                            DataArrayBean dataArrayBean = new DataArrayBean();
                            dataArrayBean.setId("");
                            dataArrayBean.setName("全部");
                            warehouse.add(0, dataArrayBean);
                        }

                        // Every entry starts selected, which matches store_id being "all".
                        for (DataArrayBean bean : warehouse) {
                            bean.setSelect(1);
                        }

                        wareAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取商品类型
     */

    private void getGoodsType() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getShopIdReq(getActivity(), "2016", shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onFailure(String e) {
                        if (goodsTypes.size() != 0) {
                            goodsTypes.clear();
                        }
                    }

                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        DataArrayResponse temp = new Gson().fromJson(json, DataArrayResponse.class);
                        // An empty response leaves goodsTypes as it was.
                        if (temp.getResponse().getData() == null || temp.getResponse().getData().size() == 0) {
                        } else {
                            if (goodsTypes.size() != 0) {
                                goodsTypes.clear();
                            }
                            goodsTypes.addAll(temp.getResponse().getData());
                        }
                    }

                    @Override
                    public void onFinish() {
                        List<String> names = new ArrayList<>();
                        // Prepends the "all types" entry with an empty id so selector position 0
                        // clears the goods-type filter.
                        if (goodsTypes.size() > 0) {
                            DataArrayBean dataArrayBean = new DataArrayBean();
                            dataArrayBean.setName("全部类型");
                            dataArrayBean.setId("");
                            goodsTypes.add(0, dataArrayBean);
                        }
                        for (DataArrayBean bean : goodsTypes) {
                            names.add(bean.getName());
                        }
                        type_choose_goods_type.initContent("商品类型");
                        // The selector is given names in goodsTypes order, so a picked position
                        // maps straight back to goodsTypes.
                        type_choose_goods_type.init(names);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_print://打印
                // Printing is refused while the list is empty.
                if (items.size() == 0) {
                    showToast("暂无商品信息");
                    return;
                }
                print();
                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 打印日结-商品销售
     */
    private void print() {
        // Sends the same filters as loadData but goes to the print request, and only shows a
        // success toast.
        CommonRequest.request(getActivity(), ReqJsonCreate.getDailyGoodsSaleDataPrint(getActivity(), shop_id,
                type, goods_type, store_id, datePickerView.getStartTime()), true, new ResponseHandler() {
            @Override
            public void onFailure(String e) {

            }

            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from request 1 that carries data replaces the store.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            // Reset to "all" because getWarehouse reloads the new store's warehouses with every
            // entry selected.
            store_id = "all";
            initRequest(true);
            getWarehouse();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads items directly by position; getItem and getItemId return placeholders, so rows are
     * found by position only.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
            final ViewHolder holder;
            // Inflates a row only when there is no recycled view; otherwise the ViewHolder kept in
            // the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daily_goods_sale_item, null);
                holder = new ViewHolder();
                holder.tv_total_sale = (TextView) convertView.findViewById(R.id.tv_total_sale);//总销售额
                holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);//商品类型
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//商品名称
                holder.v_line = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //更新控件
            holder.tv_name.setText(items.get(position).getGoods_name());
            // Quantity and unit name are joined with no separator, e.g. 3 and a unit name give "3"
            // followed by the unit.
            holder.tv_total_sale.setText(items.get(position).getQuantity() + items.get(position).getGoods_unit_name());

            // The goods-type heading shows on the first row and wherever a row's getGoods_type
            // differs from the previous row's. With types A, A, B, rows 0 and 2 show a heading and
            // row 1 hides it.
            if (position == 0) {
                holder.tv_goods_type.setText(items.get(position).getGoods_type_name());
                holder.tv_goods_type.setVisibility(View.VISIBLE);
            } else if (position - 1 >= 0 && items.get(position).getGoods_type() != items.get(position - 1).getGoods_type()) {
                holder.tv_goods_type.setText(items.get(position).getGoods_type_name());
                holder.tv_goods_type.setVisibility(View.VISIBLE);
                holder.v_line.setVisibility(View.VISIBLE);
            } else {
                holder.tv_goods_type.setVisibility(View.GONE);
                holder.v_line.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's views so getView avoids repeated findViewById calls on recycled rows.
         */
        class ViewHolder {
            TextView tv_total_sale, tv_goods_type, tv_name;//总销售额 商品类型 商品名称
            View v_line;
        }
    }
}
