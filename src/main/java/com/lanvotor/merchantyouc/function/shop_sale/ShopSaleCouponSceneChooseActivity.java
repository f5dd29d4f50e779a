/*
 * Lets the user pick one or more coupon usage scenes from a server-supplied list and returns the
 * picks to the calling screen. initData fetches the scenes and pre-checks the ones whose ids
 * arrive in the "id" extra. Row 0 of the list acts as a select-all switch: toggling it sets every
 * other row, and toggling any other row recomputes it. Tapping the title's right menu joins the
 * checked rows into a name string and an id string. Those strings go back as the activity result.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleCouponSceneChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds every scene row, with index 0 as the select-all row and indexes 1 and up as real
     * scenes; the adapter, the click handlers and the result builder all read this one list.
     */
    private List<DataArrayBean> scene = new ArrayList<>();
    private TitleView tl;
    private MyAdapter adapter;
    /**
     * Comma-separated scene ids taken from the "id" extra, or null when the caller passes none; it
     * is used only to pre-check rows after loading.
     */
    private String satisfy_scene;
    private String satisfy_scene_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_choose);
        initView();
        // The extra must be read before initData, because the success callback reads satisfy_scene
        // to pre-check rows.
        satisfy_scene = getIntent().getStringExtra("id");
        initData();
    }

    private void initData() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "17004"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse bean = new Gson().fromJson(json, DataArrayResponse.class);
                // An empty or missing data array leaves the list empty, so the pre-check loop
                // below finds nothing to mark.
                if (bean.getResponse().getData() == null || bean.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    scene.addAll(bean.getResponse().getData());
                }
                if (satisfy_scene != null) {
                    String[] split = satisfy_scene.split(",");
                    int select_count = 0;
                    // Starts at 1 so the select-all row is never matched against an id. For
                    // example, ids "3,5" against rows [all, 3, 5] check rows 1 and 2 and give
                    // select_count 2.
                    for (int k = 1; k < scene.size(); k++) {
                        for (String aSplit : split) {
                            if (aSplit.equals(scene.get(k).getSatisfy_scene())) {
                                scene.get(k).setSelect(1);
                                select_count++;
                            }
                        }

                    }
                    // Row 0 is checked only when every real row was pre-checked: in the example,
                    // select_count 2 equals size 3 minus 1, so the select-all row is checked.
                    if (scene.size() > 0) {
                        scene.get(0).setSelect((select_count == scene.size() - 1) ? 1 : 0);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the list redraws with whatever rows and
                // selections exist.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvRight(getResources().getString(R.string.complete));
        tl.setTvTitle("使用场景");
        tl.setOnMenuClickListener(this);
        ListView lv_goods_type_choose = (ListView) findViewById(R.id.lv_choose);
        adapter = new MyAdapter();
        lv_goods_type_choose.setAdapter(adapter);
        lv_goods_type_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped row between 0 and 1 before deciding how the select-all row and
                // the others follow.
                scene.get(position).setSelect(scene.get(position).getSelect() == 0 ? 1 : 0);
                // Tapping the select-all row copies its new state to every real row, checking or
                // clearing them all at once.
                if (position == 0) {
                    for (int i = 1; i < scene.size(); i++) {
                        scene.get(i).setSelect(scene.get(0).getSelect());
                    }
                } else {
                    // After a real row changes, the real rows are counted again so that row 0
                    // stays checked only while all of them are checked.
                    int select_count = 0;
                    for (int i = 1; i < scene.size(); i++) {
                        if (scene.get(i).getSelect() == 1) {
                            select_count++;
                        }
                    }
                    scene.get(0).setSelect((select_count == scene.size() - 1) ? 1 : 0);
                }
                adapter.notifyDataSetChanged();

            }
        });


    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scene.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.activity_item_choice_item, null);
                holder = new ViewHolder();

                holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
                holder.tv_type_tip = (TextView) view.findViewById(R.id.tv_type_tip);
                // The tip line is forced visible in this screen because every scene row shows its
                // message.
                holder.tv_type_tip.setVisibility(View.VISIBLE);
                holder.iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_type.setText(scene.get(position).getName());
            holder.tv_type_tip.setText(scene.get(position).getMsg());
            // The icon's enabled state stands for the row's selection, with 1 meaning checked.
            holder.iv_choose.setEnabled(scene.get(position).getSelect() == 1 ? true : false);

            return view;
        }

        class ViewHolder {
            TextView tv_type;
            TextView tv_type_tip;
            ImageView iv_choose;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The result is refused unless at least one row, counting the select-all row, is
                // checked.
                boolean select = false;
                for (DataArrayBean aScene : scene) {
                    if (aScene.getSelect() == 1) {
                        select = true;
                        break;
                    }
                }
                if (!select) {
                    showToast("请确认选择");
                    return;
                }
                Intent intent = new Intent();
                StringBuilder name = new StringBuilder();
                StringBuilder id = new StringBuilder();
                // Skips row 0, so the select-all row never adds its own name or id to the result.
                for (int i = 1; i < scene.size(); i++) {
                    if (scene.get(i).getSelect() == 1) {
                        name.append(scene.get(i).getName() + "、");
                        id.append(scene.get(i).getSatisfy_scene() + ",");
                    }
                }
                // Strips the trailing "、" and ","; both strings grow together, so checking the
                // name length is enough. For example, checked rows A/3 and B/5 give "A、B" and
                // "3,5".
                if (name.length() != 0) {
                    id.deleteCharAt(id.length() - 1);
                    name.deleteCharAt(name.length() - 1);
                }
                intent.putExtra("name", name.toString());
                intent.putExtra("id", id.toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
