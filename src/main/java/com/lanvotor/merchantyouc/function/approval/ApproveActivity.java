/*
 * Shows a paged, pull-to-refresh list of approval requests and lets the user approve or reject
 * each entry. The list can be filtered by shop, request type, status, date range and room area.
 * The filter values live in fields (shop_id, type, status, room_area and the inherited page
 * counter) that loadData sends with each list request, and every filter change calls initRequest
 * to reload. A row button records the row index and shows a confirmation dialog that initApprove
 * built for the current type; confirming calls setApprove, which sends the decision and then
 * reloads the list in its onFinish. Area choices come either from a cached JSON map keyed by shop
 * id or from a network request, and the user picks one in a dialog fragment that reports back
 * through chooseItem.
 */
package com.lanvotor.merchantyouc.function.approval;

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
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.dialog.ItemChooseDialogFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:审批下拉列表
 */

public class ApproveActivity extends BaseRefreshActivity implements View.OnClickListener,
        TypeChooseView.OnGetTypeListener, ItemChooseInterface {

    private ListView lv_list;
    private ApproveListAdapter adapter;
    /**
     * Shared with the adapter by reference; loadData clears or appends to it, and setApprove reads
     * the entry at index.
     */
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
    private DoubleDatePickerView datePickerView;
    private TypeChooseView type_choose_status, type_choose_type;
    /**
     * Index into typeArray; it also selects the action codes in loadData and setApprove and the
     * dialog texts in initApprove.
     */
    private int type;//类型
    /**
     * When type is 3, both fields point to the same remark-input dialog.
     */
    private Dialog dialog_approve,dialog_invalid;
    /**
     * Position of the row whose approve or reject button was tapped last; setApprove reads it
     * later.
     */
    private int index;
    private EditText et_apply_remark;
    private TextView tv_dialog_tv;
    /**
     * 1 for approve or 2 for reject; it is set before the shared type-3 dialog opens and is sent
     * when its OK button is pressed.
     */
    private int applay_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_list);
        // Defaults to 0 when the extra is absent; initView may replace it from
        // MyApplication.MSG_BEAN.
        type = getIntent().getIntExtra("type", 0);
        initView();
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs(dialog_approve, dialog_invalid);
        // Clearing the shared bean makes the next open of this screen fall back to the saved
        // default shop in initView.
        MyApplication.MSG_BEAN = null;
        datePickerView.dismissDialog();
        type_choose_status.dismissDialog();
        type_choose_type.dismissDialog();
        type_choose_status = null;
        type_choose_type = null;
        datePickerView = null;
        itemChooseDialogFragment = null;
    }

    private TextView tv_merchant;
    /**
     * An empty id means no specific shop is chosen; in that case area loading is skipped.
     */
    private String shop_id = "";
    /**
     * Initial value matches what getTypeListener assigns for status picker position 1.
     */
    private String status = "-1";

    private void initView() {
        initSwipeRefreshLayout();
        TitleView tl = (TitleView) findViewById(R.id.tl);

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        // A pending message bean picks the shop and maps its type string to a type index; a string
        // not listed leaves the value taken from the intent.
        if (MyApplication.MSG_BEAN != null && MyApplication.MSG_BEAN.getShop_id() != null) {
            shop_id = MyApplication.MSG_BEAN.getShop_id();
            tv_merchant.setText(MyApplication.MSG_BEAN.getShop_name());
            switch (MyApplication.MSG_BEAN.getType()) {
                case "13":
                    type = 1;
                    break;
                case "all_apply":
                    type = 0;
                    break;
                case "order_refund_apply":
                    type = 2;
                    break;
                case "given_apply":
                    type = 3;
                    break;
                case "repair_apply":
                    type = 4;
                    break;
                case "exit_apply":
                    type = 5;
                    break;
                case "down_bell_apply":
                    type = 6;
                    break;
                case "cancle_lock_apply":
                    type = 7;
                    break;
                case "up_bell_apply":
                    type = 8;
                    break;
            }
        } else {
            // Without a bean, the shop comes from preferences, and the id is empty when none is
            // saved.
            shop_id = PreferencesUtils.getString(ApproveActivity.this, "default_shop_id", "");
            tv_merchant.setText(PreferencesUtils.getString(ApproveActivity.this, "default_shop_name", "全部门店"));
        }

        // Keeps type a valid index into the five-entry typeArray; for example "exit_apply" gives
        // 5, which is reset to 0 here.
        if (type >= typeArray.length)
            type = 0;
        // Must run before the adapter listeners below can fire, because they show the dialogs
        // built here.
        initApprove();

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);//去掉间距
        adapter = new ApproveListAdapter(ApproveActivity.this, items);
        adapter.setApproveClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int index) {
                ApproveActivity.this.index = index;
                // Only type 3 shares one dialog between approve and reject, so its title text is
                // switched for each action.
                if (type == 3)
                    tv_dialog_tv.setText("确定通过此条申请？");
                // Records the decision so the shared dialog's OK button knows which value to send.
                applay_status = 1;
                dialog_approve.show();
            }
        });
        adapter.setInvalidClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int index) {
                ApproveActivity.this.index = index;
                if (type == 3)
                    tv_dialog_tv.setText("确定不通过此条申请？");
                applay_status = 2;
                dialog_invalid.show();
            }
        });
        lv_list.setAdapter(adapter);

        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        datePickerView.setMouthChoose();
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // A new date range reloads the list.
                initRequest(true);
            }
        });
        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);

        ChooseViewDataInit.setTypeData(type_choose_status, statusArray);
        ChooseViewDataInit.setTypeData(type_choose_type, typeArray);

        // Preselects the type picker so it matches the type chosen from the intent or the bean.
        type_choose_type.setSelectPos(type);
        type_choose_type.setTv_typeStr(typeArray[type]);
        type_choose_status.setOnGetTypeListener(this);
        type_choose_type.setOnGetTypeListener(this);

        // Areas are loaded only for a specific shop.
        if (shop_id != null && !shop_id.equals(""))
            getBox_AREA();

        findViewById(R.id.ll_choose_area).setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);

        // Created once and reused by showRoomTypeStr for every area pick.
        itemChooseDialogFragment = new ItemChooseDialogFragment();
    }

    /**
     * str is "1" for approve or "2" for reject. Type 3 builds a repair-approval request that also
     * carries the remark text; the other types send the chosen action code with the row id and
     * str. For example, type 1 with approve sends "a1310", the id of items[index] and "1".
     */
    private void setApprove(String str) {
        String actionCode = "";
        switch (type) {
            case 0:
                actionCode = "a1802";
                break;
            case 1:
                actionCode = "a1310";
                break;
            case 2:
                actionCode = "a1804";
                break;
            case 3:
                actionCode = "a1806";
                break;
        }

        String json = "";
        if (type == 3) {
            String remark = "";
            // The remark field exists only once a type-3 dialog has been built, hence the null
            // check.
            if (null != et_apply_remark)
                remark = et_apply_remark.getText().toString();
            json = ReqJsonCreate.repairApprove(ApproveActivity.this, items.get(index).getId(),
                    str, remark);
        } else
            json = ReqJsonCreate.getId_Status(ApproveActivity.this, actionCode, items.get(index).getId(), str);

        CommonRequest.request(ApproveActivity.this, json, true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                // For type 0 the server message is shown; for other types an empty error_msg
                // counts as success.
                if (type == 0)
                    showToastLong(bean.getMsg());
                else if (TextUtils.isEmpty(bean.getError_msg()))
                    showToastLong("操作成功~");
                else
                    showToastLong(bean.getError_msg());
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
                // Reloads after every attempt, whether it succeeded or failed, and then closes
                // whichever confirmation dialog is open.
                initRequest(false);
                if (dialog_approve.isShowing())
                    dialog_approve.dismiss();
                if (dialog_invalid.isShowing())
                    dialog_invalid.dismiss();
            }
        });
    }

    /**
     * Picker positions map to status values in getTypeListener: 0 to "", 1 to "-1", 2 to "1" and 3
     * to "2".
     */
    private final String[] statusArray = {"全部状态", "待审批", "已通过", "未通过"};
    /**
     * Position in this array equals the type value.
     */
    private final String[] typeArray = {"全部", "退款退货审批", "串台审批", "商品赠送审批", "报修审批"};

    @Override
    protected void loadData(boolean loading) {
        String actionCode = "";
        switch (type) {
            case 0:
                actionCode = "a1801";
                break;
            case 1:
                actionCode = "a1308";
                break;
            case 2:
                actionCode = "a1803";
                break;
            case 3:
                actionCode = "a1805";
                break;
        }
        CommonRequest.request(ApproveActivity.this, ReqJsonCreate.getApprovalList(ApproveActivity.this, actionCode,
                shop_id, status, datePickerView.getStartTime(), datePickerView.getEndTime(), room_area, page),
                loading, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                        Gson gson = new Gson();
                        DataArrayResponse resp = gson.fromJson(response, DataArrayResponse.class);
                        // Page 1 is a fresh load, so old rows are dropped before new ones are
                        // added.
                        if (page == 1)
                            items.clear();
                        // An empty page shows a no-more toast and leaves page unchanged, so the
                        // next load asks for the same page again.
                        if (resp.getResponse().getData() == null || resp.getResponse().getData().size() == 0) {
                            showToast(R.string.no_anymore);
                        } else {
                            items.addAll(resp.getResponse().getData());
                            // Advances only after rows actually arrived.
                            page++;
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed first-page load leaves the list empty rather than showing stale
                        // rows.
                        if (page == 1)
                            items.clear();
                    }

                    @Override
                    public void onFinish() {
                        // Passes the current type so the adapter can render rows for it.
                        adapter.setType(type);
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        // The empty-state view is shown only when no rows remain after the request
                        // finishes.
                        if (items.size() > 0)
                            findViewById(R.id.tv_empty).setVisibility(View.GONE);
                        else
                            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Rebuilds both confirmation dialogs for the current type; getTypeListener calls it again
     * whenever the type changes.
     */
    private void initApprove() {

        String approveStr = "";
        String invalidStr = "";
        switch (type) {
            case 0:
                approveStr = "确定通过此条申请？";
                invalidStr = "确定不通过此条申请？？";
                break;
            case 1:
                approveStr = "确定通过此条串台申请？";
                invalidStr = "确定不通过此条串台申请？";
                break;
            case 2:
                approveStr = "确定通过此条商品赠送申请？";
                invalidStr = "确定不通过此条商品赠送申请？";
                break;
        }

        // Type 3 uses an input layout for a remark; its OK and cancel buttons are routed to
        // onClick instead of to sure-listeners.
        if (type == 3) {
            View contentView = View.inflate(ApproveActivity.this, R.layout.layout_dialog_input2, null);
            et_apply_remark = (EditText) contentView.findViewById(R.id.et_input);
            tv_dialog_tv = (TextView) contentView.findViewById(R.id.tv_tl);
            contentView.findViewById(R.id.tv_input_ok).setOnClickListener(this);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            dialog_approve = new Dialog_view(ApproveActivity.this, contentView, R.style.dialog);
            dialog_invalid = dialog_approve;
        } else {
            dialog_approve = DialogUtil.getAlertDialog(ApproveActivity.this, "审批确认", approveStr, new
                    DialogUtil.SureListener() {
                        @Override
                        public void sureClickEvent(View view) {
                            setApprove("1");
                        }
                    });
            dialog_invalid = DialogUtil.getAlertDialog(ApproveActivity.this, "审批确认", invalidStr, new
                    DialogUtil.SureListener() {
                        @Override
                        public void sureClickEvent(View view) {
                            setApprove("2");
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(ApproveActivity.this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                // Request code 1 is handled in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_input_ok:
                // applay_status was set by the adapter listener before the dialog opened.
                setApprove(applay_status + "");
                break;
            case R.id.tv_cancel:
                if (dialog_invalid.isShowing())
                    dialog_invalid.dismiss();
                else if (dialog_approve.isShowing())
                    dialog_invalid.dismiss();
                break;
            case R.id.ll_choose_area:
                showRoomType(view, "选择区域", area_pos, areaData);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Choosing the same shop again changes nothing and skips the reload.
                    if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id")))
                        return;
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));

                    // Areas belong to the previous shop, so the area filter and its position are
                    // reset.
                    tv_area.setText("选择区域");
                    area_pos = 0;
                    room_area = "";
                    // An empty shop id has no areas to fetch.
                    if (!shop_id.equals(""))//初始化区域数据
                        initArea();

                    initRequest(true);
                }
                break;
            case 555:
            case 900:
                // For these request codes the list is reloaded only when result data came back.
                if (data != null)
                    initRequest(false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int type, int viewID) {
        switch (viewID) {
            case R.id.type_choose_area://选择区域

                break;
            case R.id.type_choose_status:
                switch (type) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "-1";
                        break;
                    case 2:
                        status = "1";
                        break;
                    case 3:
                        status = "2";
                        break;
                }
                break;
            case R.id.type_choose_type:
                this.type = type;
                initApprove();
                break;
        }
        switch (viewID) {
            case R.id.type_choose_area:
            case R.id.type_choose_status:
                switch (type) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "-1";
                        break;
                    case 2:
                        status = "1";
                        break;
                    case 3:
                        status = "2";
                        break;
                }
                break;
        }
        // Every pick, on any picker, reloads the list.
        initRequest(true);
    }

    /*区域选择*/
    private TextView tv_area;
    /**
     * When any areas exist, index 0 holds an all-areas entry with an empty id; area_pos indexes
     * this list.
     */
    private List<DataArrayBean> areaData = new ArrayList<>();
    private int area_pos;
    /**
     * Sent as the area filter in loadData; chooseItem sets it from the picked area's id.
     */
    private String room_area = "";

    /**
     * The cached file holds a JSON map from shop id to a raw area response. A missing file, a
     * missing entry or an empty entry triggers a network fetch; otherwise the cached string is
     * parsed. For example, a map {"12": "..."} with shop_id "12" uses the cached string.
     */
    private void getBox_AREA() {
        String areaFileJson = FileUtils.readFileToSDCardPrivateFilesDir(ApproveActivity.this,
                "AREA_FILE_NAME");

        Map<String, String> map = new Gson().fromJson(areaFileJson,
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        if (map == null || TextUtils.isEmpty(map.get(shop_id))) {
            initArea();
        } else {
            setArea(map.get(shop_id));
        }
    }

    private void initArea() {
        CommonRequest.request(ApproveActivity.this, ReqJsonCreate.getShopIdReq(ApproveActivity.this, "1032", shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                        setArea(response);
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the previous shop's areas are dropped so they cannot be
                        // chosen.
                        if (areaData.size() != 0)
                            areaData.clear();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void setArea(String response) {
        try {
            Gson gson1 = new Gson();
            DataArrayResponse resp = gson1.fromJson(response, DataArrayResponse.class);
            // Replaces the list with the response data. An empty response leaves the list empty.
            areaData.clear();
            if (resp.getResponse().getData() != null && resp.getResponse().getData().size() != 0) {
                areaData.addAll(resp.getResponse().getData());
            }
            // Prepends an entry with an empty id, so picking position 0 clears room_area. For
            // example, two areas give a list of three with the all-areas entry at position 0.
            if (areaData.size() != 0) {
                DataArrayBean item = new DataArrayBean();
                item.setName("全部区域");
                item.setId("");
                areaData.add(0, item);
            }
        } catch (Exception e) {
            // A parse error is only logged; areaData keeps whatever state it reached before the
            // error.
            e.printStackTrace();
        }
    }

    /**
     * Converts the areas to their names for the chooser; pos is the position shown as selected.
     */
    private void showRoomType(View view, String str, int pos, List<DataArrayBean> data) {
        List<String> tmp = new ArrayList<>();
        for (DataArrayBean item : data) {
            tmp.add(item.getName());
        }
        showRoomTypeStr(view, str, pos, tmp);
    }

    private ItemChooseDialogFragment itemChooseDialogFragment;

    //选择弹窗
    private void showRoomTypeStr(View view, String str, int pos, List<String> data) {
        // With no choices, a toast is shown instead of the dialog.
        if (data != null && data.size() != 0) {
            ItemChooseBean item = new ItemChooseBean();
            item.setTitle(str);
            item.setSelect(pos);
            item.setContent(data);
            // The chooser settings are serialised to JSON and passed as the second argument of
            // show.
            itemChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(item));
        } else
            showToast("暂无可选数据~");
        return;
    }

    @Override
    public void chooseItem(int pos) {//区域选择
        area_pos = pos;
        room_area = areaData.get(pos).getId();
        tv_area.setText(areaData.get(pos).getName() + "");
        initRequest(true);
    }
}
