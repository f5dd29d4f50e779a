/*
 * Shows the current members of one group in a grid, lets the user remove a member after a
 * confirmation dialog, and lets the user add members through BookEmployeeChooseActivity. The group
 * is identified by the "id", "shop_id" and "type" extras. Each change sends a full member list
 * through setGroupAdmin. On success the activity reloads items from the server and sets RESULT_OK,
 * and it stays open. items is only rebuilt from server responses, so the grid reflects a change
 * only after that reload.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GroupAdminEditActivity extends BaseActivity implements View.OnClickListener {

    private GridView gv_employee;
    private List<DataArrayBean> items = new ArrayList<>();
    private GroupMemberChooseAdapter adapter;
    private Dialog dialog_del;
    /**
     * Position of the member whose delete control was tapped; the dialog's confirm handler reads
     * it.
     */
    private int index;
    /**
     * type "1" or "2" decides which exclusion flag the member chooser receives, and title is
     * reused for the header and the chooser's "type" extra.
     */
    private String shop_id, type, group_id, title;
    private TitleView tl;
    private TextView tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_admin_edit);
        initView();
        initData();
    }

    private void initData() {
        title = getIntent().getStringExtra("name");
        tl.setTvTitle(title);
        tv_tip.setText(title + "已选中员工");
        group_id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        type = getIntent().getStringExtra("type");
        // The first load shows the request's progress dialog; reloads after an edit pass false.
        loadData(true);
    }

    private void loadData(boolean showDia) {
        CommonRequest.request(this, ReqJsonCreate.getGroupAdmin(this, shop_id, type, group_id), showDia, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean content) {
                // Clearing before addAll makes each load replace the list rather than append
                // duplicates.
                if (items.size() != 0) {
                    items.clear();
                }
                items.addAll(JsonUtil.getDataList(response));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        gv_employee = (GridView) findViewById(R.id.gv_employee);
        findViewById(R.id.tv_add_more).setOnClickListener(this);
        // The grid uses 9 columns when isBigLandSet reports true and 3 columns otherwise.
        if (isBigLandSet()) {
            gv_employee.setNumColumns(9);
        } else {
            gv_employee.setNumColumns(3);
        }
        adapter = new GroupMemberChooseAdapter(this, items);
        adapter.setDelClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                index = position;
                showDelDialog();
            }
        });
        gv_employee.setAdapter(adapter);
    }

    private void showDelDialog() {
        dialog_del = DialogUtil.getAlertDialog(this, "确定删除" + items.get(index).getUser_name(), new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // The removal is made on a copy, so items and the grid keep the member until the
                // server accepts the new list and loadData refreshes it.
                List<DataArrayBean> obj_items = new ArrayList<>(items);
                obj_items.remove(index);
                adapter.notifyDataSetChanged();
                dialog_del.dismiss();
                setGroupAdmin(obj_items);
            }
        });
        dialog_del.show();
    }

    private void setGroupAdmin(List<DataArrayBean> obj_items) {
        CommonRequest.request(this, ReqJsonCreate.setGroupAdmin(this, shop_id, type, group_id, obj_items), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean content) {
                showToast("操作成功~");
                // Silently reloads so the grid shows the server's view of the group after the
                // change.
                loadData(false);
                // Tells the caller that the group changed, while this screen stays open for
                // further edits.
                setResult(RESULT_OK, new Intent());
            }

            @Override
            public void onFailure(String code) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_more:
                Intent intent = new Intent(this, BookEmployeeChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                // Passes the current members as JSON so the chooser can start from the existing
                // selection.
                intent.putExtra("choose", new Gson().toJson(items));
                intent.putExtra("type", title);
                intent.putExtra("is_multi", true);
                intent.putExtra("is_group", true);
                intent.putExtra("group_id", group_id);
                if ("1".equals(type)) {
                    intent.putExtra("no_princess", true);
                } else if ("2".equals(type)) {
                    intent.putExtra("no_admin", true);
                }
                // Request code 202 is matched in onActivityResult to handle the chooser's reply.
                startActivityForResult(intent, 202);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 202:
                String name = data.getStringExtra("name");
                String k_id = data.getStringExtra("id");
                // Both extras are required; if either is missing, nothing is sent.
                if (name == null || k_id == null) {
                    return;
                }
                // The chooser returns semicolon-separated lists, for example name "Ann;Bo" and id
                // "4;9", which build two beans. If the lengths differ, the shorter list bounds the
                // loop.
                String[] c_ids = k_id.split(";");
                String[] c_names = name.split(";");
                List<DataArrayBean> obj_items = new ArrayList<>();
                for (int i = 0; i < c_ids.length && i < c_names.length; i++) {
                    DataArrayBean temp = new DataArrayBean();
                    temp.setUser_name(c_names[i]);
                    temp.setUser_id(c_ids[i]);
                    obj_items.add(temp);
                }
                // Sends only the entries returned by the chooser as the group's member list.
                setGroupAdmin(obj_items);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
