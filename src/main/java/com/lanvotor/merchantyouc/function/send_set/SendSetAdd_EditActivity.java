/*
 * An Android screen for creating or editing a gift rule for one shop. The rule holds a list of
 * gift goods and a list of gift goods types, each with its own quantity, and types also carry an
 * amount. When an "id" extra is present, the screen loads the existing rule from the server and
 * locks the shop choice; otherwise it starts empty for a new rule. Goods, types and shop are
 * picked in other activities, and their results are merged back in onActivityResult. Each goods
 * row's quantity is kept no higher than a nonzero quantity on its matching type row. Saving sends
 * the rule name, shop, goods and types in one request.
 */
package com.lanvotor.merchantyouc.function.send_set;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.goods.GoodsTypeChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetGiftGoodsSelectActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The quantity and amount dialogs share one click handler, so the row being edited is passed
 * between steps through index and info_type.
 */
public class SendSetAdd_EditActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_shop, tv_goods_set, tv_goods_type_set, tv_money_alert;
    private EditText et_rule_name, et_goods_num, et_goods_money;
    private ListView lv_goods, lv_goods_type;
    /**
     * All four dialogs are built once in initDialog and reused for every row.
     */
    private Dialog dialog_del, dialog_update_sure, goods_num_dialog, goods_money_dialog;
    private SendSetInfoAdapter goodsAdapter, goodsTypeAdapter;
    private String id;
    /**
     * Both lists are handed to the adapters, so the adapters read these same instances; they are
     * changed in place and never replaced.
     */
    private List<RowsBean> goods = new ArrayList<>();
    private List<DataArrayBean> goods_type = new ArrayList<>();
    /**
     * Shop the rule belongs to, and the scope passed to the goods picker; changing it clears both
     * selections.
     */
    private String shop_id;
    /**
     * Row position for the open delete or input dialog, set just before that dialog is shown.
     */
    private int index;
    /**
     * Tells the delete confirmation and the quantity dialog which list index refers to.
     */
    private int info_type;//101商品 102商品类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_set_add);
        // Read before initView, because initView picks edit-mode or add-mode layout from it.
        id = getIntent().getStringExtra("id");
        // Views and adapters must exist before initData, which writes to tv_shop and can start the
        // load whose onFinish refreshes both adapters.
        initView();

        initDialog();

        initData();
    }

    private void initData() {
        // With no shop passed in, the stored default shop id and name are used; the name falls
        // back to the all-shops label.
        shop_id = getIntent().getStringExtra("shop_id");
        String shop_name = getIntent().getStringExtra("shop");
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            tv_shop.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        } else
            tv_shop.setText(shop_name);
        // Edit mode: load the rule's current goods and types and prefill its name from the intent.
        if (id != null) {
            getGoods();
            et_rule_name.setText(getIntent().getStringExtra("name"));
        }

    }

    private void getGoods() {
        // Loads the rule's contents with operation code 21006 and the rule id.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "21006", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean head) {
                // Goods come back as DataArrayBean and are rebuilt as RowsBean so they match what
                // the goods picker returns and what the save request takes.
                DataArrayResponse res = new Gson().fromJson(response, DataArrayResponse.class);
                if (res.getResponse().getData() != null && res.getResponse().getData().size() != 0) {
                    for (DataArrayBean bean : res.getResponse().getData()) {
                        RowsBean b = new RowsBean();
                        b.setGoods_name(bean.getGoods_name());
                        b.setName(bean.getGoods_name());
                        b.setType(StringUtil.parseInt(bean.getType()));
                        b.setGoods_type(bean.getGoods_type());
                        b.setWare_type(bean.getWare_type());
                        // The row id is the goods id, not the rule entry's own id, so later
                        // duplicate checks against picker results compare goods ids.
                        b.setId(bean.getGoods_id());
                        b.setQuantity(bean.getQuantity());
                        // Each loaded row counts as one unit in the list; its gift quantity is
                        // kept separately.
                        b.setGoods_count(1);
                        b.setGoods_unit_name(bean.getGoods_unit_name());
                        goods.add(b);
                    }
                }
                // Type rows are stored as they arrive, including quantity and amount.
                if (res.getResponse().getType_data() != null && res.getResponse().getType_data().size() != 0) {
                    goods_type.addAll(res.getResponse().getType_data());
                }
            }

            @Override
            public void onFailure(String err) {

            }

            @Override
            public void onFinish() {
                // onFinish runs on failure too, so the lists and labels are refreshed even when
                // nothing was loaded.
                goodsAdapter.notifyDataSetChanged();
                goodsTypeAdapter.notifyDataSetChanged();
                if (goods.size() != 0) {
                    tv_goods_set.setText("已设置");
                }
                if (goods_type.size() != 0) {
                    tv_goods_type_set.setText("已设置");
                    // The spacer between the two lists is visible only while at least one type is
                    // selected.
                    findViewById(R.id.v_margin).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.v_margin).setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        TitleView tl = findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_shop = findViewById(R.id.tv_shop);
        et_rule_name = findViewById(R.id.et_rule_name);
        findViewById(R.id.ll_choose_goods).setOnClickListener(this);
        findViewById(R.id.ll_choose_goods_type).setOnClickListener(this);
        // When editing, the shop row gets no click listener and its arrow is hidden, so the shop
        // cannot change.
        if (id != null) {
            findViewById(R.id.iv_shop).setVisibility(View.INVISIBLE);
            tl.setTvTitle("修改赠送规则");
        } else {
            findViewById(R.id.ll_choose_shop).setOnClickListener(this);
            tl.setTvTitle("新增赠送规则");
        }
        tv_goods_type_set = findViewById(R.id.tv_goods_type_set);
        tv_goods_set = findViewById(R.id.tv_goods_set);
        lv_goods = findViewById(R.id.lv_goods);
        // This adapter gets only the goods list (the type list is null), and the type adapter
        // below gets only the type list.
        goodsAdapter = new SendSetInfoAdapter(goods, null, this, SendSetInfoAdapter.GOODS);
        goodsAdapter.setItemEditClick(new SendSetInfoAdapter.ItemEditClick() {
            @Override
            public void clickItemEdit(int position, int type) {
                // DEL deletes after confirmation and EDIT_NUM edits the quantity. Goods rows
                // never use EDIT_MONEY here.
                info_type = SendSetInfoAdapter.GOODS;
                switch (type) {
                    case SendSetInfoAdapter.DEL:
                        index = position;
                        dialog_del.show();
                        break;
                    case SendSetInfoAdapter.EDIT_NUM:
                        setInput(et_goods_num, goods.get(position).getQuantity(), position, goods_num_dialog);
                        break;
                    default:
                        break;
                }
            }
        });
        lv_goods.setAdapter(goodsAdapter);

        lv_goods_type = findViewById(R.id.lv_goods_type);
        // Type rows can be deleted and have both quantity and amount edited; goods rows have only
        // quantity.
        goodsTypeAdapter = new SendSetInfoAdapter(null, goods_type, this, SendSetInfoAdapter.GOODS_TYPE);
        goodsTypeAdapter.setItemEditClick(new SendSetInfoAdapter.ItemEditClick() {
            @Override
            public void clickItemEdit(int position, int type) {
                info_type = SendSetInfoAdapter.GOODS_TYPE;
                switch (type) {
                    case SendSetInfoAdapter.DEL:
                        index = position;
                        dialog_del.show();
                        break;
                    case SendSetInfoAdapter.EDIT_NUM:
                        // Types reuse the goods quantity dialog, so the OK handler tells them
                        // apart by info_type.
                        setInput(et_goods_num, goods_type.get(position).getQuantity(), position, goods_num_dialog);
                        break;
                    case SendSetInfoAdapter.EDIT_MONEY:
                        setInput(et_goods_money, goods_type.get(position).getAmount(), position, goods_money_dialog);
                        break;
                    default:
                        break;
                }
            }
        });
        lv_goods_type.setAdapter(goodsTypeAdapter);
    }

    private void initDialog() {
        // Only used in edit mode: the title-bar save button asks for confirmation before
        // add_editRule.
        dialog_update_sure = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_send_set_rule_upate, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                add_editRule();
            }
        });
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                // Uses index and info_type as set by the row callback that opened this dialog.
                if (info_type == SendSetInfoAdapter.GOODS) {
                    goods.remove(index);
                    goodsAdapter.notifyDataSetChanged();
                    if (goods.size() == 0) {
                        tv_goods_set.setText("请选择商品");
                    }
                } else {
                    goods_type.remove(index);
                    goodsTypeAdapter.notifyDataSetChanged();
                    if (goods_type.size() == 0) {
                        tv_goods_type_set.setText("请选择商品类型");
                        findViewById(R.id.v_margin).setVisibility(View.GONE);
                    }
                }
            }
        });

        // Both input dialogs inflate the same layout, so their OK and Cancel buttons share ids and
        // are told apart by which dialog is showing.
        View view_num = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view_num.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_num.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view_num.findViewById(R.id.tv_alert)).setText("设置商品数量");
        et_goods_num = view_num.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入赠送商品数量");
        // Only the quantity field is limited to digits; the amount field keeps the layout's
        // default input type.
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        goods_num_dialog = new Dialog_view(this, view_num, R.style.dialog);

        View view_money = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view_money.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_money.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_money_alert = view_money.findViewById(R.id.tv_alert);
        tv_money_alert.setText("设置赠送价格");
        et_goods_money = view_money.findViewById(R.id.et_goods_num);
        et_goods_money.setHint("请输入赠送商品类型价格");
        goods_money_dialog = new Dialog_view(this, view_money, R.style.dialog);
    }

    private void add_editRule() {
        // The rule needs a name and at least one goods item or type before it is sent.
        if (et_rule_name.getText().toString().equals("")) {
            showToast("请输入规则名称~");
            return;
        }
        if (goods.size() == 0 && goods_type.size() == 0) {
            showToast("请选择赠送商品和商品类型~");
            return;
        }
        // The same call handles both cases: id is null for a new rule and set for an edit.
        CommonRequest.request(this, ReqJsonCreate.sendSetEdit(this, id, shop_id, et_rule_name.getText().toString(), goods, goods_type)
                , true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean head) {
                        showToast("操作成功~");
                        // RESULT_OK lets the calling screen know a rule was saved; the intent
                        // carries no data.
                        Intent result = new Intent();
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onFailure(String err) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_right:
                // In edit mode the save goes through the confirmation dialog; a new rule is saved
                // at once.
                if (id != null) {
                    dialog_update_sure.show();
                } else
                    add_editRule();
                break;
            case R.id.ll_choose_shop:
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                // Request code 1 is handled as a shop change in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_choose_goods:
                intent = new Intent(this, VipSetGiftGoodsSelectActivity.class);
                intent.putExtra("have_package", true);
                intent.putExtra("is_multi", true);
                // The current goods are sent as JSON so the picker can show them as selected; the
                // result comes back under request code 101.
                intent.putExtra("goods", new Gson().toJson(goods));
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("status", "1");
                intent.putExtra("api_type", "admin_present");
                // Goods are picked within the current shop_id.
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_choose_goods_type:
                intent = new Intent(this, GoodsTypeChooseActivity.class);
                intent.putExtra("goods", new Gson().toJson(goods_type));
                intent.putExtra("have_package", true);
                intent.putExtra("api_type", "present");
                // Types are returned under request code 102; unlike goods, no shop is passed.
                startActivityForResult(intent, 102);
                break;
            case R.id.tv_oks:
                // Which dialog is showing decides whether this OK press confirms a quantity or an
                // amount.
                if (goods_num_dialog.isShowing()) {
                    if (et_goods_num.getText().toString().equals("")) {
                        showToast("请输入商品数量~");
                        return;
                    }
                    // A goods quantity must pass a check against every type row it belongs to
                    // before it is saved.
                    if (info_type == SendSetInfoAdapter.GOODS) {
                        int goods_num;
                        try {
                            goods_num = Integer.parseInt(et_goods_num.getText().toString());
                        } catch (NumberFormatException e) {
                            showToast("请输入商品数量~");
                            return;
                        }
                        // A goods row matches a type in one of two ways: with goods_type 0, its
                        // ware_type equals the type id and the type has is_ware "1"; otherwise its
                        // goods_type equals the type id and is_ware is not "1".
                        for (DataArrayBean bean : goods_type) {
                            int type_num = StringUtil.parseInt(bean.getQuantity());
                            boolean add = false;
                            if (goods.get(index).getGoods_type() == 0) {
                                if (StringUtil.parseInt(goods.get(index).getWare_type()) == StringUtil.parseInt(bean.getId())
                                        && "1".equals(bean.getIs_ware())) {
                                    add = true;
                                }
                            } else {
                                if (goods.get(index).getGoods_type() == StringUtil.parseInt(bean.getId())
                                        && !"1".equals(bean.getIs_ware())) {
                                    add = true;
                                }
                            }
                            // Rejected when a matching type has a nonzero quantity and the input
                            // is 0 or larger than it. Example: type quantity 5 rejects 6 and 0 but
                            // accepts 5; a type quantity of 0 accepts any input.
                            if (add && type_num != 0 && (goods_num == 0 || (type_num < goods_num))) {
                                showToast("该商品数量范围不能比所属类型 " + bean.getName() + " 大");
                                return;
                            }
                        }
                        // The raw text is stored; it already parsed as an int above.
                        goods.get(index).setQuantity(et_goods_num.getText().toString());
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        // A type quantity is saved without a check; setGoodsNum then lowers any
                        // matching goods quantities to fit under it.
                        goods_type.get(index).setQuantity(et_goods_num.getText().toString());
                        goodsTypeAdapter.notifyDataSetChanged();
                        setGoodsNum();
                    }
                    goods_num_dialog.dismiss();
                } else if (goods_money_dialog.isShowing()) {
                    if (et_goods_money.getText().toString().equals("")) {
                        showToast("请输入赠送商品类型价格~");
                        return;
                    }
                    goods_type.get(index).setAmount(et_goods_money.getText().toString());
                    goodsTypeAdapter.notifyDataSetChanged();
                    goods_money_dialog.dismiss();
                }
                break;
            case R.id.tv_cancel:
                // Both dialogs are checked, since Cancel in either one lands here.
                if (goods_num_dialog.isShowing()) {
                    goods_num_dialog.dismiss();
                }
                if (goods_money_dialog.isShowing()) {
                    goods_money_dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed with no result intent leaves the screen as it was and skips the super
        // call.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Choosing the same shop again changes nothing; a different shop clears both
                // lists, because the earlier picks were made for the old shop.
                if (shop_id.equals(data.getStringExtra("shop_id"))) {
                    return;
                } else {
                    shop_id = data.getStringExtra("shop_id");
                    tv_shop.setText(data.getStringExtra("shop"));
                }
                goods_type.clear();
                goods.clear();
                goodsAdapter.notifyDataSetChanged();
                goodsTypeAdapter.notifyDataSetChanged();
                tv_goods_set.setText("请选择商品");
                tv_goods_type_set.setText("请选择商品类型");
                findViewById(R.id.v_margin).setVisibility(View.GONE);
                break;
            case 101:
                String goods_str = data.getStringExtra("goods");
                if (goods_str != null) {
                    // The picker returns the full new selection, which replaces the old list
                    // below.
                    List<RowsBean> list = new Gson().fromJson(goods_str, new TypeToken<List<RowsBean>>() {
                    }.getType());
                    //判断重复性
                    for (int i = 0; i < list.size(); i++) {
                        for (RowsBean bean : goods) {
                            boolean is_ware = false;
                            // Rows count as the same goods only when the ids match and they agree
                            // on ware_type (if goods_type is 0) or on goods_type, so the same id
                            // under another category stays separate.
                            if (list.get(i).getGoods_type() == 0) {
                                is_ware = StringUtil.equalString(list.get(i).getWare_type(), bean.getWare_type());
                            } else {
                                is_ware = list.get(i).getGoods_type() == bean.getGoods_type() ? true : false;
                            }
                            // A row that was already selected keeps the quantity set for it
                            // earlier; new rows keep what the picker sent.
                            if (list.get(i).getId().equals(bean.getId()) && is_ware) {
                                list.get(i).setQuantity(bean.getQuantity());
                            }
                        }
                    }
                    if (goods.size() != 0) {
                        goods.clear();
                    }
                    goods.addAll(list);
                    if (goods.size() != 0) {
                        tv_goods_set.setText("已设置");
                    } else {
                        tv_goods_set.setText("请选择商品");
                    }
                    // New goods rows may exceed limits from types already chosen; setGoodsNum
                    // clamps them and also refreshes the goods adapter, which this branch does not
                    // do itself.
                    setGoodsNum();
                }
                break;
            case 102:
                goods_str = data.getStringExtra("goods");
                if (goods_str != null) {
                    List<DataArrayBean> list = new Gson().fromJson(goods_str, new TypeToken<List<DataArrayBean>>() {
                    }.getType());
                    //判断重复性
                    for (int i = 0; i < list.size(); i++) {
                        for (DataArrayBean bean : goods_type) {
                            // Type rows match on id alone and keep both their earlier quantity and
                            // amount.
                            if (list.get(i).getId().equals(bean.getId())) {
                                list.get(i).setQuantity(bean.getQuantity());
                                list.get(i).setAmount(bean.getAmount());
                            }
                        }
                    }
                    if (goods_type.size() != 0) {
                        goods_type.clear();
                    }
                    goods_type.addAll(list);
                    if (goods_type.size() != 0) {
                        tv_goods_type_set.setText("已设置");
                        findViewById(R.id.v_margin).setVisibility(View.VISIBLE);
                    } else {
                        tv_goods_type_set.setText("请选择商品类型");
                        findViewById(R.id.v_margin).setVisibility(View.GONE);
                    }
                    goodsTypeAdapter.notifyDataSetChanged();
                    // New type limits may now apply to goods already in the list.
                    setGoodsNum();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lowers each goods quantity to the quantity of the first matching type row that has a nonzero
     * limit below it, with the same matching rule as the OK handler.
     */
    private void setGoodsNum() {
        for (RowsBean bean1 : goods) {
            for (DataArrayBean bean : goods_type) {
                boolean add = false;
                // A missing quantity counts as 0 on either side.
                int bean1_num = bean1.getQuantity() == null ? 0 : Integer.parseInt(bean1.getQuantity());
                int bean_num = bean.getQuantity() == null ? 0 : Integer.parseInt(bean.getQuantity());
                if (bean1.getGoods_type() == 0) {
                    if (StringUtil.parseInt(bean1.getWare_type()) == StringUtil.parseInt(bean.getId())
                            && "1".equals(bean.getIs_ware())) {
                        add = true;
                    }
                } else {
                    if (bean1.getGoods_type() == StringUtil.parseInt(bean.getId())
                            && !"1".equals(bean.getIs_ware())) {
                        add = true;
                    }
                }
                // Example: type quantity 5 with goods quantity 8 or 0 sets the goods row to 5;
                // goods quantity 3, or type quantity 0, leaves it as it is.
                if (add && bean_num != 0 && (bean1_num == 0 || bean_num < bean1_num)) {
                    bean1.setQuantity(bean_num + "");
                    // Only the first matching limit found is applied to a goods row.
                    break;
                }
            }
        }
        // Only the goods adapter is refreshed, since type rows are never changed here.
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a quantity or amount dialog for one row, prefilled with its current value.
     */
    private void setInput(EditText et, String quantity, int i, Dialog dialog) {
        // An empty or missing value shows as "0", so the field never starts blank.
        if (quantity != null && !quantity.equals("")) {
            et.setText(quantity + "");
        } else {
            et.setText("0");
        }
        // Selecting all means the first keystroke replaces the old value.
        et.selectAll();
        et.requestFocus();
        // index is set before the dialog opens, so the OK handler writes to this row.
        index = i;
        // Showing a dialog on a finishing activity is skipped.
        if (!isFinishing()) {
            dialog.show();
        }
        // Set after show so the keyboard opens with the dialog and the user can type at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
