/*
 * Lists staff job roles fetched from the server and lets the user add, rename or delete them, or
 * open a role's permission screen. When not started from the home entry, the user can also pick a
 * role and return it to the caller. getJobList fills the shared items list, which MyAdapter
 * renders. Row buttons record the chosen row in index and open one of the two dialogs built in
 * initDialog. Both dialogs send their confirm and cancel taps to onClick, which calls setJob; a
 * successful setJob reloads the list and may set a result for the caller. initView must run before
 * getJobList, because the request callbacks use adapter.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EmployeeJobManageActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Read from the boolean "type" extra, default false; when true, tapping a row does nothing
     * instead of returning that role to the caller.
     */
    private boolean isHomeIN;//是否为 首页入口

    private static final String FUNCTION_SET = "2008";//职务添加、修改
    private static final String FUNCTION_DEL = "2010";//删除职务名称

    private List<DataArrayBean> items;//职务列表

    private Dialog dialog_role_set, dialog_alert;
    private EditText et_role_name;//设置的新的职务名称
    private TextView tv_notify_tip;

    /**
     * It keeps its value after a dialog closes, so every path that opens a dialog must assign it
     * first.
     */
    private int index;//记录选择的角色 position， -1 新增

    public EmployeeJobManageActivity() {
        items = new ArrayList<>();
        index = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_job);
        isHomeIN = getIntent().getBooleanExtra("type", false);
        initView();
        initDialog();
        getJobList(true);
    }

    private void initDialog() {
        // Both dialog layouts use the same tv_oks and tv_cancel ids, so onClick cannot tell the
        // dialogs apart by id and checks which one is showing instead.
        View view = View.inflate(this, R.layout.layout_dialog_name_set, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_role_name = (EditText) view.findViewById(R.id.et_name);
        dialog_role_set = new Dialog_view(this, view, R.style.dialog);

        View view1 = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) view1.findViewById(R.id.tv_tip);
        view1.findViewById(R.id.tv_oks).setOnClickListener(this);
        view1.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_alert = new Dialog_view(this, view1, R.style.dialog);
    }

    private void getJobList(boolean isShowLoading) {
        // Old rows are cleared before the request so a reload never appends duplicates; on the
        // first load items is already empty and the clear is skipped.
        if (items.size() > 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "2009"),
                isShowLoading, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                        DataArrayResponse jsonBean = new Gson().fromJson(responseStr, DataArrayResponse.class);
                        // A null or empty data array hides the ll_head header and leaves items
                        // empty, the same visible outcome as a failed request.
                        if (jsonBean.getResponse().getData() == null || jsonBean.getResponse().getData().size() == 0)
                            findViewById(R.id.ll_head).setVisibility(View.GONE);
                        else {
                            items.addAll(jsonBean.getResponse().getData());
                            findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String responseMsg) {
                        findViewById(R.id.ll_head).setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome, so the list cleared at the start of
                        // getJobList is also redrawn when the request fails.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void initView() {
        TitleView tv = (TitleView) findViewById(R.id.tl);
        tv.setOnMenuClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // From the home entry rows cannot be picked; otherwise the tapped role's name and
                // id go back to the caller with RESULT_OK and this screen closes.
                if (isHomeIN)
                    return;
                Intent intent = new Intent();
                intent.putExtra("name", items.get(position).getRole_name());
                intent.putExtra("id", items.get(position).getRole_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right://添加 角色名称
                // Setting index to -1 makes the confirm step add a new role rather than rename the
                // last row touched.
                index = -1;
                et_role_name.setText("");
                dialog_role_set.show();
                break;
            case R.id.tv_oks://确认 按钮
                // The alert dialog is checked first; its confirm deletes the role at index, and an
                // index of -1 means no row was chosen, so nothing is sent.
                if (dialog_alert.isShowing()) {
                    if (index == -1)
                        return;
                    setJob(FUNCTION_DEL, items.get(index).getRole_id(), null);
                } else if (dialog_role_set.isShowing()) {
                    // The empty check and the spaces-only check give different messages; for
                    // example "   " passes the first check and fails the second.
                    if (et_role_name.getText().toString().equals("")) {
                        showToast("请输入职务名称~");
                        return;
                    }
                    if (et_role_name.getText().toString().replace(" ", "").equals("")) {
                        showToast("请输入正确职务名称~");
                        return;
                    }

                    // Only ASCII spaces are removed, inner ones too, so " Sales Lead " is sent as
                    // "SalesLead"; a null id makes the request an add, a row's role id makes it a
                    // rename.
                    if (index == -1)
                        setJob(FUNCTION_SET, null, et_role_name.getText().toString().replace(" ", ""));
                    else
                        setJob(FUNCTION_SET, items.get(index).getRole_id(), et_role_name.getText().toString().replace(" ", ""));
                }
                break;
            case R.id.tv_cancel://取消 按钮
                if (dialog_alert.isShowing())
                    dialog_alert.dismiss();
                if (dialog_role_set.isShowing())
                    dialog_role_set.dismiss();
                break;
        }
    }

    /**
     * Sends the add, rename or delete request named by functionArgs, with id or name null as the
     * caller chose. On success it reloads the list and then checks which dialog is still open to
     * decide the result: a delete returns the id with edit=true, a rename also returns the new
     * name, and an add sets no result. A failed request leaves the dialog open.
     */
    private void setJob(String functionArgs, final String id, final String name) {
        CommonRequest.request(this, ReqJsonCreate.setJob(this, functionArgs, id, name),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                        showToast("操作成功~");
                        // The reload is asynchronous and the dialogs are dismissed only below, so
                        // the isShowing checks that follow still see the dialog that sent the
                        // request.
                        getJobList(false);
                        if (dialog_alert.isShowing()) {
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            intent.putExtra("edit", true);
                            setResult(RESULT_OK, intent);
                            dialog_alert.dismiss();
                        }
                        if (dialog_role_set.isShowing()) {
                            if (id != null) {
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                intent.putExtra("edit", true);
                                intent.putExtra("name", name);
                                setResult(RESULT_OK, intent);
                            }
                            dialog_role_set.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String responseMsg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Renders one row per entry in items; the row handlers read items directly by position rather
     * than through getItem.
     */
    class MyAdapter extends BaseAdapter {
        class ViewHolder {
            TextView tv_job_name;
            TextView tv_num;
            Button btn_update;
            Button btn_del;
            Button btn_set;
        }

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
            ViewHolder holder = null;

            // Rows are inflated once and then reused; the ViewHolder stored as the tag saves the
            // findViewById lookups on later binds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EmployeeJobManageActivity.this)
                        .inflate(R.layout.activity_employee_job_item, null);
                holder.tv_job_name = (TextView) convertView.findViewById(R.id.tv_job_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                holder.btn_set = (Button) convertView.findViewById(R.id.btn_set);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.tv_job_name.setText(items.get(position).getRole_name());
            holder.tv_num.setText(items.get(position).getRole_num() + "人");

            // Listeners are set again on every bind, so a recycled row acts on its current
            // position and not on the one it was first built for.
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    // role_num is a numeric string: "3" shows a warning that 3 employees will lose
                    // their permissions, while "0" shows the plain confirmation.
                    if (Integer.parseInt(items.get(position).getRole_num()) > 0)
                        tv_notify_tip.setText("当前职务下还有" + items.get(position).getRole_num() + "名员工，确定删除？删除后该职务下所有员工权限会被清空。");
                    else
                        tv_notify_tip.setText("当前职务下没有员工，确定删除？");
                    dialog_alert.show();
                }
            });

            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    // The field is prefilled with the current name and the cursor placed at its
                    // end; because index now points at this row, confirm becomes a rename.
                    et_role_name.setText(items.get(position).getRole_name());
                    et_role_name.setSelection(et_role_name.getText().toString().length());
                    et_role_name.requestFocus();
                    dialog_role_set.show();
                }
            });

            holder.btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the permission screen with this role's id and name, which
                    // EmployeeJobPermissionActivity reads from its intent.
                    Intent intent = new Intent(EmployeeJobManageActivity.this, EmployeeJobPermissionActivity.class);
                    intent.putExtra("id", items.get(position).getRole_id());
                    intent.putExtra("name", items.get(position).getRole_name());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * True when the stored "user_type" preference is missing or holds any value other than "1";
     * for example "1" gives false and "2" gives true.
     */
    private boolean isNoHostAccount() {
        return (PreferencesUtils.getString(this, "user_type") == null || !PreferencesUtils.getString(this, "user_type").equals("1"));
    }
}
