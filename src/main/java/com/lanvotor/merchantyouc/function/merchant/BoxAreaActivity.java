/*
 * Lets the user pick or create a box-room area for one shop and hands the chosen area back to the
 * caller as an activity result. On creation it reads the shop id from the launching intent and
 * loads that shop's areas into a list. Tapping a row copies its name into the edit box. The
 * confirm button either returns the id of an existing area whose name matches the text, or first
 * asks the server to add a new area and returns the new id. Each row's delete icon opens a confirm
 * dialog, and the index field carries the tapped row through to the server call.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BoxAreaActivity extends BaseActivity implements View.OnClickListener {


    //组件
    private EditText et_box_area;//区域名称编辑框
    private ListView lv_history;//历史数据列表
    private MyAdapter adapter;
    private TextView tv_notify_tip;
    //数据源
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Position of the row whose delete icon was last tapped. delArea reads it when it builds the
     * request and again in the success callback, so the list must not change between the tap and
     * the response.
     */
    private int index;
    private Dialog dialog_del,dialog_del_illegal;

    /**
     * area_id is set by a row tap or by the name match in onClick. A newly created area uses the
     * server's insert id instead.
     */
    private String shop_id, area_id;//门店Id, 区域Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_box_area);


        initView();
        // The shop id must be set before loadData, because the list request is built from it.
        shop_id = getIntent().getStringExtra("id");

        loadData();
    }

    private void loadData() {
        // Fetches the shop's areas with the request code "1032" and shop_id, then replaces the
        // list contents on success. Failure leaves the current list untouched.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_json) {
                // Clearing first keeps repeated loads from appending duplicates.
                if (items.size() != 0) {
                    items.clear();
                }
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // A null or empty data array leaves the list empty, but the adapter is still
                // notified so old rows disappear.
                if (dataArrayResponse.getResponse().getData() != null) {
                    if (dataArrayResponse.getResponse().getData().size() != 0) {
                        items.addAll(dataArrayResponse.getResponse().getData());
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

    private void initView() {

        et_box_area = (EditText) findViewById(R.id.et_box_area_name);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.ll_root).setOnClickListener(this);

        lv_history = (ListView) findViewById(R.id.lv_history);
        adapter = new MyAdapter();
        lv_history.setAdapter(adapter);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only pre-fills the text. onClick still decides by name match, so text
                // edited after the tap wins.
                et_box_area.setText(items.get(position).getName());
                area_id = items.get(position).getId();
            }
        });
        //弹出框
        View dialog_view = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) dialog_view.findViewById(R.id.tv_tip);
        dialog_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Shown when the server refuses a delete. Its tip text is filled in when the delete icon
        // is tapped, so it names the area the user picked.
        dialog_del_illegal = new Dialog_view(this, dialog_view, R.style.dialog);

        // The confirm dialog's positive button starts the delete request for the row stored in
        // index.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                delArea();
            }
        });

    }

    class MyAdapter extends BaseAdapter {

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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BoxAreaActivity.this).inflate(R.layout.activity_box_area_item_layout, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ic_del = (ImageView) convertView.findViewById(R.id.ic_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(items.get(position).getName());
            holder.ic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refusal message is prepared here, before the confirm dialog opens,
                    // because the server's answer arrives later and dialog_del_illegal only shows
                    // it.
                    tv_notify_tip.setText("【"+items.get(position).getName() + "】已被包厢使用，请将使用包厢更换成其他区域后，再删除。");
                    index = position;
                    dialog_del.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            ImageView ic_del;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_sure:
                // Blank text shows a prompt toast and stops here, with no request sent.
                if (et_box_area.getText().toString().equals("")) {
                    showToast("请输入或选择包厢区域~");
                    return;
                }
                // Compares the exact text to each loaded name. For example, with items "A"(id 3)
                // and "B"(id 7), typing "B" sets area_id to 7 and returns it, while typing "C"
                // goes to addNewArea.
                boolean isNewArea = true;
                for (int i = 0, len = items.size(); i < len; i++) {
                    if (et_box_area.getText().toString().equals(items.get(i).getName())) {
                        isNewArea = false;
                        area_id = items.get(i).getId();
                        break;
                    }
                }
                if (isNewArea) {
                    addNewArea();
                } else {
                    setResultData(et_box_area.getText().toString(), area_id);
                }

                break;
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(this, v);
                break;
            case R.id.tv_cancel:
            case R.id.tv_oks:
                dialog_del_illegal.dismiss();
                break;
        }
    }

    private void delArea() {
        // Deletes the area at index using request code "10321" and that area's id.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "10321", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_json) {
                // The server's is_can_del flag decides between removing the row and showing the
                // refusal dialog. The confirm dialog is closed in both cases.
                if(response_json.isIs_can_del()){
                    showToast("操作成功");
                    Intent intent = new Intent();
                    // Sets a result carrying the deleted id and type=true but keeps the activity
                    // open, so a later setResultData call replaces this result.
                    intent.putExtra("area_value", items.get(index).getId());
                    intent.putExtra("type", true);
                    setResult(RESULT_OK, intent);
                    // The id is read for the intent before the row is removed, because index
                    // points at a different item afterwards.
                    items.remove(index);
                    adapter.notifyDataSetChanged();

                }else{
                    dialog_del_illegal.show();
                }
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

    /**
     * Builds the result intent from the area name and id, then finishes, so this is the last step
     * of every successful selection.
     */
    private void setResultData(String area_text, String area_value) {
        Intent intent = new Intent();
        intent.putExtra("area_text", area_text);
        intent.putExtra("area_value", area_value);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addNewArea() {
        // Sends the typed name and shop_id to create an area. On success it returns the typed text
        // together with the insert id from the response.
        CommonRequest.request(this, ReqJsonCreate.getBoxAreaAddReq(this, et_box_area.getText().toString(), shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_json) {
                setResultData(et_box_area.getText().toString(), response_json.getInsert_id());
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
