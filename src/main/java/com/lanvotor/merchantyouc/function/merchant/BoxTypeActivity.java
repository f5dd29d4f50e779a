/*
 * Lists a shop's box types and lets the user add, edit or delete them, or tap one to hand its id,
 * description and name back to the calling screen. The shop id from the launch intent is used to
 * fetch the list into the shared items list that MyAdapter reads. One edit dialog serves both
 * adding and editing, and the title text it shows decides which request editBox sends. Row buttons
 * store the tapped position in index before opening the delete or edit dialog. doDel and editBox
 * then read that index to build their requests and to update the list.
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
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 包厢类型列表 Activity
 */
public class BoxTypeActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_box_type;
    private MyAdapter adapter;
    private Dialog dialog_del;
    private Dialog dialog_box_edit;
    private EditText et_box_name, et_num;
    /**
     * Modes of the shared edit dialog; editBox picks one by comparing the dialog title with the
     * add title.
     */
    private final int ADD = 1, UPDATE = 2;
    private String shop_id;
    private TextView tv_title;
    /**
     * Box types behind the list; MyAdapter reads this list directly, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Position of the row whose delete or edit button was last tapped; starts at -1 and is set
     * before either dialog opens.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_type);
        initView();
        // initView must run first because the fetch started here calls
        // adapter.notifyDataSetChanged, and the adapter is created in initView.
        initData();
    }

    private void initData() {
        // The shop id arrives as the "id" extra and is also what addBoxType receives for new
        // types.
        shop_id = getIntent().getStringExtra("id");
        getTypeData();
    }

    private void initView() {
        TitleView tl = findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_box_type = findViewById(R.id.lv_box_type);
        adapter = new MyAdapter();
        lv_box_type.setAdapter(adapter);
        lv_box_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the tapped type to the caller with its id, its description under the key
                // "Count" and its name, then closes this screen.
                Intent intent = new Intent();
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("Count", items.get(position).getDes());
                intent.putExtra("name", items.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Confirming here deletes the row recorded in index by the row's delete button.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del_box, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                doDel();
            }
        });
        // The edit dialog's view is inflated once and reused for every add and edit; its cancel
        // and confirm buttons are routed to this activity's onClick.
        View dialog_view = View.inflate(BoxTypeActivity.this, R.layout.layout_dialog_box_type_edit, null);
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        et_box_name = dialog_view.findViewById(R.id.et_box_name);
        et_num = dialog_view.findViewById(R.id.et_num);
        tv_title = dialog_view.findViewById(R.id.tv_title);
        dialog_box_edit = new Dialog_view(this, dialog_view, R.style.dialog);
    }

    private void getTypeData() {
        CommonRequest.request(BoxTypeActivity.this, ReqJsonCreate.getShopIdReq(BoxTypeActivity.this, "1036", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String paramsStr, AllResponseBean.ResponseBean response) {
                Gson gson = new Gson();
                DataArrayResponse res = gson.fromJson(paramsStr, DataArrayResponse.class);
                // A missing or empty list returns early and leaves whatever items are already
                // shown in place.
                if (res.getResponse().getData() == null || res.getResponse().getData().size() == 0) {
                    return;
                }
                // A non-empty result replaces the whole list rather than appending to it.
                items.clear();
                items.addAll(res.getResponse().getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String respInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void doDel() {
        // Deletes the type at index; on success that same position is removed locally instead of
        // reloading, and the confirm dialog is closed.
        CommonRequest.request(BoxTypeActivity.this, ReqJsonCreate.delBoxType(BoxTypeActivity.this, items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String paramsStr, AllResponseBean.ResponseBean response) {
                showToast("删除成功~");
                items.remove(index);
                adapter.notifyDataSetChanged();
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String respInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog_box_edit.dismiss();
                break;
            case R.id.tv_oks:
                // Both fields must be non-empty; otherwise a toast is shown and the dialog stays
                // open for correction.
                if (et_box_name.getText().toString().equals("")) {
                    showToast("请输入包厢名称");
                    return;
                }
                if (et_num.getText().toString().equals("")) {
                    showToast("请输入包厢可容纳人数");
                    return;
                }
                editBox();
                break;
            // The title bar's right menu opens the dialog in add mode by setting the add title and
            // clearing both fields.
            case R.id.tv_right:
                tv_title.setText("新增包厢类型");
                et_num.setText(null);
                et_box_name.setText(null);
                dialog_box_edit.show();
                break;
        }
    }

    private void editBox() {
        // The title text is the only mode flag: the right menu sets the add title and the row edit
        // button sets the edit title.
        final int type = tv_title.getText().toString().equals("新增包厢类型") ? ADD : UPDATE;
        // Adding uses the shop id, while updating uses the id of the item at index.
        String req = type == ADD ?
                ReqJsonCreate.addBoxType(this, et_box_name.getText().toString(), shop_id, et_num.getText().toString()) :
                ReqJsonCreate.updateBoxType(this, et_box_name.getText().toString(), items.get(index).getId(), et_num.getText().toString());
        CommonRequest.request(BoxTypeActivity.this, req, type == UPDATE, new ResponseHandler() {
            @Override
            public void onSuccess(String paramsStr, AllResponseBean.ResponseBean response) {
                // An addition reloads the full list to get the new entry. An update patches the
                // item at index in place and rebuilds its description as the count plus "人左右", so
                // input 8 becomes "8人左右", the form the edit button later strips back to "8".
                if (type == ADD) {
                    showToast("添加成功！");
                    getTypeData();
                } else {
                    items.get(index).setName(et_box_name.getText().toString());
                    items.get(index).setDes(et_num.getText().toString() + "人左右");
                    adapter.notifyDataSetChanged();
                    showToast("修改成功！");
                }
                // Fields are cleared after either mode succeeds, so the next opening starts blank
                // unless the edit button refills them.
                dialog_box_edit.dismiss();
                et_num.setText(null);
                et_box_name.setText(null);
            }

            @Override
            public void onFailure(String respInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Adapter that reads straight from items; getItem and getItemId return null and 0, so code
     * elsewhere looks rows up in items by position.
     */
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
            // New rows cache their child views in a ViewHolder tag, and recycled rows reuse it
            // instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(BoxTypeActivity.this).inflate(R.layout.activity_box_type_item, null);
                holder = new ViewHolder();
                holder.tv_no = convertView.findViewById(R.id.tv_no);
                holder.tv_type_name = convertView.findViewById(R.id.tv_type_name);
                holder.tv_num = convertView.findViewById(R.id.tv_num);
                holder.btn_update = convertView.findViewById(R.id.btn_update);
                holder.btn_del = convertView.findViewById(R.id.btn_del);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // The row number is shown 1-based: position + 1 is added first and then turned into
            // text, so position 0 shows "1".
            holder.tv_no.setText(position + 1 + "");
            holder.tv_type_name.setText(items.get(position).getName());
            holder.tv_num.setText(items.get(position).getDes());
            // Listeners are rebound on every getView call so a recycled row captures its current
            // position and not the one it was first built for.
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    dialog_del.show();
                }
            });
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    // The title switches the shared dialog into edit mode. The description must be
                    // at least three characters long, for example "12人左右" fills the count field
                    // with "12".
                    tv_title.setText("修改包厢类型");
                    et_box_name.setText(items.get(position).getName());
                    // 去掉描述末尾的 "人左右" 三个字，只留人数
                    et_num.setText(items.get(position).getDes().substring(0,items.get(position).getDes().length()-3));
                    dialog_box_edit.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_no, tv_type_name, tv_num;
            Button btn_update, btn_del;
        }
    }
}
