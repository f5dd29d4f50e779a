/*
 * A shop picker screen that loads the merchant's shops, lets the user choose one or many, and
 * hands the choice back to the caller through setResult. Intent extras pick the mode and the data
 * source: plain single choice returns on the first tap, user-set mode keeps one marked row and
 * saves it through a request when Complete is tapped, and multi-select mode adds a "全选" row that
 * stays in step with the others. All modes share shop_list, whose rows carry a select flag of 1 or
 * 0; the loaders fill it, setClick changes the flags, MyAdapter draws them and onClick or setClick
 * turns them into the result. The grid or list layout is chosen by isBigLandSet, and that same
 * check decides how each row is built.
 */
package com.lanvotor.merchantyouc.function.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all selection state in shop_list; both the list and grid views show the same adapter and
 * send taps to the same handler.
 */
public class MerchantChooseActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_choose;
    private GridView gv_choose;
    private MyAdapter adapter;
    /**
     * Row order depends on mode: a "全选" header may sit at index 0, and single-choice lists may
     * start with the "全部门店" and "无" rows, so code that walks this list starts at 0 or 1 to match.
     */
    private List<ShopListBean> shop_list = new ArrayList<>();
    /**
     * Read from the intent extras "type", "is_user_set", "no_all", "recharge", "deposit", "gift"
     * and "no_choose"; each defaults to false when absent.
     */
    private boolean isRadioChoose, isUserSet, isNoAll, isRecharge, isDepositShop, isSetGift, isHaveNoCHOOSE;
    // Whether row 0 is the "全选" header; the recharge and gift shop lists add none.
    private boolean hasHeader;
    private TitleView tl;
    /**
     * shop and shop_id hold the single choice and are overwritten on each tap in user-set mode;
     * operation is passed to the shop list request; choose is a comma-separated id list used to
     * preselect rows.
     */
    private String shop, shop_id, operation, choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must match the isBigLandSet check in getView, since grid rows use rl_item,
        // which only the grid item layout provides.
        if (isBigLandSet()) {
            setContentView(R.layout.activity_item_choose_gv);
        } else {
            setContentView(R.layout.activity_item_choose);
        }
        isRadioChoose = getIntent().getBooleanExtra("type", false);
        isNoAll = getIntent().getBooleanExtra("no_all", false);
        isHaveNoCHOOSE = getIntent().getBooleanExtra("no_choose", false);
        initData();
    }

    private void initData() {
        isUserSet = getIntent().getBooleanExtra("is_user_set", false);
        isRecharge = getIntent().getBooleanExtra("recharge", false);
        isSetGift = getIntent().getBooleanExtra("gift", false);
        isDepositShop = getIntent().getBooleanExtra("deposit", false);
        shop_id = getIntent().getStringExtra("shop_id");
        shop = getIntent().getStringExtra("shop");
        tl = findViewById(R.id.tl);
        operation = getIntent().getStringExtra("operation");
        if (isUserSet) tl.setTvTitle("服务门店");
        else if (isDepositShop) tl.setTvTitle("寄存管辖门店");
        // Plain single choice ends on a tap, so the Complete button and its listener are only set
        // up when a later confirmation is needed.
        if (!isRadioChoose || isUserSet) {
            tl.setTvRight(getResources().getString(R.string.complete));
            tl.setOnMenuClickListener(this);
        }
        choose = getIntent().getStringExtra("choose");
        // The adapter is made before any load starts, because the load callbacks notify it.
        adapter = new MyAdapter();
        if (isBigLandSet()) {
            setGv();
        } else {
            setLv();
        }
        // Only one loader runs; the recharge request gets the "id" extra, and both the deposit
        // case and the default case use load.
        if (isRecharge) {
            loadRechargeShop(getIntent().getStringExtra("id"));
        } else if (isSetGift) {
            loadSetGiftShop();
        } else if (isDepositShop) {
            load();
        } else {
            load();
        }

    }

    private void setGv() {
        // Grid taps go through setClick, the same handler as the list, so selection works alike in
        // both layouts.
        gv_choose = findViewById(R.id.gv_choose);
        gv_choose.setAdapter(adapter);
        gv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setClick(i);
            }
        });
    }

    private void setLv() {
        // List taps go through setClick, the same handler as the grid.
        lv_choose = findViewById(R.id.lv_choose);
        lv_choose.setAdapter(adapter);
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setClick(i);
            }
        });
    }

    /**
     * Row 0 is the "全选" header only in multi-select mode and only where one was added (not in the
     * recharge or gift shop lists); otherwise every row is an ordinary choice.
     */
    private void setClick(int position) {
        // Plain single choice finishes at once with the tapped row's id, name and its JSON form
        // under "detail".
        if (isRadioChoose) {
            if (!isUserSet) {
                Intent data = new Intent();
                data.putExtra("shop_id", shop_list.get(position).getId());
                data.putExtra("shop", shop_list.get(position).getName());
                data.putExtra("detail", new Gson().toJson(shop_list.get(position)));
                setResult(RESULT_OK, data);
                finish();
            } else {
                // Clearing every flag before marking the tapped row keeps exactly one row
                // selected; shop_id and shop are kept for setServerShop.
                for (ShopListBean shopListBean : shop_list) {
                    shopListBean.setSelect(0);
                }
                shop_list.get(position).setSelect(1);
                shop_id = shop_list.get(position).getId();
                shop = shop_list.get(position).getName();
                adapter.notifyDataSetChanged();
            }
        } else {
            // Flips the tapped row between 0 and 1 before the header is brought back in step.
            shop_list.get(position).setSelect(shop_list.get(position).getSelect() == 0 ? 1 : 0);
            if (hasHeader && position == 0) {
                // A tap on the header copies its new state to every shop row, so "全选" selects or
                // clears all.
                for (int i = 1; i < shop_list.size(); i++) {
                    shop_list.get(i).setSelect(shop_list.get(0).getSelect());
                }
            } else if (hasHeader) {
                // The header is set only when all shop rows are selected: with 3 shops the size is
                // 4, so 3 selected rows mark it and 2 clear it.
                int select = 0;
                for (int i = 1; i < shop_list.size(); i++) {
                    if (shop_list.get(i).getSelect() == 1) select++;
                }
                shop_list.get(0).setSelect(select == shop_list.size() - 1 ? 1 : 0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void getDepositShop() {
        // Builds the list from names split on "、" and ids split on ",", paired by index, which is
        // the format onClick returns; it then adds the header and preselects rows from choose.
        String shops = getIntent().getStringExtra("deposit_shop");
        String shop_ids = getIntent().getStringExtra("deposit_shop_id");
        if (shops == null || shop_ids == null) return;
        String shop[] = shops.split("、");
        String ids[] = shop_ids.split(",");
        for (int i = 0; i < shop.length || i < ids.length; i++) {
            ShopListBean shopListBean = new ShopListBean();
            shopListBean.setName(shop[i]);
            shopListBean.setId(ids[i]);
            shop_list.add(shopListBean);
        }
        ShopListBean shopListBean = new ShopListBean();
        shopListBean.setName("全选");
        shopListBean.setSelect(0);
        shop_list.add(0, shopListBean);
        hasHeader = true;
        //进行全选匹配
        if (choose == null) return;
        String[] chooses = choose.split(",");
        int m = 0;
        // Each id in choose marks the first row with that id and counts toward m; with shops 3 and
        // 5 and choose "3,5", m reaches 2, which equals size − 1, so the header is marked too.
        for (int i = 0; i < chooses.length; i++) {
            for (int j = 1; j < shop_list.size(); j++) {
                if (shop_list.get(j).getId().equals(chooses[i])) {
                    shop_list.get(j).setSelect(1);
                    m++;
                    break;
                }
            }
        }
        if (m == shop_list.size() - 1) shop_list.get(0).setSelect(1);
    }

    @SuppressLint("ViewHolder")
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shop_list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View contentView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // New row views are inflated once and their children cached in a ViewHolder tag, so
            // recycled views skip findViewById.
            if (contentView == null) {
                // Only the grid item fills rl_item; in the list layout it stays null and is never
                // touched.
                if (isBigLandSet()) {
                    contentView = getLayoutInflater().inflate(R.layout.activity_item_choose_gv_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_type = contentView.findViewById(R.id.tv_name);
                    viewHolder.iv_choose = contentView.findViewById(R.id.iv_choose);
                    viewHolder.rl_item = contentView.findViewById(R.id.rl_item);
                } else {
                    contentView = getLayoutInflater().inflate(R.layout.activity_item_choice_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_type = contentView.findViewById(R.id.tv_type);
                    viewHolder.iv_choose = contentView.findViewById(R.id.iv_choose);
                }
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            viewHolder.tv_type.setText(shop_list.get(position).getName());
            // In the grid, selection shows as the background and text colour; in the list it shows
            // as the enabled state of iv_choose.
            if (isBigLandSet()) {
                if (shop_list.get(position).getSelect() == 1) {
                    viewHolder.rl_item.setBackgroundResource(R.mipmap.ic_select_bg);
                    viewHolder.tv_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                } else {
                    viewHolder.rl_item.setBackgroundResource(R.drawable.shape_select_bg_normal);
                    viewHolder.tv_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_25));
                }
            } else {
                // The mark is hidden in plain single choice, where a tap returns at once and no
                // state needs showing.
                if (isRadioChoose && !isUserSet)
                    viewHolder.iv_choose.setVisibility(View.INVISIBLE);
                else viewHolder.iv_choose.setVisibility(View.VISIBLE);
                viewHolder.iv_choose.setEnabled(shop_list.get(position).getSelect() == 1);
            }
            return contentView;
        }
    }

    class ViewHolder {
        RelativeLayout rl_item;
        TextView tv_type;
        ImageView iv_choose;
    }


    private void loadSetGiftShop() {
        // Loads the gift shop list by parsing the raw msg as a DataArrayResponse; these rows get
        // no header and no preselection.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "10019"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                DataArrayResponse response1 = new Gson().fromJson(msg, DataArrayResponse.class);
                // On an empty or missing list a toast is shown, but the adapter is still notified.
                if (response1.getResponse().getData() == null || response1.getResponse().getData().size() == 0) {
                    showToast("暂无可选门店~");
                } else {
                    for (DataArrayBean responseBean : response1.getResponse().getData()) {
                        ShopListBean shopListBean = new ShopListBean();
                        shopListBean.setId(responseBean.getId());
                        shopListBean.setName(responseBean.getName());
                        shop_list.add(shopListBean);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void loadRechargeShop(String goods) {
        // Loads the recharge shop list for the goods id, then marks rows from choose, scanning
        // from index 0 because this list has no header.
        CommonRequest.request(this, ReqJsonCreate.vipRechargeReceiveShop(this, goods), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                DataArrayResponse response1 = new Gson().fromJson(msg, DataArrayResponse.class);
                if (response1.getResponse().getData() == null || response1.getResponse().getData().size() == 0) {
                    showToast("暂无可选门店~");
                } else {
                    for (DataArrayBean responseBean : response1.getResponse().getData()) {
                        ShopListBean shopListBean = new ShopListBean();
                        shopListBean.setId(responseBean.getId());
                        shopListBean.setName(responseBean.getName());
                        shop_list.add(shopListBean);
                    }
                }
                if (choose != null) {
                    String[] selects = choose.split(",");
                    for (String select : selects) {
                        for (int i = 0; i < shop_list.size(); i++) {
                            if (shop_list.get(i).getId().equals(select)) {
                                shop_list.get(i).setSelect(1);
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void load() {
        CommonRequest.request(this, ReqJsonCreate.getShopData(this, operation), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                // Shops are appended; an empty or null shop_list in the response leaves the list
                // empty and leads to the toast below.
                if (response.getShop_list() != null && response.getShop_list().size() != 0)
                    shop_list.addAll(response.getShop_list());
                runOnUiThread(new Runnable() {
                    @Override

                    public void run() {
                        try {
                            if (shop_list.size() == 0) {
                                showToast("暂无可选门店~");
                            } else {
                                if (isRadioChoose) {
                                    // "无" (id "0") is put at index 0 first, and "全部门店" (id "") is
                                    // put in front of it, so with both flags the order is 全部门店, 无,
                                    // then the shops.
                                    if (isHaveNoCHOOSE) {
                                        ShopListBean shopListBean = new ShopListBean();
                                        shopListBean.setName("无");
                                        shopListBean.setId("0");
                                        shop_list.add(0, shopListBean);
                                    }
                                    if (!isNoAll) {
                                        ShopListBean shopListBean = new ShopListBean();
                                        shopListBean.setName("全部门店");
                                        shopListBean.setId("");
                                        shop_list.add(0, shopListBean);
                                    }
                                    // Marks the first row whose id equals the passed shop_id; an
                                    // empty shop_id matches the "全部门店" row.
                                    if (shop_id != null) {
                                        for (ShopListBean shopListBean : shop_list) {
                                            if (shop_id.equals(shopListBean.getId())) {
                                                shopListBean.setSelect(1);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // Multi-select gets the "全选" header and preselects rows from
                                    // choose, using the same counting rule as getDepositShop.
                                    ShopListBean shopListBean = new ShopListBean();
                                    shopListBean.setName("全选");
                                    shopListBean.setSelect(0);
                                    shop_list.add(0, shopListBean);
                                    hasHeader = true;
                                    if (choose != null) {
                                        String chooses[] = choose.split(",");
                                        int m = 0;
                                        for (int i = 0; i < chooses.length; i++) {
                                            for (int j = 1; j < shop_list.size(); j++) {
                                                if (shop_list.get(j).getId().equals(chooses[i])) {
                                                    shop_list.get(j).setSelect(1);
                                                    m++;
                                                    break;
                                                }
                                            }
                                        }
                                        if (m == shop_list.size() - 1) shop_list.get(0).setSelect(1);
                                    }
                                }
                            }
                            // Adapter notification has to run on the UI thread, so it is posted
                            // there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the Complete button is handled here; rows are handled in setClick.
            case R.id.tv_right:
                if (isUserSet) {
                    // User-set mode saves the tapped shop through a request and returns only after
                    // the request succeeds.
                    setServerShop();
                } else if (!isRadioChoose) {
                    // At least one flagged row is needed; the header only counts when every shop
                    // is selected, so it adds nothing to this check.
                    boolean hasSelection = false;
                    for (ShopListBean shopListBean : shop_list) {
                        if (shopListBean.getSelect() == 1) {
                            hasSelection = true;
                            break;
                        }
                    }
                    if (hasSelection) {
                        Intent intent = new Intent();
                        StringBuilder names = new StringBuilder(), ids = new StringBuilder();
                        // Starts at 1, where there is a header, to leave it out of the result.
                        for (int i = hasHeader ? 1 : 0; i < shop_list.size(); i++) {
                            if (shop_list.get(i).getSelect() == 1) {
                                names.append(shop_list.get(i).getName() + "、");
                                ids.append(shop_list.get(i).getId() + ",");
                            }
                        }
                        // Each kept row adds one separator to each builder, so both are non-empty
                        // together and lose their trailing separator together.
                        if (names.length() != 0) {
                            ids.deleteCharAt(ids.length() - 1);
                            names.deleteCharAt(names.length() - 1);
                        }
                        intent.putExtra("choose", names.toString());
                        intent.putExtra("id", ids.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "请确认选择", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void setServerShop() {
        // Sends shop_id in the request; on success, default_shop_id and default_shop_name are
        // saved to preferences and the same shop_id and shop extras are returned, while on failure
        // the screen stays open.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "00067", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                Intent data = new Intent();
                data.putExtra("shop_id", shop_id);
                data.putExtra("shop", shop);
                Map<String, String> map = new HashMap<>();
                map.put("default_shop_id", shop_id);
                map.put("default_shop_name", shop);
                PreferencesUtils.putString(MerchantChooseActivity.this, map);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
