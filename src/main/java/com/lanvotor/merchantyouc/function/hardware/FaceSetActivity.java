/*
 * Lists the merchant's face devices and lets the user add, edit, delete or unbind them. loadData
 * requests the list page by page into the shared items list, which the adapter renders. The
 * adapter's row buttons store the tapped row in index before showing a dialog, and del_unbind and
 * addEditSet later read items.get(index). A single inflated form dialog serves both add and edit,
 * switched by dialogType. Its shop and machine-code fields are filled from results returned to
 * onActivityResult, and each successful change calls the base class's initRequest(false).
 */
package com.lanvotor.merchantyouc.function.hardware;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class FaceSetActivity extends BaseRefreshActivity implements View.OnClickListener {
    private ListView lv_list;
    private FaceSetLvAdapter faceSetLvAdapter;
    /**
     * Row position captured by the adapter callbacks. del_unbind and addEditSet read
     * items.get(index), so it must be set before the matching dialog is shown.
     */
    private int index;
    private Dialog dialog_del;
    private Dialog dialog_unbind;
    private TextView tv_dialog_shop_name;
    private TextView tv_update_dialog_tl;
    private Dialog dialog_update;
    /**
     * 1 means the form edits items.get(index). Any other value, set to 0 by the title menu, means
     * it adds a device under add_shop_id.
     */
    private int dialogType;
    private EditText et_num;
    private EditText et_set_name;
    /**
     * Shop for a new device. It starts as the saved default shop and is replaced by the shop
     * picked in MerchantChooseActivity.
     */
    private String add_shop_id;
    private String default_shop_name;
    private String default_shop_id;
    /**
     * This is the same list instance the adapter holds, so filling it here and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_set);
        // initView creates the adapter that loadData's onFinish notifies, so it runs before
        // initData starts the first request.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        default_shop_name = PreferencesUtils.getString(this, "default_shop_name");
        default_shop_id = PreferencesUtils.getString(this, "default_shop_id");
        // Until the user picks another shop, a new device goes to the default shop read from
        // preferences.
        add_shop_id = default_shop_id;
        loadData(true);
    }

    private void initDialog() {
        // Both confirm dialogs only send a code through del_unbind: a4004 from the delete dialog,
        // a4007 from the unbind dialog. The row they act on comes from index, set when the adapter
        // callback opened them.
        dialog_del = DialogUtil.getMsgDialog(this, "删除后将不可恢复，确定删除？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                del_unbind("a4004");
            }
        });
        dialog_unbind = DialogUtil.getMsgDialog(this, "确定解除绑定？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                del_unbind("a4007");
            }
        });

        // One form layout backs both add and edit. The title text, the shop row's behaviour and
        // the fields are reset by whichever path shows it.
        View view = View.inflate(this, R.layout.layout_dialog_face_set_add, null);
        tv_dialog_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        tv_update_dialog_tl = (TextView) view.findViewById(R.id.tv_alert);
        et_num = (EditText) view.findViewById(R.id.et_num);
        et_set_name = (EditText) view.findViewById(R.id.et_set_name);
        view.findViewById(R.id.tv_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);

        dialog_update = new Dialog_view(this, view);
    }

    private void del_unbind(String code) {
        // Sends the operation code with the id of the row at index. On success it shows a toast
        // and reloads via initRequest(false); onFailure and onFinish do nothing here.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, code, items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                initRequest(false);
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
        initSwipeRefreshLayout();
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        faceSetLvAdapter = new FaceSetLvAdapter(this, items);
        faceSetLvAdapter.setUnbindClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                index = position;
                dialog_unbind.show();
            }
        });
        faceSetLvAdapter.setUpdateClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                index = position;
                dialogType = 1;
                tv_update_dialog_tl.setText("修改设备");
                tv_dialog_shop_name.setText(items.get(position).getShop_name());
                // Editing locks the shop: the drop-down icon and click listener are removed, so
                // the device keeps its current shop_id, which addEditSet reads from the item.
                TextViewUtil.setDrawableNull(tv_dialog_shop_name);
                tv_dialog_shop_name.setOnClickListener(null);
                et_set_name.setText(items.get(position).getSerial_name());
                et_num.setText(items.get(position).getSerial_num());
                dialog_update.show();
            }
        });
        faceSetLvAdapter.setDelClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                index = position;
                dialog_del.show();
            }
        });

        lv_list.setAdapter(faceSetLvAdapter);
    }

    @Override
    protected void loadData(boolean showLoading) {

        // Requests the current page with code a4001 and appends the returned data list to items
        // through the base class's addItems. onFinish refreshes the list and stops the refresh
        // spinner.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionListReq(this, "a4001", page + ""), true, new ResponseHandler() {

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                addItems(items, JsonUtil.getDataList(result));
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                faceSetLvAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Validates the form in the order name, machine code, then shop, stopping at the first empty
     * one with a toast.
     */
    private void addEditSet() {
        if (et_set_name.getText().toString().equals("")) {
            showToast("请输入设备名称");
            return;
        }
        if (et_num.getText().toString().equals("")) {
            showToast("请输入刷脸设备机器码");
            return;
        }
        String shopId = null;
        String id = null;
        // For example, editing row 2 sends that item's id and shop_id, while adding sends a null
        // id with add_shop_id.
        if (dialogType == 1) {
            shopId = items.get(index).getShop_id();
            id = items.get(index).getId();
        } else {
            shopId = add_shop_id;
        }
        if (TextUtils.isEmpty(shopId)) {
            showToast("请选择门店");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.addFaceSet(this, id, shopId, et_num.getText().toString(),
                et_set_name.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                // The dialog closes only on success, so a failed save keeps the entered values in
                // the form.
                dialog_update.dismiss();
                initRequest(false);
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
            case R.id.tv_cancel:
                if (dialog_update.isShowing()) {
                    dialog_update.dismiss();
                }
                break;
            // The title-bar menu opens the form in add mode. The shop resets to the default, the
            // shop row regains its drop-down icon and picker listener, and both text fields are
            // cleared.
            case R.id.tv_right:
                dialogType = 0;
                add_shop_id = default_shop_id;
                tv_update_dialog_tl.setText("添加设备");
                tv_dialog_shop_name.setText(default_shop_name);
                TextViewUtil.setDrawableRight(tv_dialog_shop_name, R.mipmap.ic_show_down);
                tv_dialog_shop_name.setOnClickListener(this);
                et_set_name.setText(null);
                et_num.setText(null);
                dialog_update.show();
                break;
            case R.id.tv_scan:
                // scan_type and scan_detail are base-class fields set before startScanPage; the
                // prompt asks for the face device machine code.
                scan_type = 2;
                scan_detail = "请扫刷脸设备机器码";
                // Must match case Constants.SCAN in onActivityResult, where the "mac" extra fills the
                // machine-code field.
                scanCode = Constants.SCAN;
                startScanPage();
                break;
            case R.id.tv_shop_name:
                // Opens the shop picker with request code 1, which onActivityResult handles by
                // storing shop_id and showing the returned shop name.
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_sure:
                // Guard so that a sure click while the form is hidden does not submit.
                if (dialog_update.isShowing()) {
                    addEditSet();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A null data intent leaves the shop fields as they were.
                if (data != null) {
                    // Same shop chosen again: nothing to update
                    if (add_shop_id != null && add_shop_id.equals(data.getStringExtra("shop_id"))) {
                        return;
                    }
                    add_shop_id = data.getStringExtra("shop_id");
                    tv_dialog_shop_name.setText(data.getStringExtra("shop"));
                }
                break;
            case Constants.SCAN:
                if (data != null) {
                    et_num.setText(data.getStringExtra("mac"));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
