/*
 * Lists a shop's box-room themes with pull-to-refresh paging and lets the user add, rename, delete
 * or pick one. The shared id field drives these actions. The menu button sets it to null to mean
 * "add", while a row's edit or delete button stores that row's id first. One name dialog serves
 * both add and rename, and setTheme chooses the request by whether id is null. Picking a row
 * returns its name and id as the activity result and closes the screen.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class BoxThemeActivity extends BaseRefreshActivity implements View.OnClickListener {


    //组件
    private ListView lv_list;
    private EditText et_name;
    private Dialog dialog_name_set, dialog_del;
    private TextView tv_alert;

    //数据源
    private List<DataArrayBean> items = new ArrayList<>();

    //数据
    private String shop_id;
    /**
     * Id of the theme being edited or deleted. It is null while adding a new theme.
     */
    private String id;

    private BoxThemeLvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_theme);
        // Views and the adapter must exist before initData, because its load callback notifies the
        // adapter and the refresh layout.
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        View dialog_view = View.inflate(this, R.layout.layout_dialog_name_set, null);
        dialog_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_alert = (TextView) dialog_view.findViewById(R.id.tv_alert);
        et_name = (EditText) dialog_view.findViewById(R.id.et_name);
        et_name.setHint("请输入包厢主题名称");
        dialog_name_set = new Dialog_view(this, dialog_view, R.style.dialog);
        dialog_del = DialogUtil.getAlertDialog(this, "确认删除该包厢主题？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                delTheme();
            }
        });
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        initSwipeRefreshLayout();

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new BoxThemeLvAdapter(this, items);
        adapter.setDelClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                id=items.get(position).getId();
                dialog_del.show();
            }
        });
        adapter.setUpdateClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                id=items.get(position).getId();
                tv_alert.setText("修改主题");
                et_name.setText(items.get(position).getName());
                dialog_name_set.show();
                // Selecting all of the old name lets typing replace it, and the soft input mode
                // keeps the keyboard open for the dialog.
                et_name.selectAll();
                dialog_name_set.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        adapter.setItemClickInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("name", items.get(position).getName());
                intent.putExtra("id", items.get(position).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lv_list.setAdapter(adapter);
    }

    private void initData() {
        // Reads the "shop_id" extra, which is a different key from the "id" extra BoxAreaActivity
        // reads.
        shop_id = getIntent().getStringExtra("shop_id");
        loadData(true);
    }


    @Override
    protected void loadData(boolean isShowProgressDialog) {
        // Requests one page of themes with the code "1023a", the shop id and the inherited page
        // counter. The results go through the inherited addItems.
        CommonRequest.request(this, ReqJsonCreate.getShopIdList(this, "1023a", shop_id, page), isShowProgressDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_json) {
                addItems(items, JsonUtil.getDataList(response));
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // onFinish refreshes the list and stops the refresh spinner without checking
                // whether the request succeeded.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void delTheme() {
        // Deletes the theme whose id was stored by the row's delete button.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this,"1024a",id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_json) {
                showToast("操作成功~");
                // After a change, the inherited initRequest(false) is called before the dialog
                // closes.
                initRequest(false);
                dialog_del.dismiss();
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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_right:
                // Clearing id puts the shared dialog into add mode for setTheme.
                id=null;
                tv_alert.setText("添加主题");
                et_name.setText("");
                dialog_name_set.show();
                break;
            case R.id.tv_oks:
                // An empty name shows a toast and leaves the dialog open, with no request sent.
                if (et_name.getText().toString().equals("")) {
                    showToast("请输入包厢主题");
                    return;
                }
                setTheme();
                break;
            case R.id.tv_cancel:
                dialog_name_set.dismiss();
                break;
        }
    }

    private void setTheme() {
        // A null id sends an add request. Otherwise the request renames the theme with that id,
        // under the same shop.
        CommonRequest.request(this, id==null?ReqJsonCreate.addThemeName(this, shop_id, et_name.getText().toString()):
                ReqJsonCreate.setThemeName(this,id, shop_id, et_name.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_json) {
                showToast("操作成功~");
                initRequest(false);
                dialog_name_set.dismiss();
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
