/*
 * Lists one shop's technician levels, returns the level the user taps, and lets the user add,
 * rename or delete levels through two dialogs. loadData refills items, which the adapter shares,
 * and marks the row whose id matches the incoming "id" extra. onFinish then switches between the
 * empty text and the list header. index tells the dialogs which row to act on: -1 makes the edit
 * dialog add a level, and any other value renames or deletes items at that position. Each
 * successful change reloads the list without a loading dialog.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师等级*/
public class TechLevelChooseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Found in the edit dialog's view rather than the activity layout, so it is only set once
     * initDialog has run.
     */
    private TextView tv_shop_name;
    private TextView tv_choose;
    private TextView tv_empty;
    private TextView tv_alert;
    private EditText et_level_name;
    private ListView lv_items;
    private TechLevelChooseAdapter adapter;

    private Dialog dialog_del;
    private Dialog dialog_edit;

    /**
     * Id of the currently chosen level; rows whose id equals it are marked when data loads, and a
     * row tap replaces it before returning it.
     */
    private String level_id;
    private List<RowsBean> items = new ArrayList<>();

    /**
     * -1 puts the edit dialog in add mode. The edit and delete row buttons set it to that row's
     * position, and the title's right menu resets it.
     */
    private int index = -1;//标记点击位置
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_choose);

        initView();
        // Must run before initData, which writes the shop name into tv_shop_name, a view this
        // method looks up.
        initDialog();
        initData();
    }

    private void initData() {
        // Without an "id" extra no row's id equals it, so nothing is pre-marked.
        level_id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        tv_shop_name.setText(getIntent().getStringExtra("shop"));

        loadData(true);
    }

    private void loadData(boolean showDialog) {
        String req = ReqJsonCreate.getShopIdList(this, "b906", shop_id, 0, 0);
        CommonRequest.request(this, req, showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                DataObjBean data = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                // Clearing first makes a reload replace the rows instead of appending to them. A
                // null or empty rows result then returns with items empty, and onFinish shows the
                // empty text.
                if (items.size() != 0) {
                    items.clear();
                }
                if (data.getRows() == null || data.getRows().size() == 0) {
                    return;
                }
                items.addAll(data.getRows());

                // Marks only the first row with the incoming id and shows its name as the current
                // choice.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId().equals(level_id)) {
                        items.get(i).setSelect(true);
                        tv_choose.setText("已选等级：" + items.get(i).getName());
                        tv_choose.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Dropping the rows on failure makes onFinish show the empty state instead of
                // outdated rows.
                if (items.size() != 0) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                if (items.size() != 0) {
                    tv_empty.setVisibility(View.GONE);
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initDialog() {
        // Confirming calls doDel, which removes the row at the index the delete button stored just
        // before showing this dialog.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del,
                new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View view) {
                        doDel();
                    }
                });

        View view = View.inflate(this, R.layout.layout_dialog_tech_group_edit, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_level_name = (EditText) view.findViewById(R.id.et_group_name);
        tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);

        et_level_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_level_name.setHint("请输入等级名称");
        // The keyboard's search action, a search key press, and an Enter key-down all submit
        // through editLevel; returning true consumes the event so it is handled only once.
        et_level_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    editLevel();
                    return true;
                }
                return false;
            }
        });
        dialog_edit = new Dialog_view(this, view, R.style.dialog);
    }

    /**
     * 更新等级名称*/
    private void updateLevel() {

        // Only exactly empty text is rejected; text made of spaces is sent as is.
        if (et_level_name.getText().toString().equals("")) {
            showToast("请输入等级名称");
            return;
        }
        // Uses the row at index, so index must still be the position the update button set when it
        // opened the dialog.
        String req = ReqJsonCreate.updateTechLevel(this, items.get(index).getId(),
                et_level_name.getText().toString());
        CommonRequest.request(this, req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                // Reloads without a loading dialog because this request already showed one, then
                // closes the edit dialog.
                loadData(false);
                showToast("操作成功~");
                dialog_edit.dismiss();
            }

            @Override
            public void onFailure(String errMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 删除等级*/
    private void doDel() {
        String req = ReqJsonCreate.getIdOperate(this, "b905", items.get(index).getId());
        CommonRequest.request(this, req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                // Reloads the list after a delete so the adapter no longer shows the removed row.
                loadData(false);
                showToast("操作成功~");
                dialog_edit.dismiss();
            }

            @Override
            public void onFailure(String errMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);
        titleView.setTvTitle("等级选择");

        lv_items = (ListView) findViewById(R.id.lv_items);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("还没有可选等级，请点右上角创建等级");
        adapter = new TechLevelChooseAdapter(this, items);
        // The position is stored before the dialog opens, because doDel reads index only after the
        // user confirms.
        adapter.setDelListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                index = position;
                dialog_del.show();
            }
        });
        adapter.setUpdateListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                // Pre-fills the current name and selects all of it, so typing replaces it. The
                // keyboard is forced visible once the dialog shows.
                et_level_name.setText(items.get(position).getName());
                index = position;
                dialog_edit.show();
                tv_alert.setText("修改等级");
                et_level_name.selectAll();
                dialog_edit.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        lv_items.setAdapter(adapter);
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap is the final choice: the row is shown as chosen and becomes the only one
                // marked, and its name and id are returned with RESULT_OK before the activity
                // finishes.
                tv_choose.setVisibility(View.VISIBLE);
                tv_choose.setText("已选等级：" + items.get(position).getName());
                Intent intent = new Intent();
                intent.putExtra("name", items.get(position).getName());
                level_id = items.get(position).getId();
                intent.putExtra("id", level_id);

                // Every row's flag is cleared before the chosen one is set, so at most one row
                // stays marked.
                for (RowsBean c : items) {
                    c.setSelect(false);
                }
                items.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The layout's director-name tip and its divider are hidden on this screen.
        findViewById(R.id.tv_director_name_tip).setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog_edit.dismiss();
                break;
            case R.id.tv_sure:
                editLevel();
                break;
            case R.id.tv_right:
                // Add mode: index -1 and an empty field, so confirming goes to addLevel.
                index = -1;
                tv_alert.setText("增加等级");
                et_level_name.setText(null);
                dialog_edit.show();
                break;
        }
    }

    /**
     * The same dialog handles add and rename; index decides which request is sent.
     */
    private void editLevel() {
        if (index == -1) {
            addLevel();
        } else {
            updateLevel();
        }
    }

    //增加等级接口
    private void addLevel() {
        if (et_level_name.getText().toString().equals("")) {
            showToast("请输入等级名称");
            return;
        }
        // The new level is created under shop_id, the same shop whose levels loadData lists, so
        // the reload shows it.
        String req = ReqJsonCreate.addTechLevel(this, shop_id, et_level_name.getText().toString());
        CommonRequest.request(this, req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                loadData(false);
                showToast("操作成功~");
                dialog_edit.dismiss();
            }

            @Override
            public void onFailure(String errMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
