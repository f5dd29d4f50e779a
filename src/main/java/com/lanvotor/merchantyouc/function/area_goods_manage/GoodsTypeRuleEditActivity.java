/*
 * Lets the user add or edit a goods-type rule, made of a name, a shop and a set of selected goods
 * types. The "id" extra is read first and chooses the mode: null means adding, and any other value
 * means editing that rule. initView wires the grid and the select-all toggle, and initData fills
 * in the shop and any previous values before getGoodsType loads the types and marks which ones are
 * selected. The shared flag is_all is recomputed by the load callback, by grid taps and by the
 * select-all toggle, and setAllChoose redraws the toggle icon from it. addRule checks the input,
 * sends the whole type list and closes with RESULT_OK on success.
 */
package com.lanvotor.merchantyouc.function.area_goods_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.goods.GoodsTypeChooseAdapter;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//商品类型新增和编辑页面
public class GoodsTypeRuleEditActivity extends BaseActivity implements View.OnClickListener {

    private String id;
    private String shop_id;
    private EditText et_name;
    private GridView gv_goods_type;
    /**
     * Shared by reference with the adapter, so loads clear and refill it instead of replacing it.
     */
    private List<DataArrayBean> goods_type = new ArrayList<>();
    private GoodsTypeChooseAdapter adapter;
    private int is_all = 1;//全选则为1，否则就是-1
    private TextView tv_shop;
    /**
     * Ids of the types already chosen, passed in only when editing; getGoodsType matches them
     * against the loaded list.
     */
    private String[] goods_type_ids;
    private ImageView iv_choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_type_rule_edit);
        // Must be read before initView, which uses it to decide whether the shop row is clickable
        // and which title to show.
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        String shop_name = getIntent().getStringExtra("shop");
        // With no shop passed in, falls back to the stored default shop id, and to the stored name
        // or "全部门店" when no name is stored.
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            tv_shop.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        } else
            tv_shop.setText(shop_name);
        ((TextView) findViewById(R.id.tv_type)).setText("商品类型");
        // Edit mode restores the name, is_all (-1 when the extra is missing) and the chosen ids;
        // setAllChoose runs now so the icon is right before the types arrive.
        if (id != null) {
            et_name.setText(getIntent().getStringExtra("name"));
            is_all = getIntent().getIntExtra("is_all", -1);
            goods_type_ids = getIntent().getStringArrayExtra("goods");
            setAllChoose();
        }
        getGoodsType();
    }

    //获取商品类型
    private void getGoodsType() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "2016"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean
                    responseBean) {
                DataArrayResponse allResponseBean = new Gson().fromJson(response, DataArrayResponse.class);
                // The list is replaced only by a non-empty response; a null or empty data list
                // leaves the previous types in place.
                if (allResponseBean.getResponse().getData() != null && allResponseBean
                        .getResponse().getData().size() != 0) {
                    goods_type.clear();
                    goods_type.addAll(allResponseBean.getResponse().getData());
                }
                //选中已经选择的商品类型
                int count = 0;
                // Each chosen id marks at most one loaded type, because the inner loop breaks on
                // its first match.
                if (goods_type_ids != null) {
                    for (int i = 0; i < goods_type_ids.length; i++) {
                        for (int j = 0; j < goods_type.size(); j++) {
                            if (goods_type.get(j).getId().equals(goods_type_ids[i])) {
                                goods_type.get(j).setSelect(true);
                                count++;
                                break;
                            }
                        }
                    }
                }
                // In add mode, or when the rule covers all types, every type is selected whatever
                // the id list says.
                if (id == null || is_all == 1) {
                    for (DataArrayBean bean : goods_type)
                        bean.setSelect(true);
                    count = goods_type.size();
                }

                // For example, with 5 loaded types and 3 matched ids, count is 3, so is_all
                // becomes -1; with all 5 matched it becomes 1.
                if (count != goods_type.size())
                    is_all = -1;
                else
                    is_all = 1;

                setAllChoose();

            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the grid is redrawn either way.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setAllChoose() {
        iv_choose.setImageResource(is_all == 1 ? R.mipmap.ic_radio_select2 : R.mipmap.ic_radio_no_select);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);
        gv_goods_type = (GridView) findViewById(R.id.gv_goods_type);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        if (id == null)
            findViewById(R.id.ll_choose_shop).setOnClickListener(this);
        else {
            findViewById(R.id.iv_shop).setVisibility(View.GONE);
            titleView.setTvTitle("修改商品规则");
        }

        et_name = (EditText) findViewById(R.id.et_name);

        iv_choose = (ImageView) findViewById(R.id.iv_choose);
        iv_choose.setOnClickListener(this);
        findViewById(R.id.ll_choose).setOnClickListener(this);
        int value;
        // Big landscape screens get 9 columns and 10dp gaps. Other screens get 3 columns, with
        // gaps scaled to a 750-unit width: a 1080px screen gives 1080*15/750 = 21px after integer
        // division.
        if (isBigLandSet()) {
            gv_goods_type.setNumColumns(9);
            value = ScreenUtils.dp2px(this, 10);
        } else {
            gv_goods_type.setNumColumns(3);
            value = ScreenUtils.getScreenWidth(this) * 15 / 750;
        }
        // The bottom padding is left at 0, while the same gap value is used on the other sides and
        // between cells.
        gv_goods_type.setPadding(value, value, value, 0);
        gv_goods_type.setHorizontalSpacing(value);
        gv_goods_type.setVerticalSpacing(value);
        adapter = new GoodsTypeChooseAdapter(goods_type, this);
        adapter.setNoChooseIcon(true);
        gv_goods_type.setAdapter(adapter);
        gv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long
                    l) {
                // After toggling the tapped type, every type is recounted so is_all reflects the
                // whole list.
                goods_type.get(i).setSelect(!goods_type.get(i).isSelect());
                int count = 0;
                for (int j = 0; j < goods_type.size(); j++) {
                    if (goods_type.get(j).isSelect())
                        count++;
                }
                if (count != goods_type.size())
                    is_all = -1;
                else
                    is_all = 1;

                setAllChoose();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                addRule();
                break;
            case R.id.ll_choose_shop:
                //选择门店
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                // Request code 1 is the one onActivityResult checks for the chosen shop.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_choose:
            case R.id.ll_choose:
                // The toggle flips is_all and then forces every type to match it, so all types end
                // up either selected or cleared.
                is_all = is_all == 1 ? -1 : 1;
                setAllChoose();
                //全选
                for (DataArrayBean bean : goods_type) {
                    bean.setSelect(is_all == 1);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    //添加规则
    private void addRule() {
        // Checks happen in order: a non-empty name first, then at least one selected type.
        if (et_name.getText().toString().equals("")) {
            showToast("请输入规则名称");
            return;
        }
        if (!isSelect()) {
            showToast("请选择商品类型");
            return;
        }
        // id goes to the request as it is, null when adding. The full goods_type list is sent
        // together with is_all.
        CommonRequest.request(this, ReqJsonCreate.addEditGoodsRuleManage(this, id, shop_id,
                et_name.getText().toString(), is_all, goods_type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String strResponse, AllResponseBean.ResponseBean
                    respBean) {
                showToast("操作成功");
                // Success is reported to the caller before the page closes.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Returns true at the first selected type, and false for an empty list.
     */
    private boolean isSelect() {
        for (DataArrayBean bean : goods_type) {
            if (bean.isSelect())
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as when the chooser closes without picking a shop, changes nothing.
        if (data == null)
            return;
        if (requestCode == 1) {
            // shop_id is non-null here because initData falls back to a stored value with "" as
            // its default; choosing the same shop again skips the reload.
            if (shop_id.equals(data.getStringExtra("shop_id")))
                return;
            shop_id = data.getStringExtra("shop_id");
            tv_shop.setText(data.getStringExtra("shop"));

            // Resetting is_all to 1 makes the reload select every type of the new shop.
            is_all = 1;
            getGoodsType();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
