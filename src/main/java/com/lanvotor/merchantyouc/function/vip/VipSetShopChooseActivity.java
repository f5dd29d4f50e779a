/*
 * Shows a checkable list of shops and returns the chosen ones to the caller. The boolean "type"
 * extra picks one of two modes. Rule mode loads shops from request "10012" and lets any set be
 * ticked. The other mode loads the shop_list of request "1023" and puts an "all shops" row with id
 * "all" at index 0, which is kept in step with the rows below it. Both modes share shop_list,
 * which the item click handler toggles and MyAdapter renders, and both pre-tick ids from the
 * comma-separated "choose" extra before the complete button returns "id" and "choose".
 */
package com.lanvotor.merchantyouc.function.vip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店/选择多个门店
 */
public class VipSetShopChooseActivity extends BaseActivity implements View.OnClickListener {

    private MyAdapter adapter;
    /**
     * Single source of rows for the adapter, the click handler and the result; select is 1 for
     * ticked and 0 otherwise.
     */
    private List<ShopListBean> shop_list=new ArrayList<>();
    private TitleView tl;
    /**
     * Comma-separated ids to tick once the list loads; null means nothing is pre-ticked.
     */
    private String choose;
    /**
     * True in rule mode, which has no "all" row, no linking between rows and a different load
     * request.
     */
    private boolean isRuleSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_choose);
        initData();
    }

    private void initData() {
        // The root stays hidden until the load's onFinish makes it visible, so an unfilled list is
        // not shown while loading.
        findViewById(R.id.ll_root).setVisibility(View.GONE);
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvRight(getResources().getString(R.string.complete));
        tl.setOnMenuClickListener(this);
        ListView lv_choose = (ListView) findViewById(R.id.lv_choose);
        choose = getIntent().getStringExtra("choose");
        View v = View.inflate(this, R.layout.activity_vip_set_shop_head, null);
        TextView tv_tip = (TextView) v.findViewById(R.id.tv_tip);
        isRuleSet = getIntent().getBooleanExtra("type", false);//规则设置的选择门店
        if (isRuleSet)
            tv_tip.setText("选择多个门店时会生成多条规则");
        // The tip header is added as a footer, so it takes position shop_list.size() in click
        // callbacks.
        lv_choose.addFooterView(v);
        adapter = new MyAdapter();
        lv_choose.setAdapter(adapter);
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks on that footer row, whose position equals shop_list.size().
                if (position>shop_list.size()-1)
                    return;
                // Flips the tapped row between 0 and 1.
                shop_list.get(position).setSelect(shop_list.get(position).getSelect()== 0?1:0);
                if (!isRuleSet){
                    // Ticking the "all" row ticks every shop; unticking it leaves the shops as
                    // they were.
                    if (position == 0 && (shop_list.get(0).getSelect() == 1)) {
                        for (int i = 1; i < shop_list.size(); i++) {
                            shop_list.get(i).setSelect(1);
                        }
                    }

                    // Counts ticked shops, skipping row 0; if fewer than all shops are ticked, the
                    // "all" row is cleared. Example: "all" plus 3 shops gives size 4, and
                    // unticking one shop leaves i = 2, below 3, so row 0 is unticked. Ticking
                    // every shop by hand does not tick row 0.
                    int i = 0;
                    for (int j = 1; j < shop_list.size(); j++) {
                        if (shop_list.get(j).getSelect() == 1) {
                            i++;
                        }
                    }
                    if (shop_list.get(0).getSelect() == 1 && (i < shop_list.size() - 1)) {
                        shop_list.get(0).setSelect(0);
                    }

                }
                adapter.notifyDataSetChanged();
            }
        });
        // The two modes read different requests whose responses have different shapes.
        if (isRuleSet)
            loadVipShop();
        else
            load();
    }

    private void loadVipShop() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "10012"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String respnoseStr, AllResponseBean.ResponseBean response) {
                // The raw string is parsed again as DataArrayResponse, because this request
                // returns shops as a data array rather than in shop_list.
                DataArrayResponse dataArrayResponse=new Gson().fromJson(respnoseStr,DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData()!=null&&dataArrayResponse.getResponse().getData().size()!=0){
                    // Each entry is copied into a ShopListBean holding only id and name, so the
                    // adapter and result code treat both modes alike.
                    for (DataArrayBean dataArrayBean:dataArrayResponse.getResponse().getData()) {
                        ShopListBean bean=new ShopListBean();
                        bean.setId(dataArrayBean.getId());
                        bean.setName(dataArrayBean.getName());
                        shop_list.add(bean);
                    }
                }

                 // Each id from "choose" ticks the first row with that id; ids with no matching
                 // row are skipped.
                 if (choose != null) {
                    String[] c = choose.split(",");
                    for (String id : c) {
                        for (int i = 0; i < shop_list.size(); i++) {
                            if (shop_list.get(i).getId().equals(id)) {
                                shop_list.get(i).setSelect(1);
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String respnoseStr) {

            }

            @Override
            public void onFinish() {
                // Reveals the root hidden in initData.
                findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
            }
        });
    }

    private void load() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "1023"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String respnoseStr, AllResponseBean.ResponseBean response) {
                if (response.getShop_list() != null && response.getShop_list().size() != 0) {
                    // Shops from the response go in first, then the "all" row is inserted at index
                    // 0 even when the response had no shops, so row 0 exists after every
                    // successful load.
                    shop_list.addAll(response.getShop_list());
                }
                ShopListBean shopType = new ShopListBean();
                shopType.setName("全部门店");
                shopType.setId("all");
                shopType.setSelect(0);
                shop_list.add(0, shopType);

                if (choose != null) {
                    String[] c = choose.split(",");
                    // A first id of "all", which is the "id" this screen returns when row 0 is
                    // ticked, ticks every row including row 0; otherwise ids are matched one by
                    // one as in loadVipShop.
                    if (c[0].equals("all")) {
                        for (int i = 0; i < shop_list.size(); i++) {
                            shop_list.get(i).setSelect(1);
                        }
                    } else {
                        for (String id : c) {
                            for (int i = 0; i < shop_list.size(); i++) {
                                if (shop_list.get(i).getId().equals(id)) {
                                    shop_list.get(i).setSelect(1);
                                    break;
                                }
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String respnoseStr) {

            }

            @Override
            public void onFinish() {
                findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The result needs at least one ticked row; otherwise a toast asks the user to
                // confirm the choice and the screen stays open.
                boolean isSelect = false;
                for (ShopListBean shopListBean : shop_list) {
                    if (shopListBean.getSelect() == 1) {
                        isSelect = true;
                        break;
                    }
                }
                if (isSelect) {
                    Intent intent = new Intent();
                    if (!isRuleSet){
                        // With row 0 ticked the result is id "all" plus a fixed label, and the
                        // individual shops are not listed.
                        if (shop_list.get(0).getSelect() == 1) {
                            intent.putExtra("id", "all");
                            intent.putExtra("choose", "全部");
                        } else {
                            StringBuilder stringBuilder=new StringBuilder();
                            StringBuilder idBuilder=new StringBuilder();
                            // Joins ticked shops from index 1, skipping the "all" row: ids with
                            // "," and names with "、". Example: ticked shops A (id 5) and B (id 9)
                            // give "5,9" and "A、B" once the trailing separators are removed.
                            for (int i = 1; i < shop_list.size(); i++) {
                                if (shop_list.get(i).getSelect() == 1) {
                                    stringBuilder.append(shop_list.get(i).getName()+"、");
                                    idBuilder.append(shop_list.get(i).getId() + ",");
                                }
                            }
                            // The trailing separator is dropped only when something was appended,
                            // so deleteCharAt never runs on an empty builder.
                            if (stringBuilder.length()!=0){
                                idBuilder.deleteCharAt(idBuilder.length() - 1);
                                stringBuilder.deleteCharAt(stringBuilder.length()-1);
                            }
                            intent.putExtra("id", idBuilder.toString());
                            intent.putExtra("choose", stringBuilder.toString());
                        }
                    }else {
                        StringBuilder stringBuilder=new StringBuilder();
                        StringBuilder idBuilder=new StringBuilder();
                        // Rule mode has no "all" row, so the loop starts at index 0.
                        for (int i = 0; i < shop_list.size(); i++) {
                            if (shop_list.get(i).getSelect() == 1) {
                                stringBuilder.append(shop_list.get(i).getName()+"、");
                                idBuilder.append(shop_list.get(i).getId() + ",");
                            }
                        }
                        if (stringBuilder.length()!=0){
                            idBuilder.deleteCharAt(idBuilder.length() - 1);
                            stringBuilder.deleteCharAt(stringBuilder.length()-1);
                        }
                        intent.putExtra("id", idBuilder.toString());
                        intent.putExtra("choose", stringBuilder.toString());
                    }
                    // The caller reads "id" and "choose".
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "请确认选择", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Rows are read straight from shop_list by position; getItem and getItemId return fixed values
     * and are not relied on by the click handler.
     */
    @SuppressLint("ViewHolder")
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shop_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored as the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_item_choice_item, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_type.setText(shop_list.get(position).getName());
            // A tick is shown through the enabled state of iv_choose rather than a checked state.
            holder.iv_choose.setEnabled(shop_list.get(position).getSelect() == 1);
            return convertView;
        }
    }

    class ViewHolder {
        TextView tv_type;
        ImageView iv_choose;
    }

}
