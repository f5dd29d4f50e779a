/*
 * Lists one shop's technician groups, fetched with request code "20003". It either hands a tapped
 * group back to the caller or, when started with a nonzero "type" extra, works as a menu screen
 * for managing the groups. One edit dialog serves both adding and modifying: index -1 means add,
 * and otherwise it points into items. That dialog sends the name, a director picked through
 * BookEmployeeChooseActivity and addShopId via editTechGroup, while a confirmation dialog deletes
 * the row at index. Shop and director choices come back through onActivityResult, and every
 * successful change reloads the list through loadData.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师组别
 */
public class TechnicianGroupActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_items;
    /**
     * Shared with the adapter by reference, so loadData clears and refills this same list instead
     * of replacing it.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private TechGroupChooseAdapter adapter;
    /**
     * Set by the adapter's update and delete listeners just before their dialog opens; the add
     * button resets it to -1.
     */
    private int index = -1; // 修改、删除时的索引
    private TextView tv_empty, tv_choose, tv_merchant;
    private String shop_id; // 所属门店
    /**
     * Starts equal to shop_id but can diverge through request 2; after a successful save, shop_id
     * adopts it.
     */
    private String addShopId; // 选择门店, 新增时候使用
    /**
     * Id handed in by the caller; loadData marks the first loaded group whose id equals it.
     */
    private String group_id; // 选中组别
    private boolean isMenuType; // 是否是个人中心菜单入口
    // 编辑组别
    private Dialog dialog_edit, dialog_del;
    private EditText et_group_name;
    private TextView tv_alert, tv_shop_name, tv_group_director; // 提示文字
    /**
     * Null means no director has been picked, and editGroup refuses to send in that case. It is
     * filled from a row when editing or from result 202, and cleared after a save and when adding.
     */
    private String director_uid;
    private int select_pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_choose);
        // A missing extra reads as 0, so the screen opens in chooser mode by default.
        int type = getIntent().getIntExtra("type", 0);
        isMenuType = (type != 0);
        // Order matters: initData writes to tv_merchant from initView and tv_shop_name from
        // initDialog, and loadData's callback uses adapter from initView.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        group_id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        String shop = getIntent().getStringExtra("shop");
        // With no shop passed in, this falls back to the stored default shop, or the empty string
        // if none is stored. The label falls back to 全部门店.
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
            tv_shop_name.setText(tv_merchant.getText().toString());
        } else {
            tv_merchant.setText(shop);
            tv_shop_name.setText(shop);
        }
        // The add dialog targets the listed shop until the user picks another one under request 2.
        addShopId = shop_id;
        loadData(true);
    }

    private void loadData(boolean loading) {
        // The loading flag is passed straight to CommonRequest.request: the first load passes
        // true, and refreshes after edits or shop changes pass false.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "20003", shop_id), loading, new ResponseHandler() {
            @Override
            public void onSuccess(String info, AllResponseBean.ResponseBean response) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(info, DataArrayResponse.class);
                // Clearing happens before the emptiness check, so an empty or null data array
                // leaves the list empty with tv_empty shown.
                items.clear();
                if (dataArrayResponse.getResponse().getData() == null || dataArrayResponse.getResponse().getData().size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    items.addAll(dataArrayResponse.getResponse().getData());
                    tv_empty.setVisibility(View.GONE);
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                    // Only the first group whose id matches is marked. If group_id is null, equals
                    // returns false for every row and nothing is marked.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getGroup_id().equals(group_id)) {
                            items.get(i).setSelect(true);
                            tv_choose.setText("已选组别：" + items.get(i).getGroup_name());
                            tv_choose.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    tv_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
                // This runs in onFinish, so the list redraws after both success and failure.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initDialog() {
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                doDel();
            }
        });
        View view = View.inflate(this, R.layout.layout_dialog_tech_group_edit, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_group_name = (EditText) view.findViewById(R.id.et_group_name);
        tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        tv_group_director = (TextView) view.findViewById(R.id.tv_group_director);
        tv_group_director.setVisibility(View.VISIBLE);
        tv_group_director.setOnClickListener(this);
        et_group_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_group_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on ACTION_DOWN, so one key press submits once instead of on
                // both down and up.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    editGroup();
                    return true;
                }
                return false;
            }
        });
        tv_shop_name.setOnClickListener(this);
        // The dialog and its views are built once and reused for every add and edit; callers reset
        // or preload the fields before show.
        dialog_edit = new Dialog_view(this, view, R.style.dialog);
    }

    /**
     * 编辑组别，同时只能编辑一个
     */
    private void editGroup() {
        // Only an exactly empty name is rejected; a name of spaces passes.
        if (et_group_name.getText().toString().equals("")) {
            showToast("请输入组别名称");
            return;
        }
        if (director_uid == null) {
            showToast("请选择主管");
            return;
        }
        // This shadows the field. It stays null in add mode (index -1), so editTechGroup gets no
        // group id; otherwise it is the id of the row being edited.
        String group_id = null;
        if (index >= 0) {
            group_id = items.get(index).getGroup_id();
        }
        // The director's display name sent here is read from the label, which holds the row's name
        // or the one returned by request 202.
        CommonRequest.request(this, ReqJsonCreate.editTechGroup(this, addShopId, group_id, et_group_name.getText().toString(), director_uid, tv_group_director.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String info, AllResponseBean.ResponseBean response) {
                // The list switches to the shop the group was saved in. For example, listing shop
                // A, picking shop B in the dialog and saving sets shop_id to B and shows B's name.
                shop_id = addShopId;
                tv_merchant.setText(tv_shop_name.getText().toString());
                loadData(false);
                showToast("操作成功~");
                dialog_edit.dismiss();
                director_uid = null;
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void doDel() {
        // The row comes from index, which the delete listener set just before the confirmation
        // dialog opened.
        CommonRequest.request(this, ReqJsonCreate.delTechGroup(this, items.get(index).getGroup_id()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String info, AllResponseBean.ResponseBean response) {
                loadData(false);
                showToast("操作成功~");
                dialog_edit.dismiss();
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        // Only menu mode gets the custom title and the visible shop switcher.
        if (isMenuType) {
            tl.setTvTitle("艺人组别");
            // 个人中心菜单入口
            findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
            findViewById(R.id.ll_choose_merchant).setVisibility(View.VISIBLE);
        }
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        lv_items = (ListView) findViewById(R.id.lv_items);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        adapter = new TechGroupChooseAdapter(this, items);
        adapter.setDelListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                index = position;
                dialog_del.show();
            }
        });
        adapter.setMenuType(isMenuType);
        // Preloads the dialog with the row's name, director name and director uid, so saving
        // without changes resends the same values.
        adapter.setUpdateListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                et_group_name.setText(items.get(position).getGroup_name());
                tv_group_director.setText(items.get(position).getDirector_name());
                director_uid = items.get(position).getDirector_uid();
                index = position;
                dialog_edit.show();
                tv_alert.setText("修改组别");
            }
        });
        lv_items.setAdapter(adapter);
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In menu mode, tapping a row does nothing; there is nothing to return.
                if (isMenuType) // 个人中心菜单入口, 不需要传递数据
                    return;
                tv_choose.setVisibility(View.VISIBLE);
                tv_choose.setText("已选组别：" + items.get(position).getGroup_name());
                Intent intent = new Intent();
                intent.putExtra("name", items.get(position).getGroup_name());
                intent.putExtra("leader_name", items.get(position).getDirector_name());
                // The field is updated as well, so the selection marker follows the tapped row.
                group_id = items.get(position).getGroup_id();
                intent.putExtra("id", group_id);
                // 更新数据源
                for (DataArrayBean item : items)
                    item.setSelect(false);
                items.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                // The caller receives "name", "leader_name" and "id" for the tapped group.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_right:
                // tv_right, received through the title view's menu listener, opens the dialog in
                // add mode. Every field is cleared so nothing carries over from an earlier edit.
                index = -1;
                tv_alert.setText("增加组别");
                et_group_name.setText(null);
                director_uid = null;
                tv_group_director.setText(null);
                dialog_edit.show();
                break;
            case R.id.tv_cancel:
                dialog_edit.dismiss();
                break;
            case R.id.tv_sure:
                editGroup();
                break;
            case R.id.ll_choose_merchant: // 客户端菜单入口,点击更换商户
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true); // 更换门店
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_shop_name:
                // 新增门店选择
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true); // 更换门店
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_group_director: // 主管
                intent = new Intent(this, BookEmployeeChooseActivity.class);
                // The director chooser is scoped to addShopId, the shop the group will be saved
                // in, and receives the current director's id and name.
                intent.putExtra("shop_id", addShopId);
                intent.putExtra("id", director_uid);
                intent.putExtra("name", tv_group_director.getText().toString());
                intent.putExtra("api_type", "director");
                intent.putExtra("type", "艺人组别主管选择");
                startActivityForResult(intent, 202);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data returns early, before super is called, whatever the request code.
        if (data == null) // 操作取消, 非点击确定
            return;
        switch (requestCode) {
            case 1:
                // Picking the shop already listed changes nothing and triggers no reload.
                if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id")))
                    return;
                shop_id = data.getStringExtra("shop_id");
                addShopId = shop_id;
                tv_shop_name.setText(data.getStringExtra("shop"));
                tv_merchant.setText(data.getStringExtra("shop"));
                // An empty shop id still reloads the list with that empty id, but the add dialog
                // falls back to the stored default shop and its name.
                if (TextUtils.isEmpty(shop_id)) {
                    addShopId = PreferencesUtils.getString(this, "default_shop_id", "");
                    tv_shop_name.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
                }
                loadData(false);
                break;
            case 2:
                // Request 2 changes only the dialog's target shop; the list is not reloaded until
                // a save succeeds.
                if (addShopId != null && addShopId.equals(data.getStringExtra("shop_id")))
                    return;
                addShopId = data.getStringExtra("shop_id");
                tv_shop_name.setText(data.getStringExtra("shop"));
                break;
            // A result under request 555 only refreshes the list, without a progress indicator.
            case 555: // 刷新数据
                loadData(false);
                break;
            // A new director replaces both the uid that gets sent and the label that is shown and
            // sent as the name.
            case 202:
                director_uid = data.getStringExtra("id");
                tv_group_director.setText(data.getStringExtra("name"));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
